/*
 * Reads per-node motion data from flat primitive arrays and writes it as poses, either into caller
 * arrays or into a Skeleton. The byte array holds a 32-byte C-string name per node and, at a
 * caller-given offset, 8 anim type bytes per node. The int array holds four buffer bases per node
 * (rotation, then x, y, z translation) and, at another offset, one bound skeleton node index per
 * node. Rotations are read as four shorts per frame and translations as one float per axis value,
 * and the size helpers give the array lengths.
 */
package com.talbera.fkmotion;

import com.talbera.fkcommon.FkCStringUtil;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkmath.FkQuaternionUtil;
import com.talbera.fkskeleton.Skeleton;

/**
 * モーションのノードデータを操作するクラス.
 * 全てstaticメソッド
 */
public class MotionNodeData {

	/**
	 * Byte offsets inside each node's 8-byte anim type record; bytes 5 to 7 are not read here.
	 */
	private static final int BPOS_ANIM_TYPE_ROT       = 0;
	private static final int BPOS_ANIM_TYPE_TRANS_X   = 1;
	private static final int BPOS_ANIM_TYPE_TRANS_Y   = 2;
	private static final int BPOS_ANIM_TYPE_TRANS_Z   = 3;
	private static final int BPOS_ANIM_TYPE_TRANS_ALL = 4;

	/**
	 * Offsets of the four buffer bases inside each node's int record.
	 */
	private static final int IPOS_BUFFER_BASE_ROT     = 0;
	private static final int IPOS_BUFFER_BASE_TRANS_X = 1;
	private static final int IPOS_BUFFER_BASE_TRANS_Y = 2;
	private static final int IPOS_BUFFER_BASE_TRANS_Z = 3;

	private static final int IBUF_STRIDE_BUFFER_BASES = 4;
	private static final int BBUF_STRIDE_NAME = 32;
	private static final int BBUF_STRIDE_ANIM_TYPES = 8;
	

	public static int name_buffer_size( int num_of_nodes ) { return BBUF_STRIDE_NAME * num_of_nodes; }
	
	public static int anim_types_buffer_size( int num_of_nodes ) { return BBUF_STRIDE_ANIM_TYPES * num_of_nodes; }
	
	/**
	 * Example: 3 nodes need 96 name bytes plus 24 anim type bytes, 120 in all.
	 */
	public static int byte_buffer_size( int num_of_nodes )
	{
		return BBUF_STRIDE_NAME * num_of_nodes + 
				BBUF_STRIDE_ANIM_TYPES * num_of_nodes;
	}
	
	public static int buffer_bases_size( int num_of_nodes )
	{
		return IBUF_STRIDE_BUFFER_BASES * num_of_nodes;
	}
	
	// ノードのスケルトンインデックス分を足してある
	public static int int_buffer_size( int num_of_nodes )
	{
		// The trailing num_of_nodes ints are the slots bind_skeleton fills at ibuf_pos_skeleton.
		return IBUF_STRIDE_BUFFER_BASES * num_of_nodes + num_of_nodes;
	}
	
	public static int float_buffer_size( int num_of_nodes, int length )
	{
		// Room for one float per axis per frame for every node, which covers the largest index
		// get_pos can reach when all axes are animated.
		return 3*length*num_of_nodes;
	}
	
	public static int short_buffer_size( int num_of_nodes, int length )
	{
		// Four shorts per frame per node, the stride get_dir and apply use for one compressed
		// rotation.
		return 4*length*num_of_nodes;
	}
	
	public static int buf_base_rot( int node, int[] ibuf ) 
	{ 
		return ibuf[node*IBUF_STRIDE_BUFFER_BASES + IPOS_BUFFER_BASE_ROT]; 
	} 
	
	public static int buf_base_trans( int node, int[] ibuf, int xyz ) 
	{ 
		// xyz selects x, y or z as 0, 1 or 2.
		return ibuf[node*IBUF_STRIDE_BUFFER_BASES + IPOS_BUFFER_BASE_TRANS_X + xyz]; 
	}
	
	// ノードとスケルトンの対応リストを作成
	public static void bind_skeleton( int node, int[] ibuf, int ibuf_pos_skeleton, byte[] bbuf, Skeleton skel )
	{
		// Stores whatever index the skeleton reports for the node's name; apply and blend skip any
		// node whose stored index is negative.
		ibuf[ibuf_pos_skeleton+node] = skel.get_node_by_name( bbuf, node*BBUF_STRIDE_NAME );  
	}
	
	// ルートのノードかどうかチェック
	public static boolean is_root_node( int node, byte[] bbuf ) 
	{
		final int offset = BBUF_STRIDE_NAME*node; 
		// True only when the name is exactly root followed by its zero terminator, so longer names
		// starting with root do not match.
		return bbuf[offset+0] == 'r' &&
			   bbuf[offset+1] == 'o' &&
			   bbuf[offset+2] == 'o' &&
			   bbuf[offset+3] == 't' &&
			   bbuf[offset+4] == 0;
	}
	
	// ANIM_TYPE
	
	/** 回転アニメーションタイプを返す
	 * 
	 * @param node ノード番号
	 * @param bbuf バイトバッファ
	 * @param ipos_bbuf_anim_type アニメーションタイプを詰めたバイトバッファの位置
	 * @return アニメーションタイプ(0:None 1:Static 2:Animation)
	 */
	public static int anim_type_rot( int node, byte[] bbuf, int ipos_bbuf_anim_type ) 
	{
		return (int) bbuf[ ipos_bbuf_anim_type
						  +node*BBUF_STRIDE_ANIM_TYPES
						  +BPOS_ANIM_TYPE_ROT]; 
								
	}
	
	public static int anim_type_trans( int node, byte[] bbuf, int ipos_bbuf_anim_type, int xyz ) 
	{
		// xyz picks the per-axis byte, 0 to 2 for x to z.
		return (int) bbuf[ ipos_bbuf_anim_type
						  +node*BBUF_STRIDE_ANIM_TYPES
						  +BPOS_ANIM_TYPE_TRANS_X+xyz]; 
	}
	
	public static int anim_type_trans( int node, byte[] bbuf, int ipos_bbuf_anim_type ) 
	{
		// The combined translation type, which get_pos, apply and blend test before reading any
		// axis.
		return (int) bbuf[ ipos_bbuf_anim_type
						  +node*BBUF_STRIDE_ANIM_TYPES
						  +BPOS_ANIM_TYPE_TRANS_ALL]; 
	}
	
	public static void get_pos_and_dir( 
			int node,
			int[] ibuf, 
			byte[] bbuf, 
			int ibuf_anim_type, 
			short[] sbuf, 
			float[] fbuf, 
			int frame, float[] dir, int idir, float[] pos, int ipos )
	{
		// Each write happens only when its anim type is nonzero, so dir or pos keeps its old
		// contents otherwise.
		get_dir( node, ibuf, bbuf, ibuf_anim_type, sbuf, frame, dir, idir );
		get_pos( node, ibuf, bbuf, ibuf_anim_type, fbuf, frame, pos, ipos );
	}
	
	public static void get_dir( 
			int node,
			int[] ibuf, 
			byte[] bbuf, 
			int ibuf_anim_type, 
			short[] sbuf, 
			int frame, float[] dir, int idir )
	{
		// bufferbases
		final int ibb  = IBUF_STRIDE_BUFFER_BASES * node;
		
		// anim types
		final int iat  = ibuf_anim_type + BBUF_STRIDE_ANIM_TYPES * node;

		// 回転 (0:なし 1:静的 2:アニメーション)
		final int rot_anim_type = bbuf[iat+BPOS_ANIM_TYPE_ROT];
		if( rot_anim_type != 0 ) {
			final int rot_buf_base = ibuf[ibb + IPOS_BUFFER_BASE_ROT];
			// Type 1 gives a multiplier of 0, so a static rotation always reads the first
			// quaternion, while type 2 steps by frame; for example, base 100, frame 5 and type 2
			// read from short 120.
			final int m = frame*( rot_anim_type - 1 );
			FkQuaternionUtil.uncompress( dir, idir, sbuf, rot_buf_base + m*4 );
		}

	}
	
	public static void get_pos( 
			int node,
			int[] ibuf, 
			byte[] bbuf, 
			int ibuf_anim_type, 
			float[] fbuf, 
			int frame, float[] pos, int ipos )

	{
		// bufferbases
		final int ibb  = IBUF_STRIDE_BUFFER_BASES * node;
		
		// anim types
		final int iat  = ibuf_anim_type + BBUF_STRIDE_ANIM_TYPES * node;

		// 移動平行
		final int trans_anim_type = bbuf[iat+BPOS_ANIM_TYPE_TRANS_ALL];
		if( trans_anim_type != 0 ) {
			final int translation_buf_base_x = ibuf[ibb+IPOS_BUFFER_BASE_TRANS_X];
			final int translation_buf_base_y = ibuf[ibb+IPOS_BUFFER_BASE_TRANS_Y];
			final int translation_buf_base_z = ibuf[ibb+IPOS_BUFFER_BASE_TRANS_Z];
			
			final int trans_anim_type_x = bbuf[iat+BPOS_ANIM_TYPE_TRANS_X];
			final int trans_anim_type_y = bbuf[iat+BPOS_ANIM_TYPE_TRANS_Y];
			final int trans_anim_type_z = bbuf[iat+BPOS_ANIM_TYPE_TRANS_Z];
				
			// An axis whose type is not 2 reads the single value at its base whatever the frame;
			// an animated axis reads the frame-th float, so base 40 at frame 7 reads fbuf[47].
			final int mx = trans_anim_type_x==2 ? frame : 0;
			final int my = trans_anim_type_y==2 ? frame : 0;
			final int mz = trans_anim_type_z==2 ? frame : 0;
			pos[ipos+0] = fbuf[translation_buf_base_x+mx];
			pos[ipos+1] = fbuf[translation_buf_base_y+my];
			pos[ipos+2] = fbuf[translation_buf_base_z+mz];
		}		
	}
	
	public static void apply( 
			int node_idx,
			int[] ibuf, 
			int ibuf_skeleton, 
			byte[] bbuf, 
			int ibuf_anim_type, 
			short[] sbuf, 
			float[] fbuf, 
			int frame, 
			Skeleton skel )
	{
		int skel_node_idx = ibuf[ ibuf_skeleton + node_idx ];
		// A node with no bound skeleton node, stored as a negative index, leaves the skeleton
		// unchanged.
		if( skel_node_idx < 0 ) return;
		
		// bufferbases
		final int ibb  = IBUF_STRIDE_BUFFER_BASES * node_idx;
		
		// anim types
		final int iat  = ibuf_anim_type + BBUF_STRIDE_ANIM_TYPES * node_idx;

		// 回転
		final int rot_anim_type = bbuf[iat+BPOS_ANIM_TYPE_ROT];
		if( rot_anim_type != 0 ) {
			final int rot_buf_base = ibuf[ibb + IPOS_BUFFER_BASE_ROT];
			final int m = frame*( rot_anim_type - 1 );
			skel.set_node_local_rotation_compressed_quaternion( skel_node_idx, sbuf, rot_buf_base + m*4 );
		}
		
		// 移動平行
		final int trans_anim_type = bbuf[iat+BPOS_ANIM_TYPE_TRANS_ALL];
		// All three axes are set together, so an axis with type 0 still receives the value at its
		// base.
		if( trans_anim_type != 0 ) {
			final int translation_buf_base_x = ibuf[ibb+IPOS_BUFFER_BASE_TRANS_X];
			final int translation_buf_base_y = ibuf[ibb+IPOS_BUFFER_BASE_TRANS_Y];
			final int translation_buf_base_z = ibuf[ibb+IPOS_BUFFER_BASE_TRANS_Z];
			
			final int trans_anim_type_x = bbuf[iat+BPOS_ANIM_TYPE_TRANS_X];
			final int trans_anim_type_y = bbuf[iat+BPOS_ANIM_TYPE_TRANS_Y];
			final int trans_anim_type_z = bbuf[iat+BPOS_ANIM_TYPE_TRANS_Z];
				
			final int mx = trans_anim_type_x==2 ? frame : 0;
			final int my = trans_anim_type_y==2 ? frame : 0;
			final int mz = trans_anim_type_z==2 ? frame : 0;
			skel.set_node_local_position( skel_node_idx, 
										  fbuf[translation_buf_base_x+mx], 
										  fbuf[translation_buf_base_y+my], 
										  fbuf[translation_buf_base_z+mz] );
		}
		
	}
	
	/**
	 * Same lookups as apply, but it hands blend_rate to the skeleton's blend methods instead of
	 * overwriting; how the rate weights old and new values is decided inside Skeleton.
	 */
	public static void blend( 
			int node_idx,
			int[] ibuf, 
			int ibuf_skeleton, 
			byte[] bbuf, 
			int ibuf_anim_type, 
			short[] sbuf, 
			float[] fbuf, 
			int frame, 
			Skeleton skel,
			float blend_rate )
	{
		int skel_node_idx = ibuf[ ibuf_skeleton + node_idx ];
		if( skel_node_idx < 0 ) return;
		
		// bufferbases
		final int ibb  = IBUF_STRIDE_BUFFER_BASES * node_idx;
		
		// anim types
		final int iat  = ibuf_anim_type + BBUF_STRIDE_ANIM_TYPES * node_idx;

		// 回転
		final int rot_anim_type = bbuf[iat+BPOS_ANIM_TYPE_ROT];
		if( rot_anim_type != 0 ) {
			final int rot_buf_base = ibuf[ibb + IPOS_BUFFER_BASE_ROT];
			final int m = frame*( rot_anim_type - 1 );
			skel.blend_node_local_rotation_compressed_quaternion( skel_node_idx, sbuf, rot_buf_base + m*4, blend_rate );
		}
		
		// 移動平行
		final int trans_anim_type = bbuf[iat+BPOS_ANIM_TYPE_TRANS_ALL];
		if( trans_anim_type != 0 ) {
			final int translation_buf_base_x = ibuf[ibb+IPOS_BUFFER_BASE_TRANS_X];
			final int translation_buf_base_y = ibuf[ibb+IPOS_BUFFER_BASE_TRANS_Y];
			final int translation_buf_base_z = ibuf[ibb+IPOS_BUFFER_BASE_TRANS_Z];
			
			final int trans_anim_type_x = bbuf[iat+BPOS_ANIM_TYPE_TRANS_X];
			final int trans_anim_type_y = bbuf[iat+BPOS_ANIM_TYPE_TRANS_Y];
			final int trans_anim_type_z = bbuf[iat+BPOS_ANIM_TYPE_TRANS_Z];
				
			final int mx = trans_anim_type_x==2 ? frame : 0;
			final int my = trans_anim_type_y==2 ? frame : 0;
			final int mz = trans_anim_type_z==2 ? frame : 0;
			skel.blend_node_local_position( skel_node_idx, 
											fbuf[translation_buf_base_x+mx], 
											fbuf[translation_buf_base_y+my], 
											fbuf[translation_buf_base_z+mz],
											blend_rate );
		}
		
	}
	
	public static String node_name_as_string( int node_idx, byte[] bbuf ){
		// Decodes the node's ASCII C-string from its 32-byte name slot.
		return FkCStringUtil.ascii_cstring_to_string( bbuf, node_idx*BBUF_STRIDE_NAME );
	}
	
	public static String anim_type_as_string( int type )
	{
		String s;
		// Maps the anim type codes 0, 1 and 2; any other byte value prints as unknown.
		switch( type ){
		case 0:
			s = "None";
			break;
		case 2:
			s = "Animation";
			break;
		case 1:
			s = "Static";
			break;
		default:
			s = "unknown";
			break;
		}
		return s;
	}
	
	public static void print(
		int node_idx,
		int[] ibuf, 
		int ibuf_skeleton, 
		byte[] bbuf, 
		int ibuf_anim_type 
	)
	{
		// Dumps one node's name, bound skeleton index, anim types and buffer bases through debug
		// logging, using the same offsets as apply.
		FkLog.debug( node_name_as_string(node_idx,bbuf) );
		FkLog.debug( "skeleton = %d", ibuf[ibuf_skeleton + node_idx]  );
		FkLog.debug( "rot     = %s", anim_type_as_string( anim_type_rot( node_idx,bbuf,ibuf_anim_type) ) );
		FkLog.debug( "trans.x = %s", anim_type_as_string( anim_type_trans( node_idx,bbuf,ibuf_anim_type, 0) ) );
		FkLog.debug( "trans.y = %s", anim_type_as_string( anim_type_trans( node_idx,bbuf,ibuf_anim_type, 1) ) );
		FkLog.debug( "trans.z = %s", anim_type_as_string( anim_type_trans( node_idx,bbuf,ibuf_anim_type, 2) ) );
		FkLog.debug( "trans.all = %s", anim_type_as_string( anim_type_trans( node_idx,bbuf,ibuf_anim_type) ) );
		FkLog.debug( "buf.rot = %d", buf_base_rot( node_idx, ibuf) );
		FkLog.debug( "buf.trans.x = %d", buf_base_trans( node_idx, ibuf, 0) );
		FkLog.debug( "buf.trans.y = %d", buf_base_trans( node_idx, ibuf, 1) );
		FkLog.debug( "buf.trans.z = %d", buf_base_trans( node_idx, ibuf, 2) );
	}
	
}
