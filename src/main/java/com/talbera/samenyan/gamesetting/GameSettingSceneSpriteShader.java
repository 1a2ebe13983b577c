/*
 * Sprite shader for the drawer: it loads its vertex and fragment programs from raw resources and
 * inherits everything else from ShaderBase2dTex.
 */
package com.talbera.samenyan.gamesetting;

import android.content.res.Resources;

import com.talbera.fkgraphics.ShaderBase2dTex;
import com.talbera.samenyan.R;

class GameSettingSceneSpriteShader  extends ShaderBase2dTex
{
	public void init(Resources res)
	{
		// スプライトの描画用
		init_program_from_resource(res, R.raw.vs_samenyan_sprite, R.raw.fs_samenyan_sprite);
	}

}
