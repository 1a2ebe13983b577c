/*
 * Process-wide registry of the 18 compiled model shader variants. It is built by create_instance,
 * torn down by release_instance, and tracks the current shader so setup can skip repeated program
 * switches. The shaders form three blocks of six by material: prelighting at 0, Lambert at 6,
 * Phong at 12. Within a block the index is the texture count (0 to 2), plus 3 when skinning.
 * get_shader_index_for_submesh reads the material, lighting flag and joint count of a submesh and
 * maps them to that index.
 */
package com.talbera.fkmodeldata;

import android.content.res.Resources;

public class ModelShaderCollection {

        private static ModelShaderCollection m_SingletonInstance;
        public static void create_instance( Resources resources ){
                m_SingletonInstance=new ModelShaderCollection();
                m_SingletonInstance.init(resources);
        }
        public static ModelShaderCollection get_instance(){
                return m_SingletonInstance;
        }
        /**
         * Clearing the current shader and disposing the shared work arrays here means
         * create_instance must run again before drawing.
         */
        public static void release_instance(){
                if( m_SingletonInstance!=null ){
                        m_SingletonInstance.release();
                        m_SingletonInstance=null;
                }
        }

        private ModelShaderCollection(){}

        private void release(){
                m_CurrentShader=null;
                if( m_Shaders != null ){
                        for( ModelShaderInterface s : m_Shaders )
                                s.release_shader();
                        m_Shaders=null;
                }
                ModelShaderBase.dispose_shared_buffer();
        }

        public void set_current_shader( ModelShaderInterface shader ){
                m_CurrentShader=shader;
        }
        public boolean is_curret_shader( ModelShaderInterface shader ){
                // A null shader is never treated as current.
                return shader!=null && m_CurrentShader==shader;
        }
	
	private ModelShaderInterface[]	m_Shaders;
	private	ModelShaderInterface	m_CurrentShader;
	
	
	/**
	 * Three material blocks of six variants each: 3 * 6 = 18.
	 */
	private final static int	NUM_OF_SHADERS=18;


	//////////////////////////SHADER CONSTS
	private static final int TEXTURE_TYPES=3;
	private static final int MATERIAL_TYPES=3;
	private static final int SKINNING_TYPES=2;
	private static final int SKINNING_SHADER_OFFSET=TEXTURE_TYPES;
	private static final int SHADER_VARIATIONS_PER_MATERIAL=(TEXTURE_TYPES*SKINNING_TYPES);
	private static final int BASE_PRELIGHTING_SHADER=0;
	private static final int BASE_LAMBERT_SHADER=SHADER_VARIATIONS_PER_MATERIAL*1;
	private static final int BASE_PHONG_SHADER=SHADER_VARIATIONS_PER_MATERIAL*2;
	///////////////////////////////////////////////////////////////////////
	private interface ShaderCreator{
		public ModelShaderInterface create( Resources resources , int texnum , boolean use_skinning );
	}
	/**
	 * The slot within a block splits into a texture count and a skinning flag. For example, 4
	 * gives 4 % 3 = 1 texture with skinning, stored at baseindex+4.
	 */
	private void add_shader( Resources resources , int baseindex , int shaderindex , ShaderCreator shader_creator ){
		final int texnum=shaderindex % TEXTURE_TYPES;
		final boolean ss=(shaderindex>=TEXTURE_TYPES) ;
		m_Shaders[baseindex+shaderindex]=shader_creator.create( resources , texnum , ss );
	}
	private void init( final Resources resources ){
		// The shared work arrays are allocated before any shader is created.
		ModelShaderBase.init_shared_buffer();
		m_Shaders=new ModelShaderInterface[NUM_OF_SHADERS];
		for( int n=0; n<SHADER_VARIATIONS_PER_MATERIAL; n++ ){
			add_shader(resources,BASE_PRELIGHTING_SHADER, n, new ShaderCreator(){
				public ModelShaderInterface create( Resources resources , int texnum , boolean use_skinning ){
					return ShaderPreLighting.create(resources,texnum, use_skinning);}
			});
		}
		for( int n=0; n<SHADER_VARIATIONS_PER_MATERIAL; n++ ){
			add_shader(resources,BASE_LAMBERT_SHADER, n, new ShaderCreator(){
				public ModelShaderInterface create( Resources resources , int texnum , boolean use_skinning ){
					return ShaderLambert.create(resources,texnum, use_skinning);}
			});
		}
		for( int n=0; n<SHADER_VARIATIONS_PER_MATERIAL; n++ ){
			add_shader(resources,BASE_PHONG_SHADER, n, new ShaderCreator(){
				public ModelShaderInterface create( Resources resources , int texnum , boolean use_skinning ){
					return ShaderPhong.create(resources,texnum, use_skinning);}
			});
		}
	}

	public	ModelShaderInterface	get_shader_by_index( int ix ) {
		// Returns null once the collection has been released.
		return m_Shaders!=null ? m_Shaders[ix] : null;
	}
	public	ModelShaderInterface	get_shader_for_submesh( int submesh , int[]	submesh_buffer_ref , int submesh_top , ModelData model ) {
		return get_shader_by_index(		get_shader_index_for_submesh(submesh,submesh_buffer_ref,submesh_top,model)		);
	}

	/**
	 * With lighting off, or with forcePrelighting set, the prelighting block at 0 is used.
	 * Material type 0 picks Lambert and 1 picks Phong; any other value falls back to prelighting.
	 * For example, Phong with lighting, 2 textures and skinning gives 12 + 2 + 3 = 17.
	 */
	public static int	get_shader_index( int material_type , boolean exp_flag_lighting , int num_of_texture , boolean use_skinning ) {

		int	base=0;

		if( !FkModelDataDebugOptions.forcePrelighting && exp_flag_lighting ) {
			switch( material_type ) {
			case	0:	// lambert
				base=BASE_LAMBERT_SHADER;
				break;
			case	1:	// phong
				base=BASE_PHONG_SHADER;
				break;
			}
		}

		final int skinning_offset=SKINNING_SHADER_OFFSET * (use_skinning?1:0);
		int	shader_index=base + num_of_texture + skinning_offset;
		return shader_index;
	}

	public static int	get_shader_index_for_submesh( int submesh , int[] submesh_buffer_ref , int submesh_top , ModelData model )
	{

		int	material=SubMesh.material_index( submesh , submesh_buffer_ref , submesh_top );

		ModelMaterialList	mlist=model.material_list();

		boolean	exp_flag_lighting=		SubMesh.extra_attribute_flag( submesh , submesh_buffer_ref,submesh_top , 1 );

		int	material_type=mlist.material_type( material );

		int	skinning_joints=SubMesh.num_of_local_joints(submesh,submesh_buffer_ref,submesh_top);
		// Skinning needs more than one local joint, the same threshold at which calc_transform
		// leaves the object matrices as identity.
		boolean		use_skinning= skinning_joints > 1;

		int	num_of_textures=mlist.material_num_of_textures( material );



		int	shader_index=get_shader_index( material_type , exp_flag_lighting , num_of_textures , use_skinning );

		return shader_index;
	}
}
