/*
 * Runs the game loop on the main thread: a runnable asks the Gamemanager singleton to update,
 * invalidates so onDraw has it draw, then reposts itself. Touches go to Gamemanager, and size
 * changes fill Tool's shared screen sizes.
 */
package com.example.thief;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

//游戏画面：主线程上每 speedTime 毫秒一帧
public class GameView extends View {
	// 帧间隔(毫秒)
	public static int speedTime = 33;

	private final Runnable frame = new Runnable() {
		public void run(){
			Gamemanager.getGamemanager().update();
			invalidate();
			// speedTime is read again at each repost, so a change to it sets the delay from the
			// next frame on.
			postDelayed(this, speedTime);
		}
	};

	public GameView(Context context){
		super(context);
		setBackgroundColor(0xffffffff);
		post(frame);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		Tool.screenWidth = w;
		Tool.screenHeight = h;
		Tool.screenWidthC = 480;
		// The design height keeps the screen's aspect ratio at a width of 480, e.g. a 960x1600
		// view gives 480x800.
		Tool.screenHeightC = h * 480 / w;
	}

	@Override
	protected void onDraw(Canvas canvas){
		Gamemanager.getGamemanager().draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		Gamemanager.getGamemanager().onTouchEvent(event);
		// Returning true keeps the view receiving the rest of a gesture after its ACTION_DOWN.
		return true;
	}
}
