/*
 * Static accessors over packed mesh records held in caller-owned arrays. Each mesh takes 8 ints:
 * slot 0 is its submesh count, and slot 1 is its start position in a separate submesh index table.
 * Each mesh also has a 32-byte name. Every accessor takes a base offset, so these records can live
 * inside a larger shared array.
 */
package com.talbera.fkmodeldata;

import com.talbera.fkcommon.FkCStringUtil;
import com.talbera.fkcommon.FkLog;

import java.nio.ByteBuffer;

final class Mesh {
	private static final int INT_BUFFER_STRIDE    = 8;
	private static final int IBUF_NUM_OF_SUBMESH  = 0;
    private static final int IBUF_SUBMESH_INDEX_BASE = 1;

    private static final int NAME_BUFFER_SIZE     = 32;

    public static int int_buffer_requirement(int numOfMeshes){
    	return numOfMeshes * INT_BUFFER_STRIDE;
    }
    
    public static int name_buffer_requirement(int numOfMeshes){
    	return numOfMeshes * NAME_BUFFER_SIZE;
    }
    
    /**
     * Copies numOfMeshes * 8 ints, starting at the buffer's current position, into dest at the
     * given offset. Reading through the asIntBuffer view leaves the ByteBuffer's own position
     * unchanged.
     */
    public static void read(int[] dest, int offset, int numOfMeshes, ByteBuffer buffer) {
    	buffer.asIntBuffer().get(dest, offset, numOfMeshes * INT_BUFFER_STRIDE);
    }
    
    public static int num_of_submeshes(int index, int[] buf, int base) {
    	return buf[index * INT_BUFFER_STRIDE + base + IBUF_NUM_OF_SUBMESH];
    }
    
    public static int submesh_index(
    			int    mesh,       int[] meshBuf,   int meshBufBase
    		,   int    subMeshIndex
    		,   int[]  subMeshIndexTableBuf, int subMeshIndexTableBase)
    {
        // Slot 1 gives this mesh's start in the table. For example, if it holds 5, subMeshIndex 2
        // reads table[subMeshIndexTableBase + 7].
        int indexCur = meshBuf[mesh * INT_BUFFER_STRIDE +  meshBufBase + IBUF_SUBMESH_INDEX_BASE];
        return subMeshIndexTableBuf[subMeshIndexTableBase + indexCur + subMeshIndex];
    }
    
    public static String mesh_name_as_string(int index, byte[] buf, int base) {
    	return FkCStringUtil.ascii_cstring_to_string(buf, index * NAME_BUFFER_SIZE + base);
    }
    
    public static void print(int index, 
    		int[] ibuf, int ibufBase,
    		byte[] bbuf, int bbufBase,
    		int[] subMeshIndexBuf, int subMeshIndexBase) {
    	FkLog.debug(mesh_name_as_string(index, bbuf, bbufBase));
    	FkLog.debug("  # of SubMeshes : %d\n", num_of_submeshes(index, ibuf, ibufBase));
    	// The submesh count is read again from the array on every pass of the loop.
    	for(int n = 0; n < num_of_submeshes(index, ibuf, ibufBase); n++) {
    		FkLog.debug("  submesh index : %d\n", submesh_index(index, ibuf, ibufBase, n, subMeshIndexBuf, subMeshIndexBase));
    	}
    }
}
