/*
 * Wraps the billboard GLSL program built from two raw resources. init_vertex_attribute_location
 * binds attribute slots 0 to 5 to the names the display list feeds, and init_uniform_location
 * looks up three uniforms. setup activates the program and uploads the view-projection matrix,
 * texture unit 0 and the 3x3 part of the billboard matrix.
 */
package com.talbera.fkeffect;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.talbera.fkgraphics.ShaderBase;
import com.talbera.fkgraphics.ShaderUniformVariables;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkMatrixUtil;

class BillboardSpriteShader extends ShaderBase
{
	private int m_sampler;
	private int m_viewProjection;
	private int m_billboardMatrix;

	/**
	 * Reused scratch array, so setup allocates nothing per frame.
	 */
	private float[] m_billboardMatrixBuffer = new float[ 9 ];

	public BillboardSpriteShader()
	{
	}

	public void setup( FkMatrix matBillboard )
	{
		use_program();
		
		ShaderUniformVariables.bind_view_projection_matrix( m_viewProjection );

		//テクスチャサンプラ
		GLES20.glUniform1i( m_sampler, 0 );
		
		//ビルボード回転行列
		if ( m_billboardMatrix >= 0 )
		{
			// Runs only when the uniform was found, because a location of -1 means the program
			// lacks it.
			FkMatrixUtil.get_3x3( m_billboardMatrixBuffer, 0, matBillboard.buf(), 0 );
			GLES20.glUniformMatrix3fv( m_billboardMatrix, 1, false, m_billboardMatrixBuffer, 0 );
		}
	}
	
	public void load_from_resource( Resources res )
	{
		init_program_from_resource(
			res,
			R.raw.vs_billboard,
			R.raw.fs_billboard
		);
	}

	@Override
	protected void init_vertex_attribute_location()
	{
		//頂点シェーダ
		bind_vertex_attribute_location( 0, "a_VertexPosition" );		//頂点座標
		// These slot numbers must match the indices used with glVertexAttribPointer in
		// BillboardSpriteDisplayList.kick.
		bind_vertex_attribute_location( 1, "a_CenterPosition" );		//スプライト中心
		bind_vertex_attribute_location( 2, "a_TextureCoord0" );	//テクスチャ座標
		bind_vertex_attribute_location( 3, "a_TextureCoord1" );	//ブレンド用テクスチャ座標
		bind_vertex_attribute_location( 4, "a_TextureBlend" ); //テクスチャブレンドウェイト
		bind_vertex_attribute_location( 5, "a_SpriteColor" );				//色
	}
	
	@Override
	protected void init_uniform_location()
	{
		m_sampler = get_uniform_location( "u_Sampler" );
		
		m_viewProjection = get_uniform_location( "matWorldToProjection" );

		m_billboardMatrix = get_uniform_location( "matBillboard" );
	}
}
