/*
 * Drives the whole game through MainActivity under Robolectric. Each test launches the activity
 * and advances the main looper to run GameView's frame loop. It taps at 480-wide design
 * coordinates and checks Gamemanager's statics, the sounds in the shadow pool, the ad count, the
 * save file and started intents. The helpers build on each other: toMainMenu waits out loading,
 * run starts a run, and runOnGround swaps the track for one block.
 */
package com.example.thief;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.game.a2048.GameActivity;
import com.sound.ShadowAssetSoundPool;
import com.sound.SoundManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The runner's jobs, from MainActivity's start, driven by touches on its GameView and time on the main looper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp", instrumentedPackages = "com.example.thief", shadows = ShadowAssetSoundPool.class)
public class MainActivityTest {
	MainActivity activity;
	GameView view;
	Gamemanager gm;

	@Before
	public void start(){
		// Gamemanager's statics outlive a test in Robolectric's sandbox
		ReflectionHelpers.setStaticField(Gamemanager.class, "gameManager", null);
		// These two statics are put back to the values the tests expect before launch reads any
		// save.
		Gamemanager.bestScore = 0;
		Gamemanager.isSoundopen = true;
		launch();
	}

	void launch(){
		// setupActivity takes the activity through create and resume, so the GameView is in place
		// with its first frame posted.
		activity = Robolectric.setupActivity(MainActivity.class);
		view = (GameView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		gm = Gamemanager.getGamemanager();
	}

	void wait(int ms){
		// Advancing the paused main looper runs every frame due in that span, so game time passes
		// without real waiting.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	void frame(){
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A tap at a point of the 480-wide design space, then the frame that fires a button. */
	void tap(int x, int y){
		// Scales design coordinates to view pixels: a 960 px wide view gives s=2, and (240,335)
		// becomes (480,670).
		float s = view.getWidth() / 480f;
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at the same point and time make a tap with no movement.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * s, y * s, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x * s, y * s, 0));
		frame();
	}

	void toMainMenu(){
		// 2100 ms is past the loading screen, which startShowsLoadingThenMainMenu shows ends
		// between 1900 and 2100 ms.
		wait(2100);
		frame();
	}

	/** Main menu, start button, then the tap that starts the run. */
	void run(){
		toMainMenu();
		tap(240, 335);
		tap(240, 200);
	}

	/** A run whose track is one long ground block, for blocks placed by hand. */
	void runOnGround(){
		run();
		// With the generated blocks cleared, collisions involve only the one long block and
		// whatever a test adds.
		gm.vblock.clear();
		gm.vblock.add(gm.new Block(0, 400, 100000, 400));
	}

	int plays(String path){
		// A path that was already played returns its cached id, so no new load happens; a path
		// never loaded gets a fresh id and counts 0.
		int id = SoundManager.LoadSoundEffect(path), n = 0;
		for (Playback p : ShadowAssetSoundPool.plays()){
			n += p.soundId == id ? 1 : 0;
		}
		return n;
	}

	@Test
	public void startShowsLoadingThenMainMenu(){
		assertEquals(Gamemanager.STATE_GAME_LOADING, Gamemanager.currentGamestate);
		// The frame interval is 10 ms while loading and back to 33 ms at the main menu.
		assertEquals(10, GameView.speedTime);
		wait(1900);
		assertEquals(Gamemanager.STATE_GAME_LOADING, Gamemanager.currentGamestate);
		wait(200);
		assertEquals(Gamemanager.STATE_GAME_MAIN, Gamemanager.currentGamestate);
		assertEquals(33, GameView.speedTime);
	}

	@Test
	public void startButtonShowsReadyScreen(){
		toMainMenu();
		tap(240, 335);
		assertEquals(Gamemanager.STATE_GAME_READY, Gamemanager.currentGamestate);
		assertEquals(1, plays("sound/ready.mp3"));
	}

	@Test
	public void soundButtonTogglesFlagIconAndVolume(){
		toMainMenu();
		// One bitmap is reused for both draws, so the same pixel is read after each toggle.
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		tap(240, 435);
		assertFalse(Gamemanager.isSoundopen);
		List<Playback> plays = ShadowAssetSoundPool.plays();
		// The latest playback's volume follows the flag: 0 once sound is off, 1 once it is back
		// on.
		assertEquals(0f, plays.get(plays.size() - 1).leftVolume, 0);
		view.draw(new Canvas(screen));
		assertEquals(0xff616161, screen.getPixel(158, 435));
		tap(240, 435);
		assertTrue(Gamemanager.isSoundopen);
		assertEquals(1f, plays.get(plays.size() - 1).leftVolume, 0);
		view.draw(new Canvas(screen));
		assertEquals(0xff2e7d32, screen.getPixel(158, 435));
	}

	@Test
	public void runJumpsAtMostTwiceAndEndsOnAFall(){
		run();
		assertEquals(Gamemanager.STATE_GAME_RUN, Gamemanager.currentGamestate);
		// A fresh run starts with 11 generated blocks.
		assertEquals(11, gm.vblock.size());
		tap(240, 200);
		tap(240, 200);
		assertEquals(2, plays("sound/sound_jump.mp3"));
		// After 6000 ms with no landing, the run has failed and exactly one of the three die
		// sounds has played.
		wait(6000);
		assertEquals(Gamemanager.STATE_GAME_FAIL, Gamemanager.currentGamestate);
		assertEquals(1, plays("sound/die0.mp3") + plays("sound/die1.mp3") + plays("sound/die2.mp3"));
	}

	@Test
	public void landingOnABlockKeepsRunningAndAllowsJumpsAgain(){
		runOnGround();
		wait(2000);
		assertEquals(Gamemanager.STATE_GAME_RUN, Gamemanager.currentGamestate);
		tap(240, 200);
		tap(240, 200);
		// The two taps after landing bring the jump sound to 3 plays, so jumping works again.
		assertEquals(3, plays("sound/sound_jump.mp3"));
	}

	@Test
	public void hittingABlockEndsTheRun(){
		runOnGround();
		// With a second block added to the ground one, the run fails within 2000 ms.
		gm.vblock.add(gm.new Block(0, 0, 100000, 300));
		wait(2000);
		assertEquals(Gamemanager.STATE_GAME_FAIL, Gamemanager.currentGamestate);
	}

	@Test
	public void passingAnUpperBlockScoresOnce(){
		runOnGround();
		gm.vblock.add(gm.new Block(300, 0, 50, 100));
		// Passing this pair of blocks counts once: score 1 and a single pass sound.
		gm.vblock.add(gm.new Block(300, 550, 50, 100));
		wait(2000);
		assertEquals(1, Gamemanager.score);
		assertEquals(1, plays("sound/pass_block.mp3"));
	}

	@Test
	public void failScreenShowsRecordAdRestartAndHome(){
		run();
		// A score of 3 at the fail is a new best: bestScore becomes 3, isNewScore is set and one
		// interstitial shows.
		Gamemanager.score = 3;
		wait(6000);
		assertEquals(Gamemanager.STATE_GAME_FAIL, Gamemanager.currentGamestate);
		assertEquals(3, Gamemanager.bestScore);
		assertTrue(gm.isNewScore);
		assertEquals(1, activity.ads.getShownCount());
		frame();
		// On the fail screen, (240,385) restarts to ready and (240,485) goes home. A second fail
		// is no new best but still shows a second ad.
		tap(240, 385);
		assertEquals(Gamemanager.STATE_GAME_READY, Gamemanager.currentGamestate);
		tap(240, 200);
		wait(6000);
		assertFalse(gm.isNewScore);
		assertEquals(2, activity.ads.getShownCount());
		frame();
		tap(240, 485);
		assertEquals(Gamemanager.STATE_GAME_MAIN, Gamemanager.currentGamestate);
	}

	@Test
	public void bestScoreAndSoundFlagComeBackAtTheNextStart() throws Exception {
		toMainMenu();
		tap(240, 435);
		run();
		Gamemanager.score = 300;
		wait(6000);
		// 1024 bytes: [1] the sound flag, [5..8] the best score, big-endian
		byte[] save = Files.readAllBytes(new File(activity.getFilesDir(), "gamedata.sav").toPath());
		assertEquals(1024, save.length);
		// 300 is 1*256+44, so bytes 7 and 8 hold 1 and 44, and byte 1 is 0 because sound was
		// turned off.
		assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 0, 0, 1, 44 }, Arrays.copyOf(save, 9));
		// Resetting the statics before relaunch shows that the values come back from the save
		// file.
		Gamemanager.bestScore = 0;
		Gamemanager.isSoundopen = true;
		launch();
		assertEquals(300, Gamemanager.bestScore);
		assertFalse(Gamemanager.isSoundopen);
	}

	@Test
	public void soundOffWithoutANewBestComesBackAtTheNextStart(){
		toMainMenu();
		tap(240, 435);
		// The sound flag is saved even without a new best: it is forced true here, yet reads back
		// false.
		Gamemanager.isSoundopen = true;
		launch();
		assertFalse(Gamemanager.isSoundopen);
	}

	@Test
	public void aSaveWithSoundOnIsReadBack() throws Exception {
		byte[] save = new byte[1024];
		// save[1]=1 means sound on, and save[8]=7 is the low byte of a big-endian best score of 7.
		save[1] = 1;
		save[8] = 7;
		FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "gamedata.sav"));
		out.write(save);
		out.close();
		Gamemanager.isSoundopen = false;
		launch();
		assertEquals(7, Gamemanager.bestScore);
		assertTrue(Gamemanager.isSoundopen);
	}

	@Test
	public void recommendButtonOpens2048(){
		toMainMenu();
		tap(240, 535);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void recommendationsOpenDownloadsShareAndGoBack(){
		toMainMenu();
		shadowOf(activity).clickMenuItem(Gamemanager.STATE_GAME_TUIJIAN);
		frame();
		// Each tap at x 260 starts one activity, read back in order with getNextStartedActivity: a
		// download, a view intent, then a share chooser.
		tap(260, 285);
		assertEquals("http://downloads.example/a2048.apk", shadowOf(activity).getNextStartedActivity().getDataString());
		tap(260, 515);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://downloads.example/diandian.apk", view.getDataString());
		tap(260, 615);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://downloads.example/thief.apk"));
		// (60,70) is the back button on this screen and in settings.
		tap(60, 70);
		assertEquals(Gamemanager.STATE_GAME_MAIN, Gamemanager.currentGamestate);
	}

	@Test
	public void settingsBackReturnsWhereOpened(){
		run();
		shadowOf(activity).clickMenuItem(Gamemanager.STATE_GAME_SETTING);
		assertEquals(Gamemanager.STATE_GAME_SETTING, Gamemanager.currentGamestate);
		frame();
		tap(60, 70);
		// Settings opened during a run goes back to the run, not to the main menu.
		assertEquals(Gamemanager.STATE_GAME_RUN, Gamemanager.currentGamestate);
	}
}
