package com.sound;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Robolectric's SoundPool gives every asset load id 0: this one counts the loads and gives each its own id. */
@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {
	public static int loads = 0;

	@Implementation
	protected int load(AssetFileDescriptor afd, int priority){
		return ++loads;
	}

	/** What SoundManager's pool has played so far. */
	public static List<Playback> plays(){
		Object pool = ReflectionHelpers.getStaticField(SoundManager.class, "soundPool");
		return ReflectionHelpers.getField(Shadow.extract(pool), "playedSounds");
	}
}
