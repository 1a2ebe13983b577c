/*
 * Phong model shader: the program is built from the lighting vertex shader and the fkmd_fs_phong
 * fragment shader. On top of the base class's uniform lookup and per-submesh setup, it adds one
 * uniform holding the material's specular power.
 */
package com.talbera.fkmodeldata;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.talbera.fkskeleton.Skeleton;

/**
 * Lambert's per-vertex diffuse plus a per-pixel specular highlight sharpened by the material's
 * specular power.
 */
public final class ShaderPhong extends ModelShaderBase {

	public static ModelShaderInterface create( Resources res , int texnum , boolean skinning ){
		return new ShaderPhong().create_program(res,texnum,skinning,R.raw.fkmd_vs_lighting,R.raw.fkmd_fs_phong);
	}

	@Override
	protected void init_uniform_location(){
		super.init_uniform_location();
		m_UlSpecularPower=get_uniform_location("u_SpecularPower");
	}

	@Override
	public void set_submesh(int submesh, int[] submesh_buffer_ref, int submesh_top, ModelData model , Skeleton skeleton ){
		super.set_submesh(submesh, submesh_buffer_ref, submesh_top, model, skeleton);
		// The material index comes from the submesh record, so the value follows whichever
		// material each submesh names.
		final int mm=SubMesh.material_index(submesh,submesh_buffer_ref,submesh_top);
		GLES20.glUniform1f( m_UlSpecularPower , model.material_list().material_specular_power(mm) );
	}

	private int m_UlSpecularPower;
}
