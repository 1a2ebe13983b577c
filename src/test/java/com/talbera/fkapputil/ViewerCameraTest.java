/*
 * Tests ViewerCamera's orbit, pan, pinch and stick controls. It reads yaw, pitch, pivot and pivot
 * distance, and it also projects world points through the view-projection matrix to see where they
 * land. By default the camera looks at the origin from a distance of 4 with yaw 45.
 */
package com.talbera.fkapputil;

import static org.junit.Assert.*;

import com.talbera.fkmath.FkMatrixUtil;
import com.talbera.fkmath.FkVector3Util;
import com.talbera.fkmath._FkMathLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ViewerCameraTest {
	private static final float EPS = 1e-4f;
	private ViewerCamera m_camera;

	@Before
	public void init() {
		_FkMathLib.init();
		m_camera = new ViewerCamera();
	}

	@After
	public void dispose() { _FkMathLib.dispose(); }

	private float[] pivot() {
		float[] p = new float[3];
		m_camera.get_pivot(p, 0);
		return p;
	}

	/** Where a world point lands: normalized device x, y and the clip w (its depth in front of the eye). */
	private float[] project(float[] world) {
		float[] vp = new float[16], clip = {0, 0, 0, 0};
		m_camera.get_view_projection_matrix(vp, 0);
		for (int r = 0; r < 4; r++) clip[r] = vp[r] * world[0] + vp[4 + r] * world[1] + vp[8 + r] * world[2] + vp[12 + r];
		return new float[] {clip[0] / clip[3], clip[1] / clip[3], clip[3]};
	}

	@Test
	public void dragging_orbits_and_pans_and_pinching_zooms_about_the_pivot() {
		ViewerCamera camera = m_camera;
		camera.set_screen_size(480, 800);
		// The default pivot projects to the screen centre at depth 4.
		assertArrayEquals(new float[] {0, 0, 4}, project(new float[] {0, 0, 0}), EPS);
		camera.rotate_by_drag(0.1f, 0.05f);
		// 45 - 0.1·240·0.6 = 45 - 14.4 = 30.6 degrees.
		assertEquals(45 - 0.1f * 240 * 0.6f, camera.get_yaw(), EPS);
		assertEquals(-57, camera.get_pitch(), EPS);
		assertArrayEquals(new float[] {0, 0, 0}, pivot(), EPS);
		// Orbiting keeps the pivot centred at the same depth.
		assertArrayEquals(new float[] {0, 0, 4}, project(new float[] {0, 0, 0}), EPS);

		float[] view = new float[16], right = new float[3];
		camera.get_view_matrix(view, 0);
		FkMatrixUtil.get_row_as_vector3(right, 0, view, 0, 0);
		camera.translate_by_drag(0.1f, 0);
		// -0.1·2·ln 8·0.6 ≈ -0.2495: the pivot moves that far along the camera's right axis, which
		// is row 0 of the view matrix.
		float pan = -0.1f * 2 * (float) Math.log(8) * 0.6f;
		assertArrayEquals(new float[] {right[0] * pan, right[1] * pan, right[2] * pan}, pivot(), EPS);

		camera.on_pinch(2);
		// A pinch of 2 halves the distance from 4 to 2.
		assertEquals(2, camera.get_pivot_distance(), EPS);
		float[] p = pivot(), side = new float[3];
		assertArrayEquals(new float[] {0, 0, 2}, project(p), EPS);
		FkVector3Util.add(side, 0, p, 0, right, 0);
		float f = 1 / (float) Math.tan(Math.toRadians(20));
		// f = 1/tan 20° ≈ 2.747. A point one unit to the right of the pivot, at depth 2, lands at
		// x = f/0.6/2 ≈ 2.29.
		assertArrayEquals(new float[] {f / 0.6f / 2, 0, 2}, project(side), EPS);
		camera.on_pinch(4);
		// A second pinch, of 4, leaves the distance at 2.
		assertEquals(2, camera.get_pivot_distance(), EPS);
	}

	@Test
	public void pitch_stops_short_of_the_poles_and_the_stick_turns_and_moves_at_a_rate() {
		m_camera.rotate_by_drag(0, 1);
		// Pitch is clamped to ±85 degrees in both directions.
		assertEquals(-85, m_camera.get_pitch(), EPS);
		m_camera.rotate_by_drag(0, -2);
		assertEquals(85, m_camera.get_pitch(), EPS);
		m_camera.rotate_by_stick(1, 0, 1 / 30f);
		m_camera.rotate_by_stick(0.5f, 0, 2 / 30f);
		// Full stick for 1/30 s adds 4 degrees. Half stick for 2/30 s adds 8·0.5^1.2 ≈ 3.48, so
		// the yaw is about 52.48.
		assertEquals(45 + 4 + 8 * 0.5f * (float) Math.pow(0.5, 0.2), m_camera.get_yaw(), EPS);
		assertArrayEquals(new float[] {0, 0, 0}, pivot(), EPS);
		m_camera.set_screen_size(100, 100);
		m_camera.translate_by_stick(0, 0, -1, 1 / 30f);
		// Stick input of -1 for 1/30 s moves the eye 0.2·ln 8 ≈ 0.416 closer, so the origin's
		// depth becomes about 3.584.
		assertArrayEquals(new float[] {0, 0, 4 - 0.2f * (float) Math.log(8)}, project(new float[] {0, 0, 0}), EPS);
	}
}
