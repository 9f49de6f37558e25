/*
 * Runs a side-scrolling runner game as one shared instance: a static game-state value picks what
 * draw paints, what update advances and where touches go. During a run, each tick scrolls pairs of
 * top and bottom blocks left and moves the player by a run, jump, fall or die state, using
 * per-block rectangle checks to land or kill. On-screen buttons record presses in their own
 * onTouchEvent and fire buttonOntouch from their next draw, which changes state through
 * changeState. The sound flag and best score are written to and read back from a 1024-byte file in
 * the app's files directory.
 */
package com.example.thief;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.game.a2048.GameActivity;
import com.sound.SoundManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.Vector;

//游戏管理类（游戏主要功能模块基本都在这里）
public class Gamemanager {
	// 游戏状态
	public static int currentGamestate = 2;
	// 游戏运行状态
	public static final int STATE_GAME_RUN = 2;
	// 游戏失败窗口状态
	public static final int STATE_GAME_FAIL = 4;
	// 游戏胜利窗口状态
	public static final int STATE_GAME_WIN = 5;
	// 游戏设置窗口状态
	public static final int STATE_GAME_SETTING = 6;
	// 游戏帮助窗口状态
	public static final int STATE_GAME_HELP = 7;
	//主菜单状态
	public static final int STATE_GAME_MAIN = 8;
	//游戏刚开始属于准备的状态
	public static final int STATE_GAME_READY = 9;
	//游戏程序loading等待状态
	public static final int STATE_GAME_LOADING = 10;
	//其他游戏推荐
	public static final int STATE_GAME_TUIJIAN = 11;
	// 主角跑步状态
	public static final int STATE_PLAYER_RUN = 1;
	// 主角向上跳跃状态
	public static final int STATE_PLAYER_JUMP_UP = 2;
	// 主角向下跳跃状态
	public static final int STATE_PLAYER_DOWN = 4;
	// 主角死亡状态
	public static final int STATE_PLAYER_DIE = 5;

	// 游戏单例
	private static Gamemanager gameManager = null;
	
	static boolean isRun = true;
	
	/**
	 * Set to zero by createBlock and raised by one in blockMoveUpdate for each top block the
	 * living player passes.
	 */
	public static int score = 0;
	/**
	 * Raised and saved in changeState on entering the fail screen, and read back by LoadGameData.
	 */
	public static int bestScore = 0;

	/**
	 * Flipped by button tag 4 and persisted as byte 1 of the save file.
	 */
	public static boolean isSoundopen = true;

	// 随机数
	Random rnd = new Random();
	// 主角状态
	private int playerState = STATE_PLAYER_RUN;

	// 第一个颜色索引
	public int firstColorIndex = 0;

	// 节奏移动的速度
	private int blockMoveV = 10;

	// 第一个条方块开始y值
	private int starty = 400;
	// 玩家X坐标
	private int playerx = 140;
	// 最后一个方块开始X值
	private int lastBlockwX = 0;
	// 随机产生的节奏宽度(基准值)
	private int blockw = 180;
	// 节奏方块之间的水平间距
	private int blockoffx = 160;
	// 上下节奏之间的距离
	private int blockoffy = 150;
	// 上节奏方块的高度
	private int blockfy = 0;
	// 角色的加速度
	private int playerMoveA = 5;
	// 角色的最大移动速度
	private int playerMaxV = 40;
	// 角色移动的速度
	private int playerMoveV = 0;
	/**
	 * Y of the player's feet: drawing puts the image above it (playerY minus height), and landing
	 * snaps it to a block's top.
	 */
	private int playerY = starty;
	/**
	 * Width and height are overwritten from the current bitmap on every playerDraw, so collision
	 * uses the size of the last drawn image.
	 */
	private int playerW = 30;
	private int playerH = 50;
	//角色的类型(两种类型)
	private int playerIndex = 1;
	// 玩家跑步动画索引
	private int playerAnimationIndex = 0;
	// 人物跑步动画的最多帧数
	private int playerRunAnimationMaxIndex = 5;
	// 随机色
	public int[] color = { 0xffffff00, 0xffee82ee, 0xffb3ee3a, 0xff63b8ff, 0xffee4000 };
	// 主角的图片
	private Bitmap[] playerImage;
	// 玩家应该显示的图片
	public Bitmap playerCurrentImage = null;
	/**存放各种图片资源*/
	//tap图标提示图片
	private Bitmap tapImage = null;
	//loading界面的图标
	private Bitmap loadingImg = null;
	
	/**
	 * At the start of a run, element 0 is the ground block. Top (y == 0) and bottom blocks are
	 * then appended in pairs in increasing x, and blocks are pruned only when new pairs are
	 * generated.
	 */
	Vector<Block> vblock = new Vector<Block>();

	/**主菜单的按钮*/
	private Button mainStart = null;
	/**
	 * Button size in the 480-unit-wide design space that draw scales to the screen.
	 */
	private int buttonw = 220;
	private int buttonh = 70;
	
	/**游戏结束以后的返回主菜单和restart两个按钮*/
	private Button failRestart = null;
	private Button backToMain = null;
	
	/**主界面的音效开关按钮*/
	private Button mainSetting = null;
	//设置界面的返回按钮
	private Button settingBack = null;
	
	/**
	 * Loaded lazily the first time the settings screen is drawn.
	 */
	private Bitmap onimg = null;
	private Bitmap offimg = null;
	private Button musicBackBtn = null;
	private Button musicEffectBtn = null;
	private Button shakeBtn = null;
	//主界面游戏介绍大图
	private Bitmap jideImg = null;
	//推荐按钮
	private Button tuijianbtn = null;
	
	//其他游戏推荐
	private Bitmap tuijian2048img = null;
	private Button tuijian2048btn = null;
	private Bitmap tuijianbwimg = null;
	private Button tuijianbwbtn = null;
	//更多游戏
	private Button moregameBtn = null;
	
	//是否破纪录了
	boolean isNewScore = false;
	
	//新纪录图片
	private Bitmap newimg = null;
	
	/**
	 * Counts jumps since the last landing. RUN resets it to 0, each jump request adds one, and a
	 * third request before landing is refused.
	 */
	private int playerJumpState = 1;
	//第一次跳跃高度
	private int playerFirstJumpH = 150;
	//第二次跳跃高度
	private int playerSecondJumpH = 250;
	//上一次的状态
	private int playerOldState = STATE_PLAYER_RUN;
	//旋转的角度
	private int rollAngle = 0;
	//游戏结束次数
	private int gametime = 0;
	/**
	 * Spinning image drawn in every player state other than run and die.
	 */
	private Bitmap playerRollImg = null;
	/**获取单例对象*/
	public static Gamemanager getGamemanager(){
		// Created on the first call; every later call returns the same object, so its fields carry
		// across screens and runs.
		if(gameManager == null){
			gameManager = new Gamemanager();
		} 
		return gameManager;
	}
	/**游戏重新开始*/
	public void resetGame(){
		// Restores only the colour index and player height; blocks, score and player state are
		// left as they are.
		firstColorIndex = 0;
		playerY = starty;
	}

	public void draw(Canvas canvas)
	{

		Paint paint = new Paint();
		paint.setColor(0xffffd700);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL_AND_STROKE); // 填充加描边
		paint.setStrokeWidth(2);//
		paint.setTextSize(25);
		paint.setAntiAlias(true); // 开启抗锯齿
		//手机屏幕宽高值
		int sw = Tool.screenWidth;
		int sh = Tool.screenHeight;
		canvas.save();
		// All drawing uses a 480-unit-wide design space, and the same factor is applied to both
		// axes to keep the aspect ratio. On a 1080-wide screen scalex is 2.25, so the score
		// position (440, 50) lands at (990, 112.5). Button.onTouchEvent divides touches by this
		// same factor.
		float scalex = sw * 1.0f / 480.0f;
		canvas.scale(scalex, scalex);

		switch (currentGamestate)
		{
		// 绘制比赛运行
		case STATE_GAME_RUN:
			drawBlock(canvas);
			playerDraw(canvas);
			paint.setColor(0xff000000);
			paint.setTextSize(40);
			canvas.drawText(""+score, 440, 50, paint);
			break;
		case STATE_GAME_FAIL:
		{
			//加个成绩版
			paint.setColor(0xff000000);
			// A black 300-wide rounded rectangle is drawn first, then a white 298-wide one one
			// unit inside it, which leaves a thin black outline around the score board.
			int rectw = 300;
			canvas.drawRoundRect(new RectF(
					(Tool.screenWidthC / 2 - rectw / 2), 
					100, 
					Tool.screenWidthC / 2 - rectw / 2 + rectw
					, 300),
					45, 45, paint);
			 rectw = 298;
			paint.setColor(0xffffffff);
			canvas.drawRoundRect(new RectF(
					(Tool.screenWidthC / 2 - rectw / 2), 
					100 + 1, 
					Tool.screenWidthC / 2 - rectw / 2 + rectw
					, 300 - 1),
					45, 45, paint);
			
			paint.setColor(0xff000000);
			paint.setStrokeWidth(1);//
			paint.setTextSize(22);
			canvas.drawText("分数", 160, 180, paint);
			canvas.drawText(""+score, 230, 180, paint);
			canvas.drawText("最高分", 160, 230, paint);
			canvas.drawText(""+bestScore, 230, 230, paint);
			
			
			// isNewScore is set by changeState when the fail screen is entered with a score above
			// the old best.
			if(isNewScore){
				if(newimg == null){
					newimg = Tool.getImageFromAssetsFile("new.png");
				}
				canvas.drawBitmap(newimg, 270, 185, null);
			}
			
			// Each button is built on the first draw of its screen and reused after that. Tag 1
			// sends buttonOntouch to the ready state.
			if(failRestart == null){
				Bitmap img = Tool.getImageFromAssetsFile("start.png");
 				failRestart = new Button((Tool.screenWidthC - buttonw) / 2, 350, buttonw, buttonh, 0xff66cdaa, 1, img);
			}
			failRestart.draw(canvas);
			
			if(backToMain == null){
				Bitmap img = Tool.getImageFromAssetsFile("home.png");
				backToMain = new Button((Tool.screenWidthC - buttonw) / 2, 450, buttonw, buttonh, 0xff00b2ee, 3, img);
			}
			backToMain.draw(canvas);
		}break;
		// 绘制设置界面
		case STATE_GAME_SETTING:
			
			//设置界面的返回按钮
			if(settingBack == null){
				Bitmap img = Tool.getImageFromAssetsFile("back.png");
				settingBack = new Button(10, 10, 100, 120, 0, 5, img);
			}
			settingBack.draw(canvas);
			
			//绘制option的界面
			paint.setStrokeWidth(1);//
			paint.setTextSize(22);
			paint.setColor(0xff2b2b2b);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("音 乐", 150, 280, paint);
			canvas.drawText("音 效", 150, 380, paint);
			canvas.drawText("震 动", 150, 480, paint);
			
			if(onimg == null){
				onimg = Tool.getImageFromAssetsFile("on.png");
			}
			if(offimg == null){
				offimg = Tool.getImageFromAssetsFile("off.png");
			}
			
			// Tags 6, 7 and 8 have no case in buttonOntouch, so pressing these buttons only plays
			// the click sound.
			if(musicBackBtn == null){
				musicBackBtn = new Button(200, 260, 200, 50, 0, 6, onimg);
			}
			musicBackBtn.draw(canvas);
			
			if(musicEffectBtn == null){
				musicEffectBtn = new Button(200, 360, 200, 50, 0, 7, offimg);
			}
			musicEffectBtn.draw(canvas);
			
			if(shakeBtn == null){
				shakeBtn = new Button(200, 460, 200, 50, 0, 8, offimg);
			}
			shakeBtn.draw(canvas);
			break;
		// 绘制主菜单界面
		case STATE_GAME_MAIN:
			Paint mPaint = new Paint();
			mPaint.setColor(0xffffffff);
			canvas.drawRect(new Rect(0, 0, sw, sh), mPaint);
			
			if(jideImg == null){
				jideImg = Tool.getImageFromAssetsFile("jide.png");
			}
			canvas.drawBitmap(jideImg, (Tool.screenWidthC - jideImg.getWidth()) / 2, 50, mPaint);
			
			if(mainStart == null){
				Bitmap img = Tool.getImageFromAssetsFile("start.png");
				mainStart = new Button((Tool.screenWidthC - buttonw) / 2, 300, buttonw, buttonh, 0xff66cdaa, 2, img);
			}
			mainStart.draw(canvas);
			
			// The icon is chosen once, at creation, from isSoundopen; later toggles swap it with
			// setBitmap in buttonOntouch.
			if(mainSetting == null){
				Bitmap img = Tool.getImageFromAssetsFile("soundon.png");
				if(!isSoundopen){
					img = Tool.getImageFromAssetsFile("soundoff.png");
				}
				mainSetting = new Button((Tool.screenWidthC - buttonw) / 2, 400, buttonw, buttonh, 0xff00b2ee, 4, img);
			}
			mainSetting.draw(canvas);
			
			if(tuijianbtn == null){
				Bitmap img = Tool.getImageFromAssetsFile("tuijian.png");
				tuijianbtn = new Button((Tool.screenWidthC - buttonw) / 2, 500, buttonw, buttonh, 0xffff7256, 9, img);
			}
			tuijianbtn.draw(canvas);
			break;
		// 游戏准备界面
		case STATE_GAME_READY:
			// Paints the ground in the colour chosen by changeState. createBlock reuses
			// firstColorIndex for its first block, so the ground keeps this colour when the run
			// starts.
			paint.setColor(color[firstColorIndex]);
			canvas.drawRect(new Rect(0, starty, sw, sh), paint);
			
			//绘制主角的图片
			playerDraw(canvas);
			
			if(tapImage == null){
				tapImage = Tool.getImageFromAssetsFile("tap.png");
			}
			//在主角头上方绘制提示
			canvas.drawBitmap(tapImage, playerx + 25, playerY - 50 - tapImage.getHeight(), paint);
			break;
		//游戏的Loading界面
		case STATE_GAME_LOADING:
			Paint loadingPaint = new Paint();
			loadingPaint.setColor(0xff4f4f4f);
			canvas.drawRect(new Rect(0, 0, sw, sh), loadingPaint);
			// For the first 500 ms only the grey background shows, and the method returns before
			// drawing the icon.
			if(System.currentTimeMillis() - loadingStartTime > 500){
				if(loadingImg == null){
					loadingImg = Tool.getImageFromAssetsFile("icon.png");
				}
				canvas.save();
				canvas.translate(Tool.screenWidthC/2, Tool.screenHeightC /2);
				
				if(System.currentTimeMillis() - loadingStartTime <= 800){
					// The divisor is 300, and the arithmetic is long division, so scale steps
					// through whole values from 8 down to 1. For example, 150 ms into the zoom
					// gives 8 - 1050/300 = 8 - 3 = 5. At 300 ms it gives 8 - 7 = 1.
					float scale = 8 - (8 - 1 )*(System.currentTimeMillis() - 500 - loadingStartTime)/(1500 - 1200);
					canvas.scale(scale, scale);
				}
				canvas.drawBitmap(loadingImg, -loadingImg.getWidth()/2, -loadingImg.getHeight()/2, null);
			}else{
				return;
			}
			break;
		//绘制其他游戏推荐界面
		case STATE_GAME_TUIJIAN:
			// Shares the settings screen's back button, so tag 5 returns here to whichever state
			// opened this screen.
			if(settingBack == null){
				Bitmap img = Tool.getImageFromAssetsFile("back.png");
				settingBack = new Button(10, 10, 100, 120, 0, 5, img);
			}
			settingBack.draw(canvas);
			
			if(tuijian2048img == null){
				tuijian2048img = Tool.getImageFromAssetsFile("icon1.png");
			}
			canvas.drawBitmap(tuijian2048img, 50, 130, paint);
			
			//绘制option的界面
			paint.setStrokeWidth(1);//
			paint.setTextSize(22);
			paint.setColor(0xff2b2b2b);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText("2014年迅速风靡全球，游戏画", 175, 150, paint);
			canvas.drawText("面精美，玩法简单，爱不释手", 175, 175, paint);
			canvas.drawText("停不下来的小游戏，免费下载", 175, 200, paint);
			
			if(tuijian2048btn == null){
				Bitmap img = Tool.getImageFromAssetsFile("download.png");
				tuijian2048btn = new Button(150, 250, buttonw,
						buttonh, 0xff66cdaa, 10, img);
			}
			tuijian2048btn.draw(canvas);
			
			if(tuijianbwimg == null){
				tuijianbwimg = Tool.getImageFromAssetsFile("icon2.png");
			}
			canvas.drawBitmap(tuijianbwimg, 50, 360, paint);
			
			//绘制option的界面
			canvas.drawText("风格简朴而又功能强大的万年", 175, 380, paint);
			canvas.drawText("历软件，根据自己的喜好，设", 175, 405, paint);
			canvas.drawText("置主题，做出自己的万年历", 175, 430, paint);
			
			if(tuijianbwbtn == null){
				Bitmap img = Tool.getImageFromAssetsFile("download.png");
				tuijianbwbtn = new Button(150, 480, buttonw,
						buttonh, 0xff00b2ee, 11, img);
			}
			tuijianbwbtn.draw(canvas);
			
			//更多游戏按钮
			if(moregameBtn == null){
				Bitmap img = Tool.getImageFromAssetsFile("more.png");
				moregameBtn = new Button(150, 580, buttonw, buttonh, 0xffeec900, 12, img);
			}
			moregameBtn.draw(canvas);
			break;
		}

		canvas.restore();
	}
	
	public void update(){
		switch (currentGamestate)
		{
		case STATE_GAME_RUN:
			//更新方块
			blockMoveUpdate();
			//更新玩家状态
			playerMoveUpdate();
			break;
		case STATE_GAME_LOADING:
			// Leaves loading 2000 ms after changeState recorded loadingStartTime, and puts
			// speedTime back to 33 from the 10 set on entry.
			if(System.currentTimeMillis() - loadingStartTime > 2000){
				changeState(STATE_GAME_MAIN);
				GameView.speedTime = 33;
			}
			//包名不匹配时结束进程
			if(!MainActivity.app.getPackageName().equals("com.game.thief")){
				System.exit(0);
			}
			break;
		}
	}
	/**玩家状态更新*/
	private void playerMoveUpdate(){
		switch (playerState)
		{
		case STATE_PLAYER_RUN:
			// Running has no vertical motion. It only checks that the player's horizontal span
			// still overlaps some block, using x alone, so top blocks count too. With playerx 140
			// and width 30 the span is 140 to 170, which overlaps a block at x 100 with width 50
			// because 170 >= 100 and 140 < 150.
			playerMoveV = 0;
			boolean isCanRun = false;
			//检查角色是否还在某个方块的水平范围内
			for (int i = 0; i < vblock.size(); i++)
			{
				Block block = vblock.elementAt(i);
				if(playerx + playerW >= block.x && playerx < block.x + block.w){
					isCanRun = true;
					break;
				}
			}
			//进入这个框架，说明已经不在方块的范围类了，下落
			if(!isCanRun){
				playerChangeState(STATE_PLAYER_DOWN);
			}
			break;
		case STATE_PLAYER_JUMP_UP:
			// A jump starts at playerMaxV (40) and loses 5 per tick: 35, 30, and so on down to 0.
			// The next tick would go to -5, which is clamped to 0 and switches to falling. The
			// total rise is 35+30+25+20+15+10+5 = 140 units.
			playerMoveV -= playerMoveA;
			if(playerMoveV < 0){
				playerMoveV = 0;
				playerChangeState(STATE_PLAYER_DOWN);
			}
			playerY -= playerMoveV;
			//检测碰撞
			checkCollide();
			break;
		case STATE_PLAYER_DOWN:
			// Falling speed grows by 5 per tick up to 40. The movement itself goes through
			// checkCollideV so that landings are not stepped over.
			playerMoveV += playerMoveA;
			if(playerMoveV > playerMaxV){
				playerMoveV = playerMaxV;
			}
			checkCollideV(playerMoveV);
			// The fall is compared with the raw screen height from Tool.
			if(playerY > Tool.screenHeight){
				playerChangeState(STATE_PLAYER_DIE);
			}
			break;
		case STATE_PLAYER_DIE:
			// A dead player keeps falling and drifts 10 units left per tick. From playerx 140 it
			// takes 15 ticks to pass below 0, and only then does the fail screen open.
			playerMoveV += playerMoveA;
			if(playerMoveV > playerMaxV){
				playerMoveV = playerMaxV;
			}
			playerY += playerMoveV;
			playerx = playerx - 10;
			if(playerx < 0){
				//进入游戏失败界面
				changeState(STATE_GAME_FAIL);
			}
			break;
		}
	}
	
	/**自由下落检测*/
	private void checkCollideV(int addv){
		// Moves in 10-unit steps because a landing needs the feet within 15 units of a block top.
		// With addv 35 it takes three steps of 10 and then one of 5, and it stops at the first
		// step that lands, skipping the rest.
		if(addv >= 10){
			for (int i = 0; i < addv / 10; i++) {
				//每次下落10像素检测碰撞
				playerY += 10;
				if(checkCollide()){
					return;
				}
			}
			
			if(addv % 10 > 0){
				playerY += addv % 10;
				checkCollide();
			}
				
		}else{
			playerY += addv;
			checkCollide();
		}
	}
	/**检测碰撞*/
	private boolean checkCollide(){
		// Landing requires the feet within 15 units of a block's top and excludes top blocks,
		// whose y is 0. With block.y 400 and playerY 390 the difference is 10, so playerY becomes
		// 400 and the player runs. Otherwise, an overlapping block whose top is above the feet
		// kills the player. Only a landing returns true.
		for (int i = 0; i < vblock.size(); i++)
		{
			Block block = vblock.elementAt(i);
			if(playerx + playerW >= block.x && playerx < block.x + block.w){
				if((Math.abs(playerY - block.y) < 15) & (block.y != 0)){
					//落在下方的方块上
					playerY = block.y;
					playerChangeState(STATE_PLAYER_RUN);
					return true;
				}else if(Tool.isRectInRect(block.x, block.y, block.w, block.h, playerx, playerY - playerH, playerW, playerH)){
					//方块撞到了玩家
					if(block.y < playerY){
						playerChangeState(STATE_PLAYER_DIE);
					}
				}
			}
		}
		return false;
	}
	/**玩家状态改变*/
	private void playerChangeState(int state){
		//死亡之后无法改变状态
		if(playerState == STATE_PLAYER_DIE){
			return;
		}
		switch(state){
			case STATE_PLAYER_DIE:
				//停止方块移动
				blockMoveV = 0;
				Random rand = new Random();
				// Picks one of three death sounds, with index 0 to 2.
				SoundManager.PlayEffect(SoundManager.LoadSoundEffect("sound/die" + rand.nextInt(3) + ".mp3"), false);
				break;
			case STATE_PLAYER_RUN:
				playerJumpState = 0;
				break;
			case STATE_PLAYER_JUMP_UP:
				// From RUN (count 0) the first jump makes the count 1 and a second jump makes it
				// 2. A third makes it 3 and returns before speed or state change. Walking off an
				// edge does not reset the count, so jumps while falling count too.
				playerJumpState++;
				if(playerJumpState > 2){
					return;
				}
				SoundManager.PlayEffect(SoundManager.LoadSoundEffect("sound/sound_jump.mp3"), false);
				// Each accepted jump restarts at full upward speed, so a mid-air second jump
				// starts a fresh 140-unit rise.
				playerMoveV = playerMaxV;
				break;
		}
		playerOldState = playerState;
		playerState = state;
	}
	/**绘制玩家*/
	private void playerDraw(Canvas canvas){
		// getPlayerImage returns a frame only while running. Otherwise, death shows frame 1 tilted
		// -50 degrees, and jumping or falling shows the roll image turned 40 degrees more per
		// drawn frame (0, 40 … 320, then back to 0). Because the angle is advanced here, the spin
		// follows the draw rate.
		playerCurrentImage = getPlayerImage();
		if(playerCurrentImage == null){
			if(playerState == STATE_PLAYER_DIE){
				playerCurrentImage = playerImage[1];
				playerW = playerCurrentImage.getWidth();
				playerH = playerCurrentImage.getHeight();
				//绘制当前角色图片
				canvas.save();
				rollAngle = -50;
				canvas.translate(playerx, playerY - playerCurrentImage.getHeight());
				// The canvas is already moved to the image's top-left corner, so this rotates
				// about the image centre.
				canvas.rotate(rollAngle, playerW / 2, playerH / 2);
				canvas.drawBitmap(playerCurrentImage, 0, 0, null);
				canvas.restore();
			}else{
				//当角色滚动下去的时候
				playerCurrentImage = playerRollImg;
				rollAngle += 40;
				if(rollAngle >= 360){
					rollAngle = 0;
				}
				playerW = playerCurrentImage.getWidth();
				playerH = playerCurrentImage.getHeight();
				//绘制当前角色图片
				canvas.save();
				canvas.translate(playerx, playerY - playerCurrentImage.getHeight());
				canvas.rotate(rollAngle, playerW / 2, playerH / 2);
				canvas.drawBitmap(playerCurrentImage, 0, 0, null);
				canvas.restore();
			}
		}else{
			playerW = playerCurrentImage.getWidth();
			playerH = playerCurrentImage.getHeight();
			//绘制当前角色图片
			Paint paint = new Paint();
			paint.setColor(0xffff0000);
			canvas.drawBitmap(playerCurrentImage, playerx, playerY - playerCurrentImage.getHeight(), paint);
		}
	}
	/**获取角色图片*/
	private Bitmap getPlayerImage(){
		Bitmap img = null;
		switch (playerState)
		{
		case STATE_PLAYER_RUN:
			//跑步动画，每两帧切换一张图片
			playerAnimationIndex++;
			if (playerAnimationIndex > playerRunAnimationMaxIndex * 2)
				playerAnimationIndex = 0;
			img = playerImage[playerAnimationIndex / 2];
			break;
		}
		return img;
	}
	
	/**创建节奏方块 **/
	private void createBlock(){
		// Starts a run from scratch: it clears the blocks and resets the spawn x, scroll speed and
		// score. The ground block then spans from x 0 to screenWidthC + 200 below starty.
		vblock.removeAllElements();
		
		Block block;
		lastBlockwX = 0;
		blockMoveV = 10;
		score = 0;
		block = new Block(lastBlockwX, starty, Tool.screenWidthC + 200, Tool.screenHeight - starty);
		block.setColor(color[firstColorIndex]);
		vblock.addElement(block);
		// lastBlockwX always points just past the last block plus the 160-unit gap, which is where
		// the next pair starts.
		lastBlockwX += block.w + blockoffx;
		Random ran = new Random();
		//生成5组上下节奏方块
		for (int i = 0; i < 5; i++)
		{
			//随机产生上节奏方块的高度
			blockfy = ran.nextInt(240) + 180;
			//随机产生两个节奏门的间隔
			int offxran = ran.nextInt(80);
			//随机产生节奏的宽度
			int blockwran = ran.nextInt(100);
			//产生的另一个随机色
			int rndColor = getBlockColor();
			//上节奏方块
			block = new Block(lastBlockwX, 0, blockw + blockwran, blockfy);
			block.setColor(rndColor);
			vblock.addElement(block);
			//下节奏方块
			block = new Block(lastBlockwX, blockfy + blockoffy, blockw + blockwran, Tool.screenHeight);
			block.setColor(rndColor);
			vblock.addElement(block);
			//获取下一个方块的X坐标
			lastBlockwX += block.w + blockoffx + offxran;
		}
		// Every run opens with a jump, which counts as the first of the two allowed.
		playerChangeState(STATE_PLAYER_JUMP_UP);
		SoundManager.PlayEffect(SoundManager.LoadSoundEffect("sound/go.mp3"), false);
	}

	/**初始化人物数据*/
	private void initPlayerData(){
		playerIndex = 2;
		Random ran = new Random();
		// nextInt(5) is below 2 for two of its five values, so role 1 is chosen 40% of the time
		// and role 2 otherwise.
		if(ran.nextInt(5) < 2){
			playerIndex = 1;
		}
		if(playerIndex == 1){
			playerImage = new Bitmap[6];
			for (int i = 0; i < 6; i++){
				playerImage[i] = Tool.getImageFromAssetsFile("role1/role1_" + i + ".png");
			}
			playerRunAnimationMaxIndex = 5;
		}else if(playerIndex == 2){
			playerImage = new Bitmap[6];
			for (int i = 0; i < 6; i++){
				playerImage[i] = Tool.getImageFromAssetsFile("role2/right" + i + ".png");
			}
			playerRunAnimationMaxIndex = 5;
		}
		
		// Bitmaps are loaded again each time the ready state is entered.
		playerRollImg = Tool.getImageFromAssetsFile("roll.png");
		
		
		// Sets position and state directly, bypassing playerChangeState, which is what clears the
		// dead state for a new run.
		playerY = starty;
		playerx = 140;
		
		playerOldState = STATE_PLAYER_RUN;
		
		playerJumpState = 0;
		playerState = STATE_PLAYER_RUN;
	}
	
	/**背景移动偏移更新*/
	private void blockMoveUpdate(){
		int i;
		
		// Scores a pair once its top block (y == 0, which the ground never has) has moved fully
		// left of the player, only while alive. isPass stops the same block from scoring twice.
		for (i = 0; i < vblock.size(); i++)
		{
			Block block = vblock.elementAt(i);
			block.move(blockMoveV);
			if(block.y == 0 && block.x + block.w < playerx && playerState != STATE_PLAYER_DIE && !block.isPass){
				block.isPass = true;
				score++;
				SoundManager.PlayEffect(SoundManager.LoadSoundEffect("sound/pass_block.mp3"), false);
			}
		}
		
		// Keeps the spawn x moving in step with the blocks it follows.
		lastBlockwX -= blockMoveV;
		//如果最后一个节奏方块已经走到了一半的位置，在生成后面5个节奏方块
		if (lastBlockwX < (Tool.screenWidthC + 100)){
			Random ran = new Random();
			for (i = 0; i < vblock.size(); i++){
				Block block = vblock.elementAt(i);
				if(block.x + block.w  < 0){
					//删除方块
					vblock.removeElement(block);
					// Stepping back keeps the index on the element that slid into the removed
					// slot.
					i--;
				}
			}
			//生成5组上下节奏方块
			for (i = 0; i < 5; i++){
				blockfy = ran.nextInt(200) + 200;
				int offxran = ran.nextInt(80);
				int blockwran = ran.nextInt(100);
				Block block;
				//上节奏
				block = new Block(lastBlockwX, 0, blockw + blockwran, blockfy);
				int color = getBlockColor();
				block.setColor(color);
				vblock.addElement(block);
				//下节奏方块
				block = new Block(lastBlockwX, blockfy + blockoffy, blockw + blockwran, Tool.screenHeight);
				block.setColor(color);
				vblock.addElement(block);
				lastBlockwX += block.w + blockoffx + offxran;
			}
		}
	}
	
	/**绘制方块*/
	private void drawBlock(Canvas canvas){
		if(playerState == STATE_PLAYER_DIE){
			//摇动场景
			canvas.save();
			Random ran = new Random();
			// While dead, the scene jitters by -2 to 2 units on each axis every frame. The save
			// and restore are both gated on the same state check.
			int dx = ran.nextInt(5) - 2;
			int dy = ran.nextInt(5) - 2;
			canvas.translate(dx, dy);
		}
		for (int i = 0; i < vblock.size(); i++)
		{
			Block block = vblock.elementAt(i);
			block.draw(canvas);
		}
		
		if(playerState == STATE_PLAYER_DIE){
			canvas.restore();
		}
	}
	
	private int getBlockColor(){
		// Advances first and then wraps, so index 4 goes to 5 and then to 0, returning color[0].
		// It shares firstColorIndex with the ground, so the first pair takes the colour after the
		// ground's, and both blocks of a pair match.
		firstColorIndex++;
		if(firstColorIndex >= color.length){
			firstColorIndex = 0;
		}
		return color[firstColorIndex];
	}
	
	private long loadingStartTime = 0;
	/**
	 * Holds the state that was active before the last changeState call; the back button (tag 5)
	 * returns to it.
	 */
	private int oldGameState = -1;
	/**按钮点击/弹起回调*/
	public void buttonOntouch(int tag){
		// Cases 1 and 2 return early, so they play the ready sound instead of the click that every
		// other tag, including unhandled ones, reaches at the end.
		switch(tag){
		//失败界面重新开始，进入游戏准备界面
		case 1:
			changeState(STATE_GAME_READY);
			SoundManager.PlayEffect(SoundManager.LoadSoundEffect("sound/ready.mp3"), false);
			return;
		case 2://游戏主界面进入游戏准备界面
			changeState(STATE_GAME_READY);
			SoundManager.PlayEffect(SoundManager.LoadSoundEffect("sound/ready.mp3"), false);
			return;
		case 3://返回主菜单
			changeState(STATE_GAME_MAIN);
			break;
		case 4://游戏主界面的音效开启与否
			// Toggles the effect volume between 10 and 0, swaps the main-menu icon and saves at
			// once, so the choice survives a restart.
			isSoundopen = !isSoundopen;
			Bitmap img = null;
			if(isSoundopen){
				SoundManager.SetEffectVolume(10.0f);
				img = Tool.getImageFromAssetsFile("soundon.png");
			}else{
				SoundManager.SetEffectVolume(0.0f);
				img = Tool.getImageFromAssetsFile("soundoff.png");
			}
			mainSetting.setBitmap(img);
			saveGameData();
			break;
		case 5:
			changeState(oldGameState);
			break;
		case 9:
			//打开推荐的2048游戏界面
			Intent intent = new Intent();
			// Starts another activity through the app object rather than switching this game's
			// state.
			intent.setClass(MainActivity.app, GameActivity.class);
            //系统切换函数
			MainActivity.app.startActivity(intent);
			break;
		case 10:
			//切换到下载的界面 
			MainActivity.app.openUrl("http://downloads.example/a2048.apk");
			break;
		case 11:
			//切换到下载的界面 
			MainActivity.app.openUrl("http://downloads.example/diandian.apk");
			break;
		case 12:
			// Opens the system chooser to share a plain-text message.
			final Intent sintent = new Intent(Intent.ACTION_SEND);
			sintent.setType("text/plain");
			sintent.putExtra(Intent.EXTRA_TEXT, "《厉害的小偷》小而美的虐心小游戏，秒杀Flappy Bird，免费下载地址：http://downloads.example/thief.apk");
			MainActivity.app.startActivity	(Intent.createChooser(sintent, "选择分享"));
			break;
		}
		SoundManager.PlayEffect(SoundManager.LoadSoundEffect("sound/button1.mp3"), false);
	}
	
	public void changeState(int newState){
		// The previous state is recorded before switching, so a back press through tag 5 returns
		// to it.
		oldGameState = currentGamestate;
		currentGamestate = newState;
		switch (currentGamestate)
		{
		case STATE_GAME_FAIL:
			isNewScore = false;
			// Saves only when the run beats the best score. isNewScore is cleared first, so the
			// badge shows only for that run.
			if(score > bestScore){
				bestScore = score;
				saveGameData();
				isNewScore = true;
			}
			gametime++;
			// gametime is at least 1 after the increment, so showSpotAds runs on every fail.
			if(gametime != 0){
				MainActivity.app.showSpotAds();
			}
			break;
		case STATE_GAME_WIN:
			saveGameData();
			break;
		case STATE_GAME_READY:
			// Picks the ground colour for the next run.
			firstColorIndex = new Random().nextInt(color.length);
			// Picks the colour before initPlayerData, and createBlock later paints the ground with
			// it.
			initPlayerData();
			break;
		case STATE_GAME_LOADING:
			loadingStartTime = System.currentTimeMillis();
			// LoadingStartTime drives both the loading animation and the 2000 ms exit in update.
			GameView.speedTime = 10;
			break;
		}
		
		// Background music stops whenever the state changes away from a run.
		if(oldGameState == STATE_GAME_RUN){
			SoundManager.StopBackgroundMusic();
		}
	}
	
	
	
	int lastTouchX,lastTouchY;
	boolean isEnable=false;
	
	public void onTouchEvent(MotionEvent event){
		try{
			// Only ACTION_DOWN affects gameplay: it jumps during a run, or builds blocks and
			// starts the run from ready. createBlock must come first so the blocks exist before
			// the first run tick.
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				lastTouchX=(int)event.getX();
				lastTouchY=(int)event.getY();
				isEnable=true;
				switch (currentGamestate)
				{
				case STATE_GAME_RUN:
					playerChangeState(STATE_PLAYER_JUMP_UP);
					break;
				case STATE_GAME_READY:
					//准备状态点击屏幕进入游戏运行状态
					createBlock();
					changeState(STATE_GAME_RUN);
					break;
				}
				break;
			
			default:
				break;
			}
			
			// Every action is then passed to the buttons of the screen that is current after the
			// first switch. A button not yet created by draw throws, and the catch below prints
			// the error.
			switch (currentGamestate)
			{
			case STATE_GAME_FAIL:
				if(failRestart != null){
					failRestart.onTouchEvent(event);
				}
				if(backToMain != null){
					backToMain.onTouchEvent(event);
				}
				break;
			case STATE_GAME_SETTING:
				settingBack.onTouchEvent(event);
				musicBackBtn.onTouchEvent(event);
				musicEffectBtn.onTouchEvent(event);
				break;
			case STATE_GAME_MAIN:
				mainStart.onTouchEvent(event);
				mainSetting.onTouchEvent(event);
				tuijianbtn.onTouchEvent(event);
				break;
			case STATE_GAME_TUIJIAN:
				settingBack.onTouchEvent(event);
				tuijian2048btn.onTouchEvent(event);
				tuijianbwbtn.onTouchEvent(event);
				moregameBtn.onTouchEvent(event);
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**显示帮助*/
	public void showHelpInfo(){
		changeState(STATE_GAME_HELP);
	}
	
	/**游戏保存需要保存的数据*/
	private void saveGameData() {
		// Byte 1 holds the sound flag and bytes 5 to 8 hold the best score, big-endian; the rest
		// stay zero. A best score of 300 (0x12C) is stored as 0, 0, 1, 44.
		byte[] tempData = new byte[1024];
		if(isSoundopen){
			tempData[1] = 1;
		}else{
			tempData[1] = 0;
		}
		intToBytes(tempData, 5, bestScore);
		FileOutputStream fos = null;
		try
		{
			// getFilesDir plus this name is the same file that openFileInput reads in
			// LoadGameData.
			fos = new FileOutputStream(MainActivity.context.getFilesDir() + "/gamedata.sav");
			fos.write(tempData);
			fos.flush();
			fos.close();
		}
		catch (Exception e)
		{
			Tool.Log("save error");
			e.printStackTrace();
		}
	}
	
	//读取游戏数据
	public void LoadGameData(){
		// [1] 音效开关
		// [5~8] 最高分纪录
		FileInputStream fis = null;
		// When the file does not exist yet, fis stays null, so available() throws. The catch then
		// switches to the help state and keeps the default values.
		int len = 0;
		try
		{
			fis = MainActivity.context.openFileInput("gamedata.sav");
		}
		catch (Exception e)
		{
			Tool.Log("error 0 ");
			e.printStackTrace();
		}
		try
		{
			len = fis.available();
		}
		catch (Exception e)
		{
			//读取失败时显示帮助
			showHelpInfo();
			return;
		}

		// Reads the file in one call. A file from saveGameData is 1024 bytes, which covers indices
		// 1 and 5 to 8.
		byte[] tempData = new byte[len];
		try
		{
			fis.read(tempData);
			fis.close();
		}
		catch (Exception e)
		{
			showHelpInfo();
			Tool.Log("error 1 ");
			return;
		}
		//读取音效开关和最高分
		if(tempData[1] == 1){
			isSoundopen = true;
		}else{
			isSoundopen = false;
		}
		// Read big-endian, matching intToBytes.
		bestScore = bytesToInt(tempData, 5, false);
	}
	
	static void intToBytes(byte[] buf, int off, int v) {
		// Writes most significant byte first: 300 gives 0, 0, 1, 44.
		buf[off] = (byte) ((v >>> 24) & 0xff);
		buf[off + 1] = (byte) ((v >>> 16) & 0xff);
		buf[off + 2] = (byte) ((v >>> 8) & 0xff);
		buf[off + 3] = (byte) (v & 0xff);

	}

	static int bytesToInt(byte buf[], int offset, boolean littleEndian) {
		int v = 0;
		// Masking with 0xff undoes Java's signed bytes, so a stored byte -1 contributes 255 rather
		// than sign-extended ones.
		if (littleEndian) {
			v = (((buf[offset + 3] & 0xff) << 24)
					| ((buf[offset + 2] & 0xff) << 16)
					| ((buf[offset + 1] & 0xff) << 8) | (buf[offset] & 0xff));
		} else {
			v = (((buf[offset] & 0xff) << 24)
					| ((buf[offset + 1] & 0xff) << 16)
					| ((buf[offset + 2] & 0xff) << 8) | (buf[offset + 3] & 0xff));
		}

		return v;
	}
	/**
	 * A scrolling rectangle with its top-left at (x, y). isPass marks a top block that has already
	 * scored.
	 */
	class Block{
		int x, y, w, h;
		int color;
		boolean isPass = false;
		Block(int x, int y, int w, int h){
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}
		
		public void setColor(int c){
			this.color = c;
		}
		
		public void draw(Canvas canvas){
			if(x + w  > 0 || x < Tool.screenWidth){
				Paint paint = new Paint();
				paint.setColor(color);
				paint.setAntiAlias(true); // 开启抗锯齿
				canvas.drawRect(new Rect(x, y, x + w, y + h), paint);
			}
		}
		
		/**
		 * A positive speed moves the block left.
		 */
		public void move(int v){
			x -= v;
		}
	}
	
	/**
	 * state 0 is idle, 1 means pressed with the finger inside, and 2 means released inside and
	 * waiting for the next draw to fire the action.
	 */
	class Button{
		int x, y, w, h;
		//按钮背景颜色
		int color;
		//按钮标识
		int tag;
		Bitmap img = null;
		//按钮状态，0，1，2
		int state;
		public Button(int x, int y, int w, int h, int color, int tag, Bitmap img){
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
			this.color = color;
			this.tag = tag;
			this.img = img;
			this.state = 0;
		}
		
		public void setBitmap(Bitmap img){
			this.img = img;
		}
		
		/**绘制整个game的控件按钮等等*/
		public void draw(Canvas canvas){
			Paint paint;

			canvas.save();
			paint = new Paint();
			paint.setColor(color);
			//去除没有背景色的情况（比如开启/关闭音为0的时候）
			if(color != 0){
				canvas.drawRoundRect(new RectF(x, y, x + w, y + h),
						45, 45, paint);
			}
			//如果是静止画面只绘制背景色块，上面的字图片
			if(state == 0 && img != null){
				canvas.drawBitmap(img, 
						(x + w  / 2) - img.getWidth() / 2,
						(y + h / 2) - img.getHeight() / 2, null);
			}

			// While pressed or released, the background and image are drawn enlarged 1.15 times.
			if (state == 1 || state == 2)
			{
				float scale = 1.15f;
				
				canvas.save();
				canvas.translate(x + (w / 2)*scale, y + (h / 2)*scale);
				canvas.scale(scale, scale);
				if(color != 0){
					canvas.drawRoundRect(new RectF(-(w / 2) *scale, -(h / 2) *scale,
							-(w / 2) *scale + w, -(h / 2) *scale + h), 
							45, 45, paint);
				}
				canvas.restore();
				
				if(img != null){
					canvas.save();
					canvas.translate(x + w / 2, y + h / 2);
					canvas.scale(scale, scale);
					canvas.drawBitmap(img, -(img.getWidth() / 2),
							-(img.getHeight() / 2), null);
					canvas.restore();
				}
				
				// The action runs inside draw, on the frame after the release. Because
				// buttonOntouch may change currentGamestate, the rest of that frame still follows
				// the old screen's branch.
				if (state == 2)
				{
					Gamemanager.this.buttonOntouch(tag);
					state = 0;
				}
			}
			canvas.restore();
		}
		/**触摸事件*/
		public void onTouchEvent(MotionEvent event)
		{
			// Converts screen pixels into the 480-wide design space that draw uses. On a 960-wide
			// screen the scale is 2, so a touch at (480, 700) becomes (240, 350).
			int tx = (int) event.getX();
			int ty = (int) event.getY();
			float scale = 1.0f * Tool.screenWidth / 480;
			tx = (int) (tx / scale);
			ty = (int) (ty / scale);
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				if (Tool.isPointInRect(tx, ty, x, y, w, h))
				{
					state = 1;
				}
				break;

			case MotionEvent.ACTION_MOVE:
				Tool.Log("1  dx=" + tx + "  dy=" + ty+" x=="+x+"   y="+y);
				// Dragging outside cancels the press, and dragging back in re-arms it even if the
				// touch started outside the button.
				if (!Tool.isPointInRect(tx, ty, x, y, w, h))
				{
					state = 0;
				}
				else
				{
					state = 1;
					Tool.Log("2");
				}
				Tool.Log("3");
				break;

			case MotionEvent.ACTION_CANCEL:
				state = 0;

				break;
			case MotionEvent.ACTION_UP:
				// Only a release inside a pressed button becomes state 2; a release outside resets
				// it.
				if (Tool.isPointInRect(tx, ty, x, y, w, h))
				{
					if (state == 1)
						state = 2;
				}
				else
				{
					state = 0;
				}
				break;
			default:
				break;
			}
		}
	}
}
