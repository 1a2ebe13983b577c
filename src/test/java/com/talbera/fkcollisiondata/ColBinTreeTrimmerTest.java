/*
 * Tests ColBinTreeTrimmer over a depth-2 bin tree on the shared ground-and-wall mesh. Each trim
 * call, by sphere, segment or swept sphere, selects the leaves it touches and exposes their
 * polygons through num_of_polys and get_poly. The ray queries that follow see only those polygons.
 * The fields P and Q are reused as scratch vectors across calls.
 */
package com.talbera.fkcollisiondata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbera.fkcommon.FkTestData;
import com.talbera.fkcommon._FkCommonLib;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath._FkMathLib;

import org.junit.Before;
import org.junit.Test;

public class ColBinTreeTrimmerTest
{
	private final ColBinTreeTrimmer trimmer = new ColBinTreeTrimmer();
	private final FkVector3 P = new FkVector3(), Q = new FkVector3();

	/** Depth 2 over the ground and wall mesh: x halves, then z halves; leaves 3 to 6. */
	static ColBinTreeData load_tree() throws Exception
	{
		ColBinTreeData tree = new ColBinTreeData();
		// Read as a start and count into the index list, the leaves hold {0, 1} (x<0, z<0), {0}
		// (x<0, z>0), {1, 2, 3} (x>0, z<0) and {0, 1, 2, 3} (x>0, z>0).
		assertTrue(tree.load_from_sd(new FkTestData().cbt(2,
			new int[][] {{-1, 1, 2, 0, 0}, {0, 3, 4, 0, 0}, {0, 5, 6, 0, 0},
				{1, -1, -1, 0, 2}, {1, -1, -1, 2, 1}, {2, -1, -1, 3, 3}, {2, -1, -1, 6, 4}},
			new int[] {0, 1, 0, 1, 2, 3, 0, 1, 2, 3},
			new float[] {-2, 2, -2, 2}, new float[] {-2, 0, -2, 2}, new float[] {0, 2, -2, 2},
			new float[] {-2, 0, -2, 0}, new float[] {-2, 0, 0, 2}, new float[] {0, 2, -2, 0}, new float[] {0, 2, 0, 2})
			.ground_and_wall().file()));
		return tree;
	}

	@Before
	public void init() throws Exception
	{
		_FkCommonLib.init();
		_FkMathLib.init();
		_FkCollisionDataLib.init();
		trimmer.set_collision_data(load_tree());
	}

	private int[] polys()
	{
		// Copies the trimmer's current polygon list in order.
		int[] res = new int[trimmer.num_of_polys()];
		for (int n = 0; n < res.length; n++) res[n] = trimmer.get_poly(n);
		return res;
	}

	/**
	 * A ray from (-1, 0.5, 1) along +X reaches the wall at x = 1 (polygon 2) only if polygon 2 is
	 * in the trimmed set.
	 */
	private CollisionResult wall_ray()
	{
		CollisionResult r = CollisionResult.alloc();
		P.set(-1, 0.5f, 1);
		Q.set(1, 0, 0);
		trimmer.query_ray(r, P, Q, 0, false);
		return r;
	}

	@Test
	public void treeFileTrimsBySphereSegmentAndSweepAndQueriesOnlyTheTrimmedPolygons() throws Exception
	{
		P.set(-1, 0, 1);
		// A sphere of radius 0.5 at (-1, 0, 1) lies inside the x<0, z>0 leaf, which lists only
		// polygon 0, so the wall ray misses.
		trimmer.trim_nodes_by_sphere(P, 0.5f);
		assertArrayEquals(new int[] {0}, polys());
		assertEquals(-1, wall_ray().poly);

		P.set(-1, 0, 1);
		Q.set(1.5f, 0, 1);
		// The segment crosses x = 0 at z = 1, adding the x>0, z>0 leaf and so all four polygons.
		trimmer.trim_nodes_by_segment(P, Q);
		assertArrayEquals(new int[] {0, 1, 2, 3}, polys());
		CollisionQueryTest.assert_hit(wall_ray(), 2, 1, 0.5f, 1);

		P.set(-1, 0, -1);
		Q.set(-1, 0, -0.5f);
		// The sweep stays in the x<0, z<0 leaf.
		trimmer.trim_nodes_by_sphere_sweep(P, Q, 0.3f);
		assertArrayEquals(new int[] {0, 1}, polys());
		Q.set(0, 0, 1);
		// The direction-and-length overload sweeps from z = -1 to z = 2, but with x kept at -1 it
		// still touches only {0, 1} between the two left leaves.
		trimmer.trim_nodes_by_sphere_sweep(P, 0.3f, Q, 3);
		assertArrayEquals(new int[] {0, 1}, polys());
		Q.set(1, 0, 0);
		// Two units along +X reach x = 1 and enter the right leaves.
		trimmer.trim_nodes_by_segment(P, Q, 2);
		assertArrayEquals(new int[] {0, 1, 2, 3}, polys());
	}

	@Test
	public void aQueryOverAllTwoToTheDepthLeavesListsEachPolygonOnceAndTheNextStartsAfresh()
	{
		P.set(0, 0, 0);
		trimmer.trim_nodes_by_sphere(P, 5);
		// The radius-5 sphere touches all four leaves, yet polygons 0 and 1, listed in up to three
		// leaves, appear once each.
		assertArrayEquals(new int[] {0, 1, 2, 3}, polys());
		P.set(1, 0, -1);
		trimmer.trim_nodes_by_sphere(P, 0.5f);
		// Only the x>0, z<0 leaf is touched, so polygon 0 from the previous query is gone.
		assertArrayEquals(new int[] {1, 2, 3}, polys());
	}
}
