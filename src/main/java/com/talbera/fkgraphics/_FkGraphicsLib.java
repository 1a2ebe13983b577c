/*
 * Starts up, shuts down, suspends and resumes the graphics library's static parts in a fixed
 * order. init creates the shared pieces, including the DDS reader and the texture manager, before
 * the optional debug drawers, and dispose tears them down in reverse. suspend drops the debug
 * drawers, then the textures, then native state. resume rebuilds native state first, so textures
 * and drawers reload after it.
 */
package com.talbera.fkgraphics;

import android.content.Context;
import android.content.res.Resources;

import com.talbera.fkcommon._FkCommonLib;

public class _FkGraphicsLib {
	private static boolean m_useDebugLib;
	
	public static void init( Context context, boolean useDebugLib ){
		if( _FkCommonLib.is_use_native_lib() ){
			FkGraphicsLibJniGlue.init(useDebugLib);
		}
		
		FkGlUtil.init_static_field();
		DdsHeaderReader.create_instance();
		ShaderUniformVariables.init_static_field();
		ShaderUniformVariablesJniGlue.init();
		ShaderBase.init_static_field();
		TextureManager.create_instance();
		
		// Remembered so that dispose, suspend and resume touch the debug drawers only when init
		// created them.
		m_useDebugLib = useDebugLib;
		if( useDebugLib ){
			Resources res = context.getResources();
			LinePrimitiveDrawer.init(res);
			Debug2dDrawer.init(res);
			DebugSpriteDrawer.init(res);
		}
	}
	
	public static void dispose(){
		if( m_useDebugLib ){
			DebugSpriteDrawer.dispose();
			Debug2dDrawer.dispose();
			LinePrimitiveDrawer.dispose();
		}
		TextureManager.release_instance();
		ShaderBase.dispose_static_field();
		ShaderUniformVariablesJniGlue.dispose();
		ShaderUniformVariables.dispose_static_field();
		DdsHeaderReader.release_instance();
		FkGlUtil.dispose_static_field();
		if( _FkCommonLib.is_use_native_lib() ){
			FkGraphicsLibJniGlue.dispose();
		}
	}

	public static void suspend() {

		if( m_useDebugLib ){
			LinePrimitiveDrawer.suspend();
			Debug2dDrawer.suspend();
			DebugSpriteDrawer.suspend();
		}
		
		// texture suspend.
		if( TextureManager.get_instance() != null ){
			TextureManager.get_instance().suspend();
		}
		
		if( _FkCommonLib.is_use_native_lib() ){
			FkGraphicsLibJniGlue.suspend();
		}
	}

	public static void resume(Context context) {

		if( _FkCommonLib.is_use_native_lib() ){
			FkGraphicsLibJniGlue.resume();
		}

		// texture suspend後の再構築.
		if( TextureManager.get_instance() != null ){
			TextureManager.get_instance().resume(context.getAssets());
		}

		if( m_useDebugLib ){
			Resources res = context.getResources();
			LinePrimitiveDrawer.resume(res);
			Debug2dDrawer.resume(res);
			DebugSpriteDrawer.resume(res);
		}
	}
}
