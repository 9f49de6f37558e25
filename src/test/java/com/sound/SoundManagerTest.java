/*
 * Checks LoadSoundEffect's cache. The shadow pool gives each load its own id, so a repeated path
 * must return its first id without loading again, and a new path must load once.
 */
package com.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAssetSoundPool.class)
public class SoundManagerTest {
	@Test
	public void aRepeatedPathIsLoadedOnce(){
		SoundManager.init(RuntimeEnvironment.getApplication());
		// loads is static and carries over between tests, so the count is checked relative to its
		// value after init.
		int loads = ShadowAssetSoundPool.loads;
		int go = SoundManager.LoadSoundEffect("sound/go.mp3");
		assertEquals(go, SoundManager.LoadSoundEffect("sound/go.mp3"));
		assertNotEquals(go, SoundManager.LoadSoundEffect("sound/die0.mp3"));
		assertEquals(loads + 2, ShadowAssetSoundPool.loads);
	}
}
