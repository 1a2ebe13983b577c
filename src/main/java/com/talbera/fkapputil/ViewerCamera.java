/*
 * Orbit camera built on CameraYPR that keeps a pivot distance and rebuilds its own perspective
 * projection. Drag and stick input turn into yaw and pitch changes, with pitch clamped to plus or
 * minus 85, or into moves in view space whose speed grows with the pivot distance. set_screen_size
 * must be called before get_view_projection_matrix, since the projection buffer stays all zeros
 * until then.
 */
package com.talbera.fkapputil;

import com.talbera.fkcommon.FkMisc;
import com.talbera.fkgraphics.CameraYPR;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkMatrixUtil;

public class ViewerCamera extends CameraYPR {

	
	private static final float ROT_SCALE_DRAG = 120 * 2;
	private static final float TRANS_SCALE_DRAG = 2;
	
	private static final float ROT_SCALE_STICK = 4;
	private static final float TRANS_SCALE_STICK = (float)(0.1 * 2);
	
	private static final float PITCH_LIMIT_HIGH = 85;
	private static final float PITCH_LIMIT_LOW = -85;
	private static final float FOV_Y = (float)Math.toRadians(40);
	private static final float NEAR = 0.5f;
	private static final float FAR = 2000;

	private final int FBUF_PROJECTION_MATRIX = 0;
	private float m_AspectRatio = 1.0f;
	private float m_Zoom = 1.0f;
	/**
	 * Holds the 4x4 projection matrix at offset 0.
	 */
	private float[] m_FloatBuffer;

	
	public ViewerCamera() {
		m_FloatBuffer = new float[16];
		set_position(0, 0, 4);
		set_pivot_distance(4);
		// Starts 4 units back along z with the pivot 4 ahead, then orbits to yaw 45 and pitch -45.
		rotate_camera_position(45, -45, 0);
	}

	public void set_screen_size(int width, int height) {
		// The cast makes the division floating point: 1920 by 1080 gives about 1.78, not 1.
		m_AspectRatio = (float)width / height;
		update_projection();
	}
	
	private void update_projection() {
		FkMatrixUtil.perspective_fov_right(m_FloatBuffer, 0, FOV_Y, m_AspectRatio, NEAR, FAR);
		// scale the x and y diagonal terms of the projection
		m_FloatBuffer[0] *= m_Zoom;
		m_FloatBuffer[5] *= m_Zoom;
	}

	public void get_view_projection_matrix(float[] M, int offset) {
		get_view_matrix(M, offset);
		// The product is written back over the view matrix in M at the same offset.
		FkMatrixUtil.multiply(M, offset,  m_FloatBuffer, FBUF_PROJECTION_MATRIX, M, offset);
	}
	
	public void get_view_projection_matrix(FkMatrix dest) {
		get_view_projection_matrix(dest.buf(), 0);
	}

	public void on_pinch(float ratio) {
		float prevDistance = get_pivot_distance();
		// A ratio above 1 moves in: distance 4 with ratio 2 gives 2, and with ratio 4 the result 1
		// is raised to the floor of 2.
		float distance = (float)Math.max(prevDistance / ratio, 2.0);
		set_eye_pos_from_pivot(distance);
	}

	public void set_eye_pos_from_pivot(float distance) {
		float prevDistance = get_pivot_distance();
		// The old distance must be read before set_pivot_distance overwrites it; moving along view
		// z by the difference keeps the pivot point fixed.
		float move = distance - prevDistance;
		translate_in_view_space(0, 0, move);
		set_pivot_distance(distance);
	}

	public void rotate_by_drag(float x, float y) {
		float yaw = get_yaw() - x * ROT_SCALE_DRAG * m_AspectRatio;
		float pitch = FkMisc.clamp(get_pitch() - y * ROT_SCALE_DRAG, PITCH_LIMIT_LOW, PITCH_LIMIT_HIGH);
		rotate_camera_position(yaw, pitch, 0);
	}

	public void translate_by_drag(float x, float y) {
		
		// With distance 4, ln 8 is about 2.08, so the scale is about 4.16; the floor of 0.3 keeps
		// the camera moving when it is close to the pivot.
		float scale = TRANS_SCALE_DRAG * (float)Math.max(0.3, Math.log(get_pivot_distance() * 2));
		translate_in_view_space(-x * scale * m_AspectRatio, y * scale, 0);
	}

	public void rotate_by_stick(float x, float y, float dt) {
		// x times |x| to the 0.2 keeps the sign and softens small inputs: 0.5 becomes about 0.435,
		// while full deflection stays 1.
		float invX = x * (float)Math.pow(Math.abs(x), 0.2);
		float invY = y * (float)Math.pow(Math.abs(y), 0.2);
		
		// dt times 30 scales the step to a rate of 30 updates a second: with dt 1/30 a full
		// deflection changes yaw by 4 per update.
		float scale = ROT_SCALE_STICK * dt * 30;
		float yaw = get_yaw() + invX * scale;
		float pitch = FkMisc.clamp(get_pitch() - invY * scale, PITCH_LIMIT_LOW, PITCH_LIMIT_HIGH);
		rotate_camera_position(yaw, pitch, 0);
	}

	public void translate_by_stick(float x, float y, float dt) {
		translate_by_stick(x, y, 0, dt);
	}

	public void translate_by_stick(float x, float y, float z, float dt) {
		float scale = TRANS_SCALE_STICK * dt * 30 * (float)Math.max(0.3, Math.log(get_pivot_distance() * 2));
		translate_in_view_space(
			x * (float)Math.pow(Math.abs(x), 0.2) * scale,
			y * (float)Math.pow(Math.abs(y), 0.2) * scale,
			z * (float)Math.pow(Math.abs(z), 0.2) * scale
		);
	}
}
