package com.talbera.fkmodeldata;

import android.content.res.Resources;

/**
 * Unlit model shader: the vertex colour carries the lighting baked into the model.
 */
public final class ShaderPreLighting extends ModelShaderBase {

	public static ModelShaderInterface create( Resources res , int texnum , boolean skinning ){
		ShaderPreLighting s=new ShaderPreLighting();
		s.begin_load_vertex_shader(texnum);
		s.load_default_vs_source(res,skinning);
		s.append_source(res,R.raw.fkmd_vs_prelighting);
		final int vs=s.end_load_vertex_shader();
		s.begin_load_fragment_shader(texnum);
		s.load_default_fs_source(res);
		s.append_source(res,R.raw.fkmd_fs_main);
		s.init_program(vs,s.end_load_fragment_shader());
		return s;
	}
}
