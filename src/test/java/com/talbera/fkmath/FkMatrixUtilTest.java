/*
 * Checks the column-major 4x4 float matrix helpers in FkMatrixUtil against hand-computed results.
 * Each matrix is 16 floats at an offset, with the translation in elements 12 to 14. The tests
 * cover five things: multiply when the destination aliases either or both operands, inverse and
 * inverse_LE undoing a rotate-scale-translate product, singular input making inverse return false,
 * look_at_right and perspective_fov_right output, and yaw-pitch-roll composition together with its
 * decomposition.
 */
package com.talbera.fkmath;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FkMatrixUtilTest
{
	/**
	 * Absolute tolerance for every float comparison here.
	 */
	private static final float EPS = 1e-5f;
	/**
	 * sin 45° = cos 45° ≈ 0.7071, the entries of the pitch -45° matrix below.
	 */
	private static final float H = (float)Math.sqrt(0.5);

	// Rz(90) with translation (1,2,3), and Rx(90) with translation (4,5,6).
	private static final float[] L = {0,1,0,0, -1,0,0,0, 0,0,1,0, 1,2,3,1};
	private static final float[] R = {1,0,0,0, 0,0,1,0, 0,-1,0,0, 4,5,6,1};

	/**
	 * Copies the 16 floats at offset so one matrix inside a shared buffer can be compared on its
	 * own.
	 */
	private static float[] slice(float[] buf, int offset)
	{
		float[] m = new float[16];
		System.arraycopy(buf, offset, m, 0, 16);
		return m;
	}

	@Test
	public void multiplyWritesLeftTimesRightEvenWhenDestinationAliasesAnOperand()
	{
		// L*R: the rotation part is Rz(90)*Rx(90), and the translation is Rz(90)·(4,5,6)+(1,2,3) =
		// (-5,4,6)+(1,2,3) = (-4,6,9).
		float[] lr = {0,1,0,0, 0,0,1,0, 1,0,0,0, -4,6,9,1};
		float[] ll = {-1,0,0,0, 0,-1,0,0, 0,0,1,0, -1,3,6,1};
		float[] buf = new float[32];

		System.arraycopy(L, 0, buf, 0, 16);
		// The destination is the left operand, so multiply must not overwrite L before it has read
		// it.
		FkMatrixUtil.multiply(buf, 0, buf, 0, R, 0);
		assertArrayEquals(lr, slice(buf, 0), EPS);

		System.arraycopy(R, 0, buf, 16, 16);
		// The destination is now the right operand, in the second half of the buffer; the product
		// must still be L*R.
		FkMatrixUtil.multiply(buf, 16, L, 0, buf, 16);
		assertArrayEquals(lr, slice(buf, 16), EPS);

		System.arraycopy(L, 0, buf, 0, 16);
		// All three arguments alias, giving L*L = Rz(180) with translation Rz(90)·(1,2,3)+(1,2,3)
		// = (-1,3,6).
		FkMatrixUtil.multiply(buf, 0, buf, 0, buf, 0);
		assertArrayEquals(ll, slice(buf, 0), EPS);
	}

	@Test
	public void inverseAndInverseLETimesComposedMatrixGiveIdentity()
	{
		float[] M = new float[16], S = new float[16], T = new float[16];
		FkMatrixUtil.rotation_xyz(M, 0, 0.4f, -1.1f, 2.0f);
		FkMatrixUtil.scaling(S, 0, 2.0f, 0.5f, 3.0f);
		FkMatrixUtil.translation(T, 0, 5.0f, -7.0f, 1.5f);
		// M = Rxyz*S*T, with non-uniform scale, so the inverse cannot be just a transpose.
		FkMatrixUtil.multiply(M, 0, M, 0, S, 0);
		FkMatrixUtil.multiply(M, 0, M, 0, T, 0);

		float[] inv = new float[16], P = new float[16];
		assertTrue(FkMatrixUtil.inverse(inv, 0, M, 0));
		FkMatrixUtil.multiply(P, 0, inv, 0, M, 0);
		assertArrayEquals(FkMatrixUtil.E, P, EPS);

		// inverse_LE is called in place, so it is given a copy of M.
		FkMatrixUtil.copy(inv, 0, M, 0);
		FkMatrixUtil.inverse_LE(inv, 0, inv, 0);
		// This is checked as M*inv, whereas the inverse above was checked as inv*M.
		FkMatrixUtil.multiply(P, 0, M, 0, inv, 0);
		assertArrayEquals(FkMatrixUtil.E, P, EPS);
	}

	@Test
	public void inverseOfSingularMatrixReturnsFalse()
	{
		float[] M = new float[16], S = new float[16];
		FkMatrixUtil.rotation_y(M, 0, 0.7f);
		// A zero Y scale flattens the matrix to a plane, so its determinant is zero.
		FkMatrixUtil.scaling(S, 0, 1.0f, 0.0f, 2.0f);
		FkMatrixUtil.multiply(M, 0, M, 0, S, 0);
		assertFalse(FkMatrixUtil.inverse(new float[16], 0, M, 0));
	}

	@Test
	public void lookAtAndPerspectiveMatchHandComputedValues()
	{
		// Eye on +X looking at the origin: side = (0,0,-1), up = (0,1,0), back = (1,0,0).
		float[] V = new float[16];
		FkMatrixUtil.look_at_right(V, 0, new float[]{3,0,0}, 0, new float[]{0,0,0}, 0, new float[]{0,1,0}, 0);
		// The rows of the 3x3 block are side, up and back; the translation is minus each axis
		// dotted with the eye: side·(3,0,0)=0, up·(3,0,0)=0, back·(3,0,0)=3, so -3.
		assertArrayEquals(new float[]{0,0,1,0, 0,1,0,0, -1,0,0,0, 0,0,-3,1}, V, EPS);

		// fovy 90 deg, aspect 2, near 1, far 3: z = -1 maps to -1 and z = -3 to +1 after divide.
		float[] P = new float[16];
		FkMatrixUtil.perspective_fov_right(P, 0, (float)Math.toRadians(90), 2.0f, 1.0f, 3.0f);
		// f = 1/tan(45°) = 1, so P[0] = f/aspect = 0.5, P[10] = (3+1)/(1-3) = -2 and P[14] =
		// 2·3·1/(1-3) = -3.
		assertArrayEquals(new float[]{0.5f,0,0,0, 0,1,0,0, 0,0,-2,-1, 0,0,-3,0}, P, EPS);
	}

	@Test
	public void yawPitchRollIsOrbitOrderAndRoundTrips()
	{
		// Ry(yaw)*Rx(pitch)*Rz(roll). yaw 90, pitch -45: camera X stays horizontal, back axis tilts up.
		float[] M = new float[16];
		FkMatrixUtil.rotation_yaw_pitch_roll(M, 0, (float)Math.toRadians(90), (float)Math.toRadians(-45), 0);
		assertArrayEquals(new float[]{0,0,-1,0, -H,H,0,0, H,H,0,0, 0,0,0,1}, M, EPS);

		// The last case has a pitch close to -π/2, and its yaw and roll lie near ±π, so the
		// decomposition is tested near its limits.
		float[][] cases = {{0.3f, -0.7f, 1.1f}, {-2.9f, 1.4f, -0.2f}, {3.0f, -1.48f, -3.0f}};
		float[] ypr = new float[4], Q = new float[16], W = new float[16];
		for (float[] c : cases)
		{
			// This is the overload that reads yaw, pitch and roll from an array at an offset; it
			// must equal Ry*Rx*Rz built step by step.
			FkMatrixUtil.rotation_yaw_pitch_roll(M, 0, c, 0);
			FkMatrixUtil.rotation_y(Q, 0, c[0]);
			FkMatrixUtil.rotation_x(W, 0, c[1]);
			FkMatrixUtil.multiply(Q, 0, Q, 0, W, 0);
			FkMatrixUtil.rotation_z(W, 0, c[2]);
			FkMatrixUtil.multiply(Q, 0, Q, 0, W, 0);
			assertArrayEquals(Q, M, EPS);
			// Writes yaw, pitch and roll at offset 1, so slot 0 of ypr stays unused.
			FkMatrixUtil.to_rotation_yaw_pitch_roll(ypr, 1, M, 0);
			assertEquals(c[0], ypr[1], EPS);
			assertEquals(c[1], ypr[2], EPS);
			assertEquals(c[2], ypr[3], EPS);
		}
	}
}
