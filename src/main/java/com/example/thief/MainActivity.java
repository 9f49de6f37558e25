/*
 * Starts the game. It keeps itself in static fields for other code, sets up the ads and sound, and
 * loads the save so the stored sound flag sets the effect volume. It then enters the loading state
 * and shows a GameView whose frame loop drives everything after. Its options menu switches game
 * states directly, and it offers ad display and URL opening to game code.
 */
package com.example.thief;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.game.a2048.tools.Configuration;
import com.sound.SoundManager;
import com.standin.ads.SpotAds;

//游戏入口
public class MainActivity extends Activity {
	public static MainActivity app;
	public static Context context;
	// 插屏广告（stubs 里的替身）
	SpotAds ads;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// These are set first because Tool's asset image loading reads MainActivity.context.
		app = this;
		context = this;
		ads = new SpotAds(Configuration.ADS_APP_ID);
		SoundManager.init(this);
		//先读存档，再进入loading界面
		Gamemanager.getGamemanager().LoadGameData();
		// SetEffectVolume clamps to 0..1, so 10.0f becomes full volume and 0.0f silence.
		SoundManager.SetEffectVolume(Gamemanager.isSoundopen ? 10.0f : 0.0f);
		Gamemanager.getGamemanager().changeState(Gamemanager.STATE_GAME_LOADING);
		// The view comes after the state change, so its first posted frame already sees the
		// loading state.
		setContentView(new GameView(this));
	}

	// 菜单项的id就是要进入的游戏状态
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add(0, Gamemanager.STATE_GAME_SETTING, 0, "设置");
		menu.add(0, Gamemanager.STATE_GAME_TUIJIAN, 0, "推荐");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		Gamemanager.getGamemanager().changeState(item.getItemId());
		return true;
	}

	public void showSpotAds(){
		ads.show();
	}

	/**用浏览器打开地址*/
	public void openUrl(String url){
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
