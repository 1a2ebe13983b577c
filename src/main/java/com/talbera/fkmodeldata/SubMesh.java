package com.talbera.fkmodeldata;

import android.opengl.GLES20;

import com.talbera.fkcommon.FkCStringUtil;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.VertexAttribute;
import com.talbera.fkskeleton.Skeleton;

import java.nio.ByteBuffer;

/**
 * Static accessors over 11-int submesh records, read from a MESH block as stored: [0] material,
 * [1] transform node, [2] local joint count, [3] start of its own run in the local joint table,
 * [4] extra attribute flags (1 lighting, 2 back-face culling), [5] alpha reference (float bits),
 * [6] byte offset of its first vertex, [7] vertex stride, [8] vertex attributes (bit n = slot n),
 * [9] byte offset of its first index, [10] index count. The transform and the table entries are
 * joint name numbers until bind_skeleton makes them a node and palette entries. Attributes follow
 * in slot order: position, normal 3 floats; colour, joint weights 4 normalized unsigned bytes;
 * joint indices 4 unsigned bytes (local joint numbers); texture coordinates 2 floats. Indices are
 * unsigned shorts of triangles, counted from the submesh's first vertex.
 */
final class SubMesh {
	/**
	 * Must equal the number of IBUF_* slots, since every record offset is index * 11.
	 */
	private static final int INT_BUFFER_STRIDE      = 11;
	private static final int IBUF_MATERIAL          = 0;
	private static final int IBUF_TRANSFORM         = 1;
	private static final int IBUF_NUM_OF_JOINTS     = 2;
	private static final int IBUF_JOINT_TABLE       = 3;
	private static final int IBUF_EXTRA_FLAGS       = 4;
	private static final int IBUF_ALPHA_REF         = 5;
	private static final int IBUF_VERTEX_OFFSET     = 6;
	private static final int IBUF_VERTEX_STRIDE     = 7;
	private static final int IBUF_VERTEX_ATTRIBUTES = 8;
	private static final int IBUF_INDEX_OFFSET      = 9;
	private static final int IBUF_INDEX_COUNT       = 10;

	private static final int JOINT_NAME_LENGTH      = 32;

	private static final int NUM_OF_ATTRIBUTES = 9;
	/**
	 * Indexed by attribute slot. Slots 5..8 each take two floats.
	 */
	private static final int[] ATTRIBUTE_ELEMENTS = { 3, 3, 4, 4, 4, 2, 2, 2, 2 };
	private static final int[] ATTRIBUTE_TYPES = { GLES20.GL_FLOAT, GLES20.GL_FLOAT, GLES20.GL_UNSIGNED_BYTE,
		GLES20.GL_UNSIGNED_BYTE, GLES20.GL_UNSIGNED_BYTE, GLES20.GL_FLOAT, GLES20.GL_FLOAT, GLES20.GL_FLOAT, GLES20.GL_FLOAT };
	/**
	 * Colour and weights are scaled to 0..1 (byte 255 gives 1.0). Joint indices stay whole numbers
	 * 0..255 for palette lookup.
	 */
	private static final boolean[] ATTRIBUTE_NORMALIZED = { false, false, true, true, false, false, false, false, false };

	public static int int_buffer_requirement(int numOfSubMeshes){
		return numOfSubMeshes * INT_BUFFER_STRIDE;
	}

	public static int joint_name_buffer_requirement(int numOfJointNames){
		return numOfJointNames * JOINT_NAME_LENGTH;
	}

	public static void read(int[] dest, int offset, int numOfSubMeshes, ByteBuffer buffer){
		// The int view reads from the buffer's current position in the buffer's byte order, and it
		// does not advance that position.
		buffer.asIntBuffer().get(dest, offset, numOfSubMeshes * INT_BUFFER_STRIDE);
	}

	/**
	 * Replaces the transform's joint name number with the skeleton node of that name, and each
	 * local joint's name number with the palette entry of that name. Stops at the first unknown
	 * name and returns false.
	 */
	public static boolean bind_skeleton(int index, int[] buf, int base, int[] table, int tableBase,
			byte[] names, int namesBase, Skeleton skeleton){
		final int r = base + index * INT_BUFFER_STRIDE;
		// Names are 32 bytes apart. Example: name number 3 starts at namesBase + 96.
		final int node = skeleton.get_node_by_name(names, namesBase + buf[r + IBUF_TRANSFORM] * JOINT_NAME_LENGTH);
		if(node == Skeleton.INVALID_NODE_INDEX){
			return false;
		}
		// Overwritten in place, so a record may be bound only once. A second pass would read node
		// numbers as name numbers.
		buf[r + IBUF_TRANSFORM] = node;
		final int top = tableBase + buf[r + IBUF_JOINT_TABLE];
		for(int n = 0; n < buf[r + IBUF_NUM_OF_JOINTS]; n++){
			final int name = namesBase + table[top + n] * JOINT_NAME_LENGTH;
			final int palette = skeleton.get_matrix_palette_by_name(names, name);
			if(palette == Skeleton.INVALID_PALETTE_INDEX){
				FkLog.error("joint %s is not in the matrix palette.", FkCStringUtil.ascii_cstring_to_string(names, name));
				return false;
			}
			// On an early false, the entries replaced so far keep their palette values.
			table[top + n] = palette;
		}
		return true;
	}

	public static int material_index(int index, int[] buf, int base){
		return buf[base + index * INT_BUFFER_STRIDE + IBUF_MATERIAL];
	}

	public static int transform_index(int index, int[] buf, int base){
		return buf[base + index * INT_BUFFER_STRIDE + IBUF_TRANSFORM];
	}

	public static int num_of_local_joints(int index, int[] buf, int base){
		return buf[base + index * INT_BUFFER_STRIDE + IBUF_NUM_OF_JOINTS];
	}

	public static int joint_table_base(int index, int[] buf, int base, int tableBase){
		return tableBase + buf[base + index * INT_BUFFER_STRIDE + IBUF_JOINT_TABLE];
	}

	public static int palette_index(int index, int[] buf, int base, int relativeIndex, int[] table, int tableBase){
		return table[joint_table_base(index, buf, base, tableBase) + relativeIndex];
	}

	public static boolean extra_attribute_flag(int index, int[] buf, int base, int mask){
		return (buf[base + index * INT_BUFFER_STRIDE + IBUF_EXTRA_FLAGS] & mask) != 0;
	}

	public static float extra_attribute_alpha_ref(int index, int[] buf, int base){
		// The alpha reference is stored as raw float bits. Example: 0x3F000000 gives 0.5.
		return Float.intBitsToFloat(buf[base + index * INT_BUFFER_STRIDE + IBUF_ALPHA_REF]);
	}

	public static void draw_by_material_shader(int index, int[] buf, int base, ModelData model, Skeleton skeleton){
		draw(index, buf, base, model, skeleton,
				ModelShaderCollection.get_instance().get_shader_for_submesh(index, buf, base, model));
	}

	/**
	 * Draws from the bound VBO and IBO. A submesh without colours gets white as the constant
	 * colour attribute.
	 */
	public static void draw(int index, int[] buf, int base, ModelData model, Skeleton skeleton, ModelShaderInterface shader){
		if(FkModelDataDebugOptions.skipSubmeshDraw){
			return;
		}
		// With setup skipped, whatever program and uniforms are current are used.
		if(!FkModelDataDebugOptions.skipSubmeshSahderSetup){
			shader.setup();
			shader.set_submesh(index, buf, base, model, skeleton);
		}
		final int r = base + index * INT_BUFFER_STRIDE;
		final int attributes = buf[r + IBUF_VERTEX_ATTRIBUTES];
		final int stride = buf[r + IBUF_VERTEX_STRIDE];
		int offset = buf[r + IBUF_VERTEX_OFFSET];
		for(int a = 0; a < NUM_OF_ATTRIBUTES; a++){
			// offset advances only past enabled attributes, so they sit packed in slot order.
			// Example: position at 0, normal at 12, texture coordinates at 24.
			if((attributes & (1 << a)) != 0){
				offset += FkGlUtil.set_vertex_attribute_pointer(a, ATTRIBUTE_ELEMENTS[a], ATTRIBUTE_TYPES[a],
						ATTRIBUTE_NORMALIZED[a], stride, offset);
			}
		}
		if((attributes & (1 << VertexAttribute.COLOR)) == 0){
			// A disabled array reads the constant generic attribute value, so without this the
			// last constant set elsewhere would colour the submesh.
			GLES20.glVertexAttrib4f(VertexAttribute.COLOR, 1.0f, 1.0f, 1.0f, 1.0f);
		}
		if(!FkModelDataDebugOptions.skipSubmeshDrawKick){
			// The wireframe mode joins the whole triangle index list as one strip.
			GLES20.glDrawElements(FkModelDataDebugOptions.wireFrame ? GLES20.GL_LINE_STRIP : GLES20.GL_TRIANGLES,
					buf[r + IBUF_INDEX_COUNT], GLES20.GL_UNSIGNED_SHORT, buf[r + IBUF_INDEX_OFFSET]);
		}
		if(!FkModelDataDebugOptions.skipDisablingVertexAttrArray){
			// Only the arrays enabled above are turned off, so the next submesh starts with them
			// all disabled.
			for(int a = 0; a < NUM_OF_ATTRIBUTES; a++){
				if((attributes & (1 << a)) != 0){
					GLES20.glDisableVertexAttribArray(a);
				}
			}
		}
	}

	public static void print(int index, int[] buf, int base){
		final int r = base + index * INT_BUFFER_STRIDE;
		FkLog.debug("  [material]  %d\n", buf[r + IBUF_MATERIAL]);
		FkLog.debug("  [transform] %d\n", buf[r + IBUF_TRANSFORM]);
		FkLog.debug("  [joints]    %d @ %d\n", buf[r + IBUF_NUM_OF_JOINTS], buf[r + IBUF_JOINT_TABLE]);
		FkLog.debug("  [flags]     %08X, alpha-ref %.2f\n", buf[r + IBUF_EXTRA_FLAGS], extra_attribute_alpha_ref(index, buf, base));
		FkLog.debug("  [vertices]  @ %d, stride %d, attributes %03X\n", buf[r + IBUF_VERTEX_OFFSET], buf[r + IBUF_VERTEX_STRIDE], buf[r + IBUF_VERTEX_ATTRIBUTES]);
		FkLog.debug("  [indices]   %d @ %d\n", buf[r + IBUF_INDEX_COUNT], buf[r + IBUF_INDEX_OFFSET]);
	}
}
