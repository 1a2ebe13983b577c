/*
 * The title drawer's shader, which loads its vertex and fragment programs from raw resources
 * through the base class.
 */
package com.talbera.samenyan.title;

import android.content.res.Resources;

import com.talbera.fkgraphics.ShaderBase2dTex;
import com.talbera.samenyan.R;

class TitleSceneShader extends ShaderBase2dTex{

	public void init(Resources res){
		init_program_from_resource(
				res, R.raw.vs_debug_sprite, R.raw.fs_debug_sprite);
	}
}
