/*
 * Shader program for DebugSpriteDrawer, built from the vs_debug_sprite and fs_debug_sprite raw
 * resources.
 */
package com.talbera.fkgraphics;

import android.content.res.Resources;

class DebugSpriteShader extends ShaderBase2dTex {

	public void init( Resources resources ) {
		init_program_from_resource(
				resources,
				R.raw.vs_debug_sprite, R.raw.fs_debug_sprite ) ;
	}
}
