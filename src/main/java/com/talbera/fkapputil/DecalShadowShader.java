/*
 * Wraps the decal shader program. load_from_resource builds it from two raw sources, binding
 * a_Position, a_TextureCoord and a_VertexColor to locations 0, 5 and 2, as DecalShadow.setup
 * expects. setup activates the program, uploads the view-projection matrix and points the sampler
 * at texture unit 0.
 */
package com.talbera.fkapputil;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.talbera.fkgraphics.ShaderBase;
import com.talbera.fkgraphics.ShaderUniformVariables;

public class DecalShadowShader extends ShaderBase
{
	// material args
	private int m_viewProjection;
	private int m_sampler;
	
	public void setup()
	{
		use_program();
		
		ShaderUniformVariables.bind_view_projection_matrix(m_viewProjection);
		
		// Texture
		GLES20.glUniform1i(m_sampler, 0);
	}
	
	public void load_from_resource(Resources resources)
	{
		init_program_from_resource(
				resources, 
				R.raw.vs_decal_shadow, 
				R.raw.fs_decal_shadow
				);
	}

	@Override
	protected void init_vertex_attribute_location() {
		
		bind_vertex_attribute_location(0, "a_Position");
		bind_vertex_attribute_location(5, "a_TextureCoord");
		bind_vertex_attribute_location(2, "a_VertexColor");
	}

	@Override
	protected void init_uniform_location() {

		m_viewProjection = get_uniform_location("matWorldToProjection");
		m_sampler        = get_uniform_location("u_Sampler");		
	}
}
