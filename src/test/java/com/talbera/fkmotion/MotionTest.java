/*
 * Checks motion playback against a three-node chain. skeleton() and the two motion builders
 * produce file bytes that assets() serves through a Robolectric asset manager, and init() loads
 * the skeleton from it. Each test plays walk or run through Motion and reads back the arm node's
 * global position, frame counters or root transform. MotionDataManager and MotionDataTableManager
 * are reached through get_instance, so loaded data is shared by name across calls. init() must
 * start the common, math and motion libraries before any asset is read.
 */
package com.talbera.fkmotion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkTestData;
import com.talbera.fkcommon._FkCommonLib;
import com.talbera.fkmath._FkMathLib;
import com.talbera.fkskeleton.Skeleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotionTest
{
	/**
	 * sqrt(0.5), about 0.7071, is the cosine and sine of 45 degrees: the two non-zero parts of a
	 * unit quaternion for the 90-degree turn about Y that the walk frames describe.
	 */
	private static final float S = (float)Math.sqrt(0.5);
	private AssetManager am;
	private Skeleton skel;

	/** root at the origin, spine 1 above it, arm 1 along the spine's X. */
	public static byte[] skeleton()
	{
		float[] zero = new float[9];
		// Parents -1, 0 and 1 chain root, spine and arm in name order; the root's entry reuses the
		// one all-zero array.
		return new FkTestData().sklt(new String[] {"root", "spine", "arm"}, new int[] {-1, 0, 1},
			new float[][] {zero, {0, 1, 0, 0, 0, 0, 0, 0, 0}, {1, 0, 0, 0, 0, 0, 0, 0, 0}}).bytes();
	}

	/** 3 frames: root x 0, 1, 2; spine turns 0, 90, 180 degrees about Y; tail is not in the skeleton. */
	public static byte[] walk()
	{
		// The tail track names no skeleton node, so loading walk against skel also covers a track
		// that matches nothing.
		return new FkTestData().smot(3, new String[] {"root", "spine", "tail"},
			new int[][] {{1, 2, 1, 1, 1}, {2, 0, 0, 0, 0}, {1, 0, 0, 0, 0}},
			new int[][] {{0, 0, 3, 4}, {4, 0, 0, 0}, {16, 0, 0, 0}},
			new float[] {0, 0, 0, 1, 0, 0, 0, 1, 0, S, 0, S, 0, 1, 0, 0, 0, 0, 0, 1}, 0, 1, 2, 0, 0).bytes();
	}

	/** 2 frames: root x 0, 1; spine static at y 2. */
	public static byte[] run()
	{
		return new FkTestData().smot(2, new String[] {"root", "spine"}, new int[][] {{0, 2, 1, 1, 1}, {0, 1, 1, 1, 1}},
			new int[][] {{0, 0, 2, 2}, {0, 2, 3, 2}}, new float[0], 0, 1, 0, 2).bytes();
	}

	public static AssetManager assets() throws Exception
	{
		// The list file mixes a "//" line, an empty line and an indented "#" line with the two
		// names; the table test expects only 2 entries from it.
		return FkTestData.assets("skel/body.sklt", skeleton(), "motion/walk.smot", walk(), "motion/run.smot", run(),
			"motion/list.txt", "// motions\nwalk.smot\n\n  # fast\nrun.smot\n");
	}

	@Before
	public void init() throws Exception
	{
		_FkCommonLib.init();
		_FkMathLib.init();
		_FkMotionLib.init(4, 8);
		am = assets();
		skel = Skeleton.create_from_asset(am, "skel/body.sklt");
	}

	private void assert_arm_at(float x, float y, float z)
	{
		// Recomputes global matrices from the current local pose, so the pose applied just before
		// is what gets read.
		skel.update_skeleton();
		float[] m = new float[16];
		// Node 2 is the arm; its translation sits in elements 12 to 14 of the column-major matrix.
		skel.get_node_global_matrix_from_update_buffer(m, 0, 2);
		assertArrayEquals(new float[] {x, y, z}, new float[] {m[12], m[13], m[14]}, 1e-4f);
	}

	private Motion play(int times)
	{
		Motion m = new Motion();
		// Every call takes another reference on the same shared walk data.
		m.set_motion_data(MotionDataManager.get_instance().get_reference(am, "motion/walk.smot", skel));
		m.set_play_times(times);
		return m;
	}

	@Test
	public void motionTableFromListFileSharesLoadsAndPosesTheSkeletonAtAFrame()
	{
		MotionDataTable table = MotionDataTableManager.get_instance().get_reference(am, "motion/list.txt",
			new MotionDataTableBuilderMotionListFile("motion/", skel));
		assertEquals(2, table.num_of_datas());
		// The manager returns the table's instance for the same name even with a null skeleton, so
		// lookups are keyed by name.
		assertSame(MotionDataManager.get_instance().get_reference(am, "motion/walk.smot", null), table.get_data("walk"));
		Motion m = new Motion();
		m.set_motion_data(table.get_data("walk"));
		m.update_frame(1);
		m.apply(skel);
		// Frame 1 puts the root at x 1 and turns the spine 90 degrees about Y, which maps the
		// arm's local (1,0,0) to (0,0,-1); adding the spine's (0,1,0) and the root's (1,0,0) gives
		// (1,1,-1).
		assert_arm_at(1, 1, -1);
		m.set_motion_data(table.get_data("run"));
		m.apply(skel);
		// Run puts the spine at y 2 and the root at x 0, and its value array is empty; the arm's z
		// of -1 shows the spine keeps the turn walk gave it.
		assert_arm_at(0, 2, -1);
	}

	@Test
	public void loopingWrapsAtTheLastFrameAndPlayTimesStopThere()
	{
		Motion loop = play(0);
		loop.update_frame(1);
		loop.update_frame(2);
		// 0 + 1 + 2 reaches frame 3; with the last frame at 2 the loop spans 2 frames, so it wraps
		// to 1 after one loop.
		assertEquals(1, loop.get_current_frame(), 0);
		assertEquals(1, loop.last_loop_count());
		float[] trans = new float[3];
		loop.get_root_trans(trans, 0, 1);
		assertArrayEquals(new float[] {2, 0, 0}, trans, 1e-5f);
		loop.update_frame(5);
		// From 1, five more frames reach 6, which is 0 after three wraps of 2, hence a loop count
		// of 3.
		assertEquals(0, loop.get_current_frame(), 0);
		assertEquals(3, loop.last_loop_count());

		Motion twice = play(2);
		twice.update_frame(3);
		assertEquals(1, twice.get_current_frame(), 0);
		assertFalse(twice.is_end());
		twice.update_frame(2);
		assertEquals(2, twice.get_current_frame(), 0);
		// With two plays the run is frames 0 to 2 twice; 3 + 2 would pass that, so the frame stops
		// at 2 and the motion ends.
		assertTrue(twice.is_end());
	}

	@Test
	public void blendMovesHalfwayToTheFrameAndSkipRootLeavesTheRootToTheCaller()
	{
		Motion m = play(1);
		m.update_frame(2);
		m.set_blend_weight(0.5f);
		m.blend(skel);
		// The freshly loaded skeleton has root x 0 and an unturned spine. Half of frame 2's x 2
		// and 180 degrees gives x 1 and 90 degrees, so the arm lands at (1,1,-1), as at frame 1.
		assert_arm_at(1, 1, -1);

		m.set_skip_root(true);
		m.set_blend_weight(1);
		m.blend(skel);
		// With the root skipped, it stays at x 1 from the half blend while the spine takes the
		// full 180 degrees, turning the arm to (-1,0,0): 1 - 1 gives x 0.
		assert_arm_at(0, 1, 0);
		float[] rot = new float[4], pos = new float[3];
		m.get_root_pos_and_dir(rot, 0, pos, 0);
		// The skipped root's frame-2 transform is still handed to the caller: x 2 with no
		// rotation.
		assertArrayEquals(new float[] {2, 0, 0}, pos, 0);
		assertArrayEquals(new float[] {0, 0, 0, 1}, rot, 1e-4f);
	}

	@Test
	public void managerSharesOneLoadPerNameUntilEveryReferenceIsReleased()
	{
		MotionDataManager mgr = MotionDataManager.get_instance();
		MotionData a = mgr.get_reference(am, "motion/walk.smot", skel);
		assertSame(a, mgr.get_reference(am, "motion/walk.smot", skel));
		mgr.release_reference(a);
		assertNotNull(mgr.get_entry("motion/walk.smot"));
		mgr.release_reference(a);
		// Two references need two releases; the entry is dropped only after the second.
		assertNull(mgr.get_entry("motion/walk.smot"));
	}
}
