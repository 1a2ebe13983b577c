/*
 * Builds the sprite shader program from the raw vertex and fragment shader resources; the drawer
 * calls init when it creates or resumes the shader.
 */
package com.talbera.samenyan.skinchenge;

import android.content.res.Resources;

import com.talbera.fkgraphics.ShaderBase2dTex;
import com.talbera.samenyan.R;

/**
 * シェーダ
 * @file SkinChengeSceneSpriteShader.java
 */
class SkinChengeSceneSpriteShader extends ShaderBase2dTex
{
	public void init( Resources resources )
	{
		init_program_from_resource
		(
			resources,
			R.raw.vs_samenyan_sprite,
			R.raw.fs_samenyan_sprite
		);
	}
}
