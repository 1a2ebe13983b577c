/*
 * Fills a SoundEffectPool from a named asset, reporting success as a boolean.
 */
package com.talbera.fksound;

import android.content.res.AssetManager;

public interface SoundEffectPoolBuilder {
	public boolean load_from_asset(SoundEffectPool sound_pool, AssetManager assets, String file_name);
}
