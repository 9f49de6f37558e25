/*
 * Checks the 2048 board logic through swipes on BoardView and direct move calls. Each test sets
 * board and score by hand and counts non-empty tiles to see whether a move added one.
 */
package com.game.a2048;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.game.a2048.tools.StatUtils;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class GameActivityTest {
	GameActivity game;

	@Before
	public void start(){
		game = Robolectric.setupActivity(GameActivity.class);
	}

	void swipe(int dx, int dy){
		long t = SystemClock.uptimeMillis();
		// DOWN at (240,400) and UP offset by (dx,dy): 200 px passes the 30 px threshold, and
		// swipe(0,0) is a plain tap.
		game.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 400, 0));
		game.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 240 + dx, 400 + dy, 0));
	}

	int tiles(){
		int n = 0;
		for (int[] row : game.board){
			for (int v : row){
				n += v == 0 ? 0 : 1;
			}
		}
		return n;
	}

	@Test
	public void swipesMoveAndMergeTiles(){
		assertEquals(2, tiles());
		game.board = new int[][] { { 0, 2, 0, 2 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 8 } };
		// Left: 0,2,0,2 gives a 4 at column 0 for score 4, the 8 slides to column 0, and one new
		// tile makes 3.
		swipe(-200, 0);
		assertEquals(4, game.board[0][0]);
		assertEquals(8, game.board[3][0]);
		assertEquals(4, game.score);
		assertEquals(3, tiles());
		game.board = new int[][] { { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 2 }, { 2, 0, 0, 2 } };
		// Down: column 3's two 2s merge into row 3, bringing the score to 8, while the lone 2 in
		// column 0 stays put.
		swipe(0, 200);
		assertEquals(4, game.board[3][3]);
		assertEquals(2, game.board[3][0]);
		assertEquals(8, game.score);
	}

	@Test
	public void tilesMergeOncePerMove(){
		game.board = new int[][] { { 2, 2, 2, 2 }, { 2, 2, 4, 0 }, { 4, 0, 0, 4 }, { 0, 0, 0, 0 } };
		// Right: 2,2,2,2 gives 4,4; 2,2,4 gives 4,4 since the merged 4 can't merge again; 4,0,0,4
		// gives 8. The score is 8+4+8=20.
		game.move(1, 0);
		assertArrayEquals(new int[] { 4, 4 }, Arrays.copyOfRange(game.board[0], 2, 4));
		assertArrayEquals(new int[] { 4, 4 }, Arrays.copyOfRange(game.board[1], 2, 4));
		assertEquals(8, game.board[2][3]);
		assertEquals(20, game.score);
	}

	@Test
	public void aMoveThatChangesNothingAddsNoTile(){
		game.board = new int[][] { { 2, 4, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
		// Left changes nothing for 2,4 already at the row start, so move returns false and adds no
		// tile.
		assertFalse(game.move(-1, 0));
		assertEquals(2, tiles());
		// | rather than || makes both moves run; the downward one changes the board.
		assertTrue(game.move(0, -1) | game.move(0, 1));
	}

	@Test
	public void fullBoardWithNoEqualNeighboursEndsAndATapRestarts(){
		game.board = new int[][] { { 2, 4, 2, 4 }, { 4, 2, 4, 2 }, { 2, 4, 2, 4 }, { 4, 2, 4, 8 } };
		game.score = 100;
		// Up on a full board with no equal neighbours changes nothing, but move still recomputes
		// isOver and sets it.
		swipe(0, -200);
		assertTrue(game.isOver);
		MobclickAgent.events.clear();
		// A zero-length release while the game is over restarts it and records exactly one re
		// event.
		swipe(0, 0);
		assertFalse(game.isOver);
		assertEquals(0, game.score);
		assertEquals(2, tiles());
		assertEquals("[re]", MobclickAgent.events.toString());
	}

	@Test
	public void statUtilsSendsItsEventsToTheAnalytics(){
		MobclickAgent.events.clear();
		StatUtils.like(game, "tile");
		StatUtils.staytime_begin(game, "stay", "board");
		SystemClock.sleep(5);
		StatUtils.staytime_end(game, "stay", "board");
		StatUtils.staytime_end(game, "stay", "board");
		// The second staytime_end has no matching begin and adds no event; the 5 ms comes from the
		// sleep between begin and end.
		assertEquals("[like/tile, stay/board/5]", MobclickAgent.events.toString());
	}
}
