/*
 * Static helpers for quaternions stored as four consecutive floats (vector part i, j, k, then the
 * scalar r) at a caller-given offset in a float array, so many values can share one buffer and no
 * objects are allocated per call. Results go into a caller-supplied destination array and offset,
 * and many routines read their inputs into locals or in index order first, so dest may alias an
 * input at the same offset. Rotation builders, matrix conversion, interpolation and exp/ln/pow all
 * build on multiply, conjugate and dot. Temporary quaternions, vectors and matrices are borrowed
 * from shared PrimitivePool objects and freed before return, so init_global_pool must run before
 * slerp or slerp2.
 */
package com.talbera.fkmath;

import android.util.FloatMath;

import com.talbera.fkcommon.FkMisc;

public class FkQuaternionUtil{
    //--------------------------------------------------------------------------------------------------------
    // メモリプール
    //--------------------------------------------------------------------------------------------------------
    private static PrimitivePool m_Pool=null;

    /**
     * Creates the pool; call it before any slerp or slerp2, and calling it again replaces the
     * whole pool object.
     */
    public static void init_global_pool()
    {
        m_Pool=new PrimitivePool(32,4);
    }

    /**
     * Drops the reference only; offsets a caller still holds from alloc stay tied to the old pool
     * object.
     */
    public static void dispose_global_pool()
    {
        m_Pool=null;
    }

    public static PrimitivePool pool()
    {
        return m_Pool;
    }

    //--------------------------------------------------------------------------------------------------------
    // データダンプ
    //--------------------------------------------------------------------------------------------------------
    public static void print(float[] Q, int offsetQ)
    {
        // Prints the four components in storage order, scalar r last, on one line of standard
        // output.
        System.out.println("Quat: " + Q[offsetQ+0] + ", " + Q[offsetQ + 1] + ", " + Q[offsetQ + 2] + ", " + Q[offsetQ + 3]);
    }

    //--------------------------------------------------------------------------------------------------------
    // 代入
    //--------------------------------------------------------------------------------------------------------
    public static void copy(float[] dest, int offsetDest, float[] src, int offsetSrc)
    {
        // Reads and writes pair up by index, so src and dest may be the same array even at the
        // same offset.
        dest[offsetDest + 0] = src[offsetSrc + 0];
        dest[offsetDest + 1] = src[offsetSrc + 1];
        dest[offsetDest + 2] = src[offsetSrc + 2];
        dest[offsetDest + 3] = src[offsetSrc + 3];
    }

    /**
     * Vector part goes to slots 0 to 2 and the scalar to slot 3, the layout every method here
     * reads; set(q, 0, 0, 0, 0, 1) equals identity.
     */
    public static void set(float[] dest, int offset, float i, float j, float k, float r)
    {
        dest[offset + 0] = i;
        dest[offset + 1] = j;
        dest[offset + 2] = k;
        dest[offset + 3] = r;
    }
    //--------------------------------------------------------------------------------------------------------
    // 加減
    //--------------------------------------------------------------------------------------------------------
    public static void add(float[] dest, int offsetDest, float[] lhs, int offsetL, float[] rhs, int offsetR)
    {
        // Plain four-component sums with no renormalization, so adding two unit quaternions
        // generally gives a non-unit one.
        dest[offsetDest + 0] = lhs[offsetL + 0] + rhs[offsetR + 0];
        dest[offsetDest + 1] = lhs[offsetL + 1] + rhs[offsetR + 1];
        dest[offsetDest + 2] = lhs[offsetL + 2] + rhs[offsetR + 2];
        dest[offsetDest + 3] = lhs[offsetL + 3] + rhs[offsetR + 3];
    }

    /**
     * Component-wise lhs minus rhs, with no renormalization.
     */
    public static void subtract(float[] dest, int offsetDest, float[] lhs, int offsetL, float[] rhs, int offsetR)
    {
        dest[offsetDest + 0] = lhs[offsetL + 0] - rhs[offsetR + 0];
        dest[offsetDest + 1] = lhs[offsetL + 1] - rhs[offsetR + 1];
        dest[offsetDest + 2] = lhs[offsetL + 2] - rhs[offsetR + 2];
        dest[offsetDest + 3] = lhs[offsetL + 3] - rhs[offsetR + 3];
    }

    /**
     * Flips all four signs; for a unit quaternion -Q encodes the same rotation as Q, which lerp_a,
     * slerp and slerp2 use to take the shorter path.
     */
    public static void negative(float[] dest, int offsetDest, float[] Q, int offsetQ)
    {
        dest[offsetDest + 0] = -Q[offsetQ + 0];
        dest[offsetDest + 1] = -Q[offsetQ + 1];
        dest[offsetDest + 2] = -Q[offsetQ + 2];
        dest[offsetDest + 3] = -Q[offsetQ + 3];
    }

    //--------------------------------------------------------------------------------------------------------
    // 乗算・除算
    //--------------------------------------------------------------------------------------------------------
    public static void multiply(float[] dest, int offsetDest, float[] lhs, int offsetL, float[] rhs, int offsetR)
    {
        // Every input component is copied into a local before any write, so dest may alias lhs or
        // rhs at the same offset, as slerp and slerp2 rely on when they multiply in place.
        float Ai = lhs[offsetL + 0];
        float Aj = lhs[offsetL + 1];
        float Ak = lhs[offsetL + 2];
        float Ar = lhs[offsetL + 3];
        float Bi = rhs[offsetR + 0];
        float Bj = rhs[offsetR + 1];
        float Bk = rhs[offsetR + 2];
        float Br = rhs[offsetR + 3];
        // Hamilton product lhs times rhs, where order matters: lhs = (1,0,0,0), rhs = (0,1,0,0)
        // gives (0,0,1,0), while swapping them gives (0,0,-1,0).
        dest[offsetDest + 0] = Ar * Bi + Br * Ai + Aj * Bk - Ak * Bj;
        dest[offsetDest + 1] = Ar * Bj + Br * Aj + Ak * Bi - Ai * Bk;
        dest[offsetDest + 2] = Ar * Bk + Br * Ak + Ai * Bj - Aj * Bi;
        dest[offsetDest + 3] = Ar * Br - Ai * Bi - Aj * Bj - Ak * Bk;
    }
    /**
     * Scales all four components, scalar included, by s.
     */
    public static void multiply(float[] dest, int offsetDest, float[] Q, int offsetQ, float s)
    {
        dest[offsetDest + 0] = Q[offsetQ + 0] * s;
        dest[offsetDest + 1] = Q[offsetQ + 1] * s;
        dest[offsetDest + 2] = Q[offsetQ + 2] * s;
        dest[offsetDest + 3] = Q[offsetQ + 3] * s;
    }
    /**
     * Multiplies by the reciprocal of s, so s of zero yields infinite or NaN components rather
     * than an exception.
     */
    public static void divide(float[] dest, int offsetDest, float[] Q, int offsetQ, float s)
    {
        multiply(dest,offsetDest,Q,offsetQ,1.0f/s);
    }


    //--------------------------------------------------------------------------------------------------------
    // 初期化
    //--------------------------------------------------------------------------------------------------------
    public static void identity(float[] Q, int offset)
    {
        // Zero vector part with scalar 1, the quaternion that leaves multiply results unchanged
        // and encodes no rotation.
        Q[offset + 0] = 0;
        Q[offset + 1] = 0;
        Q[offset + 2] = 0;
        Q[offset + 3] = 1;
    }

    //--------------------------------------------------------------------------------------------------------
    // 共役変換
    //--------------------------------------------------------------------------------------------------------
    public static void conjugate(float[] dest, int offsetDest, float[] Q, int offsetQ)
    {
        // Negates only the vector part; for a unit quaternion this is also the inverse, which
        // slerp and slerp2 use in place of inverse.
        dest[offsetDest + 0] = -Q[offsetQ + 0];
        dest[offsetDest + 1] = -Q[offsetQ + 1];
        dest[offsetDest + 2] = -Q[offsetQ + 2];
        dest[offsetDest + 3] = Q[offsetQ + 3];
    }

    //--------------------------------------------------------------------------------------------------------
    // 四元数の大きさ
    //--------------------------------------------------------------------------------------------------------
    public static float dot(float[] lhs, int offsetL, float[] rhs, int offsetR)
    {
        // For unit quaternions this is the cosine of half the angle between the two rotations, and
        // its sign tells the interpolators whether rhs lies in the same hemisphere as lhs.
        return lhs[offsetL + 0] * rhs[offsetR + 0] + lhs[offsetL + 1] * rhs[offsetR + 1]
             + lhs[offsetL + 2] * rhs[offsetR + 2] + lhs[offsetL + 3] * rhs[offsetR + 3];
    }
    /**
     * Square root of the self dot product; (0,0,0.6,0.8) gives 1.
     */
    public static float length(float[] Q, int offset)
    {
        return FloatMath.sqrt(dot(Q,offset,Q,offset));
    }
    /**
     * Squared norm without the square root, as inverse needs.
     */
    public static float square_length(float[] Q, int offset)
    {
        return dot(Q, offset,Q,offset);
    }
    /**
     * Divides in place by the length, so a zero quaternion turns into NaN components (0 times
     * infinity).
     */
    public static void normalize(float[] Q, int offset)
    {
        divide(Q,offset,Q,offset,length(Q,offset));
    }
    /**
     * The length of src is taken before any write, so dest may alias src.
     */
    public static void normalize(float[] dest,int offsetDest,float[] src,int offsetSrc)
    {
        divide(dest,offsetDest,src,offsetSrc,length(src,offsetSrc));
    }

    //--------------------------------------------------------------------------------------------------------
    // 逆変換
    //--------------------------------------------------------------------------------------------------------
    public static void inverse(float[] dest, int offsetDest, float[] Q, int offsetQ)
    {
        // The squared length is read before conjugate writes dest, so dest may alias Q; the result
        // is the conjugate over the squared length, e.g. (0,0,0,2) gives (0,0,0,0.5).
        float d=square_length(Q,offsetQ);
        conjugate(dest, offsetDest, Q, offsetQ);
        divide(dest,offsetDest,dest,offsetDest,d);
    }

    //--------------------------------------------------------------------------------------------------------
    // 四元数の回転
    //--------------------------------------------------------------------------------------------------------
    public static void rotation_axis(float[] dest, int offsetDest, float angle, float[] axis, int offsetAxis)
    {
	    // A rotation by angle is encoded with sin and cos of angle/2; the result has unit length
	    // only when the axis does. Example: angle π about (0,1,0) gives about (0,1,0,0).
	    float sin=FloatMath.sin(angle*0.5f);
        dest[offsetDest + 0] = axis[offsetAxis + 0] * sin;
        dest[offsetDest + 1] = axis[offsetAxis + 1] * sin;
        dest[offsetDest + 2] = axis[offsetAxis + 2] * sin;
        dest[offsetDest + 3] = FloatMath.cos(angle*0.5f);
    }

    /**
     * Single-axis case of rotation_axis for X; angle π/2 gives about (0.7071,0,0,0.7071).
     */
    public static void rotation_x(float[] dest, int offset, float angle)
    {
        dest[offset + 0] = FloatMath.sin(angle * 0.5f);
        dest[offset + 1] = 0f;
        dest[offset + 2] = 0f;
        dest[offset + 3] = FloatMath.cos(angle * 0.5f);
    }


    /**
     * Same construction for the Y axis.
     */
    public static void rotation_y(float[] dest, int offset, float angle)
    {
        dest[offset + 0] = 0f;
        dest[offset + 1] = FloatMath.sin(angle * 0.5f);
        dest[offset + 2] = 0f;
        dest[offset + 3] = FloatMath.cos(angle * 0.5f);
    }
    /**
     * Same construction for the Z axis.
     */
    public static void rotation_z(float[] dest, int offset, float angle)
    {
        dest[offset + 0] = 0f;
        dest[offset + 1] = 0f;
        dest[offset + 2] = FloatMath.sin(angle * 0.5f);
        dest[offset + 3] = FloatMath.cos(angle * 0.5f);
    }


    /**
     * Angles are in radians about X, Y and Z; the result equals multiply(qz, multiply(qy, qx))
     * with this class's multiply, each q being the matching single-axis rotation.
     */
    public static void rotation_xyz(float[] dest, int offsetDest, float x, float y, float z)
    {
        float rx = x * 0.5f;
        float ry = y * 0.5f;
        float rz = z * 0.5f;
        float sx = FloatMath.sin(rx);
        float cx = FloatMath.cos(rx);
        float sy = FloatMath.sin(ry);
        float cy = FloatMath.cos(ry);
        float sz = FloatMath.sin(rz);
        float cz = FloatMath.cos(rz);
        // lhs_* is the product qy times qx expanded by hand; the negative k term comes from the j
        // times i cross term.
        float lhs_i =  sx * cy;
        float lhs_j =  cx * sy;
        float lhs_k = -sx * sy;
        float lhs_r =  cx * cy;

        // Expanded product of qz with lhs, avoiding the temporaries and calls multiply would need.
        dest[offsetDest + 0] = -lhs_j * sz + lhs_i * cz;
        dest[offsetDest + 1] =  lhs_i * sz + lhs_j * cz;
        dest[offsetDest + 2] =  lhs_r * sz + lhs_k * cz;
        dest[offsetDest + 3] = -lhs_k * sz + lhs_r * cz;
    }

    /**
     * Reads the angles x, y, z from three consecutive slots of rot.
     */
    public static void rotation_xyz(float[] dest, int offsetDest, float[] rot, int offsetRot)
    {
        rotation_xyz(dest, offsetDest, rot[offsetRot + 0], rot[offsetRot + 1], rot[offsetRot + 2]);
    }

    /**
     * Yaw turns about Y, pitch about X and roll about Z, in radians; the result equals
     * multiply(multiply(qroll, qpitch), qyaw), so the order differs from rotation_xyz.
     */
    public static void rotation_yaw_pitch_roll(float[] dest, int offsetDest, float yaw, float pitch, float roll)
    {
        float rx = yaw * 0.5f;
        float ry = pitch* 0.5f;
        float rz = roll * 0.5f;
        float cx = FloatMath.cos(rx);
        float sx = FloatMath.sin(rx);
        float cy = FloatMath.cos(ry);
        float sy = FloatMath.sin(ry);
        float cz = FloatMath.cos(rz);
        float sz = FloatMath.sin(rz);
        // lhs_* is the roll-about-Z quaternion times the pitch-about-X quaternion, expanded by
        // hand.
        float lhs_i =  cz * sy;
        float lhs_j =  sz * sy;
        float lhs_k =  sz * cy;
        float lhs_r =  cz * cy;

        // lhs multiplied on the right by the yaw quaternion (0, sx, 0, cx).
        dest[offsetDest + 0] = -lhs_k * sx + lhs_i * cx;
        dest[offsetDest + 1] =  lhs_r * sx + lhs_j * cx;
        dest[offsetDest + 2] =  lhs_i * sx + lhs_k * cx;
        dest[offsetDest + 3] = -lhs_j * sx + lhs_r * cx;
    }
    /**
     * Slots 0, 1 and 2 of ypr hold yaw, pitch and roll in that order.
     */
    public static void rotation_yaw_pitch_roll(float[] dest, int offsetDest, float[] ypr, int offsetYpr)
    {
        rotation_yaw_pitch_roll(dest, offsetDest, ypr[offsetYpr + 0], ypr[offsetYpr + 1], ypr[offsetYpr + 2]);
    }

    //--------------------------------------------------------------------------------------------------------
    // マトリクスとの変換
    //--------------------------------------------------------------------------------------------------------
    public static void from_matrix(float[] Q, int offsetQ, float[] M, int offsetM)
    {
        // Sum of the four diagonal elements; for a rotation matrix with slot 15 equal to 1 it
        // equals 4w², so a large value means w is well away from zero and safe to divide by.
        float fourWSquaredMinus1 = M[offsetM + 0] + M[offsetM + 5] + M[offsetM + 10] + M[offsetM + 15];
        if (fourWSquaredMinus1 >= 1.0f) {
            // sqrt(4w²)/2 recovers w; the identity matrix gives a sum of 4, w = 1 and a zero
            // vector part.
            float w = FloatMath.sqrt(fourWSquaredMinus1) * 0.5f;
            float invFourW = 0.25f / w;
            // Differences of mirrored off-diagonal elements equal 4w times each vector component,
            // matching the layout to_matrix writes.
            Q[offsetQ + 0] = (M[offsetM + 6] - M[offsetM + 9]) * invFourW;
            Q[offsetQ + 1] = (M[offsetM + 8] - M[offsetM + 2]) * invFourW;
            Q[offsetQ + 2] = (M[offsetM + 1] - M[offsetM + 4]) * invFourW;
            Q[offsetQ + 3] = w;
            return;
        }

        // Cyclic successor table that yields the two remaining vector indices once i is chosen.
        int [] next={1,2,0};

        // Chooses the largest of the three diagonal elements so the square root below is taken for
        // the largest vector component, keeping invFour moderate.
        int i = 0;
        if(M[offsetM+0]<M[offsetM+5])i=1;
        if(M[offsetM+i+i*4]<M[offsetM+10])i=2;
        int j = next[i];
        int k = next[j];

        // For the chosen axis, 1 + M_ii - M_jj - M_kk equals 4 times that component squared; a
        // 180° turn about X has diagonal 1, -1, -1, a sum below 1, and gives Q[0] = 1.
        Q[offsetQ + i] = FloatMath.sqrt(M[offsetM + i + i * 4] - M[offsetM + j + j * 4] - M[offsetM + k + k * 4] + 1f) * 0.5f;
        float invFour=0.25f/Q[offsetQ + i];
        // Symmetric off-diagonal sums give 4·q_i·q_j and 4·q_i·q_k, and the antisymmetric
        // difference gives 4·q_i·w.
        Q[offsetQ + j] = (M[offsetM + j + i * 4] + M[offsetM + i + j * 4]) * invFour;
        Q[offsetQ + k] = (M[offsetM + k + i * 4] + M[offsetM + i + k * 4]) * invFour;
        Q[offsetQ + 3] = (M[offsetM + k + j * 4] - M[offsetM + j + k * 4]) * invFour;
    }
    /**
     * Expects a unit quaternion, since the diagonal uses the 1 − 2(...) form; the output is a full
     * 4x4 with zero translation and 1 in slot 15.
     */
    public static void to_matrix(float[] M, int offsetM, float[] Q, int offsetQ)
    {
        float x = Q[offsetQ + 0];
        float y = Q[offsetQ + 1];
        float z = Q[offsetQ + 2];
        float w = Q[offsetQ + 3];

        // Slots 0 to 2 receive the image of the X axis; for a 90° turn about Z (z = w ≈ 0.7071)
        // they become 0, 1, 0.
        M[offsetM +  0] = 1f - (y * y + z * z) * 2f;
        M[offsetM +  1] = (x * y + z * w) * 2f;
        M[offsetM +  2] = (x * z - y * w) * 2f;
        M[offsetM +  3] = 0f;

        M[offsetM +  4] = (x * y - z * w) * 2f;
        M[offsetM +  5] = 1f - (x * x + z * z) * 2f;
        M[offsetM +  6] = (x * w + z * y) * 2f;
        M[offsetM +  7] = 0f;

        M[offsetM +  8] = (x * z + y * w) * 2f;
        M[offsetM +  9] = (y * z - x * w) * 2f;
        M[offsetM + 10] = 1f - (x * x + y * y) * 2f;
        M[offsetM + 11] = 0f;

        // Last four slots form 0, 0, 0, 1, so the matrix carries no translation.
        M[offsetM + 12] = 0f;
        M[offsetM + 13] = 0f;
        M[offsetM + 14] = 0f;
        M[offsetM + 15] = 1f;
    }

    //--------------------------------------------------------------------------------------------------------
    // 回転弧
    //--------------------------------------------------------------------------------------------------------
    public static boolean rotation_arc(float[] Q, int offsetQ, float[] start, int offsetStart, float[] end, int offsetEnd)
    {
        // Cosine of the angle between start and end when both are unit length, which the formulas
        // below assume.
        float d = FkVector3Util.dot(start, offsetStart, end, offsetEnd);
        // Opposite vectors make 1 + d near zero and their cross product gives no usable axis; the
        // method then writes identity and returns false, leaving that case to the caller.
        if (FkMisc.near_zero(1.0f + d)) {
            identity(Q, offsetQ);
            return false;
        }
        else {
            // Borrows one slot from the vector pool for the cross product and frees it before
            // returning.
            PrimitivePool poolV=FkVector3Util.pool();

            int offsetV=poolV.alloc();
            float [] bufV=poolV.buffer();
            float [] tmp_axis=bufV;
            FkVector3Util.cross(tmp_axis,offsetV,start,offsetStart,end,offsetEnd);
            // s = 2cos(θ/2) because 2(1 + cosθ) = 4cos²(θ/2); dividing the cross product (length
            // sinθ) by s leaves sin(θ/2) along the axis. Example: (1,0,0) to (0,1,0) gives d = 0,
            // s = √2 and Q ≈ (0, 0, 0.7071, 0.7071).
            float s = FloatMath.sqrt(2.0f * (1.0f + d));
            float invs = 1.0f / s;

            Q[offsetQ + 0] = tmp_axis[offsetV+0] * invs;
            Q[offsetQ + 1] = tmp_axis[offsetV+1] * invs;
            Q[offsetQ + 2] = tmp_axis[offsetV+2] * invs;
            Q[offsetQ + 3] = 0.5f * s;

            poolV.free(offsetV);
            return true;
        }
    }

    //--------------------------------------------------------------------------------------------------------
    // ローカル空間・グローバル空間.
    //--------------------------------------------------------------------------------------------------------
    public static void local_to_global(float[] Q, int offsetQ, float[] X, int offsetX, float[] Y, int offsetY, float[] Z, int offsetZ)
    {
        // Builds the basis matrix from X, Y, Z in a borrowed matrix-pool slot, converts it with
        // from_matrix, then frees the slot.
        PrimitivePool poolM=FkMatrixUtil.pool();
        int offsetM=poolM.alloc();
        float [] bufM=poolM.buffer();
        FkMatrixUtil.local_to_global(bufM, offsetM, X, offsetX, Y, offsetY, Z, offsetZ);
        from_matrix(Q, offsetQ, bufM, offsetM);
        poolM.free(offsetM);
    }
    /**
     * Reverse direction: expands Q with to_matrix and reads columns 0, 1 and 2 back as the X, Y
     * and Z vectors.
     */
    public static void get_axises_from_local_to_global(float[] X, int offsetX, float[] Y, int offsetY, float[] Z, int offsetZ, float[] Q, int offsetQ)
    {
        PrimitivePool poolM=FkMatrixUtil.pool();
        int offsetM=poolM.alloc();
        float [] bufM=poolM.buffer();
        to_matrix(bufM, offsetM, Q, offsetQ);
        FkMatrixUtil.get_col_as_vector3(X,offsetX,bufM,offsetM,0);
        FkMatrixUtil.get_col_as_vector3(Y,offsetY,bufM,offsetM,1);
        FkMatrixUtil.get_col_as_vector3(Z,offsetZ,bufM,offsetM,2);
        poolM.free(offsetM);
    }
    /**
     * Same steps as local_to_global, but FkMatrixUtil.global_to_local builds the matrix.
     */
    public static void global_to_local(float[] Q, int offsetQ, float[] X, int offsetX, float[] Y, int offsetY, float[] Z, int offsetZ)
    {
        PrimitivePool poolM=FkMatrixUtil.pool();
        int offsetM=poolM.alloc();
        float [] bufM=poolM.buffer();
        FkMatrixUtil.global_to_local(bufM, offsetM, X, offsetX, Y, offsetY, Z, offsetZ);
        from_matrix(Q, offsetQ, bufM, offsetM);
        poolM.free(offsetM);
    }


    //--------------------------------------------------------------------------------------------------------
    // 線形補間
    //--------------------------------------------------------------------------------------------------------
    public static void lerp(float[] dest, int offsetDest, float[] lhs, int offsetL, float[] rhs, int offsetR, float t)
    {
        // Straight blend with no hemisphere check or renormalization; t = 0 gives lhs, t = 1 gives
        // rhs, and t outside 0 to 1 extrapolates.
        dest[offsetDest + 0] = lhs[offsetL + 0] + (rhs[offsetR + 0] - lhs[offsetL + 0]) * t;
        dest[offsetDest + 1] = lhs[offsetL + 1] + (rhs[offsetR + 1] - lhs[offsetL + 1]) * t;
        dest[offsetDest + 2] = lhs[offsetL + 2] + (rhs[offsetR + 2] - lhs[offsetL + 2]) * t;
        dest[offsetDest + 3] = lhs[offsetL + 3] + (rhs[offsetR + 3] - lhs[offsetL + 3]) * t;
    }

    /**
     * Blends toward whichever of rhs or -rhs has a non-negative dot with lhs, then normalizes, a
     * cheap approximation of slerp.
     */
    public static void lerp_a(float[] dest, int offsetDest, final float[] lhs, int offsetL, final float[] rhs, int offsetR, float t)
    {
        if (dot(lhs,offsetL,rhs,offsetR) >= 0.0f) {
            lerp(dest, offsetDest, lhs, offsetL, rhs, offsetR, t);
        }
        else {
            // Blend toward -rhs, the same rotation as rhs but on lhs's side; at t = 1 this yields
            // -rhs.
            dest[offsetDest + 0] = lhs[offsetL + 0] + (-lhs[offsetL + 0] - rhs[offsetR + 0]) * t;
            dest[offsetDest + 1] = lhs[offsetL + 1] + (-lhs[offsetL + 1] - rhs[offsetR + 1]) * t;
            dest[offsetDest + 2] = lhs[offsetL + 2] + (-lhs[offsetL + 2] - rhs[offsetR + 2]) * t;
            dest[offsetDest + 3] = lhs[offsetL + 3] + (-lhs[offsetL + 3] - rhs[offsetR + 3]) * t;
        }
        // Restores unit length; lhs = (1,0,0,0), rhs = (0,1,0,0), t = 0.5 blends to (0.5,0.5,0,0)
        // and normalizes to about (0.7071,0.7071,0,0).
        normalize(dest, offsetDest);
    }
    /**
     * In-place form where dest is both start and result; the dot product runs first and each slot
     * is read before it is written.
     */
    public static void lerp_a(float[] dest, int offsetDest, float[] rhs, int offsetRhs, float t)
    {
        lerp_a(dest, offsetDest, dest, offsetDest, rhs, offsetRhs, t);
    }



    //--------------------------------------------------------------------------------------------------------
    // 球面線形補間
    //--------------------------------------------------------------------------------------------------------
    public static void slerp(float[] dest, int offsetDest, float[] lhs, int offsetL, float[] rhs, int offsetRhs, float t)
    {
        // Borrows two quaternion slots, one for the hemisphere-adjusted rhs and one for the
        // relative rotation, and frees both at the end.
        PrimitivePool pool=pool();

        int offsetR=pool.alloc();
        float [] tmp_q=pool.buffer();
        // Using -rhs when the dot is negative keeps d non-negative, so theta stays within 0 to π/2
        // and the path is the short one.
        float d = dot(lhs, offsetL, rhs, offsetRhs);
        if (d >= 0.0f) {
            copy(tmp_q,offsetR,rhs, offsetRhs);
        }
        else {
            negative(tmp_q, offsetR, rhs, offsetRhs);
            d = -d;
        }

        float theta = (float)Math.acos(d);
        int work=pool.alloc();
        // Relative rotation conj(lhs)·r, with the conjugate standing in for the inverse, which
        // holds for unit quaternions.
        conjugate(tmp_q, work, lhs, offsetL);
        multiply(tmp_q, work, tmp_q, work, tmp_q, offsetR);
        // Keeps only the vector part; for unit inputs its length is sin(theta) and its direction
        // is the rotation axis.
        tmp_q[work+3]=0.0f;
        float len = length(tmp_q, work);
        // Near-equal inputs leave no usable axis, so dest simply becomes lhs.
        if (!FkMisc.near_zero(len)) {
            // Rebuilds the relative rotation at angle theta·t (unit axis times sin(theta·t),
            // scalar cos(theta·t)) and applies it after lhs; t = 0 yields lhs and t = 1 yields the
            // adjusted rhs.
            float a = FloatMath.cos(theta * t);
            float b = FloatMath.sin(theta * t) / len;
            tmp_q[work + 0] *= b;
            tmp_q[work + 1] *= b;
            tmp_q[work + 2] *= b;
            tmp_q[work + 3] = a;
            multiply(dest,offsetDest, lhs,offsetL,tmp_q,work);
        }
        else {
            copy(dest,offsetDest,lhs,offsetL);
        }
        pool.free(offsetR);
        pool.free(work);
    }

    /**
     * Exponential of a pure quaternion: the vector length theta becomes the angle, giving
     * (axis·sin theta, cos theta).
     */
    public static void exp(float[] dest, int offsetDest, float[] Q, int offsetQ)
    {
        // The float returned by FkVector3Util.normalize_zc, which also receives dest as output, is
        // used as theta, with dest's first three slots then treated as the unit axis.
        float theta = FkVector3Util.normalize_zc(dest, offsetDest, Q, offsetQ);
        if (theta > 0.0f) {
            float cosx = FloatMath.cos(theta);
            float sinx = FloatMath.sin(theta);

            dest[offsetDest + 0] *= sinx;
            dest[offsetDest + 1] *= sinx;
            dest[offsetDest + 2] *= sinx;
            dest[offsetDest + 3] = cosx;
        }
        else {
            // With theta zero or less only the scalar is set, to 1, and the first three slots stay
            // as normalize_zc wrote them.
            dest[offsetDest + 3] = 1.0f;
        }
    }
    /**
     * Counterpart of exp for unit quaternions: yields a pure quaternion of axis times half angle.
     */
    public static void ln(float[] dest, int offsetDest, float[] Q, int offsetQ)
    {
        float sinx = FkVector3Util.normalize_zc(dest, offsetDest, Q, offsetQ);
        // atan2 of the vector length and the scalar gives the half angle over the full range; for
        // Q = (0,0,0.7071,0.7071) with a returned length of 0.7071, theta is π/4.
        float theta = (float)Math.atan2(sinx, Q[offsetQ + 3]);
        dest[offsetDest + 0] *= theta;
        dest[offsetDest + 1] *= theta;
        dest[offsetDest + 2] *= theta;
        dest[offsetDest + 3] = 0.0f;
    }
    /**
     * Raises a unit quaternion to power t by scaling its half angle to give (axis·sin(theta·t),
     * cos(theta·t)); t = 0.5 halves the rotation and t = 0 gives a zero vector part with scalar 1.
     */
    public static void pow(float[] dest, int offsetDest, float[] Q, int offsetQ, float t)
    {
        float sinx = FkVector3Util.normalize_zc(dest, offsetDest, Q, offsetQ);
        float theta = (float)Math.atan2(sinx, Q[offsetQ + 3]);

        float sin2 = FloatMath.sin(theta * t);
        float cos2 = FloatMath.cos(theta * t);
        dest[offsetDest + 0] *= sin2;
        dest[offsetDest + 1] *= sin2;
        dest[offsetDest + 2] *= sin2;
        dest[offsetDest + 3] = cos2;
    }
    /**
     * Computes lhs·(conj(lhs)·r)^t through pow, with r being rhs or -rhs by hemisphere, using the
     * same global pool as slerp.
     */
    public static void slerp2(float [] dest, int offsetDest, final float [] lhs, int offsetL, final float[] rhs, int offsetRhs, float t)
    {
        PrimitivePool pool=pool();
        float [] tmp_q=pool.buffer();
        int work=pool.alloc();
        int offsetR=pool.alloc();

        // Negating rhs when the dot is negative keeps the interpolation on the shorter arc.
        if (dot(lhs,offsetL, rhs,offsetRhs) >= 0.0f) {
            copy(tmp_q,offsetR,rhs, offsetRhs);
        }
        else {
            negative(tmp_q,offsetR,rhs, offsetRhs);
        }
        conjugate(tmp_q,work,lhs, offsetL);
        multiply(tmp_q,work,tmp_q,work,tmp_q,offsetR);
        // pow runs in place on the work slot, turning the relative rotation into its t-th fraction
        // before multiply applies it after lhs.
        pow(tmp_q,work,tmp_q,work,t);
        multiply(dest,offsetDest,lhs, offsetL, tmp_q,work);
        pool.free(work);
        pool.free(offsetR);
    }

    //--------------------------------------------------------------------------------------------------------
    // 圧縮
    //--------------------------------------------------------------------------------------------------------
    public static void uncompress(float [] destBuf,int destBase,short [] srcBuf,int srcBase)
    {
        // Each 16-bit component is scaled by one shared constant, so 0 stays 0, signs are kept and
        // magnitudes map proportionally; no normalization follows.
        destBuf[destBase+0]=(float)srcBuf[srcBase+0]*3.051851e-05f;
        destBuf[destBase+1]=(float)srcBuf[srcBase+1]*3.051851e-05f;
        destBuf[destBase+2]=(float)srcBuf[srcBase+2]*3.051851e-05f;
        destBuf[destBase+3]=(float)srcBuf[srcBase+3]*3.051851e-05f;
    }


}
