/*
 * Static 3-component vector math on float arrays, where each vector is three consecutive floats
 * starting at a caller-given offset, so many vectors can share one array. Every result is written
 * into a caller-supplied destination array and offset, or returned as a float, so no vector
 * objects are created. perpendicular borrows a temporary slot from the pool held in m_Pool, and
 * the quaternion transforms borrow from FkQuaternionUtil.pool(), so the matching init_global_pool
 * must have run before those calls. Each borrowed slot is freed before the method returns
 * normally.
 */
package com.talbera.fkmath;

import android.util.FloatMath;

import com.talbera.fkcommon.FkMisc;

public class FkVector3Util {

    /**
     * These shared arrays must only be read: they are ordinary mutable arrays, so passing one as a
     * destination would change it for every caller.
     */
    public final static float[] ZERO = new float[]{0.0f, 0.0f, 0.0f};
    public final static float[] X    = new float[]{1.0f, 0.0f, 0.0f};
    public final static float[] Y    = new float[]{0.0f, 1.0f, 0.0f};
    public final static float[] Z    = new float[]{0.0f, 0.0f, 1.0f};

    /**
     * Null until init_global_pool runs and again after dispose_global_pool; perpendicular
     * dereferences it, so it throws NullPointerException in those states.
     */
    private static PrimitivePool m_Pool;

    public static void init_global_pool() {
        m_Pool = new PrimitivePool(32, 3);
    }

    public static void dispose_global_pool() {
        m_Pool = null;
    }

    /**
     * Gives callers the same pool perpendicular uses, so they can borrow scratch slots with alloc
     * and buffer and return them with free.
     */
    public static PrimitivePool pool() {
        return m_Pool;
    }

    public static void copy(
        float[] dest, int offsetDest,
        float[] src, int offsetSrc)
    {
        dest[offsetDest+0] = src[offsetSrc+0];
        dest[offsetDest+1] = src[offsetSrc+1];
        dest[offsetDest+2] = src[offsetSrc+2];
    }

    public static void set(
        float[] v, int offset,
        float x, float y, float z)
    {
        v[offset + 0] = x;
        v[offset + 1] = y;
        v[offset + 2] = z;
    }

    public static void set_zero(float[] v, int offset)
    {
        v[offset + 0] = 0.0f;
        v[offset + 1] = 0.0f;
        v[offset + 2] = 0.0f;
    }

    /**
     * The vector must be nonzero: a zero vector makes len 0, f = 1/0 = infinity, and 0 times
     * infinity is NaN in every component; use normalize_zc when zero is possible.
     */
    public static void normalize(float[] v, int offset)
    {
        float vx = v[offset + 0];
        float vy = v[offset + 1];
        float vz = v[offset + 2];
        float sqlen = vx * vx + vy * vy + vz * vz;
        float len = FloatMath.sqrt(sqlen);
        float f = 1.0f / len;
        v[offset + 0] = f * vx;
        v[offset + 1] = f * vy;
        v[offset + 2] = f * vz;
    }

    /**
     * All three components are read into locals before any write, so dest may be the same slot as
     * V; the nonzero precondition of the in-place form applies here too.
     */
    public static void normalize(
        float[] dest, int offsetDest,
        float[] V, int offsetV)
    {
        float vx = V[offsetV + 0];
        float vy = V[offsetV + 1];
        float vz = V[offsetV + 2];
        float sqlen = vx * vx + vy * vy + vz * vz;
        float len = FloatMath.sqrt(sqlen);
        float f = 1.0f / len;
        dest[offsetDest + 0] = f * vx;
        dest[offsetDest + 1] = f * vy;
        dest[offsetDest + 2] = f * vz;
    }

    /**
     * Returns the length before scaling, e.g. (3,0,4) gives len 5, f 0.2, result (0.6,0,0.8) and
     * returns 5; a vector whose length FkMisc.near_zero accepts becomes (0,0,0) and 0 is returned,
     * so the caller can test the result to detect a degenerate input.
     */
    public static float normalize_zc(float[] v, int offset)
    {
        float vx = v[offset + 0];
        float vy = v[offset + 1];
        float vz = v[offset + 2];
        float sqlen = vx * vx + vy * vy + vz * vz;
        float len = FloatMath.sqrt(sqlen);
        if ( !FkMisc.near_zero(len) )
        {
            float f = 1.0f / len;
            v[offset + 0] = f * vx;
            v[offset + 1] = f * vy;
            v[offset + 2] = f * vz;
        } else {
            v[offset + 0] = 0.0f;
            v[offset + 1] = 0.0f;
            v[offset + 2] = 0.0f;
            len = 0.0f;
        }
        return len;
    }

    /**
     * Same rule and return value as the in-place form; V is read fully before dest is written, so
     * they may share a slot.
     */
    public static float normalize_zc(
        float[] dest, int offsetDest,
        float[] V, int offsetV)
    {
        float vx = V[offsetV + 0];
        float vy = V[offsetV + 1];
        float vz = V[offsetV + 2];
        float sqlen = vx * vx + vy * vy + vz * vz;
        float len = FloatMath.sqrt(sqlen);
        if ( !FkMisc.near_zero(len) )
        {
            float f = 1.0f / len;
            dest[offsetDest + 0] = f * vx;
            dest[offsetDest + 1] = f * vy;
            dest[offsetDest + 2] = f * vz;
        } else {
            dest[offsetDest + 0] = 0.0f;
            dest[offsetDest + 1] = 0.0f;
            dest[offsetDest + 2] = 0.0f;
            len = 0.0f;
        }
        return len;
    }

    /**
     * Length is the square root of the vector dotted with itself; square_length skips the root
     * when only comparing magnitudes.
     */
    public static float length(float[] v, int offset)
    {
        return FloatMath.sqrt( dot( v, offset, v, offset ) );
    }

    public static float length(float vx, float vy, float vz)
    {
        return FloatMath.sqrt( dot( vx, vy, vz, vx, vy, vz ) );
    }

    public static float square_length(float[] v, int offset)
    {
        return dot( v, offset, v, offset);
    }

    /**
     * Squared length of Q minus P, e.g. P=(1,1,1), Q=(4,5,1) gives 9+16+0 = 25; distance below
     * returns 5 for the same points.
     */
    public static float square_distance(
        float[] P, int offsetP,
        float[] Q, int offsetQ)
    {
        float dx = Q[offsetQ + 0] - P[offsetP + 0];
        float dy = Q[offsetQ + 1] - P[offsetP + 1];
        float dz = Q[offsetQ + 2] - P[offsetP + 2];
        return dx * dx + dy * dy + dz * dz;
    }

    public static float distance(
        float[] P, int offsetP,
        float[] Q, int offsetQ)
    {
        float dx = Q[offsetQ + 0] - P[offsetP + 0];
        float dy = Q[offsetQ + 1] - P[offsetP + 1];
        float dz = Q[offsetQ + 2] - P[offsetP + 2];
        return FloatMath.sqrt( dx * dx + dy * dy + dz * dz );
    }

    /**
     * Each component is read and written at the same index, so dest may be lhs or rhs at the same
     * offset; slots that overlap at different offsets would mix components.
     */
    public static void add(
        float[] dest, int offsetDest,
        float[] lhs, int offsetLhs,
        float[] rhs, int offsetRhs)
    {
        dest[offsetDest+0] = lhs[offsetLhs+0] + rhs[offsetRhs+0];
        dest[offsetDest+1] = lhs[offsetLhs+1] + rhs[offsetRhs+1];
        dest[offsetDest+2] = lhs[offsetLhs+2] + rhs[offsetRhs+2];
    }

    /**
     * Accumulating form: dest becomes dest + rhs.
     */
    public static void add(
        float[] dest, int offsetDest,
        float[] rhs, int offsetRhs)
    {
        dest[offsetDest + 0] += rhs[offsetRhs + 0];
        dest[offsetDest + 1] += rhs[offsetRhs + 1];
        dest[offsetDest + 2] += rhs[offsetRhs + 2];
    }

    public static void subtract(
        float[] dest, int offsetDest,
        float[] lhs, int offsetLhs,
        float[] rhs, int offsetRhs)
    {
        dest[offsetDest+0] = lhs[offsetLhs+0] - rhs[offsetRhs+0];
        dest[offsetDest+1] = lhs[offsetLhs+1] - rhs[offsetRhs+1];
        dest[offsetDest+2] = lhs[offsetLhs+2] - rhs[offsetRhs+2];
    }

    public static void negative(
        float[] dest, int offsetDest,
        float[] V, int offsetV)
    {
        dest[offsetDest + 0] = -V[offsetV + 0];
        dest[offsetDest + 1] = -V[offsetV + 1];
        dest[offsetDest + 2] = -V[offsetV + 2];
    }

    public static float dot(
        float[] lhs, int offsetLhs,
        float[] rhs, int offsetRhs)
    {
        return lhs[offsetLhs+0] * rhs[offsetRhs+0] +
               lhs[offsetLhs+1] * rhs[offsetRhs+1] +
               lhs[offsetLhs+2] * rhs[offsetRhs+2];
    }

    public static float dot(
        float vx, float vy, float vz,
        float ux, float uy, float uz)
    {
        return vx * ux + vy * uy + vz * uz;
    }

    /**
     * Every output component reads two components of each input, so all three are held in cx, cy,
     * cz before any write; writing directly would corrupt later components when dest aliases lhs
     * or rhs. Example: X cross Y gives (0,0,1), which is Z.
     */
    public static void cross(
        float[] dest, int offsetDest,
        float[] lhs, int offsetLhs,
        float[] rhs, int offsetRhs)
    {
        float cx, cy, cz;
        cx = lhs[offsetLhs + 1] * rhs[offsetRhs + 2] - lhs[offsetLhs + 2] * rhs[offsetRhs + 1];
        cy = lhs[offsetLhs + 2] * rhs[offsetRhs + 0] - lhs[offsetLhs + 0] * rhs[offsetRhs + 2];
        cz = lhs[offsetLhs + 0] * rhs[offsetRhs + 1] - lhs[offsetLhs + 1] * rhs[offsetRhs + 0];
        dest[offsetDest + 0] = cx;
        dest[offsetDest + 1] = cy;
        dest[offsetDest + 2] = cz;
    }

    public static void multiply(
        float[] dest, int offsetDest,
        float[] v, int offset,
        float s)
    {
        dest[offsetDest + 0] = v[offset + 0] * s;
        dest[offsetDest + 1] = v[offset + 1] * s;
        dest[offsetDest + 2] = v[offset + 2] * s;
    }

    /**
     * dest becomes dest + v*s, e.g. dest (1,0,0), v (0,1,0), s 2 gives (1,2,0).
     */
    public static void madd(
        float[] dest, int offsetDest,
        float[] v, int offset,
        float s)
    {
        dest[offsetDest + 0] += v[offset + 0] * s;
        dest[offsetDest + 1] += v[offset + 1] * s;
        dest[offsetDest + 2] += v[offset + 2] * s;
    }

    /**
     * There is no zero check: s = 0 gives infinite or NaN components.
     */
    public static void divide(
        float[] dest, int offsetDest,
        float[] v, int offset,
        float s)
    {
        dest[offsetDest + 0] = v[offset + 0] / s;
        dest[offsetDest + 1] = v[offset + 1] / s;
        dest[offsetDest + 2] = v[offset + 2] / s;
    }

    /**
     * Computes A dot (B cross C), the determinant of the 3x3 matrix with rows A, B, C; X, Y, Z in
     * that order give 1 and swapping two arguments flips the sign.
     */
    public static float scalar_triple(
        float[] A, int offsetA,
        float[] B, int offsetB,
        float[] C, int offsetC)
    {
        float tx,ty,tz;
        tx = B[offsetB+1] * C[offsetC+2] - B[offsetB+2] * C[offsetC+1];
        ty = B[offsetB+2] * C[offsetC+0] - B[offsetB+0] * C[offsetC+2];
        tz = B[offsetB+0] * C[offsetC+1] - B[offsetB+1] * C[offsetC+0];
        return A[offsetA+0] * tx + A[offsetA+1] * ty + A[offsetA+2] * tz;
    }

    /**
     * t = 0 gives lhs, t = 1 gives rhs, t = 0.5 the midpoint; t outside 0..1 extrapolates along
     * the same line.
     */
    public static void lerp(
        float[] dest, int offsetDest,
        float[] lhs, int offsetLhs,
        float[] rhs, int offsetRhs,
        float t)
    {
        dest[offsetDest + 0] = lhs[offsetLhs + 0] + (rhs[offsetRhs + 0] - lhs[offsetLhs + 0]) * t;
        dest[offsetDest + 1] = lhs[offsetLhs + 1] + (rhs[offsetRhs + 1] - lhs[offsetLhs + 1]) * t;
        dest[offsetDest + 2] = lhs[offsetLhs + 2] + (rhs[offsetRhs + 2] - lhs[offsetLhs + 2]) * t;
    }

    /**
     * Reads M[row], M[row+4], M[row+8], M[row+12], so M is a 4x4 matrix stored column by column
     * and this returns row `row` dotted with (V, w); w = 1 brings in the column at 12..14, w = 0
     * leaves it out.
     */
    private static float dot_with_matrix_row(float[] M, int offsetM, int row, float[] V, int offsetV, float w)
    {
        float s = 0.0f;
        offsetM += row;
        s += M[offsetM     ] * V[offsetV+0];
        s += M[offsetM +  4] * V[offsetV+1];
        s += M[offsetM +  8] * V[offsetV+2];
        s += M[offsetM + 12] * w;
        return s;
    }

    public static void transform_coord(
        float[] dest, int offsetDest,
        float[] M, int offsetM,
        float[] V, int offsetV)
    {
        // Treats V as a point (w = 1) and divides by row 3's result; for a matrix whose last row
        // is (0,0,0,1) this w is 1, and a w of 0 yields infinite components.
        float w = dot_with_matrix_row(M, offsetM, 3, V, offsetV, 1.0f);
        float rcp = 1.0f / w;
        float vx = rcp * dot_with_matrix_row(M, offsetM, 0, V, offsetV, 1.0f);
        float vy = rcp * dot_with_matrix_row(M, offsetM, 1, V, offsetV, 1.0f);
        float vz = rcp * dot_with_matrix_row(M, offsetM, 2, V, offsetV, 1.0f);
        dest[offsetDest+0] = vx;
        dest[offsetDest+1] = vy;
        dest[offsetDest+2] = vz;
    }

    public static void transform_normal(
        float[] dest, int offsetDest,
        float[] M, int offsetM,
        float[] V, int offsetV)
    {
        // w = 0 treats V as a direction, so the translation in M[12..14] does not affect the
        // result and there is no divide.
        float vx = dot_with_matrix_row(M, offsetM, 0, V, offsetV, 0.0f);
        float vy = dot_with_matrix_row(M, offsetM, 1, V, offsetV, 0.0f);
        float vz = dot_with_matrix_row(M, offsetM, 2, V, offsetV, 0.0f);
        dest[offsetDest+0] = vx;
        dest[offsetDest+1] = vy;
        dest[offsetDest+2] = vz;
    }

    public static void transform_discard_w(
        float[] dest, int offsetDest,
        float[] M, int offsetM,
        float[] V, int offsetV)
    {
        // Point transform with w = 1 like transform_coord, but row 3 is never evaluated and
        // nothing is divided.
        float vx = dot_with_matrix_row(M, offsetM, 0, V, offsetV, 1.0f);
        float vy = dot_with_matrix_row(M, offsetM, 1, V, offsetV, 1.0f);
        float vz = dot_with_matrix_row(M, offsetM, 2, V, offsetV, 1.0f);
        dest[offsetDest+0] = vx;
        dest[offsetDest+1] = vy;
        dest[offsetDest+2] = vz;
    }

    public static void transform_normal_inverse(
        float[] dest, int offsetDest,
        float[] M, int offsetM,
        float[] V, int offsetV)
    {
        // V is copied to locals first so dest may alias it; the sums use M[0..2], M[4..6],
        // M[8..10], which with the column-by-column layout multiplies by the transpose of the
        // upper 3x3 block, equal to its inverse only when that block is a pure rotation.
        float vx = V[offsetV + 0];
        float vy = V[offsetV + 1];
        float vz = V[offsetV + 2];
        dest[offsetDest + 0] = M[offsetM +  0] * vx + M[offsetM +  1] * vy + M[offsetM +  2] * vz;
        dest[offsetDest + 1] = M[offsetM +  4] * vx + M[offsetM +  5] * vy + M[offsetM +  6] * vz;
        dest[offsetDest + 2] = M[offsetM + 8] * vx + M[offsetM + 9]  * vy + M[offsetM + 10] * vz;
    }

    public static void transform_quaternion(
        float[] dest, int offsetDest,
        float[] Q, int offsetQ,
        float[] V, int offsetV)
    {
        // A conjugate is computed into a borrowed slot so the six-argument form can be used;
        // callers that rotate many vectors by one quaternion can compute the conjugate once and
        // call that form directly.
        PrimitivePool poolQ = FkQuaternionUtil.pool();

        float[] bufQ = poolQ.buffer();
        int conjQ = poolQ.alloc();
        FkQuaternionUtil.conjugate(bufQ, conjQ, Q, offsetQ);
        transform_quaternion(dest, offsetDest, Q, offsetQ, V, offsetV, bufQ, conjQ);
        poolQ.free(conjQ);
    }

    public static void transform_quaternion(
        float[] dest, int offsetDest,
        float[] Q, int offsetQ)
    {
        // Passes dest as both input and output; this works because the six-argument form copies V
        // into a temporary before writing dest.
        transform_quaternion(dest, offsetDest, Q, offsetQ, dest, offsetDest);
    }

    public static void transform_quaternion(
        float[] dest, int offsetDest,
        float[] Q, int offsetQ,
        float[] V, int offsetV,
        float[] Qconj, int offsetConj)
    {
        PrimitivePool poolQ = FkQuaternionUtil.pool();

        float[] bufQ = poolQ.buffer();
        int tempQ = poolQ.alloc();

        // V becomes a quaternion with its three components followed by 0, and the two multiplies
        // form Q times that times Qconj in the temporary slot.
        FkQuaternionUtil.set(bufQ, tempQ, V[offsetV+0], V[offsetV+1], V[offsetV+2], 0.0f);
        FkQuaternionUtil.multiply(bufQ, tempQ, Q, offsetQ, bufQ, tempQ);
        FkQuaternionUtil.multiply(bufQ, tempQ, bufQ, tempQ, Qconj, offsetConj);

        // Only the first three components of the product are kept as the transformed vector.
        dest[offsetDest + 0] = bufQ[tempQ + 0];
        dest[offsetDest + 1] = bufQ[tempQ + 1];
        dest[offsetDest + 2] = bufQ[tempQ + 2];

        // The slot is freed only after its components have been copied to dest.
        poolQ.free(tempQ);
    }

    /**
     * Compares each component difference against FkMisc.near_zero's tolerance, so nearly equal
     * vectors count as equal.
     */
    public static boolean equals(
        float[] A, int offsetA,
        float[] B, int offsetB)
    {
        float Ax = A[offsetA + 0];
        float Ay = A[offsetA + 1];
        float Az = A[offsetA + 2];
        float Bx = B[offsetB + 0];
        float By = B[offsetB + 1];
        float Bz = B[offsetB + 2];
        return FkMisc.near_zero(Ax - Bx) &&
               FkMisc.near_zero(Ay - By) &&
               FkMisc.near_zero(Az - Bz);
    }

    /**
     * Computes (A dot B / B dot B) times B, e.g. A=(2,3,0), B=(1,0,0) gives B dot B 1, A dot B 2,
     * result (2,0,0).
     */
    public static void projection(
        float[] dest, int offsetDest,
        float[] A, int offsetA,
        float[] B, int offsetB)
    {
        float BdotB = dot(B, offsetB, B, offsetB);
        // A B whose squared length is near zero has no usable direction, so the projection is
        // defined as the zero vector instead of dividing by it.
        if (!FkMisc.near_zero(BdotB))
        {
            float AdotB = dot(A, offsetA, B, offsetB);
            float f = AdotB / BdotB;
            multiply(dest, offsetDest, B, offsetB, f);
        } else {
            set_zero(dest, offsetDest);
        }
    }

    /**
     * A minus its projection onto B, e.g. A=(2,3,0), B=(1,0,0) gives (0,3,0); the projection goes
     * into a pool slot rather than dest, so dest may be A or B.
     */
    public static void perpendicular(
        float[] dest, int offsetDest,
        float[] A, int offsetA,
        float[] B, int offsetB)
    {
        PrimitivePool pool = m_Pool;

        int tempPA = pool.alloc();
        float[] bufPool = pool.buffer();

        projection(bufPool, tempPA, A, offsetA, B, offsetB);
        subtract(dest, offsetDest, A, offsetA, bufPool, tempPA);

        pool.free(tempPA);
    }

    /**
     * True only when all three components are within FkMisc.near_zero's tolerance.
     */
    public static boolean near_zero(float[] v, int offset)
    {
        return FkMisc.near_zero(v[offset]) &&
               FkMisc.near_zero(v[offset + 1]) &&
               FkMisc.near_zero(v[offset + 2]);
    }

}
