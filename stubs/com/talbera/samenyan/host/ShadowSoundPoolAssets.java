package com.talbera.samenyan.host;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Stand-in for the audio device behind SoundPool: a sound loaded from an asset gets a sound id
 * (Robolectric answers 0, "not loaded"), and each play is recorded by sound id. Registered in
 * robolectric.properties.
 */
@Implements(SoundPool.class)
public class ShadowSoundPoolAssets extends ShadowSoundPool {
	/** Sound ids played, oldest first. */
	public static final List<Integer> played = new CopyOnWriteArrayList<>();
	private static int s_nextId = 1;

	@Implementation
	protected int load(AssetFileDescriptor afd, int priority) {
		synchronized (played) {
			return s_nextId++;
		}
	}

	@Implementation
	protected int play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate) {
		// Any id plays here; SoundPool returns 0 for unloaded ones.
		played.add(soundID);
		return played.size();
	}

	/** Forgets the plays of an earlier game; GameDevice.start calls it. */
	public static void reset() {
		played.clear();
	}
}
