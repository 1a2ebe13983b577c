package com.talbera.fkmodeldata;

import android.content.res.Resources;

/**
 * Diffuse lighting from the directional lights and the ambient colour, computed per vertex.
 */
public final class ShaderLambert extends ModelShaderBase {

	public static ModelShaderInterface create( Resources res , int texnum , boolean skinning ){
		// Shares the fragment shader with ShaderPreLighting; only the vertex stage differs.
		return new ShaderLambert().create_program(res,texnum,skinning,R.raw.fkmd_vs_lighting,R.raw.fkmd_fs_main);
	}
}
