/*
 * Checks that Locator.to_ground moves a point vertically onto the ground of the shared
 * ground-and-wall mesh. It does so through a direct query and through a bin-tree trimmer: a point
 * above the ground drops to y = 0, a point below rises to y = 0, and a point off the mesh is left
 * unchanged.
 */
package com.talbera.fkapputil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.talbera.fkcollisiondata.ColBinTreeData;
import com.talbera.fkcollisiondata.ColBinTreeTrimmer;
import com.talbera.fkcollisiondata.CollisionModelData;
import com.talbera.fkcollisiondata.CollisionQueryDirect;
import com.talbera.fkcollisiondata._FkCollisionDataLib;
import com.talbera.fkcommon.FkTestData;
import com.talbera.fkcommon._FkCommonLib;
import com.talbera.fkmath._FkMathLib;

import org.junit.Test;

public class LocatorTest
{
	@Test
	public void toGroundDropsOrLiftsTheLocatorOntoTheGroundBelowOrAbove() throws Exception
	{
		_FkCommonLib.init();
		_FkMathLib.init();
		_FkCollisionDataLib.init();
		CollisionModelData data = new CollisionModelData();
		assertTrue(data.load_from_stream(new FkTestData().ground_and_wall().stream()));
		CollisionQueryDirect direct = new CollisionQueryDirect();
		direct.set_collision_data(data);
		ColBinTreeData tree = new ColBinTreeData();
		// A depth-1 tree: a root box spanning -2 to 2 and two halves split at x = 0. Read as a
		// start and count into the index list, the left leaf lists polygons {0, 1} and the right
		// leaf lists {0, 1, 2, 3}.
		assertTrue(tree.load_from_sd(new FkTestData().cbt(1, new int[][] {{-1, 1, 2, 0, 0}, {0, -1, -1, 0, 2}, {0, -1, -1, 0, 4}},
			new int[] {0, 1, 2, 3}, new float[] {-2, 2, -2, 2}, new float[] {-2, 0, -2, 2}, new float[] {0, 2, -2, 2})
			.ground_and_wall().file()));
		ColBinTreeTrimmer trimmer = new ColBinTreeTrimmer();
		trimmer.set_collision_data(tree);
		Locator loc = new Locator();
		float[] pos = new float[3];

		loc.set_pos(-0.5f, 3, 0.5f);
		loc.to_ground(direct, 0);
		loc.get_pos(pos, 0);
		assertArrayEquals(new float[] {-0.5f, 0, 0.5f}, pos, 1e-5f);
		// Starting below the ground at y = -1, the trimmer path lifts the point up to y = 0.
		loc.set_pos(1.5f, -1, -0.5f);
		loc.to_ground(trimmer, 0);
		loc.get_pos(pos, 0);
		assertArrayEquals(new float[] {1.5f, 0, -0.5f}, pos, 1e-5f);
		loc.set_pos(5, 3, 5);
		loc.to_ground(direct, 0);
		loc.get_pos(pos, 0);
		// (5, 3, 5) lies outside the mesh's ±2 extent, so no ground is found and the position
		// stays as set.
		assertArrayEquals(new float[] {5, 3, 5}, pos, 1e-5f);
	}
}
