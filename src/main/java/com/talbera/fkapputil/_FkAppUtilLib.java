/*
 * Forwards library lifecycle calls to DecalShadow and DebugHUD; suspend and resume reach only
 * DecalShadow, which receives the context's resources again on resume.
 */
package com.talbera.fkapputil;

import android.content.Context;

// FKライブラリ共通オブジェクト
public class _FkAppUtilLib {
	// 以下のオブジェクトがライブラリとして提供される
	// - DecalShadow
	// - DebugHUD
	public static void init(Context context) {
		DecalShadow.init(context.getResources());
		DebugHUD.init();
	}
	
	public static void dispose() {
		DecalShadow.dispose();
		DebugHUD.dispose();
	}
	
	public static void suspend() {
		DecalShadow.suspend();
	}
	
	public static void resume(Context context) {
		DecalShadow.resume(context.getResources());
	}
}
