/*
 * A 4x4 float matrix whose 16 values sit in one column-major array. Nearly every operation hands
 * that array to FkMatrixUtil at offset 0. Instance forms overwrite this matrix, while static forms
 * write into a given result matrix. A static pool hands out reusable instances; init_global_pool
 * must run before alloc, free or pool_allocated, since before that m_Pool is null and those calls
 * throw NullPointerException. Methods that return a new vector or quaternion take it from that
 * type's own alloc, so the caller receives a pooled object.
 */
package com.talbera.fkmath;

import com.talbera.fkcommon.FkPool;

//
// !!! WARNING !!!
// this class behaves as RIGHT-handed coordinate system.
//

public final class FkMatrix
{
    /**
     * Shared by all threads and callers; stays null until init_global_pool and again after
     * dispose_global_pool.
     */
    private static FkPool<FkMatrix> m_Pool;
    public static void init_global_pool()
    {
        // The generator builds a fresh matrix whenever the pool asks for one; each new matrix
        // starts as a zero-filled 16-float array.
        m_Pool = new FkPool<FkMatrix>(32, new FkPool.ObjectGenerator<FkMatrix>()
        {
            public FkMatrix generate()
            {
                return new FkMatrix();
            }
        });
    }
    public static void dispose_global_pool()
    {
        // Only drops the reference: matrices already handed out stay usable, but later alloc, free
        // or pool_allocated calls throw until the pool is initialized again.
        m_Pool = null;
    }    
    public static FkMatrix alloc()
    {
        return m_Pool.alloc();
    }
    public static void free(FkMatrix mat)
    {
        m_Pool.free(mat);
    }
    public static boolean pool_allocated()
    {
        // Reports whether the pool's using() count is non-zero.
        return m_Pool.using() != 0;
    }
    // column-major 4x4 storage
    private float[] m_Buf = new float[16];
    public float[] buf(){return m_Buf;}
    public void identity(){FkMatrixUtil.identity(m_Buf, 0);}
    public void copy_from(FkMatrix src){FkMatrixUtil.copy(m_Buf, 0, src.m_Buf, 0);}
    /**
     * Element (row, col) lives at col*4+row, so row 1, col 3 maps to index 13. Indices outside
     * 0..3 are not checked and can reach the wrong element or throw.
     */
    public float at(int row, int col){return m_Buf[(col<<2)+row];}
    public void set(int row, int col, float val){m_Buf[(col<<2)+row] = val;}
    /**
     * The same array is passed as the output and as the first input, so the result replaces this
     * matrix in place, with this as the left operand.
     */
    public void add(FkMatrix rhs){FkMatrixUtil.add(m_Buf, 0, m_Buf, 0, rhs.m_Buf, 0);}
    /**
     * The static forms leave lhs and rhs untouched unless one of them is also result.
     */
    public static void add(FkMatrix result, FkMatrix lhs, FkMatrix rhs){FkMatrixUtil.add(result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);}
    public void subtract(FkMatrix rhs){FkMatrixUtil.subtract(m_Buf, 0, m_Buf, 0, rhs.m_Buf, 0);}
    public static void subtract(FkMatrix result, FkMatrix lhs, FkMatrix rhs){FkMatrixUtil.subtract(result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);}
    public void multiply(FkMatrix rhs){FkMatrixUtil.multiply(m_Buf, 0, m_Buf, 0, rhs.m_Buf, 0);}
    public static void multiply(FkMatrix result, FkMatrix lhs, FkMatrix rhs){FkMatrixUtil.multiply(result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);}
    public void multiply(float s){FkMatrixUtil.multiply(m_Buf, 0, m_Buf, 0, s);}
    public static void multiply(FkMatrix result, FkMatrix mat, float s){FkMatrixUtil.multiply(result.m_Buf, 0, mat.m_Buf, 0, s);}
    public void transpose(){FkMatrixUtil.transpose(m_Buf, 0);}
    public static void transpose(FkMatrix result, FkMatrix src){FkMatrixUtil.transpose(result.m_Buf, 0, src.m_Buf, 0);}
    public void scaling(float sx, float sy, float sz){FkMatrixUtil.scaling(m_Buf, 0, sx, sy, sz);}
    public void scaling(FkVector3 scale){FkMatrixUtil.scaling(m_Buf, 0, scale.buf(), 0);}
    public void translation(float tx, float ty, float tz){FkMatrixUtil.translation(m_Buf, 0, tx, ty, tz);}
    public void translation(FkVector3 trans){FkMatrixUtil.translation(m_Buf, 0, trans.buf(), 0);}
    /**
     * Returns FkMatrixUtil's success flag and writes over this matrix's own buffer.
     */
    public boolean inverse(){return FkMatrixUtil.inverse(m_Buf, 0, m_Buf, 0);}
    public static boolean inverse(FkMatrix result, FkMatrix src){return FkMatrixUtil.inverse(result.m_Buf, 0, src.m_Buf, 0);}
    public void inverse_LE(){FkMatrixUtil.inverse_LE(m_Buf, 0, m_Buf, 0);}
    public static void inverse_LE(FkMatrix result, FkMatrix src){FkMatrixUtil.inverse_LE(result.m_Buf, 0, src.m_Buf, 0);}
    public void frustum_right(float l, float r, float b, float t, float n, float f){FkMatrixUtil.frustum_right(m_Buf, 0, l, r, b, t, n, f);}
    public void perspective_fov_right(float fovy, float aspect, float n, float f){FkMatrixUtil.perspective_fov_right(m_Buf, 0, fovy, aspect, n, f);}
    public void ortho_right(float l, float r, float b, float t, float n, float f){FkMatrixUtil.ortho_right(m_Buf, 0, l, r, b, t, n, f);}
    public void look_at_right(FkVector3 eye, FkVector3 at, FkVector3 up){FkMatrixUtil.look_at_right(m_Buf, 0, eye.buf(), 0, at.buf(), 0, up.buf(), 0);}
    public void look_at_right(float eye[], int offsetEye, float at[], int offsetAt, float up[], int offsetUp){FkMatrixUtil.look_at_right(m_Buf, 0, eye, offsetEye, at, offsetAt, up, offsetUp);}
    public void look_at_right(float eye_x, float eye_y, float eye_z, float at_x, float at_y, float at_z, float up_x, float up_y, float up_z){FkMatrixUtil.look_at_right(m_Buf, 0, eye_x, eye_y, eye_z, at_x, at_y, at_z, up_x, up_y, up_z);}
    public void global_to_local(FkVector3 X, FkVector3 Y, FkVector3 Z){FkMatrixUtil.global_to_local(m_Buf, 0, X.buf(), 0, Y.buf(), 0, Z.buf(), 0);}
    public void global_to_local(FkVector3 X, FkVector3 Y, FkVector3 Z, FkVector3 P){FkMatrixUtil.global_to_local(m_Buf, 0, X.buf(), 0, Y.buf(), 0, Z.buf(), 0, P.buf(), 0);}
    public void local_to_global(FkVector3 X, FkVector3 Y, FkVector3 Z){FkMatrixUtil.local_to_global(m_Buf, 0, X.buf(), 0, Y.buf(), 0, Z.buf(), 0);}
    public void local_to_global_ignore_pos(FkVector3 X, FkVector3 Y, FkVector3 Z){FkMatrixUtil.local_to_global_ignore_pos(m_Buf, 0, X.buf(), 0, Y.buf(), 0, Z.buf(), 0);}
    public void local_to_global(FkVector3 X, FkVector3 Y, FkVector3 Z, FkVector3 P){FkMatrixUtil.local_to_global(m_Buf, 0, X.buf(), 0, Y.buf(), 0, Z.buf(), 0, P.buf(), 0);}
    public void rotation_x(float angle){FkMatrixUtil.rotation_x(m_Buf, 0, angle);}
    public void rotation_y(float angle){FkMatrixUtil.rotation_y(m_Buf, 0, angle);}
    public void rotation_z(float angle){FkMatrixUtil.rotation_z(m_Buf, 0, angle);}
    public void rotation_xyz(float x, float y, float z){FkMatrixUtil.rotation_xyz(m_Buf, 0, x, y, z);}
    public void rotation_xyz(FkVector3 rot){FkMatrixUtil.rotation_xyz(m_Buf, 0, rot.buf(), 0);}
    public void rotation_yaw_pitch_roll(float yaw, float pitch, float roll){FkMatrixUtil.rotation_yaw_pitch_roll(m_Buf, 0, yaw, pitch, roll);}
    public void rotation_yaw_pitch_roll(FkVector3 YPR){FkMatrixUtil.rotation_yaw_pitch_roll(m_Buf, 0, YPR.buf(), 0);}
    public void rotation_axis(float angle, FkVector3 axis){FkMatrixUtil.rotation_axis(m_Buf, 0, angle, axis.buf(), 0);}
    /**
     * Each call takes a new vector from FkVector3.alloc. The overloads that take a destination
     * write into it and allocate nothing.
     */
    public FkVector3 get_col_as_vector3(int col){FkVector3 V = FkVector3.alloc();FkMatrixUtil.get_col_as_vector3(V.buf(), 0, m_Buf, 0, col);return V;}
    public void get_col_as_vector3(FkVector3 dest, int col){FkMatrixUtil.get_col_as_vector3(dest.buf(), 0, m_Buf, 0, col);}
    public void get_col_as_vector3(float[] dest, int offset, int col){FkMatrixUtil.get_col_as_vector3(dest, offset, m_Buf, 0, col);}
    public FkVector4 get_col_as_vector4(int col){FkVector4 V = FkVector4.alloc();FkMatrixUtil.get_col_as_vector4(V.buf(), 0, m_Buf, 0, col);return V;}
    public void get_col_as_vector4(float[] dest, int offset, int col){FkMatrixUtil.get_col_as_vector4(dest, offset, m_Buf, 0, col);}
    public FkVector3 get_row_as_vector3(int row){FkVector3 V = FkVector3.alloc();FkMatrixUtil.get_row_as_vector3(V.buf(), 0, m_Buf, 0, row);return V;}
    public void get_row_as_vector3(float[] dest, int offset, int row){FkMatrixUtil.get_row_as_vector3(dest, offset, m_Buf, 0, row);}
    public FkVector4 get_row_as_vector4(int row){FkVector4 V = FkVector4.alloc();FkMatrixUtil.get_row_as_vector4(V.buf(), 0, m_Buf, 0, row);return V;}
    public void get_row_as_vector4(float[] dest, int offset, int row){FkMatrixUtil.get_row_as_vector4(dest, offset, m_Buf, 0, row);}
    public void set_vector3_as_col(FkVector3 V, int col){FkMatrixUtil.set_vector3_as_col(m_Buf, 0, V.buf(), 0, col);}
    public void set_vector3_as_col(float x, float y, float z, int col){FkMatrixUtil.set_vector3_as_col(m_Buf, 0, x, y, z, col);}
    public void set_vector3_as_col(float[] V, int offset, int col){FkMatrixUtil.set_vector3_as_col(m_Buf, 0, V, offset, col);}
    public void set_vector4_as_col(FkVector4 V, int col){FkMatrixUtil.set_vector4_as_col(m_Buf, 0, V.buf(), 0, col);}
    public void set_vector4_as_col(float x, float y, float z, float w, int col){FkMatrixUtil.set_vector4_as_col(m_Buf, 0, x, y, z, w, col);}
    public void set_vector4_as_col(float[] V, int offset, int col){FkMatrixUtil.set_vector4_as_col(m_Buf, 0, V, offset, col);}
    public void set_vector3_as_row(FkVector3 V, int row){FkMatrixUtil.set_vector3_as_row(m_Buf, 0, V.buf(), 0, row);}
    public void set_vector3_as_row(float x, float y, float z, int row){FkMatrixUtil.set_vector3_as_row(m_Buf, 0, x, y, z, row);}
    public void set_vector3_as_row(float[] V, int offset, int row){FkMatrixUtil.set_vector3_as_row(m_Buf, 0, V, offset, row);}
    public void set_vector4_as_row(FkVector4 V, int row){FkMatrixUtil.set_vector4_as_row(m_Buf, 0, V.buf(), 0, row);}
    public void set_vector4_as_row(float x, float y, float z, float w, int row){FkMatrixUtil.set_vector4_as_row(m_Buf, 0, x, y, z, w, row);}
    public void set_vector4_as_row(float[] V, int offset, int row){FkMatrixUtil.set_vector4_as_row(m_Buf, 0, V, offset, row);}
    /**
     * Conversion in both directions is done by FkQuaternion: from_matrix reads this matrix, and
     * to_matrix fills it.
     */
    public void to_quaternion(FkQuaternion result){result.from_matrix(this);}
    public FkQuaternion to_quaternion(){FkQuaternion Q = FkQuaternion.alloc();Q.from_matrix(this);return Q;}
    public void from_quaternion(FkQuaternion Q){Q.to_matrix(this);}
    public void from_quaternion(float Q[], int offsetQ){FkMatrixUtil.from_quaternion(m_Buf, 0, Q, offsetQ);}
    /**
     * The position goes into indices 12, 13 and 14, which are rows 0 to 2 of column 3. These are
     * written after to_matrix so they replace whatever it left there.
     */
    public void from_quaternion_and_pos(FkQuaternion Q, FkVector3 P){Q.to_matrix(this);m_Buf[12] = P.at(0);m_Buf[13] = P.at(1);m_Buf[14] = P.at(2);}
    public void from_quaternion_and_pos(FkQuaternion Q, float px, float py, float pz){Q.to_matrix(this);m_Buf[12] = px;m_Buf[13] = py;m_Buf[14] = pz;}
    public void from_quaternion_and_pos(float Q[], int offsetQ, float P[], int offsetP){FkMatrixUtil.from_quaternion_and_pos(m_Buf, 0, Q, offsetQ, P, offsetP);}
    /**
     * This overloads equals rather than overriding equals(Object), so hash-based collections and
     * Object-typed calls still compare by identity.
     */
    public boolean equals(FkMatrix rhs)
    {
        float[] lb = m_Buf;
        float[] rb = rhs.buf();
        for(int n=0;n<16;n++)
        {
            // Exact float comparison: -0.0f equals 0.0f, but NaN never equals NaN, so a matrix
            // holding NaN is not equal to itself. The loop stops at the first differing element.
            if(lb[n] != rb[n])
            {
                return false;
            }
        }
        return true;
    }
}
