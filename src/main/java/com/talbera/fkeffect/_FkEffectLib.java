package com.talbera.fkeffect;

import android.content.Context;

/**
 * Static entry points that route the library lifecycle to the EffectManager singleton. init
 * creates it and dispose releases it. suspend and resume forward to the instance only when
 * get_instance returns one.
 */
public class _FkEffectLib
{	
	/**
	 * ライブラリ初期化。
	 * @param context  アクティビティのコンテキスト。
	 */
	public static void init(Context context)
	{
		EffectManager.create_instance(context);
	}

	/**
	 * ライブラリ解放。
	 */
	public static void dispose()
	{
		EffectManager.release_instance();
	}
	
	/**
	 * サーフェィスが失われたときの対処。
	 */
	public static void suspend()
	{
		if (EffectManager.get_instance() != null) {
			EffectManager.get_instance().suspend();
		}
	}

	/**
	 * サーフェィスが再構築時の対処。
	 * @param context  アクティビティのコンテキスト。
	 */
	public static void resume(Context context)
	{
		if (EffectManager.get_instance() != null) {
			// Only the context's Resources are passed on to the manager.
			EffectManager.get_instance().resume(context.getResources());				
		}
	}
}
