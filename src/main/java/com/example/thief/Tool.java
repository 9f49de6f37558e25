/*
 * Holds the screen sizes that GameView fills in on a size change, both in pixels and in a 480-wide
 * design space. Also holds helpers for asset images, debug-only logging and rectangle hit tests.
 */
package com.example.thief;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.game.thief.BuildConfig;

import java.io.InputStream;

//工具类：屏幕尺寸、图片读取、日志和矩形判断
public class Tool {
	// 屏幕的像素宽高
	public static int screenWidth, screenHeight;
	// 480宽的设计坐标下的屏幕宽高
	public static int screenWidthC, screenHeightC;

	/**从assets读取图片*/
	public static Bitmap getImageFromAssetsFile(String fileName){
		// On any failure the stack trace is printed and null returned, so callers must handle a
		// null bitmap.
		try{
			InputStream is = MainActivity.context.getAssets().open(fileName);
			Bitmap img = BitmapFactory.decodeStream(is);
			is.close();
			return img;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}

	public static void Log(String msg){
		if(BuildConfig.DEBUG){
			android.util.Log.d("thief", msg);
		}
	}

	public static boolean isPointInRect(int px, int py, int x, int y, int w, int h){
		// Edges count as inside: with x=10 and w=20, both px=10 and px=30 hit.
		return px >= x && px <= x + w && py >= y && py <= y + h;
	}

	/**两个矩形是否重叠*/
	public static boolean isRectInRect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2){
		// Comparisons are strict, so rectangles that only share an edge (x1=0, w1=10 and x2=10) do
		// not overlap.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}
}
