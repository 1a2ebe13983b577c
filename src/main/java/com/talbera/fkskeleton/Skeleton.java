/*
 * Holds a bone hierarchy in three flat arrays and turns per-node local poses into global and
 * skinning matrices. One float array holds every node's local data, two halves of global matrices,
 * the rest matrices and two halves of skinning matrices; an int array holds parent and palette
 * node indices; a byte array holds 32-byte names. Loading, or init_as_dummy, sizes the arrays and
 * fills both halves. After that, callers set local rotations and positions, run update_skeleton
 * and update_matrix_palette on the update half, and call swap_buffer. The draw-side getters then
 * read the half that was just finished.
 */
package com.talbera.fkskeleton;

import android.content.res.AssetManager;

import com.talbera.fkcommon.DataVersionInfo;
import com.talbera.fkcommon.FileHeader;
import com.talbera.fkcommon.FkCStringUtil;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.FkMisc;
import com.talbera.fkgraphics.LinePrimitiveDrawer;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkMatrixUtil;
import com.talbera.fkmath.FkQuaternion;
import com.talbera.fkmath.FkQuaternionUtil;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector3Util;
import com.talbera.fkmath.PrimitivePool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * スケルトン
 *
 */
public final class Skeleton {

	//=======================================================
	// class constant
	//=======================================================
	public final static int INVALID_NODE_INDEX = -1;
	/**
	 * Not returned by name here: get_matrix_palette_by_name returns the literal -1 when no entry
	 * matches, which equals this value.
	 */
	public final static int INVALID_PALETTE_INDEX = -1;
	/**
	 * Each node owns a fixed 32-byte slot in m_NameBuffer, so node i's name starts at i * 32 and
	 * longer names cannot be stored.
	 */
	private final static int NAME_LENGTH = 32; // name length!
	
	/**
	 * Per-node float record: quaternion local rotation at 0..3, quaternion joint orient at 4..7,
	 * local position at 8..10, giving the stride of 11.
	 */
	private final static int FBUF_NODE_LOCAL_ROT_QUATERNION		= 0;
	private final static int FBUF_NODE_JOINT_ORIENT_QUATERNION	= 4;
	private final static int FBUF_NODE_LOCAL_POSITION_VEC3		= 8;
	private final static int FBUF_STRIDE_NODE = 11;
	/**
	 * Global and rest matrices use 16 floats with translation at offsets 12..14, while skinning
	 * matrices keep only the 12 floats of a 3x4 block.
	 */
	private final static int FBUF_STRIDE_GLOBAL_MATRIX = 16;
	private final static int FBUF_STRIDE_REST_MATRIX = 16;
	private final static int FBUF_STRIDE_SKINNING_MATRIX = 12;

	/**
	 * Int buffer layout: one parent index per node first, then one node index per palette entry
	 * starting at m_NumOfNodes.
	 */
	private final static int INT_BUFFER_NODE_STRIDE = 1;
	private final static int INT_BUFFER_PALETTE_STRIDE = 1;

	//=======================================================
	// instance members
	//=======================================================
	private int m_NumOfNodes;
	private int m_NumOfPaletteEntries;
	/**
	 * Float offsets of the three matrix regions, recomputed by init_buffer from the node and
	 * palette counts.
	 */
	private int m_FbufGlobalMatricesBase;
	private int m_FbufRestMatricesBase;						// bind pose
	private int m_FbufSkinningMatricesBase;					// row-major 4x3が詰まっている
	private float[] m_FloatBuffer;
	private int[] m_IntBuffer;
	private byte[] m_NameBuffer;			// 終端は\0にすること。
	/**
	 * Either 0 or 1: selects the half that update methods write, and the other half, (m_BufferSwap
	 * + 1) & 1, is the one draw getters read.
	 */
	private int m_BufferSwap;
	private float m_MasterScale;			// update_skeleton()でroot nodeのglobal行列に掛ける

	//=======================================================
	// factory
	//=======================================================
	public static Skeleton create_from_asset(AssetManager assetManager, String assetName) {
		// A failed load returns null rather than a half-filled skeleton.
		Skeleton s = new Skeleton();
		return s.load_from_asset(assetManager, assetName) ? s : null;
	}

	public static Skeleton create_from_sd(String fullpath) {
		Skeleton s = new Skeleton();
		return s.load_from_sd(fullpath) ? s : null;
	}

	/**
	 * The result has one unnamed root at the origin and no palette entries.
	 */
	public static Skeleton create_dummy() {
		Skeleton s = new Skeleton();
		s.init_as_dummy();
		return s;
	}

	//=======================================================
	// ctor / dtor
	//=======================================================
	public Skeleton() {}

	/**
	 * Only allocates and lays out the arrays; node data stays zero until it is filled in.
	 */
	public Skeleton(int maxNumOfNodes, int maxNumOfPaletteEntries) {
		init_buffer(maxNumOfNodes, maxNumOfPaletteEntries);
	}

	/**
	 * Counts are zeroed along with the arrays, so loops over nodes or palette entries do nothing
	 * afterwards.
	 */
	protected void dispose_buffer() {
		m_NumOfNodes = 0;
		m_NumOfPaletteEntries = 0;
		m_FloatBuffer = null;
		m_NameBuffer = null;
		m_IntBuffer = null;
	}

	//=======================================================
	// public methods
	//=======================================================
	public void copy_from(Skeleton src) {

		// Counts, region bases and master scale are taken from src, and init_buffer then reuses or
		// grows this object's arrays. m_BufferSwap is not copied, so the copy keeps its own choice
		// of update half.
		int num 			= m_NumOfNodes 			= src.m_NumOfNodes;
		int num_palette 	= m_NumOfPaletteEntries = src.m_NumOfPaletteEntries;

		m_FbufGlobalMatricesBase	= src.m_FbufGlobalMatricesBase;
		m_FbufRestMatricesBase		= src.m_FbufRestMatricesBase;
		m_FbufSkinningMatricesBase	= src.m_FbufSkinningMatricesBase;
		m_MasterScale				= src.m_MasterScale;
		init_buffer(num, num_palette);
		// Only the used prefix of each source array is copied, so src arrays may be longer than
		// the counts require.
		FkMisc.copy_array(m_FloatBuffer, src.m_FloatBuffer, float_buffer_requirements(num, num_palette));
		FkMisc.copy_array(m_IntBuffer, src.m_IntBuffer, int_buffer_requirements(num, num_palette));
		FkMisc.copy_array(m_NameBuffer, src.m_NameBuffer, name_buffer_requirements(num));
	}

	public boolean load_from_asset(AssetManager assetManager, String assetName) {
		boolean result = false;
		try {
			// An IOException from opening the asset, or during the load, leaves the result false.
			result = load_from_stream(assetManager.open(assetName));
		} catch (IOException e) {
		}
		return result;
	}

	/**
	 * A missing or unreadable file throws an IOException from the FileInputStream constructor,
	 * which is caught here and gives false.
	 */
	public boolean load_from_sd(String fullpath) {
		boolean result = false;
		InputStream is;
		try {
			File f = new File(fullpath);
			is = new FileInputStream(f);
			result = load_from_stream(is);

		} catch (IOException e) {
		}
		return result;
	}

	//=======================================================
	// inline methods
	//=======================================================
	/**
	 * name bufferに必要なサイズ
	 * @param numNodes
	 * @return
	 */
	private static int name_buffer_requirements(int numNodes) {
		return numNodes * NAME_LENGTH;
	}

	/**
	 * float bufferに必要な要素数
	 * @param numNodes
	 * @param numPalette
	 * @return
	 */
	private static int float_buffer_requirements(int numNodes, int numPalette) {
		// global行列とskinning行列はダブルバッファ
		return numNodes * FBUF_STRIDE_NODE + numNodes * FBUF_STRIDE_GLOBAL_MATRIX * 2 + numPalette * (FBUF_STRIDE_REST_MATRIX + FBUF_STRIDE_SKINNING_MATRIX * 2);
	}

	/**
	 * int bufferに必要な要素数
	 * @param numNodes
	 * @param numPalette
	 * @return
	 */
	private static int int_buffer_requirements(int numNodes, int numPalette) {
		// One parent slot per node plus one node index per palette entry; for 2 nodes and 3
		// entries that is 5 ints.
		return numNodes * INT_BUFFER_NODE_STRIDE + numPalette * INT_BUFFER_PALETTE_STRIDE;
	}

	/**
	 * 各種行列等をメモリ確保する。
	 * @param numOfNodes
	 * @param numOfPaletteEntries
	 */
	private void init_buffer(int numOfNodes, int numOfPaletteEntries) {
		// Existing arrays are kept when they are large enough for the new counts, and are
		// allocated again otherwise.
		if (m_NameBuffer == null || m_NameBuffer.length < name_buffer_requirements(numOfNodes)) {
			m_NameBuffer = new byte[name_buffer_requirements(numOfNodes)];
		}
		if (m_FloatBuffer == null || m_FloatBuffer.length < float_buffer_requirements(numOfNodes, numOfPaletteEntries)) {
			m_FloatBuffer = new float[float_buffer_requirements(numOfNodes, numOfPaletteEntries)];
		}
		if (m_IntBuffer == null || m_IntBuffer.length < int_buffer_requirements(numOfNodes, numOfPaletteEntries)) {
			m_IntBuffer = new int[int_buffer_requirements(numOfNodes, numOfPaletteEntries)];
		}

		// Continuing the example of 2 nodes and 3 entries: globals start at 22, rest matrices at
		// 22 + 64 = 86 and skinning matrices at 86 + 48 = 134, ending at 206.
		m_FbufGlobalMatricesBase		= numOfNodes * FBUF_STRIDE_NODE;
		m_FbufRestMatricesBase			= m_FbufGlobalMatricesBase + numOfNodes * FBUF_STRIDE_GLOBAL_MATRIX * 2;
		m_FbufSkinningMatricesBase	= m_FbufRestMatricesBase + numOfPaletteEntries * FBUF_STRIDE_REST_MATRIX;
	}

	private boolean load_from_stream(InputStream is) {
		try {
			FileHeader.load_from_stream(is);
			// Data is read only when the header's magic matches the four characters S, K, L, T;
			// anything else is logged and gives false.
			if (FileHeader.magic_is('S', 'K', 'L', 'T')) {
				ByteBuffer buffer = FileHeader.load_data_from_stream(is);
				if (read_skeleton_header(buffer)) {
					// The counts from the header must be in place before this call, because every
					// read below indexes arrays sized from them.
					init_buffer(m_NumOfNodes, m_NumOfPaletteEntries);

					// The two offsets are absolute positions in the data buffer, so the node and
					// palette sections can be placed anywhere after the header.
					int offsetToNode 	= buffer.getInt();
					int offsetToMatPalette 	= buffer.getInt();
					m_MasterScale 		= 1.0f;

					((Buffer) buffer).position(offsetToNode);
					read_node(buffer);
					((Buffer) buffer).position(offsetToMatPalette);
					read_matrix_palette(buffer);

					return true;
				}
			} else {
				FkLog.error("invalid .skland file");
			}
		} catch (IOException e) {

		} finally {
			// The stream is closed on every path, including success and early failure.
			try { is.close(); } catch (IOException e) {}
		}
		return false;
	}

	private boolean read_skeleton_header(ByteBuffer buffer) {
		DataVersionInfo.read(buffer);
		// Fills the counts that init_buffer and both section readers use; this always reports
		// success.
		m_NumOfNodes 			= buffer.getInt();
		m_NumOfPaletteEntries 	= buffer.getInt();
		return true;
	}

	private void read_node(ByteBuffer buffer) {
		final int num = m_NumOfNodes;

		// Each record is 72 bytes: a 32-byte name, an int parent, then three float triples for
		// position, Euler rotation and joint orient.
		for (int i = 0; i < num; ++i) {
			// name
			final int name_base = i * NAME_LENGTH;
			buffer.get(m_NameBuffer, name_base, NAME_LENGTH);

			// parent
			final int parent = buffer.getInt();
			set_parent_node(i, parent);

			// position
			final float px = buffer.getFloat();
			final float py = buffer.getFloat();
			final float pz = buffer.getFloat();
			set_node_local_position(i, px, py, pz);

			// rotation
			final float rx = buffer.getFloat();
			final float ry = buffer.getFloat();
			final float rz = buffer.getFloat();
			set_node_local_rotation_xyz(i, rx, ry, rz);

			// joint-orient
			final float ox = buffer.getFloat();
			final float oy = buffer.getFloat();
			final float oz = buffer.getFloat();
			set_node_joint_orient(i, ox, oy, oz);
		}

		// Updating, swapping and updating again puts the bind pose in both global halves, so
		// update and draw reads agree right after loading.
		update_skeleton();
		swap_buffer();
		update_skeleton();
	}

	/**
	 * For each entry, reads a node index and stores the inverse of that node's bind-pose global
	 * matrix as the entry's rest matrix.
	 */
	private void read_matrix_palette(ByteBuffer buffer) {
		final int num = m_NumOfPaletteEntries;
		final int REST_BASE = m_FbufRestMatricesBase;
		final int IBUF_BASE = m_NumOfNodes * INT_BUFFER_NODE_STRIDE;
		final int[] ibuf = m_IntBuffer;
		float[] fbuf = m_FloatBuffer;

		for (int i = 0; i < num; ++i) {
			// read node-id
			final int node = buffer.getInt();
			ibuf[IBUF_BASE + i] = node;

			// restのロード
			final int REST = REST_BASE + i * FBUF_STRIDE_REST_MATRIX;
			// Copied from the update half; both halves hold the same bind pose at this point, so
			// either would do.
			get_node_global_matrix_from_update_buffer(fbuf, REST, node);
			// Inverted in place, so rest holds inverse(bind global), and update_matrix_palette
			// gives an identity skinning matrix while the pose equals the bind pose.
			FkMatrixUtil.inverse(fbuf, REST, fbuf, REST);
		}

		// As in read_node, filling both skinning halves lets draw-side palette reads work before
		// the first per-frame update.
		update_matrix_palette();
		swap_buffer();
		update_matrix_palette();
	}

	public void init_as_dummy() {
		m_NumOfNodes 			= 1;
		m_NumOfPaletteEntries 	= 0;
		init_buffer(m_NumOfNodes, m_NumOfPaletteEntries);

		// An empty name makes both get_node_by_name overloads return node 0 for any name while
		// this is the only node.
		m_NameBuffer[0] = 0x00;
		m_MasterScale = 1.0f;

		set_parent_node(0, Skeleton.INVALID_NODE_INDEX);
		set_node_local_position(0, 0.0f, 0.0f, 0.0f);
		set_node_local_rotation_xyz(0, 0.0f, 0.0f, 0.0f);
		set_node_joint_orient(0, 0.0f, 0.0f, 0.0f);

		update_skeleton();
		swap_buffer();
		update_skeleton();
	}

	/**
	 * 名前(char*)から、palette-indexを得る
	 *
	 * @param name
	 * @param namebase
	 * @return
	 */
	public int get_matrix_palette_by_name(byte[] name, int namebase) {
		final int IBUF_BASE = m_NumOfNodes * INT_BUFFER_NODE_STRIDE;
		final int num = m_NumOfPaletteEntries;
		final int[] ibuf = m_IntBuffer;
		final byte[] nodeNames = m_NameBuffer;
		for (int i = 0; i < num; ++i) {
			final int node = ibuf[IBUF_BASE + i];
			if (FkCStringUtil.cstring_equals(name, namebase, nodeNames, node * NAME_LENGTH)) {
				return i;
			}
		}
		return -1;
	}

	public void set_master_scale(float master_scale) {
		m_MasterScale = master_scale;
	}

	public float get_master_scale() {
		return m_MasterScale;
	}

	/**
	 * Writes only the local position; global matrices change after the next update_skeleton.
	 */
	public void set_node_local_position(int node, float x, float y, float z) {
		float[] fbuf = m_FloatBuffer;
		final int local_position_base = node * FBUF_STRIDE_NODE + FBUF_NODE_LOCAL_POSITION_VEC3;
		fbuf[local_position_base + 0] = x;
		fbuf[local_position_base + 1] = y;
		fbuf[local_position_base + 2] = z;
	}

	public void set_node_local_position(int node, float[] P, int idx) {
		float[] fbuf = m_FloatBuffer;
		final int local_position_base = node * FBUF_STRIDE_NODE + FBUF_NODE_LOCAL_POSITION_VEC3;
		fbuf[local_position_base + 0] = P[idx + 0];
		fbuf[local_position_base + 1] = P[idx + 1];
		fbuf[local_position_base + 2] = P[idx + 2];
	}

	public void get_node_local_position(float[] dst, int dstoffset, int node) {
		final int local_position_base = node * FBUF_STRIDE_NODE + FBUF_NODE_LOCAL_POSITION_VEC3;
		final float[] fbuf = m_FloatBuffer;
		FkVector3Util.copy(dst, dstoffset, fbuf, local_position_base);
	}

	/**
	 * Linear interpolation toward the target: rate 0 keeps the current value and 1 replaces it.
	 * Example: current 2, target 6, rate 0.25 gives (6 - 2) * 0.25 + 2 = 3.
	 */
	public void blend_node_local_position(int node, float lpx, float lpy, float lpz, float blendrate) {
		float[] fbuf = m_FloatBuffer;
		final int local_position_base = node * FBUF_STRIDE_NODE + FBUF_NODE_LOCAL_POSITION_VEC3;
		float curlpx = fbuf[local_position_base + 0];
		float curlpy = fbuf[local_position_base + 1];
		float curlpz = fbuf[local_position_base + 2];
		fbuf[local_position_base + 0] = (lpx - curlpx) * blendrate + curlpx;
		fbuf[local_position_base + 1] = (lpy - curlpy) * blendrate + curlpy;
		fbuf[local_position_base + 2] = (lpz - curlpz) * blendrate + curlpz;
	}

	
	public void set_node_local_rotation_quaternion(int node, float[] Q, int idx) {
		float[] fbuf = m_FloatBuffer;
		final int local_rotation_base = node * FBUF_STRIDE_NODE + FBUF_NODE_LOCAL_ROT_QUATERNION;
		fbuf[local_rotation_base + 0] = Q[idx + 0];
		fbuf[local_rotation_base + 1] = Q[idx + 1];
		fbuf[local_rotation_base + 2] = Q[idx + 2];
		fbuf[local_rotation_base + 3] = Q[idx + 3];
	}
	
	/**
	 * Decodes the packed short quaternion straight into the node's local rotation slot.
	 */
	public void set_node_local_rotation_compressed_quaternion(int node, short[] Q, int idx) {
		FkQuaternionUtil.uncompress(
				m_FloatBuffer, node * FBUF_STRIDE_NODE + FBUF_NODE_LOCAL_ROT_QUATERNION, 
				Q, idx
		);

	}
	
	
	/**
	 * Blends the node's current rotation toward Q by t with FkQuaternionUtil.lerp_a and writes the
	 * result back into the same slot.
	 */
	public void blend_node_local_rotation_quaternion(int node, float[] Q, int idx, float t) {
		float[] fbuf = m_FloatBuffer;
		int base = node * FBUF_STRIDE_NODE + FBUF_NODE_LOCAL_ROT_QUATERNION;
		FkQuaternionUtil.lerp_a(fbuf, base, fbuf, base, Q, idx, t);
	}

	/**
	 * The decoded quaternion lives in a slot borrowed from the shared quaternion pool, which is
	 * returned once the blend is done.
	 */
	public void blend_node_local_rotation_compressed_quaternion(int node, short[] Q, int idx, float t) {

		PrimitivePool pool = FkQuaternionUtil.pool();
		float[] buf = pool.buffer();
		int Q_buf = pool.alloc();

		FkQuaternionUtil.uncompress(buf, Q_buf, Q, idx);
		blend_node_local_rotation_quaternion(node, buf, Q_buf, t);

		pool.free(Q_buf);
	}


	/**
	 * Converts Euler angles to a quaternion stored in the local rotation slot; the joint orient
	 * slot is left unchanged.
	 */
	public void set_node_local_rotation_xyz(int i, float rx, float ry, float rz) {
		float[] fbuf = m_FloatBuffer;
		final int rotation_base = i * FBUF_STRIDE_NODE + FBUF_NODE_LOCAL_ROT_QUATERNION;
		FkQuaternionUtil.rotation_xyz(fbuf, rotation_base, rx, ry, rz);
	}

	public void set_node_local_rotation_xyz(int i, float[] rot, int offset) {
		float[] fbuf = m_FloatBuffer;
		final int rotation_base = i * FBUF_STRIDE_NODE + FBUF_NODE_LOCAL_ROT_QUATERNION;
		FkQuaternionUtil.rotation_xyz(fbuf, rotation_base, rot, offset);
	}

	/**
	 * Private, so the joint orient is set only by loading and init_as_dummy.
	 */
	private void set_node_joint_orient(int i, float ox, float oy, float oz) {
		float[] fbuf = m_FloatBuffer;
		final int orient_base = i * FBUF_STRIDE_NODE + FBUF_NODE_JOINT_ORIENT_QUATERNION;
		FkQuaternionUtil.rotation_xyz(fbuf, orient_base, ox, oy, oz);
	}

	private void set_parent_node(int i, int parent) {
		// Node parents occupy the first m_NumOfNodes entries of the int buffer; palette node
		// indices follow them.
		m_IntBuffer[i] = parent;
	}

	public int get_parent_node(int i) {
		return m_IntBuffer[i];
	}

	/**
	 * The single-node, empty-name case matches any name. Otherwise this does a linear search over
	 * the 32-byte slots and returns the first match, or logs a warning and returns -1.
	 */
	public int get_node_by_name(byte[] cstring, int base) {
		final int num = m_NumOfNodes;
		final byte[] nodeNames = m_NameBuffer;
		if((m_NumOfNodes == 1) && (nodeNames[0] == 0)) {
			return 0;
		}
		for (int i = 0; i < num; ++i) {
			if (FkCStringUtil.cstring_equals(cstring, base, nodeNames, i * NAME_LENGTH)) {
				return i;
			}
		}
		FkLog.warning("skeleton node %s was not found.", FkCStringUtil.ascii_cstring_to_string(cstring, base));
		return -1;
	}

	public int get_node_by_name(CharSequence str) {
		final int num = m_NumOfNodes;
		final byte[] nodeNames = m_NameBuffer;

		if((m_NumOfNodes == 1) && (nodeNames[0] == 0)) {
			return 0;
		}

		for (int i = 0; i < num; ++i) {
			if (FkCStringUtil.cstring_equals(nodeNames, i * NAME_LENGTH, str)) {
				return i;
			}
		}
		FkLog.warning("skeleton node %s was not found.", str);
		return -1;
	}

	public String get_node_name_as_string(int i) {
		return FkCStringUtil.ascii_cstring_to_string(m_NameBuffer, i * NAME_LENGTH);
	}

	/**
	 * Float offset of node i's matrix in the update half, meant for indexing the array from
	 * get_node_global_matrix_buffer.
	 */
	public int get_node_global_matrix_update_matrix_offset(int i) {
		return m_FbufGlobalMatricesBase + ((m_NumOfNodes * m_BufferSwap) + i) * FBUF_STRIDE_GLOBAL_MATRIX;
	}

	/**
	 * Returns the internal array itself, so writes through it change the skeleton directly.
	 */
	public float[] get_node_global_matrix_buffer() {
		return m_FloatBuffer;
	}

	public void get_node_global_matrix_from_update_buffer(float[] dst, int dstoffset, int node) {
		// Reads the half that the update methods write, which holds this frame's result until
		// swap_buffer is called.
		final int base = m_FbufGlobalMatricesBase + (m_NumOfNodes * FBUF_STRIDE_GLOBAL_MATRIX) * m_BufferSwap;
		FkMatrixUtil.copy(dst, dstoffset, m_FloatBuffer, base + node * FBUF_STRIDE_GLOBAL_MATRIX);
	}

	public void get_node_global_matrix_from_update_buffer(FkMatrix dst, int node) {
		get_node_global_matrix_from_update_buffer(dst.buf(), 0, node);
	}

	public FkMatrix get_node_global_matrix_from_update_buffer(int node) {
		FkMatrix res = FkMatrix.alloc();
		get_node_global_matrix_from_update_buffer(res, node);
		return res;
	}

	/**
	 * Reads only the translation part, elements 12..14, of the node's matrix in the draw half.
	 */
	public void get_node_global_position_from_draw_buffer(FkVector3 dst, int node) {
		final int base = m_FbufGlobalMatricesBase + (m_NumOfNodes * FBUF_STRIDE_GLOBAL_MATRIX) * ((m_BufferSwap + 1) & 1) + node * FBUF_STRIDE_GLOBAL_MATRIX;
		final float[] buf = m_FloatBuffer;
		dst.set(buf[base + 12],
			buf[base + 13],
			buf[base + 14]);
	}

	/**
	 * Writes into the draw half; once swap_buffer makes this half the update half, the next
	 * update_skeleton overwrites it.
	 */
	public void set_node_global_matrix_draw_buffer(int node, float[] mat, int mat_offset) {
		final int base = m_FbufGlobalMatricesBase + (m_NumOfNodes * FBUF_STRIDE_GLOBAL_MATRIX) * ((m_BufferSwap + 1) & 1);
		FkMatrixUtil.copy(m_FloatBuffer, base + node * FBUF_STRIDE_GLOBAL_MATRIX, mat, mat_offset);
	}

	public void get_node_global_matrix_from_draw_buffer(float[] dst, int dstoffset, int node) {
		final int base = m_FbufGlobalMatricesBase + (m_NumOfNodes * FBUF_STRIDE_GLOBAL_MATRIX) * ((m_BufferSwap + 1) & 1);
		FkMatrixUtil.copy(dst, dstoffset, m_FloatBuffer, base + node * FBUF_STRIDE_GLOBAL_MATRIX);
	}

	public void get_node_global_matrix_from_draw_buffer(FkMatrix dst, int node) {
		get_node_global_matrix_from_draw_buffer(dst.buf(), 0, node);
	}

	public FkMatrix get_node_global_matrix_from_draw_buffer(int node) {
		FkMatrix res = FkMatrix.alloc();
		get_node_global_matrix_from_draw_buffer(res, node);
		return res;
	}

	/**
	 * Toggles 0 and 1, for example 1 becomes (1 + 1) & 1 = 0.
	 */
	public void swap_buffer() {
		m_BufferSwap = (m_BufferSwap + 1) & 1;
	}

	/**
	 * For each palette entry, multiplies its node's global matrix from the update half by the
	 * entry's rest matrix and writes 12 floats into the update half of the skinning region. Call
	 * it after update_skeleton and before swap_buffer so it reads this frame's globals.
	 */
	public void update_matrix_palette() {
		final float[] fbuf = m_FloatBuffer;
		final int[] ibuf = m_IntBuffer;

		final int FBUF_REST_BASE     		= m_FbufRestMatricesBase;
		final int FBUF_SKINNING_BASE		= m_FbufSkinningMatricesBase    + m_NumOfPaletteEntries * FBUF_STRIDE_SKINNING_MATRIX * m_BufferSwap;
		final int FBUF_GLOBAL_BASE			= m_FbufGlobalMatricesBase      + m_NumOfNodes * FBUF_STRIDE_GLOBAL_MATRIX * m_BufferSwap;
		final int IBUF_PALETTE_BASE			= m_NumOfNodes                  * INT_BUFFER_NODE_STRIDE;

		final int num = m_NumOfPaletteEntries;

		for (int i = 0; i < num; ++i) {
			final int node   = ibuf[IBUF_PALETTE_BASE + i];

			final int SKINNING = FBUF_SKINNING_BASE     + i    * FBUF_STRIDE_SKINNING_MATRIX;
			final int REST     = FBUF_REST_BASE         + i    * FBUF_STRIDE_REST_MATRIX;
			final int GLOBAL   = FBUF_GLOBAL_BASE       + node * FBUF_STRIDE_GLOBAL_MATRIX;

			float G11 = fbuf[GLOBAL + 0], G12 = fbuf[GLOBAL + 1], G13 = fbuf[GLOBAL + 2];
			float G21 = fbuf[GLOBAL + 4], G22 = fbuf[GLOBAL + 5], G23 = fbuf[GLOBAL + 6];
			float G31 = fbuf[GLOBAL + 8], G32 = fbuf[GLOBAL + 9], G33 = fbuf[GLOBAL + 10];
			float G41 = fbuf[GLOBAL + 12], G42 = fbuf[GLOBAL + 13], G43 = fbuf[GLOBAL + 14];

			float R11 = fbuf[REST + 0], R12 = fbuf[REST + 1], R13 = fbuf[REST + 2];
			float R21 = fbuf[REST + 4], R22 = fbuf[REST + 5], R23 = fbuf[REST + 6];
			float R31 = fbuf[REST + 8], R32 = fbuf[REST + 9], R33 = fbuf[REST + 10];
			float R41 = fbuf[REST + 12], R42 = fbuf[REST + 13], R43 = fbuf[REST + 14];

			// skinning = global * rest (row-major 4x3で格納)
			fbuf[SKINNING + 0] = G11 * R11 + G21 * R12 + G31 * R13;
			fbuf[SKINNING + 1] = G11 * R21 + G21 * R22 + G31 * R23;
			fbuf[SKINNING + 2] = G11 * R31 + G21 * R32 + G31 * R33;
			fbuf[SKINNING + 3] = G11 * R41 + G21 * R42 + G31 * R43 + G41;

			fbuf[SKINNING + 4] = G12 * R11 + G22 * R12 + G32 * R13;
			fbuf[SKINNING + 5] = G12 * R21 + G22 * R22 + G32 * R23;
			fbuf[SKINNING + 6] = G12 * R31 + G22 * R32 + G32 * R33;
			fbuf[SKINNING + 7] = G12 * R41 + G22 * R42 + G32 * R43 + G42;

			fbuf[SKINNING + 8] = G13 * R11 + G23 * R12 + G33 * R13;
			fbuf[SKINNING + 9] = G13 * R21 + G23 * R22 + G33 * R23;
			fbuf[SKINNING + 10] = G13 * R31 + G23 * R32 + G33 * R33;
			fbuf[SKINNING + 11] = G13 * R41 + G23 * R42 + G33 * R43 + G43;
		}
	}

	/**
	 * Scales only the 3x3 part at 0..2, 4..6 and 8..10, leaving translation 12..14 as it is;
	 * children pick up the scale through their parent's matrix.
	 */
	private void combine_master_scale(int base) {
		final float[] fbuf = m_FloatBuffer;
		final float s = m_MasterScale;
		fbuf[base + 0] *= s;
		fbuf[base + 1] *= s;
		fbuf[base + 2] *= s;
		fbuf[base + 4] *= s;
		fbuf[base + 5] *= s;
		fbuf[base + 6] *= s;
		fbuf[base + 8] *= s;
		fbuf[base + 9] *= s;
		fbuf[base + 10] *= s;
	}

	/**
	 *  スケルトンをリセットする
	 */
	public void reset_skeleton() {
		update_skeleton();
		swap_buffer();
		update_skeleton();
	}

	/**
	 * Same as reset_skeleton() but with mat applied to the root, so both halves start from the
	 * same placed pose.
	 */
	public void reset_skeleton(float[] mat, int offset) {
		update_skeleton(mat, offset);
		swap_buffer();
		update_skeleton(mat, offset);
	}

	public void reset_skeleton(FkMatrix mat) {
		reset_skeleton(mat.buf(), 0);
	}

	public void reset_matrix_palette() {
		update_matrix_palette();
		swap_buffer();
		update_matrix_palette();
	}

	/**
	 * Builds global matrices in the update half. The root comes from its local matrix and the
	 * master scale, and each other node combines its local matrix with its parent's global. A
	 * parent's global is used as it stands in this half when its child is reached, so each parent
	 * must have a lower index than its children.
	 */
	public void update_skeleton() {
		final int num = m_NumOfNodes;
		final int base = m_FbufGlobalMatricesBase + (num * FBUF_STRIDE_GLOBAL_MATRIX) * m_BufferSwap;
		final float[] fbuf = m_FloatBuffer;
		// root node([0])だけ、別処理
		calc_node_local_matrix(fbuf, base, 0);
		combine_master_scale(base);
		// Starts at 1: node 0 is always treated as the root and its stored parent is never read
		// here.
		for (int i = 1; i < num; ++i) {
			update_node(i, base);
		}
	}

	public void update_skeleton(float[] mat, int offset) {
		final int num = m_NumOfNodes;
		final int base = m_FbufGlobalMatricesBase + (num * FBUF_STRIDE_GLOBAL_MATRIX) * m_BufferSwap;
		final float[] fbuf = m_FloatBuffer;
		// root node([0])だけ、別処理
		calc_node_local_matrix(fbuf, base, 0);
		// The root's local matrix is combined with mat in place before the master scale, so the
		// scale also applies to mat's 3x3 part.
		FkMatrixUtil.multiply(fbuf, base, mat, offset, fbuf, base);
		combine_master_scale(base);
		for (int i = 1; i < num; ++i) {
			update_node(i, base);
		}
	}

	/**
	 * ノード単位で行列を更新する
	 * 1.node_globalを計算する
	 * 2.node_global(i) = node_local(i) x node_global(parent(i))という演算
	 *
	 * @param node
	 */
	private void update_node(int node, int base) {
		final float[] fbuf = m_FloatBuffer;
		final int GLOBAL   = base + node * FBUF_STRIDE_GLOBAL_MATRIX;
		calc_node_local_matrix(fbuf, GLOBAL, node);
		final int parent = get_parent_node(node);
		// Combines the node's local matrix with the parent's global matrix from the same half and
		// writes the result back over the node's own slot.
		FkMatrixUtil.multiply(fbuf, GLOBAL, fbuf, (base) + (parent) * FBUF_STRIDE_GLOBAL_MATRIX, fbuf, GLOBAL);
	}

	/**
	 * The rotation is the product of the joint orient quaternion (offset 4) and the local rotation
	 * (offset 0), turned into a matrix. The local position then overwrites elements 12..14. The
	 * temporary quaternion comes from the shared pool and is freed before returning.
	 */
	private void calc_node_local_matrix(float[] out_mat, int LOCAL_MATRIX, int i) {

		float[] tmp1;
		int TMP_QUATERNION;

		PrimitivePool poolM = FkQuaternionUtil.pool();
		tmp1 = poolM.buffer();
		TMP_QUATERNION = poolM.alloc();

		final float[] fbuf = m_FloatBuffer;
		final int NODE_BASE = i * FBUF_STRIDE_NODE;

		FkQuaternionUtil.multiply(tmp1, TMP_QUATERNION,
			fbuf, NODE_BASE + 4,
			fbuf, NODE_BASE + 0
		);
		FkQuaternionUtil.to_matrix(out_mat, LOCAL_MATRIX, tmp1, TMP_QUATERNION);

		// 反映（TRANSLATIONのみ）
		out_mat[LOCAL_MATRIX + 12] = fbuf[NODE_BASE + FBUF_NODE_LOCAL_POSITION_VEC3 + 0];
		out_mat[LOCAL_MATRIX + 13] = fbuf[NODE_BASE + FBUF_NODE_LOCAL_POSITION_VEC3 + 1];
		out_mat[LOCAL_MATRIX + 14] = fbuf[NODE_BASE + FBUF_NODE_LOCAL_POSITION_VEC3 + 2];

		poolM.free(TMP_QUATERNION);
	}

	public void get_palette_matrix_as_4x4_col_major(float[] out4x4, int offset, int palette) {
		// Reads the draw half of the skinning region and expands its three stored rows, with (0,
		// 0, 0, 1) set as the fourth row.
		final int SKINNING = m_FbufSkinningMatricesBase + ( m_NumOfPaletteEntries * FBUF_STRIDE_SKINNING_MATRIX * ((m_BufferSwap+1)&1) ) + ( palette * FBUF_STRIDE_SKINNING_MATRIX );
		final float[] fbuf = m_FloatBuffer;
		FkMatrixUtil.set_vector4_as_row(out4x4, offset, fbuf, SKINNING + 0, 0);
		FkMatrixUtil.set_vector4_as_row(out4x4, offset, fbuf, SKINNING + 4, 1);
		FkMatrixUtil.set_vector4_as_row(out4x4, offset, fbuf, SKINNING + 8, 2);
		FkMatrixUtil.set_vector4_as_row(out4x4, offset, 0.0f, 0.0f, 0.0f, 1.0f, 3);
	}
	
	
	public int get_palette_base() {
		// Base offset of the draw-half skinning matrices, passed as palette_base to
		// get_palette_matrix.
		return m_FbufSkinningMatricesBase + ( m_NumOfPaletteEntries * FBUF_STRIDE_SKINNING_MATRIX * ((m_BufferSwap+1)&1) ) ;
	}

	/**
	 * Copies 12 floats into out_mat at mat_index * 12. For example, mat_index 2 fills elements
	 * 24..35, which suits packing many palette entries into one array.
	 */
	public void get_palette_matrix(float[] out_mat, int mat_index, int palette_index, int palette_base) {
		final int SKINNING = palette_base + ( palette_index * FBUF_STRIDE_SKINNING_MATRIX );
		final float[] fbuf = m_FloatBuffer;
		int base = mat_index * 3 * 4;
		out_mat[base + 0] = fbuf[SKINNING + 0]; out_mat[base + 1] = fbuf[SKINNING + 1]; out_mat[base + 2] = fbuf[SKINNING + 2]; out_mat[base + 3] = fbuf[SKINNING + 3];
		out_mat[base + 4] = fbuf[SKINNING + 4]; out_mat[base + 5] = fbuf[SKINNING + 5]; out_mat[base + 6] = fbuf[SKINNING + 6]; out_mat[base + 7] = fbuf[SKINNING + 7];
		out_mat[base + 8] = fbuf[SKINNING + 8]; out_mat[base + 9] = fbuf[SKINNING + 9]; out_mat[base + 10] = fbuf[SKINNING + 10]; out_mat[base + 11] = fbuf[SKINNING + 11];
	}
	
	
	public void update_skeleton(FkMatrix M) {
		update_skeleton(M.buf(), 0);
	}

	public void update_skeleton(FkQuaternion rot, FkVector3 pos) {
		update_skeleton(rot.buf(), 0, pos.buf(), 0);
	}

	/**
	 * Builds a matrix from the quaternion and position in a pooled slot, runs the matrix version
	 * of update_skeleton with it, then frees the slot.
	 */
	public void update_skeleton(float[] rot, int offsetRot, float[] pos, int offsetPos) {
		PrimitivePool poolM = FkMatrixUtil.pool();
		float[] buf = poolM.buffer();
		int M = poolM.alloc();
		FkMatrixUtil.from_quaternion_and_pos(buf, M, rot, offsetRot, pos, offsetPos);
		update_skeleton(buf, M);

		poolM.free(M);
	}

	/* デバッグ描画 */
	public void debug_draw_skeleton() {
		final float[] fbuf = m_FloatBuffer;
		final int num = m_NumOfNodes;
		final int GLOBAL_BASE = m_FbufGlobalMatricesBase + (num * FBUF_STRIDE_GLOBAL_MATRIX) * ((m_BufferSwap + 1) & 1);

		for (int i = 0; i < m_NumOfNodes; ++i) {
			final int GLOBAL = GLOBAL_BASE + i * FBUF_STRIDE_GLOBAL_MATRIX;
			LinePrimitiveDrawer.draw_axis(fbuf, GLOBAL, 0.1f, 0xff);

			final int parent = get_parent_node(i);
			if (parent != INVALID_NODE_INDEX) {
				final int PARENT_GLOBAL = GLOBAL_BASE + parent * FBUF_STRIDE_GLOBAL_MATRIX;

				LinePrimitiveDrawer.draw_line_p2p(
						fbuf[GLOBAL + 12],
						fbuf[GLOBAL + 13],
						fbuf[GLOBAL + 14],
						fbuf[PARENT_GLOBAL + 12],
						fbuf[PARENT_GLOBAL + 13],
						fbuf[PARENT_GLOBAL + 14],
						0xcc996680);
			}
		}
	}

	/**
	 * Recovers each palette node's global matrix from the draw-half skinning matrix times the
	 * inverse of its rest matrix, then draws an axis at it.
	 */
	public void debug_draw_matrix_palette() {
		PrimitivePool poolM = FkMatrixUtil.pool();
		float[] bufM = poolM.buffer();
		int S = poolM.alloc();
		int G = poolM.alloc();
		int Ri = poolM.alloc();

		final float[] fbuf = m_FloatBuffer;
		final int FBUF_REST_BASE = m_FbufRestMatricesBase;
		final int num = m_NumOfPaletteEntries;

		for (int i = 0; i < num; ++i) {
			final int REST = FBUF_REST_BASE + i * FBUF_STRIDE_REST_MATRIX;

			// skinning matrix x rest逆行列 でglobal行列を得る
			get_palette_matrix_as_4x4_col_major(bufM, S, i);
			// Inverting the stored rest matrix gives back the bind-pose global, because the stored
			// rest matrix was itself an inverse.
			FkMatrixUtil.inverse(bufM, Ri, fbuf, REST);
			FkMatrixUtil.multiply(bufM, G, bufM, S, bufM, Ri);

			LinePrimitiveDrawer.draw_axis(bufM, G, 0.1f, 0xff);

		}
		poolM.free(S);
		poolM.free(Ri);
		poolM.free(G);
	}
}
