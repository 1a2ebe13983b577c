/*
 * Holds a four-float vector, used here both for homogeneous values and for plane coefficients, and
 * delegates its arithmetic to FkVector4Util on its own array at offset 0. Most operations come in
 * three forms: an instance method that updates this vector, a static method that writes into a
 * caller-given result, and a static method that takes a vector from the global pool and returns
 * it. The pool is shared static state, so init_global_pool must run before any alloc, and each
 * vector returned by an allocating form belongs to the caller until it is passed to free.
 * pool_allocated reports whether the pool's using() count is nonzero.
 */
package com.talbera.fkmath;

import com.talbera.fkcommon.FkPool;

/**
 * 4次元ベクトル
 */
public final class FkVector4 {

    /**
     * Holds x, y, z, w at indices 0 to 3; buf() returns this array itself, so writes through it
     * change the vector.
     */
    private float[] m_Buf = new float[4];

    /**
     * Null until init_global_pool runs and after dispose_global_pool, when alloc, free and
     * pool_allocated throw NullPointerException.
     */
    private static FkPool<FkVector4> m_Pool;

    public static void init_global_pool() {
        // When the pool creates a vector, the generator returns a new FkVector4 whose components
        // start at 0.
        m_Pool = new FkPool<FkVector4>(32, new FkPool.ObjectGenerator<FkVector4>() {
            @Override
            public FkVector4 generate() {
                return new FkVector4();
            }
        });
    }

    public static void dispose_global_pool() {
        m_Pool = null;
    }

    /**
     * Every static method below that returns a vector gets it here and overwrites all four
     * components before returning it.
     */
    static public FkVector4 alloc() {
        return m_Pool.alloc();
    }

    /**
     * Pair every vector obtained from alloc, directly or through an allocating form, with one call
     * here once it is no longer read.
     */
    static public void free(FkVector4 v) {
        m_Pool.free(v);
    }

    static public boolean pool_allocated() {
        return m_Pool.using() != 0;
    }

    public float[] buf() {
        return m_Buf;
    }

    public void set_zero() {
        m_Buf[0] = 0.0f;
        m_Buf[1] = 0.0f;
        m_Buf[2] = 0.0f;
        m_Buf[3] = 0.0f;
    }

    public void set(float x, float y, float z, float w) {
        m_Buf[0] = x;
        m_Buf[1] = y;
        m_Buf[2] = z;
        m_Buf[3] = w;
    }

    public void set(float buf[], int offset) {
        m_Buf[0] = buf[offset + 0];
        m_Buf[1] = buf[offset + 1];
        m_Buf[2] = buf[offset + 2];
        m_Buf[3] = buf[offset + 3];
    }

    /**
     * The index must be 0 to 3; anything else throws ArrayIndexOutOfBoundsException.
     */
    public float at(int index) {
        return m_Buf[index];
    }

    public void set(int index, float val) {
        m_Buf[index] = val;
    }

    public float x() {
        return m_Buf[0];
    }

    public float y() {
        return m_Buf[1];
    }

    public float z() {
        return m_Buf[2];
    }

    public float w() {
        return m_Buf[3];
    }

    public void copy_from(FkVector4 src) {
        float[] d = m_Buf;
        float[] s = src.m_Buf;
        d[0] = s[0];
        d[1] = s[1];
        d[2] = s[2];
        d[3] = s[3];
    }

    public float dot(FkVector4 rhs) {
        return FkVector4Util.dot(m_Buf, 0, rhs.m_Buf, 0);
    }

    /**
     * Treats rhs as a point with w = 1, so for a plane (a,b,c,d) it evaluates a*x+b*y+c*z+d; e.g.
     * plane (0,1,0,-2) and point (5,3,0) give 1, and the sign tells which side the point is on.
     */
    public float dot_1(FkVector3 rhs) {
        float[] lb = m_Buf;
        float[] rb = rhs.buf();
        return lb[0] * rb[0] + lb[1] * rb[1] + lb[2] * rb[2] + lb[3];
    }

    /**
     * Same point evaluation for a 3-float vector stored in an array at offset.
     */
    public float dot_1(float rhs[], int offset) {
        float[] lb = m_Buf;
        return lb[0] * rhs[offset + 0] + lb[1] * rhs[offset + 1] + lb[2] * rhs[offset + 2] + lb[3];
    }

    /**
     * Treats rhs as a direction with w = 0, so the fourth component is left out; with a plane this
     * dots the plane normal with the direction.
     */
    public float dot_0(FkVector3 rhs) {
        float[] lb = m_Buf;
        float[] rb = rhs.buf();
        return lb[0] * rb[0] + lb[1] * rb[1] + lb[2] * rb[2];
    }

    public float dot_0(float rhs[], int offset) {
        float[] lb = m_Buf;
        return lb[0] * rhs[offset + 0] + lb[1] * rhs[offset + 1] + lb[2] * rhs[offset + 2];
    }

    public static float dot(FkVector4 lhs, FkVector4 rhs) {
        return FkVector4Util.dot(lhs.m_Buf, 0, rhs.m_Buf, 0);
    }

    public void add(FkVector4 rhs) {
        FkVector4Util.add(m_Buf, 0, m_Buf, 0, rhs.m_Buf, 0);
    }

    static public void add(FkVector4 result, FkVector4 lhs, FkVector4 rhs) {
        FkVector4Util.add(result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);
    }

    /**
     * Allocating form: lhs and rhs are unchanged and the sum is in a new pooled vector the caller
     * must free.
     */
    static public FkVector4 add(FkVector4 lhs, FkVector4 rhs) {
        FkVector4 V = alloc();
        FkVector4Util.add(V.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);
        return V;
    }

    public void subtract(FkVector4 rhs) {
        FkVector4Util.subtract(m_Buf, 0, m_Buf, 0, rhs.m_Buf, 0);
    }

    static public void subtract(FkVector4 result, FkVector4 lhs, FkVector4 rhs) {
        FkVector4Util.subtract(result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);
    }

    static public FkVector4 subtract(FkVector4 lhs, FkVector4 rhs) {
        FkVector4 V = alloc();
        FkVector4Util.subtract(V.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);
        return V;
    }

    public void negative() {
        FkVector4Util.negative(m_Buf, 0, m_Buf, 0);
    }

    static public void negative(FkVector4 result, FkVector4 src) {
        FkVector4Util.negative(result.m_Buf, 0, src.m_Buf, 0);
    }

    static public FkVector4 negative(FkVector4 src) {
        FkVector4 V = alloc();
        FkVector4Util.negative(V.m_Buf, 0, src.m_Buf, 0);
        return V;
    }

    public void multiply(float s) {
        FkVector4Util.multiply(m_Buf, 0, m_Buf, 0, s);
    }

    public static void multiply(FkVector4 result, FkVector4 src, float s) {
        FkVector4Util.multiply(result.m_Buf, 0, src.m_Buf, 0, s);
    }

    public static FkVector4 multiply(FkVector4 src, float s) {
        FkVector4 V = alloc();
        FkVector4Util.multiply(V.m_Buf, 0, src.m_Buf, 0, s);
        return V;
    }

    /**
     * Every component is divided by s.
     */
    public void divide(float s) {
        FkVector4Util.divide(m_Buf, 0, m_Buf, 0, s);
    }

    static public void divide(FkVector4 result, FkVector4 src, float s) {
        FkVector4Util.divide(result.m_Buf, 0, src.m_Buf, 0, s);
    }

    static public FkVector4 divide(FkVector4 src, float s) {
        FkVector4 V = alloc();
        FkVector4Util.divide(V.m_Buf, 0, src.m_Buf, 0, s);
        return V;
    }

    public float length() {
        return FkVector4Util.length(m_Buf, 0);
    }

    public float square_length() {
        return FkVector4Util.square_length(m_Buf, 0);
    }

    public void normalize() {
        FkVector4Util.normalize(m_Buf, 0);
    }

    static public void normalize(FkVector4 result, FkVector4 src) {
        FkVector4Util.normalize(result.m_Buf, 0, src.m_Buf, 0);
    }

    static public FkVector4 normalize(FkVector4 src) {
        FkVector4 V = alloc();
        FkVector4Util.normalize(V.m_Buf, 0, src.m_Buf, 0);
        return V;
    }

    /**
     * this = (1-t) * this + t * rhs
     */
    public void lerp(FkVector4 rhs, float t) {
        FkVector4Util.lerp(m_Buf, 0, m_Buf, 0, rhs.m_Buf, 0, t);
    }

    /**
     * result = (1-t) * lhs + t * rhs
     */
    static public void lerp(FkVector4 result, FkVector4 lhs, FkVector4 rhs, float t) {
        FkVector4Util.lerp(result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0, t);
    }

    /**
     * result = (1-t) * lhs + t * rhs
     */
    static public FkVector4 lerp(FkVector4 lhs, FkVector4 rhs, float t) {
        FkVector4 V = alloc();
        FkVector4Util.lerp(V.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0, t);
        return V;
    }

    /**
     * this に mat をかける
     */
    public void transform(FkMatrix mat) {
        // mat's array is read from offset 0, and this vector is both input and output.
        FkVector4Util.transform(m_Buf, 0, mat.buf(), 0, m_Buf, 0);
    }

    /**
     * result = mat * src
     */
    static public void transform(FkVector4 result, FkMatrix mat, FkVector4 src) {
        FkVector4Util.transform(result.m_Buf, 0, mat.buf(), 0, src.m_Buf, 0);
    }

    /**
     * result = mat * src
     */
    static public FkVector4 transform(FkMatrix mat, FkVector4 src) {
        FkVector4 V = alloc();
        FkVector4Util.transform(V.m_Buf, 0, mat.buf(), 0, src.m_Buf, 0);
        return V;
    }

    /**
     * Fills this vector with plane coefficients computed by FkVector4Util.calc_plane from N and P.
     */
    public void set_plane(FkVector3 N, FkVector3 P) {
        FkVector4Util.calc_plane(m_Buf, 0, N.buf(), 0, P.buf(), 0);
    }

    static public void calc_plane(FkVector4 result, FkVector3 N, FkVector3 P) {
        FkVector4Util.calc_plane(result.m_Buf, 0, N.buf(), 0, P.buf(), 0);
    }

    static public FkVector4 calc_plane(FkVector3 N, FkVector3 P) {
        FkVector4 V = alloc();
        FkVector4Util.calc_plane(V.m_Buf, 0, N.buf(), 0, P.buf(), 0);
        return V;
    }

    /**
     * Rewrites this vector through FkVector4Util.plane_normalize; the two static forms apply it to
     * src instead.
     */
    public void plane_normalize() {
        FkVector4Util.plane_normalize(m_Buf, 0);
    }

    static public void plane_normalize(FkVector4 result, FkVector4 src) {
        FkVector4Util.plane_normalize(result.m_Buf, 0, src.m_Buf, 0);
    }

    static public FkVector4 plane_normalize(FkVector4 src) {
        FkVector4 V = alloc();
        FkVector4Util.plane_normalize(V.m_Buf, 0, src.m_Buf, 0);
        return V;
    }

}
