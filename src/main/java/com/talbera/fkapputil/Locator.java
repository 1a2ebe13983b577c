/*
 * Holds an object's placement as seven floats in one buffer, a position and a rotation quaternion,
 * plus a separate height offset that only the height-aware getters and setters apply. Setters and
 * getters copy values in and out of that buffer, so callers' vectors and quaternions are never
 * shared with it. Directions and yaw angles are converted with atan2 on x and z, which means only
 * rotation about the Y axis survives set_dir, set_matrix and the yaw helpers. to_ground uses a
 * collision query to move the position onto a hit point below it.
 */
package com.talbera.fkapputil;

import com.talbera.fkcollisiondata.CollisionQuery;
import com.talbera.fkcollisiondata.CollisionResult;
import com.talbera.fkcommon.FkMisc;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkQuaternion;
import com.talbera.fkmath.FkQuaternionUtil;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector3Util;

public class Locator {

	/**
	 * Never added to the stored y; get_pos and get_matrix ignore it, while the *_with_height and
	 * absolute-height methods add it.
	 */
	private float m_HeightOffset;
	private final int FBUF_OFFSET_POSITION = 0;
	private final int FBUF_OFFSET_ROTATION = 3;
	/**
	 * Layout: position x, y, z at 0 to 2, then the four rotation components at 3 to 6.
	 */
	private final int SIZE_OF_FBUF = 7; // 3 + 4
	private float[] m_FloatBuffer;

	public Locator() {
		m_FloatBuffer = new float[SIZE_OF_FBUF];
		// The rotation starts as identity and the position as zero, which Java's array
		// initialisation supplies.
		FkQuaternionUtil.identity(m_FloatBuffer, FBUF_OFFSET_ROTATION);
	}

	/**
	 * Copies element by element into this object's own buffer, so later changes to src do not
	 * reach this one.
	 */
	public void copy_from(Locator src) {
		float[] fbufDest = m_FloatBuffer;
		float[] fbufSrc = src.m_FloatBuffer;
		int fbufLen = fbufDest.length;
		for (int n = 0; n < fbufLen; n++) {
			fbufDest[n] = fbufSrc[n];
		}
		m_HeightOffset = src.m_HeightOffset;
	}

	public void set_pos(FkVector3 pos) {
		FkVector3Util.copy(m_FloatBuffer, FBUF_OFFSET_POSITION, pos.buf(), 0);
	}

	public void set_pos(float[] pos, int offset) {
		FkVector3Util.copy(m_FloatBuffer, FBUF_OFFSET_POSITION, pos, offset);
	}

	public void set_pos(float x, float y, float z) {
		FkVector3Util.set(m_FloatBuffer, FBUF_OFFSET_POSITION, x, y, z);
	}

	public void add_pos(FkVector3 trans) {
		FkVector3Util.add(m_FloatBuffer, FBUF_OFFSET_POSITION, trans.buf(), 0);
	}

	public void add_pos(float[] trans, int offset) {
		FkVector3Util.add(m_FloatBuffer, FBUF_OFFSET_POSITION, trans, offset);
	}

	public void get_pos(FkVector3 dest) {
		dest.set(m_FloatBuffer, FBUF_OFFSET_POSITION);
	}

	public void get_pos(float[] dest, int offset) {
		FkVector3Util.copy(dest, offset, m_FloatBuffer, FBUF_OFFSET_POSITION);
	}

	/**
	 * Returns a vector from FkVector3.alloc; this file hands such vectors back with FkVector3.free
	 * when done.
	 */
	public FkVector3 get_pos() {
		FkVector3 pos = FkVector3.alloc();
		get_pos(pos);
		return pos;
	}

	public float get_pos_x() {
		return m_FloatBuffer[FBUF_OFFSET_POSITION + 0];
	}

	public float get_pos_z() {
		return m_FloatBuffer[FBUF_OFFSET_POSITION + 2];
	}

	public float get_pos_y() {
		return m_FloatBuffer[FBUF_OFFSET_POSITION + 1];
	}

	public void get_pos_with_height(FkVector3 result) {
		result.set(m_FloatBuffer, FBUF_OFFSET_POSITION);
		result.set_y(result.y() + m_HeightOffset);
	}

	public FkVector3 get_pos_with_height() {
		FkVector3 result = FkVector3.alloc();
		get_pos_with_height(result);
		return result;
	}

	public void set_height(float height) {
		m_HeightOffset = height;
	}

	public float get_height() {
		return m_HeightOffset;
	}

	/**
	 * Stores the offset relative to the current y: with y 2 and height 5 the offset becomes 3, so
	 * get_absolute_height returns 5 until y changes.
	 */
	public void set_absolute_height(float height) {
		m_HeightOffset = height - m_FloatBuffer[FBUF_OFFSET_POSITION + 1];
	}

	public float get_absolute_height() {
		return m_FloatBuffer[FBUF_OFFSET_POSITION + 1] + m_HeightOffset;
	}

	public void add_height(float height) {
		m_HeightOffset += height;
	}

	/**
	 * Replaces the whole rotation with a pure turn about Y; the argument is in degrees and is
	 * converted to radians.
	 */
	public void set_yaw(float yaw) {
		FkQuaternionUtil.rotation_y(m_FloatBuffer, FBUF_OFFSET_ROTATION, (float)Math.toRadians(yaw));
	}

	/**
	 * Only the x and z of dir are used, so any pitch in dir is discarded.
	 */
	public void set_dir(FkVector3 dir) {
		FkQuaternionUtil.rotation_y(m_FloatBuffer, FBUF_OFFSET_ROTATION, dir_to_yaw_rad(dir));
	}

	public void set_quat(FkQuaternion q) {
		FkQuaternionUtil.copy(m_FloatBuffer, FBUF_OFFSET_ROTATION, q.buf(), 0);
	}

	public void set_quat(float[] q, int offset) {
		FkQuaternionUtil.copy(m_FloatBuffer, FBUF_OFFSET_ROTATION, q, offset);
	}

	public void blend_dir(FkVector3 dir, float t) {
		FkQuaternion q = FkQuaternion.alloc();
		dir_to_quat(q, dir);
		blend_quat(q, t);
		FkQuaternion.free(q);
	}
	
	public void blend_quat(FkQuaternion q, float t) {
		// Blends the stored rotation toward q in place, with t as the blend factor.
		FkQuaternionUtil.lerp_a(m_FloatBuffer, FBUF_OFFSET_ROTATION, q.buf(), 0, t);
	}

	public void get_dir(FkVector3 result) {
		// The forward direction is +Z turned by the stored rotation.
		result.set(0, 0, 1);
		result.transform_quaternion(m_FloatBuffer, FBUF_OFFSET_ROTATION);
	}
	
	public FkVector3 get_dir() {
		FkVector3 result = FkVector3.alloc();
		get_dir(result);
		return result;
	}

	public void get_dir(float[] dest, int offset) {
		// Goes through a temporary pooled vector that is freed before returning.
		FkVector3 dir = get_dir();
		FkVector3Util.copy(dest, offset, dir.buf(), 0);
		FkVector3.free(dir);
	}
	
	public float get_yaw() {
		return quat_to_yaw_degree(m_FloatBuffer, FBUF_OFFSET_ROTATION);
	}

	public void get_quat(FkQuaternion result) {
		result.set(m_FloatBuffer, FBUF_OFFSET_ROTATION);
	}
	
	public void get_quat(float[] dest, int offset) {
		FkQuaternionUtil.copy(dest, offset, m_FloatBuffer, FBUF_OFFSET_ROTATION);
	}

	public FkQuaternion get_quat() {
		FkQuaternion result = FkQuaternion.alloc();
		get_quat(result);
		return result;
	}

	public void get_matrix(FkMatrix result) {
		result.from_quaternion_and_pos(m_FloatBuffer, FBUF_OFFSET_ROTATION, m_FloatBuffer, FBUF_OFFSET_POSITION);
	}

	public FkMatrix get_matrix() {
		FkMatrix m = FkMatrix.alloc();
		get_matrix(m);
		return m;
	}

	public void set_matrix(FkMatrix mat) {
		// Column 3 is taken as the position and column 2 as the forward axis; only the yaw of that
		// axis is kept, and the height offset is left unchanged.
		FkVector3 pos = mat.get_col_as_vector3(3);
		FkVector3 dir = mat.get_col_as_vector3(2);
		set_pos(pos);
		set_dir(dir);
		FkVector3.free(pos);
		FkVector3.free(dir);
	}

	public void get_matrix_with_height(FkMatrix result) {
		get_matrix(result);
		// Adds the offset to the element at row 1, column 3, the y of the translation column that
		// get_matrix fills from the position.
		result.set(1, 3, result.at(1, 3) + m_HeightOffset);
	}

	public FkMatrix get_matrix_with_height() {
		FkMatrix m = FkMatrix.alloc();
		get_matrix_with_height(m);
		return m;
	}

	public boolean is_floating() {
		// A zero or negative offset counts as not floating.
		return m_HeightOffset > 0;
	}

	/**
	 * Casts a line from the position along FkVector3.Y, with the value 2 ORed into the caller's
	 * type, and moves the position to the hit point; on no hit the position is kept, and the
	 * height offset is left unchanged either way.
	 */
	public void to_ground(CollisionQuery colQuery, int type) {
		FkVector3 P = get_pos();
		colQuery.trim_nodes_by_sphere(P, 0);
		CollisionResult col = CollisionResult.alloc();
		colQuery.query_line(col, P, FkVector3.Y, type|2, true);
		if (col.is_collide()) {
			set_pos(col.P);
		}
		CollisionResult.free(col);
		FkVector3.free(P);
	}
	
	private static float dir_to_yaw_rad(FkVector3 dir) {
		// atan2(x, z) measures yaw from +Z toward +X: the direction (1, 0, 0) gives atan2(1, 0), a
		// quarter turn, which is 90 in the degree version below.
		return (float)Math.atan2(dir.x(), dir.z());
	}

	public static float dir_to_yaw_degree(FkVector3 dir) {
		return (float)Math.toDegrees(Math.atan2(dir.x(), dir.z()));
	}

	public static float quat_to_yaw_degree(FkQuaternion q) {
		return quat_to_yaw_degree(q.buf(), 0);
	}

	/**
	 * Recovers yaw by turning +Z with the quaternion and measuring its heading, so pitch and roll
	 * do not change the result.
	 */
	public static float quat_to_yaw_degree(float[] q, int offset) {
		FkVector3 dir = FkVector3.alloc();
		dir.set(0, 0, 1);
		dir.transform_quaternion(q, offset);
		float yaw = dir_to_yaw_degree(dir);
		FkVector3.free(dir);
		return yaw;
	}

	public static void dir_to_quat(FkQuaternion result, FkVector3 dir) {
		result.rotation_y(dir_to_yaw_rad(dir));
	}

	public static FkQuaternion yaw_degree_to_quat(float yaw) {
		FkQuaternion result = FkQuaternion.alloc();
		result.rotation_y((float)Math.toRadians(yaw));
		return result;
	}

	public static float yaw_degree_adjust_range(float yaw) {
		return FkMisc.round_degree(yaw);
	}

	public static FkVector3 yaw_degree_to_dir(float yaw) {
		FkVector3 dir = FkVector3.alloc();
		yaw_degree_to_dir(dir, yaw);
		return dir;
	}

	/**
	 * Builds a temporary quaternion from the yaw, turns +Z by it and frees the quaternion before
	 * returning.
	 */
	public static void yaw_degree_to_dir(FkVector3 dir, float yaw) {
		FkQuaternion quat = yaw_degree_to_quat(yaw);
		dir.set(0, 0, 1);
		dir.transform_quaternion(quat);
		FkQuaternion.free(quat);
	}
}
