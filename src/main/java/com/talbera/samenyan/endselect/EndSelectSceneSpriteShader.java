/*
 * Sprite shader for the end-select drawer, compiled from the vs_debug_sprite and fs_debug_sprite
 * raw resources when init is called.
 */
package com.talbera.samenyan.endselect;

import android.content.res.Resources;

import com.talbera.fkgraphics.ShaderBase2dTex;
import com.talbera.samenyan.R;

class EndSelectSceneSpriteShader extends ShaderBase2dTex
{
	EndSelectSceneSpriteShader()
	{
	}
	public void init( Resources res )
	{
		init_program_from_resource( res, R.raw.vs_debug_sprite, R.raw.fs_debug_sprite );
	}
}
