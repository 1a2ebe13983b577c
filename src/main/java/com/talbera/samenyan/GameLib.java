/*
 * Brings up and tears down the game's shared libraries and singletons. init starts graphics, then
 * sprites, then the global state, camera and sound managers, and loads the sound effects listed in
 * an asset file; dispose releases them in reverse order. suspend and resume mirror this for app
 * pauses: suspend goes sound, sprites, graphics, and resume goes the other way. resume relies on
 * the singletons that init created.
 */
package com.talbera.samenyan;

import android.content.Context;
import android.content.res.AssetManager;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.ShaderUniformVariables;
import com.talbera.fkgraphics._FkGraphicsLib;
import com.talbera.fksound.SoundEffectPoolBuilderFromListFile;
import com.talbera.fksprite._FkSpriteLib;
import com.talbera.samenyan.audio.SoundManagerSameNyan;
import com.talbera.samenyan.camera.CameraManager;

class GameLib
{

	public GameLib()
	{
	}
	
	public static void init( Context context )
	{
		FkLog.debug("init-game-lib");
		
		AssetManager asset_manager = context.getAssets();

		FkGlUtil.check_gl_error("before-lib-init");
		_FkGraphicsLib.init( context, true );
		_FkSpriteLib.init( context );
		ShaderUniformVariables.set_mip_bias(0.0f);
		// Gray clear color (0.4 per channel, alpha 1) with depth cleared to 1.0; resume sets the
		// same values again.
		FkGlUtil.set_clear_color_and_depth(0.4f, 0.4f, 0.4f, 1.0f, 1.0f);
		FkGlUtil.check_gl_error("after-lib-init");
		
		SameNyanGlobal.create_instance().init( asset_manager );
		CameraManager.create_instance();
		//サウンドマネージャ初期化
		SoundManagerSameNyan.create_instance();	
		
		//ＳＥのロード
		SoundManagerSameNyan.get_instance().get_se_pool().load_sounds_from_file(
				asset_manager, "audio/se/se_list.txt",
				new SoundEffectPoolBuilderFromListFile("audio/se/") );

	}
	
	public static void dispose()
	{
		FkLog.debug("dispose-game-lib");

		SoundManagerSameNyan.release_instance();
		CameraManager.release_instance();
		SameNyanGlobal.release_instance();
		
		_FkSpriteLib.dispose();
		_FkGraphicsLib.dispose();	
	}
	
	public static void suspend()
	{
		FkLog.debug("suspend-game-lib");

		SoundManagerSameNyan.get_instance().suspend();
				
		_FkSpriteLib.suspend();
		_FkGraphicsLib.suspend();
	}
	
	public static void resume( Context context )
	{
		FkLog.debug("resume-game-lib");

		//GLの設定値を当てる
		FkGlUtil.set_clear_color_and_depth(0.4f, 0.4f, 0.4f, 1.0f, 1.0f);
		
		_FkGraphicsLib.resume(context);
		_FkSpriteLib.resume(context);

		SoundManagerSameNyan.get_instance().resume( context.getAssets() );
	}
	
	
}
