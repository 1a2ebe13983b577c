/*
 * Reads a binary mesh container into flat arrays and two GL buffers, then answers per-submesh
 * queries for drawing, skinning and bounding boxes. load_from_buffer_impl reads counts and section
 * offsets, and packs mesh records, submesh records, local joint tables and the submesh index table
 * into one int array as consecutive regions. It also fills a name array and an optional float
 * array of boxes, then uploads vertex and index data. Restore mode skips the array reads and only
 * rebuilds the GL buffers, so it depends on the arrays from an earlier load still being held. Mesh
 * and SubMesh helpers read records by index against the region bases computed at load time.
 */
package com.talbera.fkmodeldata;

import com.talbera.fkcommon.DataVersionInfo;
import com.talbera.fkcommon.FileHeader;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.LinePrimitiveDrawer;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkOBB;
import com.talbera.fkskeleton.Skeleton;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ModelMeshList implements ModelDataFileUtil.LoadableFromMeshandFile{

	/**
	 * Each box takes 15 floats: center at 0-2, X axis at 3-5, Y axis at 6-8, Z axis at 9-11 and
	 * three sizes at 12-14.
	 */
	private final static int BOUNDING_BOX_STRIDE = (3*4 + 3); //!< バウンディング情報の構造サイズ
	private final static int OFFSET_OBB_CENTER	= 0; //!< バウンディング情報内の、中心座標を格納するオフセット
	private final static int OFFSET_OBB_AXIS_X	= 3; //!< バウンディング情報内の、X軸を格納するオフセット
	private final static int OFFSET_OBB_AXIS_Y	= 6; //!< バウンディング情報内の、Y軸を格納するオフセット
	private final static int OFFSET_OBB_AXIS_Z	= 9; //!< バウンディング情報内の、Z軸を格納するオフセット
	private final static int OFFSET_OBB_SIZE	= 12; //!< バウンディング情報内の、サイズを格納するオフセット
	
	/**
	 * GL buffer names; release_gl_resources sets them to 0 after deleting.
	 */
	private int m_Vbo;	//!< 頂点バッファオブジェクト  
	private int m_Ibo;	//!< インデックスバッファオブジェクト 
	private byte[] m_NameBuffer;		//!< 名前配列
	private int[] m_IntBuffer;			//!< int型配列
	private float[] m_FloatBuffer; //!< float型配列

	/**
	 * Region starts inside m_IntBuffer, recomputed on every load and restore.
	 */
	private int m_IbufMeshBase;  			//!< メッシュデータのint配列の開始位置
	private int m_IbufSubMeshBase;  		//!< サブメッシュデータのint配列の開始位置
	private int m_IbufSubMeshIndexBase;  	//!< サブメッシュインデックステーブルのint配列の開始位置
	private int m_IbufJointTableBase;   	//!< ローカルジョイントテーブルのint配列の開始位置
	private int m_NbufJointNameBase;  		//!< 関節名のバッファの開始位置

	private int m_NumOfMeshes;  	//!< メッシュの数
	private int m_NumOfSubMeshes; 	//!< サブメッシュの数
	private int m_NumOfLocalJointTables;   //!< ローカルジョイント配列の数
	/**
	 * draw uses this split: render target 1 covers submeshes below it, target 2 covers it and
	 * above.
	 */
	private int m_AlphaSeparator;    		 //!< alpha 分離のインデックス
	private int m_NumOfJointNames;	//!< 関節名の配列の数


	/**
	 * Deletes only the GPU side and keeps the arrays, which is what lets restore_from_buffer
	 * rebuild the buffers later.
	 */
	public void release_gl_resources(){
		FkGlUtil.delete_vbo(m_Vbo);
		m_Vbo = 0;
		FkGlUtil.delete_vbo(m_Ibo);
		m_Ibo = 0;
	}
	
	/**
	 * alloc_buffer allocates only null arrays, so after this a full load allocates them again at
	 * the new sizes.
	 */
	public void release_buffer(){
		m_NameBuffer = null;
		m_IntBuffer = null;
		m_FloatBuffer = null;
	}
	
	@Override
	public boolean magic_check() {
		return FileHeader.magic_is('M','E','S','H');
	}

	@Override
	public boolean load_from_buffer(ByteBuffer in_buffer) {
		return load_from_buffer_impl(in_buffer, false);
	}

	private boolean load_from_buffer_impl(ByteBuffer in_buffer,boolean restore_mode){
		
		// Every section offset in the header is relative to this position, so the container can
		// start mid-buffer.
		final int top_of_buffer = in_buffer.position();
		
		//バージョン情報の取得
		DataVersionInfo.read(in_buffer);
		
		//数を読み込み
		m_NumOfMeshes = in_buffer.getInt();
		m_NumOfSubMeshes = in_buffer.getInt();
		m_NumOfLocalJointTables =  in_buffer.getInt();
		m_AlphaSeparator =  in_buffer.getInt();
		m_NumOfJointNames = in_buffer.getInt();

		//パディングをスキップ
		((Buffer) in_buffer).position( in_buffer.position() + 4*6); 
		
		//バッファの各種サイズを読み込み
		final int vertex_buffer_size = in_buffer.getInt();
		final int index_buffer_size = in_buffer.getInt();
		
		
		//構造体の開始位置を読み込み
		final int offset_meshes = in_buffer.getInt() + top_of_buffer;
		final int offset_sub_meshes = in_buffer.getInt() + top_of_buffer;
		final int offset_local_joint_table_array = in_buffer.getInt() + top_of_buffer;
		final int offset_vertices = in_buffer.getInt() + top_of_buffer;
		final int offset_indices = in_buffer.getInt() + top_of_buffer;
		final int offset_joint_names = in_buffer.getInt() + top_of_buffer;
		final int offset_submesh_index_table = in_buffer.getInt() + top_of_buffer;
		// A stored bounding offset of 0 gives exactly top_of_buffer, which the checks below read
		// as "no boxes".
		final int offset_bounding_box = in_buffer.getInt() + top_of_buffer;
		
		//バッファの開始インデックスを計算(未初期化バッファを使う場合も)
		m_NbufJointNameBase  = Mesh.name_buffer_requirement(m_NumOfMeshes);
		//int使用量
		final int ibuf_mesh_use = Mesh.int_buffer_requirement(m_NumOfMeshes);
		final int ibuf_submesh_use =  SubMesh.int_buffer_requirement(m_NumOfSubMeshes);
		// Int layout: meshes from 0, then submeshes, then one int per joint table entry, then one
		// int per submesh. Example: meshes using 10 ints, 3 submeshes using 12, 5 joint entries
		// give bases 10, 22 and 27, and a 30-int array as alloc_buffer computes.
		m_IbufMeshBase = 0;
		m_IbufSubMeshBase = m_IbufMeshBase + ibuf_mesh_use;
		m_IbufJointTableBase = m_IbufSubMeshBase + ibuf_submesh_use;
		m_IbufSubMeshIndexBase = m_IbufJointTableBase + m_NumOfLocalJointTables;
		
		//未初期化バッファを使う場合は初期化
		if( !restore_mode ){
			// In restore mode nothing is allocated or read; the existing arrays are used as they
			// are.
			alloc_buffer(m_NumOfMeshes, m_NumOfSubMeshes, m_NumOfLocalJointTables, m_NumOfJointNames, offset_bounding_box > top_of_buffer);
		}
		
		//バッファを直接アクセスにより構造を取得
		if( !restore_mode ){
			((Buffer) in_buffer).position(offset_joint_names);
			// Mesh names come first; joint names follow at m_NbufJointNameBase.
			in_buffer.get(m_NameBuffer, 0, name_buffer_requirements(m_NumOfMeshes, m_NumOfJointNames));
			
			((Buffer) in_buffer).position(offset_submesh_index_table);
			// asIntBuffer views from the current position in the buffer's byte order and does not
			// move in_buffer, so each section sets the position explicitly.
			in_buffer.asIntBuffer().get(m_IntBuffer, m_IbufSubMeshIndexBase, m_NumOfSubMeshes);
		
			//メッシュを読み込む
			((Buffer) in_buffer).position(offset_meshes);
			Mesh.read(m_IntBuffer, m_IbufMeshBase, m_NumOfMeshes, in_buffer);
		
			//サブメッシュを読み込む
			((Buffer) in_buffer).position(offset_sub_meshes);
			SubMesh.read(m_IntBuffer, m_IbufSubMeshBase,m_NumOfSubMeshes,in_buffer);
		
			//ジョイント配列を読み込む
			((Buffer) in_buffer).position(offset_local_joint_table_array);
			in_buffer.asIntBuffer().get(m_IntBuffer, m_IbufJointTableBase,m_NumOfLocalJointTables);
			
			if( offset_bounding_box > top_of_buffer ){
				((Buffer) in_buffer).position(offset_bounding_box);
				//float 配列を読み込む
				int num = BOUNDING_BOX_STRIDE * (1+m_NumOfSubMeshes);
				// Slot 0 holds a box not tied to any submesh and submesh i sits at slot i+1, hence
				// 1 + submesh count strides.
				in_buffer.asFloatBuffer().get(m_FloatBuffer, 0, num);
			}
		}

		//VBO を作成
		{
			// Runs in both modes, so a restore creates new GL names and copies the vertex and
			// index data again.
			m_Vbo = FkGlUtil.generate_vbo();
			//バッファ転送
			FkGlUtil.copy_vertex_data(m_Vbo, in_buffer, offset_vertices, vertex_buffer_size);
		}
		
		//IBO を作成
		{
			m_Ibo = FkGlUtil.generate_vbo();
			//バッファ転送
			FkGlUtil.copy_index_data(m_Ibo, in_buffer, offset_indices, index_buffer_size);
		}
				
		return true;
	}
	
	public void suspend(){
		release_gl_resources();
	}
	
	@Override
	public boolean restore_from_buffer(ByteBuffer in_buffer) {
		return load_from_buffer_impl(in_buffer, true);
	}

	private int name_buffer_requirements(int numof_meshes,int numof_jointnames){
		//メッシュ名と関節名の使用量を合計
		int mesh_name_req = Mesh.name_buffer_requirement(numof_meshes);
		int jointname_name_req = SubMesh.joint_name_buffer_requirement(numof_jointnames);
		return mesh_name_req + jointname_name_req;
	}
	
	/**
	 * Each array is allocated only when null; an existing array is kept as it is.
	 */
	private void alloc_buffer(int numof_meshes,int numof_submeshes,int numof_joints,int numof_joint_names,boolean use_boundings){
		if( m_NameBuffer == null ){
			int require = name_buffer_requirements(numof_meshes, numof_joint_names);
			m_NameBuffer = new byte[require];
		}
		if( m_IntBuffer == null ){
			//int使用量
			final int ibuf_mesh_use = Mesh.int_buffer_requirement(numof_meshes);
			final int ibuf_submesh_use =  SubMesh.int_buffer_requirement(numof_submeshes);
			final int require =  ibuf_mesh_use + ibuf_submesh_use + numof_joints + numof_submeshes;
			m_IntBuffer = new int[require];
		}
		// The float array exists only when the file has boxes, and has_bounding_box reports
		// exactly that.
		if( m_FloatBuffer == null && use_boundings ){
			int require = BOUNDING_BOX_STRIDE * (1+numof_submeshes);
			m_FloatBuffer = new float[ require ];
		}
		
	}
	
	/**
	 * スケルトンのバインディング
	 * @param skeleton バインドするスケルトン
	 * @return 全サブメッシュのバインディングに成功したか
	 */
	public boolean bind_skeleton(Skeleton skeleton){
		final int total = m_NumOfSubMeshes;
		final int[] int_buffer = m_IntBuffer; 
		final byte[] name_buffer = m_NameBuffer;
		final int submesh_base =  m_IbufSubMeshBase;
		final int table_base = m_IbufJointTableBase;
		final int namelist_base = m_NbufJointNameBase;
		// Stops at the first submesh that fails; earlier submeshes stay bound.
		for( int i = 0; i < total; ++i){
			if(! SubMesh.bind_skeleton(i, int_buffer, submesh_base, int_buffer, table_base, name_buffer, namelist_base, skeleton) )
				return false; //1つでもバインディングに失敗したら、バインディング失敗
		}
		return true;
	}
	
	/**
	 * @param custom_shader 表示に使用するシェーダ (nullの場合はマテリアルのシェーダを使用)
	 */
	public void draw(ModelData parent_model,Skeleton skeleton,int render_target,ModelDrawPermitter custom_drawer,ModelShaderInterface custom_shader){
		// Target 0 draws [0, total), 1 draws [0, separator), 2 draws [separator, total); any other
		// value leaves the range empty. Example: 5 submeshes with separator 3 give 0-2 for target
		// 1 and 3-4 for target 2.
		int begin_idx = 0, end_idx = 0;
		switch( render_target ){
			case 0:
				begin_idx = 0; end_idx = this.m_NumOfSubMeshes;
				break;
			case 1:
				begin_idx = 0; end_idx = this.m_AlphaSeparator;
				break;
			case 2:
				begin_idx = this.m_AlphaSeparator; end_idx = this.m_NumOfSubMeshes;
				break;
		}
		//描画が必要なメッシュが無い場合はここで終わる
		if( begin_idx < end_idx ){
			// Bound once here, so every submesh drawn in the loop reads from these two buffers.
			FkGlUtil.bind_vbo_and_ibo(this.m_Vbo, this.m_Ibo);
			final int[] int_buffer = this.m_IntBuffer; 
			final int submesh_base =  this.m_IbufSubMeshBase;
			
			for( int i = begin_idx; i < end_idx; ++i ){
				if( custom_drawer != null && !custom_drawer.allow_draw_submesh(i, parent_model,skeleton) )
					continue; //描画不許可
				if( custom_shader == null )
					SubMesh.draw_by_material_shader(i, 
							int_buffer, submesh_base, parent_model, skeleton );
				else
					SubMesh.draw(i, int_buffer,submesh_base, 
							parent_model, skeleton, custom_shader);
			}
		}
	}
	
	/**
	 * Maps a submesh's local joint slot to a skeleton palette entry through the joint table
	 * region.
	 */
	public int submesh_palette_index(int submesh_index,int relative_index){
		return SubMesh.palette_index(submesh_index, m_IntBuffer, m_IbufSubMeshBase,
				relative_index, m_IntBuffer,m_IbufJointTableBase);
	}
	
	public int submesh_joint_base_index(int submesh_index){
		return SubMesh.joint_table_base(submesh_index,m_IntBuffer,m_IbufSubMeshBase,m_IbufJointTableBase);
	}
	
	/**
	 * joint_base must be an absolute index into m_IntBuffer, such as the one
	 * submesh_joint_base_index returns.
	 */
	public int palette_index(int joint_base,int relative_idx){
		return m_IntBuffer[joint_base+relative_idx];
	}
	
	public int submesh_num_of_matrix_palette_entries(int submesh_index){
		return SubMesh.num_of_local_joints(submesh_index, m_IntBuffer,m_IbufSubMeshBase);
	}
	
	//!< バウンディングボックス情報が含まれているか
	public boolean has_bounding_box(){
		return m_FloatBuffer != null;
	}
	
	/**
	 * サブメッシュのバウンディングボックス取得
	 * @param  submesh_index サブメッシュのインデックス
	 * @param  aa_box バウンディングボックスの出力先
	 * @return バウンディングボックス情報が含まれているか
	 */
	public boolean submesh_bounding_box(int submesh_index,FkOBB aa_box){
		// +1 skips slot 0, the box not tied to any submesh.
		return get_bounding_box_impl(submesh_index+1, aa_box);
	}
	
	/**
	 * サブメッシュのバウンディングボックスを取得(ローカルジョイントが無い場合はスケルトンの変換を適用)
	 * @param submesh_idx サブメッシュのインデックス
	 * @param skeleton	スケルトン
	 * @param aa_box	バウンディングボックスの出力先
	 * @return バウンディングボックス情報が含まれているか
	 */
	public boolean submesh_bounding_box(int submesh_idx, Skeleton skeleton, FkOBB aa_box){
		boolean exists = submesh_bounding_box(submesh_idx, aa_box);
		if( exists ){
			//ローカルジョイント数が0の場合、ボックスを変換する必要があり
			final int num_of_skin = SubMesh.num_of_local_joints( submesh_idx, m_IntBuffer, m_IbufSubMeshBase );
			// With no local joints the box is in the space of the submesh's transform node, so it
			// is moved by that node's global matrix; skinned submeshes return the stored box.
			if( num_of_skin == 0 ){
				// Taken from a pool and handed back with free once the transform is done.
				FkMatrix mat = FkMatrix.alloc();
				
				//サブメッシュの変換ノードの行列で変換
				int joint = SubMesh.transform_index(submesh_idx, m_IntBuffer, m_IbufSubMeshBase);
				skeleton.get_node_global_matrix_from_draw_buffer(mat, joint);
				aa_box.transform(mat);
				
				FkMatrix.free(mat);
			}
		}
		return exists;
	}
	
	protected boolean get_bounding_box_impl(int buffer_index,FkOBB aa_box){
		float[] buffer = m_FloatBuffer;
		if( buffer != null ){
			int stride = BOUNDING_BOX_STRIDE;
			// Example: buffer_index 2 gives base 30, center 30-32, axes 33-41, sizes 42-44.
			int base = buffer_index * stride;
			aa_box.init_from_axis(
					buffer, base + OFFSET_OBB_AXIS_X,
					buffer, base + OFFSET_OBB_AXIS_Y,
					buffer, base + OFFSET_OBB_AXIS_Z, 
					buffer, base + OFFSET_OBB_CENTER, 
					buffer[base + OFFSET_OBB_SIZE + 0],
					buffer[base + OFFSET_OBB_SIZE + 1],
					buffer[base + OFFSET_OBB_SIZE + 2] );
			return true;
		}
		return false;
	}
	
	/**
	 * サブメッシュの境界ボックスをデバッグ描画する
	 * @param color バウンディングボックスの表示色
	 */
	public void debug_draw_bounding_box(Skeleton skeleton,int color){
		if( has_bounding_box() ){
			
			// One box and one matrix are reused for every submesh and freed after the loop.
			FkOBB obb = FkOBB.alloc();
			FkMatrix mat = FkMatrix.alloc();
			
			for( int i = 0; i < m_NumOfSubMeshes; ++i ){
				// The return value is not needed because has_bounding_box was already checked.
				get_bounding_box_impl( i + 1, obb );
				
				int num_of_skin = SubMesh.num_of_local_joints(i, m_IntBuffer, m_IbufSubMeshBase);
				if( num_of_skin == 0 ){
					//ボーン数が0の場合、単一ボーン描画なので、境界範囲を変換する必要がある
					int joint = SubMesh.transform_index(i, m_IntBuffer, m_IbufSubMeshBase);
					skeleton.get_node_global_matrix_from_draw_buffer(mat, joint);
					obb.transform(mat);
				}
				
				LinePrimitiveDrawer.draw_OBB(obb,color);
			}
			
			FkMatrix.free( mat );
			FkOBB.free(obb);
		}
	}
	
	public void print_info(){
		FkLog.debug("--model mesh info--");
		FkLog.debug("# of meshes = %d\n", m_NumOfMeshes);
		FkLog.debug("# of submeshes = %d\n", m_NumOfSubMeshes);
		FkLog.debug("# of joint table = %d\n", m_NumOfLocalJointTables);
		FkLog.debug("alpha-separator = %d\n", m_AlphaSeparator);
		
		// Walks each mesh, then its submeshes through the submesh index table.
		for( int i = 0; i < m_NumOfMeshes; ++i ){
			FkLog.debug("--mesh info--");
			Mesh.print(i, m_IntBuffer, m_IbufMeshBase, m_NameBuffer, 0, m_IntBuffer,m_IbufSubMeshIndexBase);
			FkLog.debug("--sub mesh info--");
			int numof_submeshes = Mesh.num_of_submeshes(i, m_IntBuffer, m_IbufMeshBase);
			for( int j = 0; j < numof_submeshes; ++j ){
				int sub_mesh_idx = Mesh.submesh_index(i, m_IntBuffer, m_IbufMeshBase,j, m_IntBuffer,m_IbufSubMeshIndexBase);
				SubMesh.print(sub_mesh_idx, m_IntBuffer, m_IbufSubMeshBase);
			}
			FkLog.debug(" \n");
		}
	}
	
}
