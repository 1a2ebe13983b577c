/*
 * Loads a collision tree and its collision model from one stream, read from an app asset or a file
 * path. The tree part comes first: a header checked for the magic 'CBT ', then a data block
 * holding counts and the byte offsets of an int array and a float array, which are copied into
 * m_IntBuffer and m_FloatBuffer. The model is then read from where the stream stands, by
 * CollisionModelData. The accessors return the arrays themselves, which the reader classes index
 * by node.
 */
package com.talbera.fkcollisiondata;

import android.content.res.AssetManager;

import com.talbera.fkcommon.DataVersionInfo;
import com.talbera.fkcommon.FileHeader;
import com.talbera.fkcommon.FkLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class ColBinTreeData {
	
	/**
	 * Reset to null when the model fails to load or an IOException occurs.
	 */
	private CollisionModelData m_Model;
	
	/**
	 * INT_STRIDE ints per node, followed by m_NumOfPolyIndices polygon indices.
	 */
	private int[] m_IntBuffer;
	/**
	 * FLOAT_STRIDE bounds per node.
	 */
	private float[] m_FloatBuffer;
	private int m_Depth;
	private int m_NumOfNodes;
	private int m_NumOfPolyIndices;
	
	public boolean load_from_asset(AssetManager asset_manager, String filename) {
		InputStream stream = null;
		
		try {
			stream = asset_manager.open(filename);
			
			// The model data follows the tree data in the stream, so the tree must be read first.
			if (!load_from_stream(stream)) return false;
			
			m_Model = new CollisionModelData();
			if (!m_Model.load_from_stream(stream)) {
				m_Model = null;
				return false;
			}
			
			return true;
			
		} catch (IOException e) {
			m_Model = null;
			return false;
			
		}  finally {
			// The stream is closed on every path; a failure to close is ignored.
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					
				}
			}
		}
	}

	/**
	 * A missing file raises FileNotFoundException, an IOException, so the method returns false.
	 */
	public boolean load_from_sd(String filename) {
		InputStream stream = null;
		File file = null;
		
		try {
			file = new File(filename);
			
			stream = new FileInputStream(file);			

			if (!load_from_stream(stream)) return false;
			
			m_Model = new CollisionModelData();
			if (!m_Model.load_from_stream(stream)) {
				m_Model = null;
				return false;
			}
			
			return true;
			
		} catch (IOException e) {
			m_Model = null;
			return false;
			
		}  finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					
				}
			}
		}
	}

	/**
	 * Returns false on a wrong magic or an IOException.
	 */
	private boolean load_from_stream(InputStream stream) {
		try {
			FileHeader.load_from_stream(stream);
			if (!FileHeader.magic_is('C', 'B', 'T', ' ')) {
				FkLog.error("invalid .cbtand file");
				return false;
			}
	
			ByteBuffer head = FileHeader.load_data_from_stream(stream);
		
			DataVersionInfo.read(head);
			
			// Relative reads: depth, node count, poly-index count, then the two array offsets,
			// which are byte positions within head.
			m_Depth = head.getInt();
			m_NumOfNodes = head.getInt();
			m_NumOfPolyIndices = head.getInt();
			int offset_to_int_array = head.getInt();
			int offset_to_float_array = head.getInt();
			
			// Example: 7 nodes and 20 poly indices give 35 + 20 = 55 ints.
			int total_int_count = ColBinNodeDataReader.INT_STRIDE * m_NumOfNodes + m_NumOfPolyIndices; 
			
			m_IntBuffer = new int[total_int_count];
			head.position(offset_to_int_array);
			// asIntBuffer views head from its current position, so the position must be set first.
			head.asIntBuffer().get(m_IntBuffer, 0, total_int_count);
			
			int total_float_count = ColBinNodeDataReader.FLOAT_STRIDE * m_NumOfNodes; 
			m_FloatBuffer = new float[total_float_count];
			head.position(offset_to_float_array);
			head.asFloatBuffer().get(m_FloatBuffer, 0, total_float_count);
		
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	public CollisionModelData collision_model() {
		return m_Model;
	}
	
	public int[] int_buffer() {
		return m_IntBuffer;
	}
	
	public float[] float_buffer() {
		return m_FloatBuffer;
	}
	
	public int depth() {
		return m_Depth;
	}

	public int num_of_nodes() {
		return m_NumOfNodes;
	}
	
	/**
	 * Node 0 is the root for every traversal in these classes.
	 */
	public void debug_draw() {
		final int COLOR = 0xFF0080;
		ColBinNodeDataReader.debug_draw(0, this, COLOR, true);
	}
	
	public void debug_draw_poly() {
		ColBinNodeDataReader.debug_draw_poly(0, this);
	}

	public void debug_print() {
		FkLog.verbose("depth = %d", depth());
		FkLog.verbose("# of nodes = %d", num_of_nodes());
		FkLog.verbose("# of poly-indices = %d", m_NumOfPolyIndices);
		
		for (int i = 0; i < num_of_nodes(); i++) {
			FkLog.verbose("----");
			ColBinNodeDataReader.debug_print(i, this);
		}
	}
}
