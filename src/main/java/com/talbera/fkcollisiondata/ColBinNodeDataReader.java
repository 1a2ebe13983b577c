/*
 * Reads the nodes of a binary tree over the XZ plane, which are stored in the flat arrays of a
 * ColBinTreeData. Each node owns INT_STRIDE ints (parent, two children, poly-index start, poly
 * count) and FLOAT_STRIDE floats (its min and max X and Z bounds). The overlap tests check a
 * node's rectangle against a circle or a thickened segment, so a traversal only descends into
 * children that pass. The polygon-index list follows the node ints in the same int array, so a
 * node's poly_start is relative to num_of_nodes * INT_STRIDE. The debug helpers draw the
 * rectangles as boxes and log node fields.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.FkMisc;
import com.talbera.fkgraphics.LinePrimitiveDrawer;
import com.talbera.fkmath.FkVector2Util;
import com.talbera.fkmath.FkVector3;

public class ColBinNodeDataReader {
	///////////////////////////////////////////////////////////////////////////////////////
	public static final int INT_STRIDE = 5;
	/**
	 * Floats per node; node n's bounds start at n * 4, so node 3's min X is at float index 12.
	 */
	public static final int FLOAT_STRIDE = 4;

	///////////////////////////////////////////////////////////////////////////////////////
	private static final int INVALID_NODE_INDEX = -1;

	/**
	 * Slot order inside a node's five ints; the two child slots are adjacent, which child() relies
	 * on.
	 */
	private static final int OFFSET_PARENT = 0;
	private static final int OFFSET_CHILD_A = 1;
	private static final int OFFSET_CHILD_B = 2;
	private static final int OFFSET_POLY_INDEX_START = 3;
	private static final int OFFSET_NUM_OF_POLYS = 4;
	
	/**
	 * Bounds order inside a node's four floats: X range, then Z range; no Y bounds are stored.
	 */
	private static final int OFFSET_MIN_X = 0;
	private static final int OFFSET_MAX_X = 1;
	private static final int OFFSET_MIN_Z = 2;
	private static final int OFFSET_MAX_Z = 3;

	///////////////////////////////////////////////////////////////////////////////////////
	public static int parent(int node, ColBinTreeData tree_data) {
		return tree_data.int_buffer()[node * INT_STRIDE + OFFSET_PARENT];
	}

	public static int child_A(int node, ColBinTreeData tree_data) {
		return tree_data.int_buffer()[node * INT_STRIDE + OFFSET_CHILD_A];
	}

	public static int child_B(int node, ColBinTreeData tree_data) {
		return tree_data.int_buffer()[node * INT_STRIDE + OFFSET_CHILD_B];
	}

	/**
	 * n picks the child: 0 reads child A and 1 reads child B.
	 */
	public static int child(int node, ColBinTreeData tree_data, int n) {
		return tree_data.int_buffer()[node * INT_STRIDE
				+ (OFFSET_CHILD_A + n)];
	}

	/**
	 * A node counts as a leaf when its child A slot holds -1; child B is not checked.
	 */
	public static boolean is_leaf(int node, ColBinTreeData tree_data) {
		return tree_data.int_buffer()[node * INT_STRIDE + OFFSET_CHILD_A] == INVALID_NODE_INDEX
				? true : false;
	}

	/**
	 * The result is an offset past the node block, not an absolute index into int_buffer; callers
	 * add num_of_nodes * INT_STRIDE.
	 */
	public static int poly_start(int node, ColBinTreeData tree_data) {
		return tree_data.int_buffer()[node * INT_STRIDE
				+ OFFSET_POLY_INDEX_START];
	}

	public static int num_of_polys(int node, ColBinTreeData tree_data) {
		return tree_data.int_buffer()[node * INT_STRIDE + OFFSET_NUM_OF_POLYS];
	}

	/**
	 * Finds which of nine regions around the rectangle holds the centre. In a corner region it
	 * compares the squared distance to that corner with radius squared. Beside an edge it compares
	 * distance along one axis, and inside it is always true. Example: bounds X 0..10 and Z 0..10,
	 * centre (13, 14), radius 5: the centre is past both maxima, the squared distance is 9 + 16 =
	 * 25 <= 25, so it overlaps.
	 */
	public static boolean is_overlap_with_circle(int node, ColBinTreeData tree_data,
			float cx, float cz, float radius) {
		boolean r = true;

		int float_base = node * FLOAT_STRIDE;
		float minx = tree_data.float_buffer()[float_base + OFFSET_MIN_X];
		float maxx = tree_data.float_buffer()[float_base + OFFSET_MAX_X];
		float minz = tree_data.float_buffer()[float_base + OFFSET_MIN_Z];
		float maxz = tree_data.float_buffer()[float_base + OFFSET_MAX_Z];

		if (cx > maxx) {
			if (cz > maxz) {
				// 右上
				r = FkVector2Util.square_distance(cx, cz, maxx, maxz) <= radius
						* radius;
			} else if (cz < minz) {
				// 右下
				r = FkVector2Util.square_distance(cx, cz, maxx, minz) <= radius
						* radius;
			} else {
				// 右
				r = (cx - radius <= maxx);
			}

		} else if (cx < minx) {
			if (cz > maxz) {
				// 左上
				r = FkVector2Util.square_distance(cx, cz, minx, maxz) <= radius
						* radius;
			} else if (cz < minz) {
				// 左下
				r = FkVector2Util.square_distance(cx, cz, minx, minz) <= radius
						* radius;
			} else {
				// 左
				r = (cx + radius >= minx);
			}
		} else {
			if (cz > maxz) {
				// 上
				r = (cz - radius <= maxz);
			} else if (cz < minz) {
				// 下
				r = (cz + radius >= minz);
			} else {
				// 内部
				r = true;
			}
		}

		return r;
	}

	/**
	 * Tests a segment thickened by r against the rectangle with separating axes. It rejects only
	 * when the X axis, the Z axis or the segment normal separates them, and otherwise returns
	 * true.
	 */
	public static boolean is_overlap_with_segment(int node, ColBinTreeData tree_data,
			float x0, float z0, float x1, float z1, float r) {
		float sx = x1 - x0;
		float sz = z1 - z0;
		float d_s2 = sx * sx + sz * sz;
		// A zero-length segment has no usable normal, so it falls back to a circle test at the
		// start point.
		if (FkMisc.near_zero(d_s2))  {
			return is_overlap_with_circle(node, tree_data, x0, z0, r);
		}
		
		int float_base = node * FLOAT_STRIDE;
		float minx = tree_data.float_buffer()[float_base + OFFSET_MIN_X];
		float maxx = tree_data.float_buffer()[float_base + OFFSET_MAX_X];
		float minz = tree_data.float_buffer()[float_base + OFFSET_MIN_Z];
		float maxz = tree_data.float_buffer()[float_base + OFFSET_MAX_Z];
		
		// Rejects when both endpoints lie beyond the same side of the rectangle grown by r.
		if (x0 < minx - r  &&  x1 < minx - r) return false;
		if (x0 > maxx + r  &&  x1 > maxx + r) return false;
		if (z0 < minz - r  &&  z1 < minz - r) return false;
		if (z0 > maxz + r  &&  z1 > maxz + r) return false;

		// 線分の法線を分離軸として、AABBとの距離を調べる
		float ax = -sz;
		// (ax, az) is the segment direction turned a quarter turn. It is not normalised: its
		// length is sqrt(d_s2).
		float az = sx;
		// rb is the rectangle's half-extent projected on that normal, scaled by the same length.
		float rb = 0.5f * (Math.abs((maxx-minx)*ax) + Math.abs((maxz-minz)*az));
		float cx = (maxx + minx) * 0.5f;
		float cz = (maxz + minz) * 0.5f;
		float dx = x0 - cx;
		float dz = z0 - cz;
		// d is the line's distance from the rectangle centre minus rb, still scaled by the
		// normal's length; a positive d means the line misses the rectangle.
		float d = Math.abs(ax*dx + az*dz) - rb;
		if (d > 0.f) {
			// Compares r with d / |a| without a square root. Example: direction (3, 4) gives d_s2
			// = 25, so d = 15 is a true gap of 3 and is rejected when r < 3.
			if (r*r*d_s2 < d*d) return false;			
		}
		return true;
	}

	/**
	 * Draws the rectangle as a box from y = -8 to 8 with twelve lines. If recursive, it then
	 * descends into each child whose index is not -1.
	 */
	public static void debug_draw(int node, ColBinTreeData tree_data, int color, boolean recursive) {
		int float_base = node * FLOAT_STRIDE;
		float minx = tree_data.float_buffer()[float_base + OFFSET_MIN_X];
		float maxx = tree_data.float_buffer()[float_base + OFFSET_MAX_X];
		float minz = tree_data.float_buffer()[float_base + OFFSET_MIN_Z];
		float maxz = tree_data.float_buffer()[float_base + OFFSET_MAX_Z];
		
		// The temporaries come from FkVector3.alloc and go back through free once drawing ends.
		FkVector3 a = FkVector3.alloc();
		FkVector3 b = FkVector3.alloc();
		FkVector3 c = FkVector3.alloc();
		FkVector3 d = FkVector3.alloc();

		FkVector3 A = FkVector3.alloc();
		FkVector3 B = FkVector3.alloc();
		FkVector3 C = FkVector3.alloc();
		FkVector3 D = FkVector3.alloc();
		
		final float y0 = -8.f;
		final float y1 = 8.f;
		
		a.set(minx, y0, minz);
		b.set(minx, y0, maxz);
		c.set(maxx, y0, maxz);
		d.set(maxx, y0, minz);

		A.set(minx, y1, minz);
		B.set(minx, y1, maxz);
		C.set(maxx, y1, maxz);
		D.set(maxx, y1, minz);
		
		LinePrimitiveDrawer.draw_line_p2p(a, b, color);
		LinePrimitiveDrawer.draw_line_p2p(b, c, color);
		LinePrimitiveDrawer.draw_line_p2p(c, d, color);
		LinePrimitiveDrawer.draw_line_p2p(d, a, color);
		
		LinePrimitiveDrawer.draw_line_p2p(a, A, color);
		LinePrimitiveDrawer.draw_line_p2p(b, B, color);
		LinePrimitiveDrawer.draw_line_p2p(c, C, color);
		LinePrimitiveDrawer.draw_line_p2p(d, D, color);
		
		LinePrimitiveDrawer.draw_line_p2p(A, B, color);
		LinePrimitiveDrawer.draw_line_p2p(B, C, color);
		LinePrimitiveDrawer.draw_line_p2p(C, D, color);
		LinePrimitiveDrawer.draw_line_p2p(D, A, color);

		FkVector3.free(a);
		FkVector3.free(b);
		FkVector3.free(c);
		FkVector3.free(d);

		FkVector3.free(A);
		FkVector3.free(B);
		FkVector3.free(C);
		FkVector3.free(D);
		
		if (recursive) {
			final int a_node = child_A(node, tree_data);
			final int b_node = child_B(node, tree_data);
			if (a_node != INVALID_NODE_INDEX) ColBinNodeDataReader.debug_draw(a_node, tree_data, color, recursive);
			if (b_node != INVALID_NODE_INDEX) ColBinNodeDataReader.debug_draw(b_node, tree_data, color, recursive);
		}
	}
	
	/**
	 * At a non-leaf both children are visited, since only child A is checked for -1. At a leaf
	 * each listed polygon is drawn.
	 */
	public static void debug_draw_poly(int node, ColBinTreeData tree_data) {
		final int a_node = ColBinNodeDataReader.child_A(node, tree_data);
		final int b_node = ColBinNodeDataReader.child_B(node, tree_data);
		
		if (a_node != INVALID_NODE_INDEX) {
			ColBinNodeDataReader.debug_draw_poly(a_node, tree_data);
			ColBinNodeDataReader.debug_draw_poly(b_node, tree_data);
			
		} else {
			// Example: with 7 nodes the node block takes 35 ints, so a poly_start of 4 reads from
			// int_buffer index 39.
			final int poly_start = ColBinNodeDataReader.poly_start(node, tree_data) + tree_data.num_of_nodes() * ColBinNodeDataReader.INT_STRIDE;
			final int num_of_polys = ColBinNodeDataReader.num_of_polys(node, tree_data);
			
			int[] int_buf = tree_data.int_buffer();
			
			for (int i = 0; i < num_of_polys; i++) {
				final int poly_index = int_buf[poly_start + i];
				
				CollisionPolyDataReader.debug_draw_poly(poly_index, tree_data.collision_model(), null);
			}
		}
	}
	
	/**
	 * Logs the four int fields of one node; bounds are not printed.
	 */
	public static void debug_print(int node, ColBinTreeData tree_data) {
        FkLog.verbose("parent = %d", parent(node, tree_data));
        FkLog.verbose("child [%d, %d]", child_A(node, tree_data), child_B(node, tree_data));
        FkLog.verbose("poly-index-start = %d", poly_start(node, tree_data));
        FkLog.verbose("# of polys = %d", num_of_polys(node, tree_data));
	}

}
