/*
 * Declares one native entry point that hands an Android AssetManager over to native code.
 */
package com.talbera.fkcommon;

import android.content.res.AssetManager;

public class FKCommonJniGlue {
	public static native void setAssetManager(AssetManager assetManager);
}
