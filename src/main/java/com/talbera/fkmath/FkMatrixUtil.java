/*
 * Builds, combines and inverts 4x4 transformation matrices kept inside caller-owned float arrays,
 * each addressed by an array and an offset so many matrices can share one array with no allocation
 * per call. Builders such as identity, scaling, translation, the rotations, the projections and
 * look_at_right overwrite all sixteen elements of their slot. The row and column setters and
 * local_to_global_ignore_pos write only part of a slot. Every rotation builder goes through
 * set_3x3, and quaternion conversion is handed to FkQuaternionUtil.to_matrix. A static scratch
 * pool exists only between init_global_pool and dispose_global_pool.
 */
package com.talbera.fkmath;

import java.util.Arrays;

/**
 * Static helpers for 4x4 matrices stored column-major as sixteen floats at an offset:
 * element (row, col) is M[offset + col*4 + row] and the translation sits at 12..14.
 * Right-handed, OpenGL clip space. Results are d = lhs * rhs, and the destination may be
 * the same slot as any input.
 */
public class FkMatrixUtil
{
	/**
	 * identity, scaling, translation and ortho_right all copy from this array, so its contents
	 * must stay the identity for those builders to be correct.
	 */
	public final static float[] E = new float[]{1,0,0,0, 0,1,0,0, 0,0,1,0, 0,0,0,1};

	/**
	 * Null until init_global_pool runs and again after dispose_global_pool; pool() returns the
	 * field as it is, so callers get null outside that window.
	 */
	private static PrimitivePool m_Pool = null;

	/** 32 scratch matrices of 16 floats each. */
	public static void init_global_pool()
	{
		// Each call builds a fresh pool and replaces any earlier one.
		m_Pool = new PrimitivePool(32, 16);
	}
	public static void dispose_global_pool()
	{
		m_Pool = null;
	}
	public static PrimitivePool pool()
	{
		return m_Pool;
	}

	//--------------------------------------------------------------------------------------------------------
	// 代入・加減乗
	//--------------------------------------------------------------------------------------------------------
	public static void identity(float[] d, int od)
	{
		System.arraycopy(E, 0, d, od, 16);
	}
	public static void copy(float[] d, int od, float[] s, int os)
	{
		// System.arraycopy copies as if through a temporary, so overlapping slots in the same
		// array still copy correctly.
		System.arraycopy(s, os, d, od, 16);
	}
	public static void add(float[] d, int od, float[] l, int ol, float[] r, int or)
	{
		// Element-wise: index i pairs the same slot of each matrix, and each element is read
		// before it is written, so d may alias l or r.
		for (int i = 0; i < 16; i++) d[od + i] = l[ol + i] + r[or + i];
	}
	public static void subtract(float[] d, int od, float[] l, int ol, float[] r, int or)
	{
		for (int i = 0; i < 16; i++) d[od + i] = l[ol + i] - r[or + i];
	}
	/**
	 * This overload scales every element by s, including the bottom row and the translation, so a
	 * homogeneous matrix scaled this way changes its element 15 too.
	 */
	public static void multiply(float[] d, int od, float[] M, int om, float s)
	{
		for (int i = 0; i < 16; i++) d[od + i] = M[om + i] * s;
	}
	/**
	 * d = l * r. l is held in locals and each column of r is read before the same column of d is
	 * written, so d may alias l, r or both.
	 */
	public static void multiply(float[] d, int od, float[] l, int ol, float[] r, int or)
	{
		float a0 = l[ol + 0], a1 = l[ol + 1], a2  = l[ol + 2],  a3  = l[ol + 3];
		float a4 = l[ol + 4], a5 = l[ol + 5], a6  = l[ol + 6],  a7  = l[ol + 7];
		float a8 = l[ol + 8], a9 = l[ol + 9], a10 = l[ol + 10], a11 = l[ol + 11];
		float a12 = l[ol + 12], a13 = l[ol + 13], a14 = l[ol + 14], a15 = l[ol + 15];
		// Column c of d is the sum over k of l's column k times r[c+k]. For example, with l the
		// identity (a0=a5=a10=a15=1, the rest 0), d's column c becomes b0..b3, so d equals r.
		for (int c = 0; c < 16; c += 4)
		{
			float b0 = r[or + c], b1 = r[or + c + 1], b2 = r[or + c + 2], b3 = r[or + c + 3];
			d[od + c + 0] = a0 * b0 + a4 * b1 + a8  * b2 + a12 * b3;
			d[od + c + 1] = a1 * b0 + a5 * b1 + a9  * b2 + a13 * b3;
			d[od + c + 2] = a2 * b0 + a6 * b1 + a10 * b2 + a14 * b3;
			d[od + c + 3] = a3 * b0 + a7 * b1 + a11 * b2 + a15 * b3;
		}
	}

	//--------------------------------------------------------------------------------------------------------
	// 転置・逆行列
	//--------------------------------------------------------------------------------------------------------
	public static void transpose(float[] d, int od)
	{
		// Swaps each element above the diagonal (row r < column c) with its mirror, so each of the
		// six pairs is visited once and the diagonal stays put. For example, c=1, r=0 swaps index
		// 4 (row 0, column 1) with index 1 (row 1, column 0).
		for (int c = 1; c < 4; c++)
		{
			for (int r = 0; r < c; r++)
			{
				float t = d[od + c * 4 + r];
				d[od + c * 4 + r] = d[od + r * 4 + c];
				d[od + r * 4 + c] = t;
			}
		}
	}
	public static void transpose(float[] d, int od, float[] s, int os)
	{
		// When d and s are the same array and offset, the source is already in place, so only the
		// in-place transpose runs.
		if (d != s || od != os) copy(d, od, s, os);
		transpose(d, od);
	}
	/**
	 * General inverse. Returns false and leaves d untouched when the determinant is zero.
	 * (The cofactor formula is applied to the transposed layout, which inverts just the same.)
	 */
	public static boolean inverse(float[] d, int od, float[] s, int os)
	{
		// Because storage is column-major, aIJ here holds element (row J, column I), which is why
		// the formula works on the transposed layout.
		float a00 = s[os + 0],  a01 = s[os + 1],  a02 = s[os + 2],  a03 = s[os + 3];
		float a10 = s[os + 4],  a11 = s[os + 5],  a12 = s[os + 6],  a13 = s[os + 7];
		float a20 = s[os + 8],  a21 = s[os + 9],  a22 = s[os + 10], a23 = s[os + 11];
		float a30 = s[os + 12], a31 = s[os + 13], a32 = s[os + 14], a33 = s[os + 15];
		// s0..s5 are the six 2x2 determinants taken from elements 0..7, and c0..c5 the six taken
		// from elements 8..15. det pairs them as a Laplace expansion, and each cofactor below
		// reuses them instead of recomputing 3x3 minors.
		float s0 = a00 * a11 - a10 * a01, s1 = a00 * a12 - a10 * a02, s2 = a00 * a13 - a10 * a03;
		float s3 = a01 * a12 - a11 * a02, s4 = a01 * a13 - a11 * a03, s5 = a02 * a13 - a12 * a03;
		float c5 = a22 * a33 - a32 * a23, c4 = a21 * a33 - a31 * a23, c3 = a21 * a32 - a31 * a22;
		float c2 = a20 * a33 - a30 * a23, c1 = a20 * a32 - a30 * a22, c0 = a20 * a31 - a30 * a21;
		float det = s0 * c5 - s1 * c4 + s2 * c3 + s3 * c2 - s4 * c1 + s5 * c0;
		// Only an exact zero is rejected. A tiny nonzero det still passes: det = 1e-40 makes k
		// overflow float to Infinity.
		if (det == 0.0f) return false;
		float k = 1.0f / det;
		// All sixteen inputs were already read into locals, so these writes may target the same
		// slot as s.
		d[od + 0]  = ( a11 * c5 - a12 * c4 + a13 * c3) * k;
		d[od + 1]  = (-a01 * c5 + a02 * c4 - a03 * c3) * k;
		d[od + 2]  = ( a31 * s5 - a32 * s4 + a33 * s3) * k;
		d[od + 3]  = (-a21 * s5 + a22 * s4 - a23 * s3) * k;
		d[od + 4]  = (-a10 * c5 + a12 * c2 - a13 * c1) * k;
		d[od + 5]  = ( a00 * c5 - a02 * c2 + a03 * c1) * k;
		d[od + 6]  = (-a30 * s5 + a32 * s2 - a33 * s1) * k;
		d[od + 7]  = ( a20 * s5 - a22 * s2 + a23 * s1) * k;
		d[od + 8]  = ( a10 * c4 - a11 * c2 + a13 * c0) * k;
		d[od + 9]  = (-a00 * c4 + a01 * c2 - a03 * c0) * k;
		d[od + 10] = ( a30 * s4 - a31 * s2 + a33 * s0) * k;
		d[od + 11] = (-a20 * s4 + a21 * s2 - a23 * s0) * k;
		d[od + 12] = (-a10 * c3 + a11 * c1 - a12 * c0) * k;
		d[od + 13] = ( a00 * c3 - a01 * c1 + a02 * c0) * k;
		d[od + 14] = (-a30 * s3 + a31 * s1 - a32 * s0) * k;
		d[od + 15] = ( a20 * s3 - a21 * s1 + a22 * s0) * k;
		return true;
	}
	/**
	 * Inverse of an affine matrix (bottom row 0,0,0,1; the 3x3 may hold scale and shear):
	 * the 3x3 is inverted by cofactors and the translation becomes -inv3x3 * t. No status.
	 */
	public static void inverse_LE(float[] d, int od, float[] s, int os)
	{
		// Only the upper 3x3 and elements 12..14 are read; s[3], s[7], s[11] and s[15] are never
		// looked at.
		float m0 = s[os + 0], m1 = s[os + 1], m2  = s[os + 2];
		float m4 = s[os + 4], m5 = s[os + 5], m6  = s[os + 6];
		float m8 = s[os + 8], m9 = s[os + 9], m10 = s[os + 10];
		float tx = s[os + 12], ty = s[os + 13], tz = s[os + 14];
		// i0, i1, i2 are the cofactors of row 0 (m0, m4, m8), which form the inverse's first
		// column. Their dot product with that row is the determinant, which is inverted once into
		// k.
		float i0 = m5 * m10 - m9 * m6, i1 = m2 * m9 - m1 * m10, i2 = m1 * m6 - m2 * m5;
		// A singular 3x3 makes this a float division by zero, giving Infinity and then Infinity or
		// NaN entries rather than an error.
		float k = 1.0f / (m0 * i0 + m4 * i1 + m8 * i2);
		i0 *= k; i1 *= k; i2 *= k;
		float i4 = (m8 * m6 - m4 * m10) * k, i5 = (m0 * m10 - m8 * m2) * k, i6 = (m4 * m2 - m0 * m6) * k;
		float i8 = (m4 * m9 - m8 * m5) * k, i9 = (m8 * m1 - m0 * m9) * k, i10 = (m0 * m5 - m4 * m1) * k;
		d[od + 0] = i0; d[od + 1] = i1; d[od + 2]  = i2;  d[od + 3]  = 0;
		d[od + 4] = i4; d[od + 5] = i5; d[od + 6]  = i6;  d[od + 7]  = 0;
		d[od + 8] = i8; d[od + 9] = i9; d[od + 10] = i10; d[od + 11] = 0;
		// Example: an identity 3x3 with t = (1,2,3) gives i0=i5=i10=1 and the rest 0, so the new
		// translation is (-1,-2,-3).
		d[od + 12] = -(i0 * tx + i4 * ty + i8 * tz);
		d[od + 13] = -(i1 * tx + i5 * ty + i9 * tz);
		d[od + 14] = -(i2 * tx + i6 * ty + i10 * tz);
		d[od + 15] = 1;
	}

	//--------------------------------------------------------------------------------------------------------
	// 拡大・平行移動
	//--------------------------------------------------------------------------------------------------------
	public static void scaling(float[] d, int od, float x, float y, float z)
	{
		// Starting from identity leaves the off-diagonal and translation entries at 0 and element
		// 15 at 1; indices 0, 5 and 10 are the diagonal.
		identity(d, od);
		d[od + 0] = x;
		d[od + 5] = y;
		d[od + 10] = z;
	}
	/**
	 * The array overloads here and below read three consecutive floats from V starting at ov.
	 */
	public static void scaling(float[] d, int od, float[] V, int ov)
	{
		scaling(d, od, V[ov + 0], V[ov + 1], V[ov + 2]);
	}
	public static void translation(float[] d, int od, float x, float y, float z)
	{
		identity(d, od);
		// Indices 12..14 are column 3, the translation column in this layout.
		d[od + 12] = x;
		d[od + 13] = y;
		d[od + 14] = z;
	}
	public static void translation(float[] d, int od, float[] V, int ov)
	{
		translation(d, od, V[ov + 0], V[ov + 1], V[ov + 2]);
	}

	//--------------------------------------------------------------------------------------------------------
	// 射影・ビュー (right-handed, clip z in -w..w)
	//--------------------------------------------------------------------------------------------------------
	public static void frustum_right(float[] d, int od, float l, float r, float b, float t, float n, float f)
	{
		// The fill also zeroes element 15, which together with d[11] = -1 makes clip w equal
		// -z_view. r == l, t == b or n == f divide by zero.
		Arrays.fill(d, od, od + 16, 0.0f);
		d[od + 0]  = 2 * n / (r - l);
		d[od + 5]  = 2 * n / (t - b);
		d[od + 8]  = (r + l) / (r - l);
		d[od + 9]  = (t + b) / (t - b);
		// Maps z_view = -n to NDC -1 and -f to +1. For n=1, f=3, d[10]=4/-2=-2 and d[14]=6/-2=-3,
		// so z=-1 gives clip z = 2-3 = -1 with w = 1.
		d[od + 10] = (f + n) / (n - f);
		d[od + 11] = -1;
		d[od + 14] = 2 * f * n / (n - f);
	}
	public static void ortho_right(float[] d, int od, float l, float r, float b, float t, float n, float f)
	{
		// identity supplies element 15 = 1 and zero off-diagonals. For l=0, r=4, d[0]=0.5 and
		// d[12]=4/-4=-1, so x=0 maps to -1 and x=4 to 1.
		identity(d, od);
		d[od + 0]  = 2 / (r - l);
		d[od + 5]  = 2 / (t - b);
		d[od + 10] = 2 / (n - f);
		d[od + 12] = (r + l) / (l - r);
		d[od + 13] = (t + b) / (b - t);
		d[od + 14] = (f + n) / (n - f);
	}
	/** fovy is the full vertical angle in radians. */
	public static void perspective_fov_right(float[] d, int od, float fovy, float aspect, float n, float f)
	{
		// y is the cotangent of half the vertical angle: fovy = PI/2 gives tan(PI/4) = 1, so y = 1
		// and d[0] = 1/aspect.
		float y = 1.0f / (float)Math.tan(fovy * 0.5f);
		// z mapping and w = -z match frustum_right; this is its symmetric case with zero x and y
		// offsets.
		Arrays.fill(d, od, od + 16, 0.0f);
		d[od + 0]  = y / aspect;
		d[od + 5]  = y;
		d[od + 10] = (f + n) / (n - f);
		d[od + 11] = -1;
		d[od + 14] = 2 * f * n / (n - f);
	}
	/** World-to-view matrix as gluLookAt: the eye looks down its -Z with Y up. */
	public static void look_at_right(float[] d, int od, float ex, float ey, float ez, float ax, float ay, float az, float ux, float uy, float uz)
	{
		// When the eye equals the target, the length is 0, k becomes Infinity and 0*Infinity
		// yields NaN throughout.
		float fx = ax - ex, fy = ay - ey, fz = az - ez;
		float k = 1.0f / (float)Math.sqrt(fx * fx + fy * fy + fz * fz);
		fx *= k; fy *= k; fz *= k;
		// s = f cross up, normalized; an up parallel to f also gives zero length and NaN.
		float sx = fy * uz - fz * uy, sy = fz * ux - fx * uz, sz = fx * uy - fy * ux;
		k = 1.0f / (float)Math.sqrt(sx * sx + sy * sy + sz * sz);
		sx *= k; sy *= k; sz *= k;
		// Up is recomputed as s cross f, so the three axes are orthonormal even when the given up
		// was not perpendicular to f.
		ux = sy * fz - sz * fy; uy = sz * fx - sx * fz; uz = sx * fy - sy * fx;
		// Rows 0..2 are s, u and -f, written across columns 0, 4 and 8. Column 3 is minus each row
		// dotted with the eye, so the eye maps to the origin.
		d[od + 0] = sx; d[od + 4] = sy; d[od + 8]  = sz; d[od + 12] = -(sx * ex + sy * ey + sz * ez);
		d[od + 1] = ux; d[od + 5] = uy; d[od + 9]  = uz; d[od + 13] = -(ux * ex + uy * ey + uz * ez);
		d[od + 2] = -fx; d[od + 6] = -fy; d[od + 10] = -fz; d[od + 14] = fx * ex + fy * ey + fz * ez;
		d[od + 3] = 0; d[od + 7] = 0; d[od + 11] = 0; d[od + 15] = 1;
	}
	public static void look_at_right(float[] d, int od, float[] eye, int oe, float[] at, int oa, float[] up, int ou)
	{
		look_at_right(d, od, eye[oe], eye[oe + 1], eye[oe + 2], at[oa], at[oa + 1], at[oa + 2], up[ou], up[ou + 1], up[ou + 2]);
	}

	//--------------------------------------------------------------------------------------------------------
	// ローカル空間・グローバル空間 (columns 0..2 = local X,Y,Z axes in global space)
	//--------------------------------------------------------------------------------------------------------
	public static void local_to_global_ignore_pos(float[] M, int om, float[] X, int ox, float[] Y, int oy, float[] Z, int oz)
	{
		// Only columns 0..2 are written; column 3, including element 15, keeps its previous
		// contents.
		M[om + 0] = X[ox]; M[om + 1] = X[ox + 1]; M[om + 2]  = X[ox + 2]; M[om + 3]  = 0;
		M[om + 4] = Y[oy]; M[om + 5] = Y[oy + 1]; M[om + 6]  = Y[oy + 2]; M[om + 7]  = 0;
		M[om + 8] = Z[oz]; M[om + 9] = Z[oz + 1]; M[om + 10] = Z[oz + 2]; M[om + 11] = 0;
	}
	public static void local_to_global(float[] M, int om, float[] X, int ox, float[] Y, int oy, float[] Z, int oz)
	{
		local_to_global_ignore_pos(M, om, X, ox, Y, oy, Z, oz);
		// The overload without a position zeroes the translation and sets element 15 so the slot
		// is fully defined.
		M[om + 12] = 0; M[om + 13] = 0; M[om + 14] = 0; M[om + 15] = 1;
	}
	public static void local_to_global(float[] M, int om, float[] X, int ox, float[] Y, int oy, float[] Z, int oz, float[] P, int op)
	{
		local_to_global_ignore_pos(M, om, X, ox, Y, oy, Z, oz);
		M[om + 12] = P[op]; M[om + 13] = P[op + 1]; M[om + 14] = P[op + 2]; M[om + 15] = 1;
	}
	/** Inverse of local_to_global for orthonormal axes: X, Y, Z become the rows. */
	public static void global_to_local(float[] M, int om, float[] X, int ox, float[] Y, int oy, float[] Z, int oz)
	{
		// After the transpose the axes are rows, the zero translation column becomes a zero bottom
		// row and element 15 stays 1.
		local_to_global(M, om, X, ox, Y, oy, Z, oz);
		transpose(M, om);
	}
	public static void global_to_local(float[] M, int om, float[] X, int ox, float[] Y, int oy, float[] Z, int oz, float[] P, int op)
	{
		// P is read before M is written, so P may lie inside M's own slot.
		float px = P[op], py = P[op + 1], pz = P[op + 2];
		global_to_local(M, om, X, ox, Y, oy, Z, oz);
		// Translation is -R*P, with R the rows just set. For example, identity axes and P =
		// (1,2,3) give (-1,-2,-3).
		M[om + 12] = -(M[om + 0] * px + M[om + 4] * py + M[om + 8]  * pz);
		M[om + 13] = -(M[om + 1] * px + M[om + 5] * py + M[om + 9]  * pz);
		M[om + 14] = -(M[om + 2] * px + M[om + 6] * py + M[om + 10] * pz);
	}

	//--------------------------------------------------------------------------------------------------------
	// 回転
	//--------------------------------------------------------------------------------------------------------
	private static void set_3x3(float[] d, int od, float m0, float m1, float m2, float m4, float m5, float m6, float m8, float m9, float m10)
	{
		// Also resets the translation to zero and the bottom row to 0,0,0,1, which is why every
		// rotation builder overwrites the whole slot.
		d[od + 0] = m0; d[od + 1] = m1; d[od + 2]  = m2;  d[od + 3]  = 0;
		d[od + 4] = m4; d[od + 5] = m5; d[od + 6]  = m6;  d[od + 7]  = 0;
		d[od + 8] = m8; d[od + 9] = m9; d[od + 10] = m10; d[od + 11] = 0;
		d[od + 12] = 0; d[od + 13] = 0; d[od + 14] = 0;   d[od + 15] = 1;
	}
	public static void rotation_x(float[] d, int od, float angle)
	{
		float c = (float)Math.cos(angle), s = (float)Math.sin(angle);
		// Y goes to (0,c,s) and Z to (0,-s,c). At angle PI/2, +Y turns into +Z.
		set_3x3(d, od, 1, 0, 0, 0, c, s, 0, -s, c);
	}
	public static void rotation_y(float[] d, int od, float angle)
	{
		float c = (float)Math.cos(angle), s = (float)Math.sin(angle);
		// X goes to (c,0,-s). At angle PI/2, +X turns into -Z.
		set_3x3(d, od, c, 0, -s, 0, 1, 0, s, 0, c);
	}
	public static void rotation_z(float[] d, int od, float angle)
	{
		float c = (float)Math.cos(angle), s = (float)Math.sin(angle);
		// X goes to (c,s,0). At angle PI/2, +X turns into +Y.
		set_3x3(d, od, c, s, 0, -s, c, 0, 0, 0, 1);
	}
	/** Rz(z) * Ry(y) * Rx(x), the order of FkQuaternionUtil.rotation_xyz (qz*qy*qx). */
	public static void rotation_xyz(float[] d, int od, float x, float y, float z)
	{
		float cx = (float)Math.cos(x), sx = (float)Math.sin(x);
		float cy = (float)Math.cos(y), sy = (float)Math.sin(y);
		float cz = (float)Math.cos(z), sz = (float)Math.sin(z);
		// Column 0 is Rz*Ry applied to +X, since Rx leaves +X fixed. With x = y = 0 the whole
		// matrix reduces to rotation_z(z).
		set_3x3(d, od, cz * cy, sz * cy, -sy,
			cz * sy * sx - sz * cx, sz * sy * sx + cz * cx, cy * sx,
			cz * sy * cx + sz * sx, sz * sy * cx - cz * sx, cy * cx);
	}
	public static void rotation_xyz(float[] d, int od, float[] V, int ov)
	{
		rotation_xyz(d, od, V[ov + 0], V[ov + 1], V[ov + 2]);
	}
	/**
	 * Ry(yaw) * Rx(pitch) * Rz(roll): yaw turns about the world Y axis and pitch about the
	 * already-yawed X axis, so an orbit camera with roll 0 keeps its horizon level.
	 */
	public static void rotation_yaw_pitch_roll(float[] d, int od, float yaw, float pitch, float roll)
	{
		float cy = (float)Math.cos(yaw),   sy = (float)Math.sin(yaw);
		float cp = (float)Math.cos(pitch), sp = (float)Math.sin(pitch);
		float cr = (float)Math.cos(roll),  sr = (float)Math.sin(roll);
		// Column 2, the rotated +Z, is (sy*cp, -sp, cy*cp) and depends only on yaw and pitch. For
		// example, yaw PI/2 with pitch 0 turns +Z into +X.
		set_3x3(d, od, cy * cr + sy * sp * sr, cp * sr, cy * sp * sr - sy * cr,
			sy * sp * cr - cy * sr, cp * cr, sy * sr + cy * sp * cr,
			sy * cp, -sp, cy * cp);
	}
	public static void rotation_yaw_pitch_roll(float[] d, int od, float[] V, int ov)
	{
		rotation_yaw_pitch_roll(d, od, V[ov + 0], V[ov + 1], V[ov + 2]);
	}
	/**
	 * Reads yaw, pitch, roll (radians) back from a rotation built by rotation_yaw_pitch_roll;
	 * pitch comes out in -PI/2..PI/2. Facing straight up or down, roll is taken as 0.
	 */
	public static void to_rotation_yaw_pitch_roll(float[] ypr, int o, float[] M, int om)
	{
		// M[1] and M[5] are cp*sr and cp*cr, so this root is |cos pitch|. Being non-negative, it
		// keeps the atan2 below inside -PI/2..PI/2.
		float cp = (float)Math.sqrt(M[om + 1] * M[om + 1] + M[om + 5] * M[om + 5]);
		ypr[o + 1] = (float)Math.atan2(-M[om + 9], cp);
		// At or below 1e-6 the yaw and roll ratios would both be near 0/0, so the pose counts as
		// straight up or down.
		if (cp > 1e-6f)
		{
			// M[8]/M[10] is sy*cp / cy*cp, which gives yaw, and M[1]/M[5] is sr/cr, which gives
			// roll; the cp factors cancel.
			ypr[o + 0] = (float)Math.atan2(M[om + 8], M[om + 10]);
			ypr[o + 2] = (float)Math.atan2(M[om + 1], M[om + 5]);
		}
		else
		{
			// With roll taken as 0, M[0] is cos yaw and M[2] is -sin yaw, so the whole turn about
			// the vertical is reported as yaw.
			ypr[o + 0] = (float)Math.atan2(-M[om + 2], M[om + 0]);
			ypr[o + 2] = 0;
		}
	}
	/** axis must be unit length. */
	public static void rotation_axis(float[] d, int od, float angle, float[] axis, int oa)
	{
		float x = axis[oa], y = axis[oa + 1], z = axis[oa + 2];
		float c = (float)Math.cos(angle), s = (float)Math.sin(angle), t = 1 - c;
		// The form is c*I + (1-c)*a*a^T + s*[a]x. For example, axis (0,0,1) reduces it exactly to
		// rotation_z(angle).
		set_3x3(d, od, t * x * x + c, t * x * y + s * z, t * x * z - s * y,
			t * x * y - s * z, t * y * y + c, t * y * z + s * x,
			t * x * z + s * y, t * y * z - s * x, t * z * z + c);
	}
	public static void from_quaternion(float[] M, int om, float[] Q, int oq)
	{
		FkQuaternionUtil.to_matrix(M, om, Q, oq);
	}
	public static void from_quaternion_and_pos(float[] M, int om, float[] Q, int oq, float[] P, int op)
	{
		FkQuaternionUtil.to_matrix(M, om, Q, oq);
		// The position is written after to_matrix so it replaces whatever that call left in
		// 12..14; element 15 is not set here.
		M[om + 12] = P[op]; M[om + 13] = P[op + 1]; M[om + 14] = P[op + 2];
	}

	//--------------------------------------------------------------------------------------------------------
	// 行・列アクセス
	//--------------------------------------------------------------------------------------------------------
	public static void get_col_as_vector3(float[] V, int ov, float[] M, int om, int col)
	{
		// col is not range-checked; col 3 of an affine matrix yields its translation.
		for (int i = 0; i < 3; i++) V[ov + i] = M[om + col * 4 + i];
	}
	public static void get_col_as_vector4(float[] V, int ov, float[] M, int om, int col)
	{
		for (int i = 0; i < 4; i++) V[ov + i] = M[om + col * 4 + i];
	}
	public static void get_row_as_vector3(float[] V, int ov, float[] M, int om, int row)
	{
		// Stepping by 4 walks across columns, reading elements row, row+4, row+8 and, for the
		// vector4 form, row+12.
		for (int i = 0; i < 3; i++) V[ov + i] = M[om + row + i * 4];
	}
	public static void get_row_as_vector4(float[] V, int ov, float[] M, int om, int row)
	{
		for (int i = 0; i < 4; i++) V[ov + i] = M[om + row + i * 4];
	}
	public static void set_vector3_as_col(float[] M, int om, float[] V, int ov, int col)
	{
		set_vector3_as_col(M, om, V[ov], V[ov + 1], V[ov + 2], col);
	}
	public static void set_vector3_as_col(float[] M, int om, float x, float y, float z, int col)
	{
		// Element 3 of the column is left unchanged, so setting column 3 moves the translation
		// without touching element 15.
		M[om + col * 4] = x; M[om + col * 4 + 1] = y; M[om + col * 4 + 2] = z;
	}
	public static void set_vector4_as_col(float[] M, int om, float[] V, int ov, int col)
	{
		set_vector4_as_col(M, om, V[ov], V[ov + 1], V[ov + 2], V[ov + 3], col);
	}
	public static void set_vector4_as_col(float[] M, int om, float x, float y, float z, float w, int col)
	{
		M[om + col * 4] = x; M[om + col * 4 + 1] = y; M[om + col * 4 + 2] = z; M[om + col * 4 + 3] = w;
	}
	public static void set_vector3_as_row(float[] M, int om, float[] V, int ov, int row)
	{
		set_vector3_as_row(M, om, V[ov], V[ov + 1], V[ov + 2], row);
	}
	public static void set_vector3_as_row(float[] M, int om, float x, float y, float z, int row)
	{
		// The row's column 3 entry (its translation component) is left unchanged.
		M[om + row] = x; M[om + row + 4] = y; M[om + row + 8] = z;
	}
	public static void set_vector4_as_row(float[] M, int om, float[] V, int ov, int row)
	{
		set_vector4_as_row(M, om, V[ov], V[ov + 1], V[ov + 2], V[ov + 3], row);
	}
	public static void set_vector4_as_row(float[] M, int om, float x, float y, float z, float w, int row)
	{
		M[om + row] = x; M[om + row + 4] = y; M[om + row + 8] = z; M[om + row + 12] = w;
	}
	/** Upper-left 3x3, column-major (for glUniformMatrix3fv with transpose false). */
	public static void get_3x3(float[] d, int od, float[] M, int om)
	{
		// Source element c*4+r goes to c*3+r; for example, M[4] (row 0, column 1) lands at d[3].
		for (int c = 0; c < 3; c++)
		{
			for (int r = 0; r < 3; r++) d[od + c * 3 + r] = M[om + c * 4 + r];
		}
	}
}
