/*
 * Sets up and tears down the library's shared state: FileHeader, 32 float holders, 32 builders of
 * 512 chars and the global random, with dispose undoing init in reverse order.
 */
package com.talbera.fkcommon;

import android.content.Context;

/**
 * this class must call in initialize timing.
 * 
 */
public class _FkCommonLib
{
	private static boolean m_useNativeLib = false;

	public static void init() {
		FileHeader.init();
		GlobalFloatRefPool.init(32);
		GlobalStringBuilderPool.init(32, 512);
		FkMisc.init();
	}

	public static void dispose() {
		FkMisc.dispose();
		GlobalStringBuilderPool.dispose();
		GlobalFloatRefPool.dispose();
		FileHeader.dispose();

		// The asset manager is cleared only when init_native_lib was called earlier.
		if (m_useNativeLib) {
			FKCommonJniGlue.setAssetManager(null);
		}
	}

	public static void init_native_lib(Context context) {
		m_useNativeLib = true;
		FKCommonJniGlue.setAssetManager(context.getAssets());
	}

	public static boolean is_use_native_lib() {
		return m_useNativeLib;
	}
}
