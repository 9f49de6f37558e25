/*
 * A 2048 game: board holds the 4x4 tile values with 0 for empty, and score is the sum of every
 * merge. newGame and move change the board and then call addTile, and move also recomputes isOver
 * through canMove. BoardView draws straight from these fields. It turns each touch release into a
 * move, or into a new game once isOver is set, and then redraws.
 */
package com.game.a2048;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.game.a2048.tools.StatUtils;

import java.util.Random;

//推荐的2048游戏：4x4的棋盘，滑动合并数字
public class GameActivity extends Activity {
	int[][] board;
	int score;
	boolean isOver;
	Random rnd = new Random();
	View view;
	// 2,4,8...的颜色，更大的数都用最后一个
	int[] colors = { 0xffeee4da, 0xffede0c8, 0xfff2b179, 0xfff59563, 0xfff67c5f, 0xfff65e3b, 0xffedcf72 };

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// newGame runs before BoardView exists, so the first onDraw always has a board to read.
		newGame();
		view = new BoardView(this);
		setContentView(view);
	}

	/**新的一局：两个数字块*/
	void newGame(){
		board = new int[4][4];
		score = 0;
		isOver = false;
		addTile();
		addTile();
	}

	/**在随机空格里放一个2（十分之一是4）*/
	void addTile(){
		// Cells are numbered 0..15 row by row, and cell i is board[i/4][i%4]; with no free cell
		// nothing is placed.
		int[] free = new int[16];
		int n = 0;
		for (int i = 0; i < 16; i++){
			if(board[i / 4][i % 4] == 0){
				free[n++] = i;
			}
		}
		if(n > 0){
			int i = free[rnd.nextInt(n)];
			// nextInt(10)==0 has a 1 in 10 chance, giving a 4 instead of a 2.
			board[i / 4][i % 4] = rnd.nextInt(10) == 0 ? 4 : 2;
		}
	}

	/**向(dx,dy)方向滑动，棋盘变了就加一个新块*/
	boolean move(int dx, int dy){
		boolean changed = false;
		for (int i = 0; i < 4; i++){
			int[] line = new int[4];
			int n = 0;
			boolean merged = false;
			// 第i行(或列)的格子，从滑动方向的那一端数起
			int[] pos = new int[4];
			for (int j = 0; j < 4; j++){
				// j walks the line from the end that tiles slide toward: right or down (dx+dy>0)
				// counts k from 3 down, left or up from 0. A nonzero dx picks row i, otherwise
				// column i.
				int k = dx + dy > 0 ? 3 - j : j;
				pos[j] = dx != 0 ? i * 4 + k : k * 4 + i;
				int v = board[pos[j] / 4][pos[j] % 4];
				if(v == 0){
					continue;
				}
				// merged stops a tile made by a merge from merging again in the same move. Sliding
				// 2,2,2,2 right gives 4,4, not 8, and 2,2,4 gives 4,4.
				if(n > 0 && line[n - 1] == v && !merged){
					line[n - 1] = v * 2;
					score += v * 2;
					merged = true;
				}else{
					line[n++] = v;
					merged = false;
				}
			}
			// line is written back in slide order with trailing zeros. changed notes any differing
			// cell, so a blocked move adds no tile.
			for (int j = 0; j < 4; j++){
				changed |= board[pos[j] / 4][pos[j] % 4] != line[j];
				board[pos[j] / 4][pos[j] % 4] = line[j];
			}
		}
		if(changed){
			addTile();
		}
		// isOver is recomputed after every move, even one that changed nothing.
		isOver = !canMove();
		return changed;
	}

	/**还有空格或相邻相等的块*/
	boolean canMove(){
		for (int r = 0; r < 4; r++){
			for (int c = 0; c < 4; c++){
				// Comparing each cell only with its right and lower neighbour still covers every
				// adjacent pair.
				if(board[r][c] == 0 || (c < 3 && board[r][c] == board[r][c + 1])
						|| (r < 3 && board[r][c] == board[r + 1][c])){
					return true;
				}
			}
		}
		return false;
	}

	class BoardView extends View {
		float downX, downY;

		BoardView(Context context){
			super(context);
			setBackgroundColor(0xfffaf8ef);
		}

		@Override
		protected void onDraw(Canvas canvas){
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);
			// A cell is a quarter of the shorter side, and the board starts two thirds of a cell
			// down to leave room for the score line.
			float size = Math.min(getWidth(), getHeight()) / 4.0f;
			float top = 2 * size / 3;
			paint.setColor(0xff776e65);
			paint.setTextSize(size / 3);
			canvas.drawText("分数 " + score, getWidth() / 2, top / 2 + size / 9, paint);
			for (int r = 0; r < 4; r++){
				for (int c = 0; c < 4; c++){
					int v = board[r][c];
					// numberOfTrailingZeros gives the power of two: 2 uses colors[0], 64 uses
					// colors[5], and 128 and up are capped at colors[6].
					paint.setColor(v == 0 ? 0xffcdc1b4 : colors[Math.min(Integer.numberOfTrailingZeros(v), 7) - 1]);
					canvas.drawRoundRect(new RectF(c * size + 4, top + r * size + 4, (c + 1) * size - 4, top + (r + 1) * size - 4), 8, 8, paint);
					if(v != 0){
						// 2 and 4 get dark text, 8 and up white.
						paint.setColor(v < 8 ? 0xff776e65 : 0xffffffff);
						canvas.drawText("" + v, c * size + size / 2, top + r * size + size / 2 + size / 9, paint);
					}
				}
			}
			if(isOver){
				paint.setColor(0xffff0000);
				canvas.drawText("游戏结束，点击重来", getWidth() / 2, top + 4 * size + size / 2, paint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event){
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float dx = event.getX() - downX, dy = event.getY() - downY;
				if(isOver){
					//结束后点击开始新的一局
					StatUtils.clickReCount(GameActivity.this);
					newGame();
				}else if(Math.max(Math.abs(dx), Math.abs(dy)) > 30){
					if(Math.abs(dx) > Math.abs(dy)){
						move(dx > 0 ? 1 : -1, 0);
					}else{
						move(0, dy > 0 ? 1 : -1);
					}
				}
				// Redraws after every release, whether or not anything moved.
				invalidate();
				break;
			}
			return true;
		}
	}
}
