/*
 * Runs the library lifecycle. init and resume start the native side, when it is enabled, before
 * building the sprite shader; dispose and suspend release the shader before shutting the native
 * side down.
 */
package com.talbera.fksprite;

import android.content.Context;

import com.talbera.fkcommon._FkCommonLib;

public class _FkSpriteLib {

	public static void init(Context context) {
		if (_FkCommonLib.is_use_native_lib()) {
			FkSpriteLibJniGlue.init();
		}
		
		SpriteShader.create_instance(context.getResources());
	}

	public static void dispose() {
		SpriteShader.release_instance();
		if (_FkCommonLib.is_use_native_lib()) {
			FkSpriteLibJniGlue.dispose();
		}
	}

	public static void suspend() {
		SpriteShader.release_instance();
		if (_FkCommonLib.is_use_native_lib()) {
			FkSpriteLibJniGlue.suspend();
		}
	}

	public static void resume(Context context) {
		if (_FkCommonLib.is_use_native_lib()) {
			FkSpriteLibJniGlue.resume();
		}
		SpriteShader.create_instance(context.getResources());
	}
}
