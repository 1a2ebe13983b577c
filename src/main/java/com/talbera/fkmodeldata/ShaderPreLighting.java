package com.talbera.fkmodeldata;

import android.content.res.Resources;

/**
 * Unlit model shader: the vertex colour carries the lighting baked into the model.
 */
public final class ShaderPreLighting extends ModelShaderBase {

	public static ModelShaderInterface create( Resources res , int texnum , boolean skinning ){
		// Same fragment shader as ShaderLambert; only the vertex shader differs.
		return new ShaderPreLighting().create_program(res,texnum,skinning,R.raw.fkmd_vs_prelighting,R.raw.fkmd_fs_main);
	}
}
