/*
 * Checks that skeletons from SkeletonManager are separate clones and that a pose reaches the draw
 * half only at swap_buffer. Each test sets a local rotation, then calls update_skeleton,
 * update_matrix_palette and swap_buffer in that order. It reads positions from draw-buffer global
 * matrices and from palette matrices applied to a point. Library setup runs before each test
 * through ModelTestFiles.
 */
package com.talbera.fkskeleton;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;

import android.content.res.AssetManager;

import com.talbera.fkmodeldata.ModelTestFiles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkeletonTest {
	private static final float EPS = 1e-5f;
	/**
	 * A quarter turn in radians.
	 */
	private static final float QUARTER = (float) (Math.PI / 2);

	@Before
	public void init() {
		ModelTestFiles.init_libraries(RuntimeEnvironment.getApplication());
	}

	private static float[] draw_position(Skeleton s, int node) {
		float[] m = new float[16];
		s.get_node_global_matrix_from_draw_buffer(m, 0, node);
		// Elements 12 to 14 hold the translation of the column-major global matrix.
		return new float[] { m[12], m[13], m[14] };
	}

	private static float[] palette_times(Skeleton s, int palette, float x, float y, float z) {
		float[] m = new float[16];
		s.get_palette_matrix_as_4x4_col_major(m, 0, palette);
		// Multiplies the point (x,y,z,1) by the column-major palette matrix and keeps x, y and z.
		return new float[] { m[0] * x + m[4] * y + m[8] * z + m[12], m[1] * x + m[5] * y + m[9] * z + m[13], m[2] * x + m[6] * y + m[10] * z + m[14] };
	}

	@Test
	public void clones_from_assets_pose_into_joint_matrices_and_palette() throws Exception {
		ModelTestFiles files = new ModelTestFiles().put("chara.sklt", ModelTestFiles.arm_skeleton());
		AssetManager am = files.assets();
		Skeleton posed = SkeletonManager.get_instance().get_clone(am, "chara.sklt");
		Skeleton rest = SkeletonManager.get_instance().get_clone(am, "chara.sklt");
		assertNotSame(posed, rest);

		// Turns node 1 by the last angle argument; the expected values move node 2 from (1,1,0) at
		// rest to (0,2,0).
		posed.set_node_local_rotation_xyz(1, 0, 0, QUARTER);
		posed.update_skeleton();
		posed.update_matrix_palette();
		posed.swap_buffer();
		assertArrayEquals(new float[] { 0, 2, 0 }, draw_position(posed, 2), EPS);
		// The hand's palette entry carries a bind-pose point one past the hand, (2,1,0), along.
		assertArrayEquals(new float[] { 0, 3, 0 }, palette_times(posed, 1, 2, 1, 0), EPS);

		// The second clone stays at rest, so the clones share no pose state.
		assertArrayEquals(new float[] { 1, 1, 0 }, draw_position(rest, 2), EPS);
		assertArrayEquals(new float[] { 2, 1, 0 }, palette_times(rest, 1, 2, 1, 0), EPS);
		Skeleton file = Skeleton.create_from_sd(files.folder() + "chara.sklt");
		// A skeleton read from the same bytes on disk gives the rest clone's positions.
		assertArrayEquals(draw_position(rest, 2), draw_position(file, 2), EPS);
	}

	@Test
	public void a_pose_reaches_the_draw_half_only_at_the_swap() throws Exception {
		Skeleton s = SkeletonManager.get_instance().get_clone(new ModelTestFiles().put("chara.sklt", ModelTestFiles.arm_skeleton()).assets(), "chara.sklt");
		s.set_node_local_rotation_xyz(1, 0, 0, QUARTER);
		s.update_skeleton();
		s.update_matrix_palette();
		// Without a swap, the draw half still holds the rest pose for both the global matrix and
		// the palette.
		assertArrayEquals(new float[] { 1, 1, 0 }, draw_position(s, 2), EPS);
		assertArrayEquals(new float[] { 2, 1, 0 }, palette_times(s, 1, 2, 1, 0), EPS);
		s.swap_buffer();
		assertArrayEquals(new float[] { 0, 2, 0 }, draw_position(s, 2), EPS);
	}
}
