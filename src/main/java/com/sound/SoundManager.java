/*
 * Loads asset sound effects into one SoundPool, caching each path's pool id, and plays them at a
 * shared effect volume. Loading is asynchronous, so PlayEffect queues a play that returns 0. The
 * load listener then plays it once that sound loads successfully. init must run before the other
 * methods, since they use the pool and context it sets.
 */
package com.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

//音效管理类：assets里的音效只加载一次
public class SoundManager {
	private static Context context;
	private static SoundPool soundPool;
	// 背景音乐（目前没有地方播放）
	private static MediaPlayer backgroundMusic;
	private static float effectVolume = 1.0f;
	// 路径 -> 音效id
	private static final HashMap<String, Integer> soundIds = new HashMap<String, Integer>();
	// 还没加载完就要播放的音效 -> 是否循环
	private static final HashMap<Integer, Boolean> waitingPlays = new HashMap<Integer, Boolean>();

	/**程序启动时调用一次*/
	public static void init(Context c){
		context = c.getApplicationContext();
		// Clearing both maps on a repeated init drops ids that belong to the previous pool.
		soundIds.clear();
		waitingPlays.clear();
		// At most 8 streams play at once.
		soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool pool, int id, int status){
				Boolean loop = waitingPlays.remove(id);
				// Status 0 means the load succeeded; after a failed load the queued play is
				// dropped.
				if(loop != null && status == 0){
					play(id, loop);
				}
			}
		});
	}

	public static int LoadSoundEffect(String path){
		Integer id = soundIds.get(path);
		if(id == null){
			try{
				AssetFileDescriptor afd = context.getAssets().openFd(path);
				id = soundPool.load(afd, 1);
				afd.close();
			}catch(Exception e){
				e.printStackTrace();
				// A path that fails to open is cached as id 0 and is not tried again.
				id = 0;
			}
			soundIds.put(path, id);
		}
		return id;
	}

	public static void PlayEffect(int id, boolean loop){
		// SoundPool加载是异步的，没加载完时play返回0，等加载完再播放
		if(play(id, loop) == 0){
			waitingPlays.put(id, loop);
		}
	}

	private static int play(int id, boolean loop){
		// A loop of -1 repeats until stopped, and 0 plays once. The volume is read here, so
		// SetEffectVolume affects only later plays.
		return soundPool.play(id, effectVolume, effectVolume, 1, loop ? -1 : 0, 1.0f);
	}

	public static void SetEffectVolume(float volume){
		// Clamped to 0..1, e.g. 10.0 becomes 1.0 and -2.0 becomes 0.0.
		effectVolume = Math.max(0.0f, Math.min(1.0f, volume));
	}

	public static void StopBackgroundMusic(){
		if(backgroundMusic != null && backgroundMusic.isPlaying()){
			backgroundMusic.stop();
		}
	}
}
