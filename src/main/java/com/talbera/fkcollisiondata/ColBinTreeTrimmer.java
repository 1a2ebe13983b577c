/*
 * Narrows collision queries to the polygons in tree leaves whose XZ rectangles pass an overlap
 * test with a circle or a thickened segment. Each query first clears the last result, then
 * descends from node 0 to collect leaf indices in m_Nodes. list_polys then gathers the leaves'
 * polygon numbers into m_Polys, using m_PolyMarks so that a polygon shared by several leaves is
 * listed once. num_of_polys and get_poly expose that list until the next query. set_collision_data
 * sizes the arrays, so it must be called before any query.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkmath.FkVector3;

public class ColBinTreeTrimmer extends CollisionQueryBase {

	private ColBinTreeData m_ColBinTreeData;

	/**
	 * Leaf indices hit by the last query, with one slot per possible leaf.
	 */
	private int[] m_Nodes;
	private int m_NodeCursor;
	
	private int[] m_Polys;
	/**
	 * Indexed by polygon number; true while that polygon is in m_Polys.
	 */
	private boolean[] m_PolyMarks;
	
	private int m_PolyCursor;
	
	public ColBinTreeTrimmer() {		
	}
	
	public void set_collision_data(ColBinTreeData collision_data) {
		// Example: depth 3 gives 1 << 3 = 8 leaf slots.
		int num_of_nodes = (1 << collision_data.depth());
		m_Nodes = new int[num_of_nodes];
		m_NodeCursor = 0;

		int num_of_polys = collision_data.collision_model().num_of_polys();
		m_PolyMarks = new boolean[num_of_polys];
		m_Polys = new int[num_of_polys];
		m_PolyCursor = 0;

		m_ColBinTreeData = collision_data;
	}
	
	/**
	 * Resets only the flags of polygons listed by the last query, so the cost follows the result
	 * size rather than the model size.
	 */
	public void clear() {
		int n = m_PolyCursor;
		int[] polys = m_Polys;
		boolean[] flags = m_PolyMarks;
		
		for (int i = 0; i < n; i++) {
			flags[polys[i]] = false;
		}
		m_PolyCursor = 0;
		m_NodeCursor = 0;
	}
	
	@Override
	public CollisionModelData get_collision_data() {
		return m_ColBinTreeData.collision_model();
	}
	
	private void list_polys() {
		ColBinTreeData tree_data = m_ColBinTreeData;
		int[] node_indices = m_Nodes;
		int[] int_buffer = tree_data.int_buffer();
		// Polygon indices start after the node ints, so each leaf's poly_start is rebased by this
		// amount.
		int  poly_int_base = tree_data.num_of_nodes() * ColBinNodeDataReader.INT_STRIDE;
		
		int n = m_NodeCursor;
		int poly_cursor = 0;
		boolean[] flags = m_PolyMarks;
		int[] polys = m_Polys;
		
		for (int i = 0; i < n; i++) {
			int node = node_indices[i];
			
			int poly_index_start = poly_int_base + ColBinNodeDataReader.poly_start(node, tree_data);
			int num_of_polys = ColBinNodeDataReader.num_of_polys(node, tree_data);
			
			for (int j = 0; j < num_of_polys; j++) {
				int poly_no = int_buffer[poly_index_start + j];  // ポリゴン番号を取り出す
				// Skips a polygon already listed from an earlier leaf; its flag stays set until
				// clear().
				if (!flags[poly_no]) {
					flags[poly_no] = true;
					polys[poly_cursor++] = poly_no;
				}
			}
		}
		
		m_PolyCursor = poly_cursor;
	}

	@Override
	public void trim_nodes_by_sphere(FkVector3 sphere_center, float sphere_radius) {
		// Must run before the descent, because list_polys needs every flag to be false. Only X and
		// Z of the centre are used, since the tree stores no Y bounds.
		clear();
		
		// すべてのノードを切り抜く
		trim_nodes_by_sphere_sub(0, m_ColBinTreeData,
				sphere_center.at(0), sphere_center.at(2), sphere_radius);
		
		// ノードに所属するポリゴンをリストアップする
		list_polys();
	}

	@Override
	public void trim_nodes_by_sphere_sweep(FkVector3 P, FkVector3 Q, float r) {
		clear();

		// すべてのノードを切り抜く
		trim_nodes_by_segment_sub(0, m_ColBinTreeData,
				P.at(0), P.at(2),
				Q.at(0), Q.at(2), r);
		
		// ノードに所属するポリゴンをリストアップする
		list_polys();
	}

	@Override
	public void trim_nodes_by_segment(FkVector3 P, FkVector3 Q) {
		// A plain segment is the sweep case with zero radius.
		clear();

		// すべてのノードを切り抜く
		trim_nodes_by_segment_sub(0, m_ColBinTreeData,
				P.at(0), P.at(2),
				Q.at(0), Q.at(2), 0.f);
		
		// ノードに所属するポリゴンをリストアップする
		list_polys();
	}

	@Override
	public void trim_nodes_by_segment(FkVector3 P, FkVector3 V, float t) {
		// Q = P + V * t; the vector from multiply is freed after use.
		FkVector3 Q = FkVector3.multiply(V, t);
		Q.add(P);
		trim_nodes_by_segment(P, Q);
		
		FkVector3.free(Q);
	}

	@Override
	public void trim_nodes_by_sphere_sweep(FkVector3 P, float r, FkVector3 V, float t) {
		FkVector3 Q = FkVector3.alloc();
		Q.copy_from(P);
		Q.madd(V, t);
		
		trim_nodes_by_sphere_sweep(P, Q, r);
		
		FkVector3.free(Q);
	}

	/**
	 * Depth-first: an overlapping non-leaf recurses into both children, an overlapping leaf is
	 * appended, and a node that fails prunes its whole subtree.
	 */
	private void trim_nodes_by_sphere_sub(int node, ColBinTreeData tree_data,
			float cx, float cz, float radius) {
		if (ColBinNodeDataReader.is_overlap_with_circle(
				node, tree_data, cx, cz, radius)) {
			if (!ColBinNodeDataReader.is_leaf(node, tree_data)) {
				final int child_A = ColBinNodeDataReader.child_A(node, tree_data);
				final int child_B = ColBinNodeDataReader.child_B(node, tree_data);
				trim_nodes_by_sphere_sub(child_A, tree_data, cx, cz, radius);
				trim_nodes_by_sphere_sub(child_B, tree_data, cx, cz, radius);
				
			} else {
				m_Nodes[m_NodeCursor++] = node;
			}			
		}
	}
	
	/**
	 * Same descent as the sphere version, but using the segment test.
	 */
	private void trim_nodes_by_segment_sub(int node, ColBinTreeData tree_data,
			float x0, float z0, float x1, float z1, float r) {
		if (ColBinNodeDataReader.is_overlap_with_segment(
				node, tree_data, x0, z0, x1, z1, r)) {
			if (!ColBinNodeDataReader.is_leaf(node, tree_data)) {
				final int child_A = ColBinNodeDataReader.child_A(node, tree_data);
				final int child_B = ColBinNodeDataReader.child_B(node, tree_data);
				trim_nodes_by_segment_sub(child_A, tree_data, x0, z0, x1, z1, r);
				trim_nodes_by_segment_sub(child_B, tree_data, x0, z0, x1, z1, r);
				
			} else {
				m_Nodes[m_NodeCursor++] = node;
			}			
		}
	}
	
	@Override
	public int num_of_polys() {
		return m_PolyCursor;
	}
	
	@Override
	public int get_poly(int i) {
		return m_Polys[i];
	}
	
	/**
	 * Draws only the leaves found by the last query, without recursion.
	 */
	public void debug_draw_nodes(int color) {
		for (int i = 0; i < m_NodeCursor; i++) {
			ColBinNodeDataReader.debug_draw(m_Nodes[i], m_ColBinTreeData, color, false);
		}
	}
	
	public void debug_draw_node_polys() {
		for (int i = 0; i < m_PolyCursor; i++) {
			m_ColBinTreeData.collision_model().debug_draw_poly(m_Polys[i]);
		}
	}
	
}
