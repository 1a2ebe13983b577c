/*
 * Builds the GLSL vertex and fragment programs used to draw model submeshes, then sets their
 * per-submesh state before drawing. Shader text is put together in one shared source buffer.
 * begin_load_* clears the buffer and writes the defines, load_default_* and append_source add
 * resource text, and end_load_* compiles whatever has built up, so a vertex and a fragment shader
 * must be built one after the other, never interleaved. set_submesh binds the material textures
 * first, then uploads culling, alpha reference, the skinning palette and the transform and
 * lighting matrices. Those matrices are staged in static work arrays that all instances share.
 */
package com.talbera.fkmodeldata;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.ShaderBase;
import com.talbera.fkgraphics.ShaderUniformVariables;
import com.talbera.fkmath.FkMatrixUtil;
import com.talbera.fkskeleton.Skeleton;

public abstract class ModelShaderBase extends ShaderBase implements ModelShaderInterface{

	/**
	 * Must run before any set_submesh_render_state call, because the matrix and palette work
	 * arrays are static and start out null.
	 */
	protected static void	init_shared_buffer(){
		// local-to-world and world-to-local 4x4 matrices
		m_matrixWork=new float[2*16];
		// Three vec4 rows, a 3x4 matrix, per palette entry; 24 entries gives 288 floats, the most
		// setup_matrix_palette fills before it uploads 3*mpec vec4 values.
		m_matrixPaletteWork=new float[3*4*MAX_MATRIX_PALETTE_ENTRY];
	}
	protected static void	dispose_shared_buffer(){
		m_matrixWork=null;
		m_matrixPaletteWork=null;
	}

	/**
	 * Only the vertex path records the texture count; setup later uses it to assign one sampler
	 * unit per texture.
	 */
	protected final void begin_load_vertex_shader( final int num_of_textures ){
		begin_load_shader(num_of_textures);
		m_NumOfTextures=num_of_textures;
	}
	protected final void begin_load_fragment_shader( final int num_of_textures ){
		begin_load_shader(num_of_textures);
		// GLSL ES fragment shaders have no default float precision, so it is declared right after
		// the defines and before any appended source.
		get_shader_source_buffer().append("precision mediump float;\n");
	}
	/**
	 * Clearing first drops the previous shader's text. For texnum 2 every source then begins with
	 * "#define TEX_NUM 2\n#define MAX_DIRECTIONAL_LIGHTS 2\n".
	 */
	private final void begin_load_shader( final int num_of_textures ){
		clear_shader_source_buffer();
		StringBuilder	buf=get_shader_source_buffer();
		buf.append("#define TEX_NUM ");		buf.append(num_of_textures);
		buf.append("\n#define MAX_DIRECTIONAL_LIGHTS ");	buf.append(2);
		buf.append('\n');
	}

	/**
	 * The && chain stops at the first resource that fails to append and returns false. The last
	 * piece is the skinning function or the plain transform function, never both.
	 */
	protected final boolean load_default_vs_source( Resources res , boolean skinning ){
		return 		append_source(res,R.raw.fkmd_varying)
			&&		append_source(res,R.raw.fkmd_vertex_uniform)
			&&		append_source(res,R.raw.fkmd_vertex_attribute)
			&&		append_source(res,R.raw.fkmd_vs_func_texcoord)
			&&		( skinning ? append_source(res,R.raw.fkmd_vs_func_skinning) : append_source(res,R.raw.fkmd_vs_func_transform) );
	}
	protected final boolean load_default_fs_source( Resources res ){
		return 		append_source(res,R.raw.fkmd_varying)	
			&&		append_source(res,R.raw.fkmd_fragment_uniform)
			&& 		append_source(res,R.raw.fkmd_fs_common);
	}


	/**
	 * Compiles everything appended since begin_load_vertex_shader and returns the handle that
	 * compile_shader gives.
	 */
	protected final int end_load_vertex_shader(){
		return compile_shader( GLES20.GL_VERTEX_SHADER , get_shader_source_buffer().toString() );
	}
	protected final int end_load_fragment_shader(){
		return compile_shader( GLES20.GL_FRAGMENT_SHADER , get_shader_source_buffer().toString() );
	}

	/**
	 * Builds the program from the default sources followed by a subclass's lighting pieces.
	 */
	protected final ModelShaderInterface create_program( Resources res , int texnum , boolean skinning , int vs_lighting , int fs_lighting ){
		// The vertex shader is compiled before begin_load_fragment_shader runs, because that call
		// clears the same buffer.
		begin_load_vertex_shader(texnum);
		load_default_vs_source(res,skinning);
		append_source(res,vs_lighting);
		final int vs=end_load_vertex_shader();
		begin_load_fragment_shader(texnum);
		load_default_fs_source(res);
		append_source(res,fs_lighting);
		init_program(vs,end_load_fragment_shader());
		return this;
	}

	protected final boolean append_source( Resources res , int resouce_no ){
		return append_shader_source_from_resource(get_shader_source_buffer(), res, resouce_no);
	}	

	/**
	 * Attribute slots are fixed: position 0, normal 1, vertex color 2, joint weights 3, joint
	 * indices 4, texture coordinates 5 to 8. Vertex data must be fed at these same indices.
	 */
	@Override
	protected void init_vertex_attribute_location(){
		bind_vertex_attribute_location( 0 , "a_Position" );
		bind_vertex_attribute_location( 2 , "a_VertexColor" );
		bind_vertex_attribute_location( 1 , "a_Normal");
		bind_vertex_attribute_location( 3 , "a_JointWeights" );
		bind_vertex_attribute_location( 4 , "a_JointIndices" );
		bind_vertex_attribute_location( 5 , "a_Texcoord0" );
		bind_vertex_attribute_location( 6 , "a_Texcoord1" );
		bind_vertex_attribute_location( 7 , "a_Texcoord2" );
		bind_vertex_attribute_location( 8 , "a_Texcoord3" );
	}

	@Override
	protected void init_uniform_location(){
		m_UlSampler=get_uniform_location("u_Sampler");
		m_UlLightInfo=get_uniform_location("u_LightInfo");
		m_UlLocalToProjectionMatrix=get_uniform_location("u_LocalToProjection");
		m_UlEyePosition=get_uniform_location("u_EyePosition");
		m_UlMipBias=get_uniform_location("u_MipBias");
		m_UlMatrixPalette=get_uniform_location("u_MatrixPalette");
		m_UlAlphaRef=get_uniform_location("u_AlphaRef");
	}
	@Override
	public void setup(){
		// With no collection nothing runs. The program switch and the sampler setup happen only
		// when this shader is not already current, so drawing many submeshes with one shader binds
		// it once.
		ModelShaderCollection msc=ModelShaderCollection.get_instance();
		if( msc != null ){
			if( !msc.is_curret_shader(this) ){
				msc.set_current_shader(this);
				use_program();
				// Samplers are assumed to sit at consecutive locations from u_Sampler. With two
				// textures, location+0 gets unit 0 and location+1 gets unit 1.
				for( int n=0; n < m_NumOfTextures; n++ )
					GLES20.glUniform1i(m_UlSampler+n, n);
			}
		}
	}
	@Override
	public void set_submesh(int submesh, int[] submesh_buffer_ref, int submesh_top, ModelData model , Skeleton skeleton ){
		set_submesh_bind_texture(submesh, submesh_buffer_ref, submesh_top, model );
		set_submesh_render_state(submesh, submesh_buffer_ref, submesh_top, model , skeleton);
	}
	/**
	 * Texture slot t of the submesh's material is bound to texture unit t, using that texture's
	 * address modes, which matches the sampler-to-unit mapping made in setup.
	 */
	protected void set_submesh_bind_texture(int submesh, int[] submesh_buffer_ref, int submesh_top, ModelData model ){
		if( FkModelDataDebugOptions.skipSubmeshShaderSetupTexture )
			return;
		ModelMaterialList mm_list=model.material_list();
		ModelTextureInfoList textureinfo=model.texture_info_list();
		ModelTextureList mt_list=model.texture_list();
		{
			final int mm=SubMesh.material_index(submesh,submesh_buffer_ref,submesh_top);
			final int n=mm_list.material_num_of_textures(mm);
			for( int t=0; t<n; t++ ){
				final int texindex=mm_list.material_texture_index(mm,t);
				textureinfo.set_texture_to_device(texindex,mt_list,t);
			}
		}
		ShaderUniformVariables.bind_mip_bias(m_UlMipBias);
	}


	/**
	 * Writes the local-to-world matrix at local_matrix_offset and its inverse at
	 * world_matrix_offset. Without a skeleton both are identity. With zero local joints the node's
	 * global matrix is used, found by transform index. With one joint the matrix is that joint's
	 * palette entry.
	 */
	private void calc_transform( float[] buf,	int local_matrix_offset,	int world_matrix_offset,	int submesh, int[] submesh_buffer_ref, int submesh_top,	Skeleton skeleton , ModelMeshList meshlist ){
		if( skeleton != null ){
			final int		ljc=SubMesh.num_of_local_joints( submesh, submesh_buffer_ref, submesh_top );
			// Two or more joints means the vertex shader skins with the matrix palette, so the
			// object matrices are left as identity.
			if( ljc>=2 ){
				FkMatrixUtil.identity(buf,local_matrix_offset);
				FkMatrixUtil.identity(buf,world_matrix_offset);
			}else{
				if( ljc==0 ){
					final int tid=SubMesh.transform_index(submesh, submesh_buffer_ref, submesh_top);
					skeleton.get_node_global_matrix_from_draw_buffer( buf, local_matrix_offset, tid);
				} else {
					skeleton.get_palette_matrix_as_4x4_col_major( buf, local_matrix_offset , meshlist.submesh_palette_index( submesh , 0 ) );
				}
				// The world-to-local matrix is always the inverse of whichever local-to-world
				// matrix was chosen above.
				FkMatrixUtil.inverse(buf, world_matrix_offset,buf,local_matrix_offset);
			}

		}else{
			FkMatrixUtil.copy(buf, local_matrix_offset, FkMatrixUtil.E, 0);
			FkMatrixUtil.copy(buf, world_matrix_offset, FkMatrixUtil.E, 0);
		}

	}
	/**
	 * Below two entries the palette is skipped, since zero- and one-joint submeshes are handled in
	 * calc_transform. For mpec 4, four 3x4 matrices are gathered and uploaded as 12 vec4 values.
	 */
	private void	setup_matrix_palette( int submesh,	ModelMeshList mesh_list,	Skeleton skeleton ){
		final int	mpec=mesh_list.submesh_num_of_matrix_palette_entries(submesh);
		if( mpec<2 || FkModelDataDebugOptions.skipMatrixPaletteSetup )
			return;
		final int ux=m_UlMatrixPalette;
		final int	mbase=skeleton.get_palette_base();
		final int mjbase=mesh_list.submesh_joint_base_index(submesh);
		float	mbuf[]=m_matrixPaletteWork;
		for( int i=0; i<mpec; i++ ){
			final int	j=mesh_list.palette_index(mjbase,i);
			skeleton.get_palette_matrix(mbuf,i,j,mbase);
		}
		if(FkModelDataDebugOptions.skipMatrixPaletteTransfer)
			return;
		GLES20.glUniform4fv( ux , 3*mpec , mbuf , 0 );
	}
	protected void set_submesh_render_state(int submesh, int[] submesh_buffer_ref, int submesh_top, ModelData model, Skeleton skeleton ){
		if( FkModelDataDebugOptions.skipSubmeshShaderSetupSetRenderState ) return;
		// Extra attribute flag 2 decides whether face culling is on for this submesh.
		FkGlUtil.culling_enable( SubMesh.extra_attribute_flag(submesh, submesh_buffer_ref, submesh_top, 2) );
		GLES20.glUniform1f( m_UlAlphaRef , SubMesh.extra_attribute_alpha_ref(submesh, submesh_buffer_ref, submesh_top) );
		setup_matrix_palette(submesh,model.mesh_list(),skeleton);
		final int	work_base=0;
		float[] m=m_matrixWork;
		// Slot 0 gets local-to-world, which feeds the projection uniform, and slot 16 gets
		// world-to-local, which the lighting parameters take.
		calc_transform( m,	0,	16,	submesh,	submesh_buffer_ref,	submesh_top,	skeleton, model.mesh_list() );						
		set_local_to_world_matrix( m , work_base );
		set_lighting_param(m,16);					
	}
	public void set_local_to_world_matrix( float[] m , int lmw_base ){
		ShaderUniformVariables.bind_view_projection_matrix( m_UlLocalToProjectionMatrix , m , lmw_base );
	}
	public void set_lighting_param( float[] m , int wml_base ){
		if( FkModelDataDebugOptions.skipLightingShaderParam )return; 
		ShaderUniformVariables.bind_light_info(m_UlLightInfo, m, wml_base);
		ShaderUniformVariables.bind_eye_position( m_UlEyePosition , m , wml_base );
	}
	public void set_alpha_ref( float alpha ){
		GLES20.glUniform1f( m_UlAlphaRef , alpha );
	}
	public void bind_mip_bias(){
		ShaderUniformVariables.bind_mip_bias(m_UlMipBias);
	}
		
	/**
	 * Static and shared by all shaders; valid only between init_shared_buffer and
	 * dispose_shared_buffer.
	 */
	private static float[]	m_matrixWork;
	private static float[]	m_matrixPaletteWork;
	private static final int	MAX_MATRIX_PALETTE_ENTRY=24;
	

	/**
	 * Uniform locations, filled in init_uniform_location once the program exists.
	 */
	private int m_UlSampler;		//texture0
        private int		m_UlAlphaRef;	//alpha reference value
	private int		m_UlMatrixPalette;
	private int		m_UlEyePosition;
	private int m_UlLocalToProjectionMatrix;

	private int		m_UlLightInfo;
	private int		m_UlMipBias;
	/**
	 * Set only by begin_load_vertex_shader; it is the number of sampler units setup assigns.
	 */
	private int m_NumOfTextures;
}
