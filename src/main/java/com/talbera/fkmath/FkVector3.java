/*
 * Three-component float vector stored in a 3-element array, with arithmetic, normalization and
 * matrix and quaternion transforms that all hand their work to FkVector3Util at offset 0. Most
 * operations come in three forms: an instance method that overwrites this vector, a static method
 * that writes into a caller-supplied result, and a static method that returns a vector taken from
 * the shared pool. The pool and the X, Y, Z and ZERO constants are static state created by
 * init_global_pool and cleared by dispose_global_pool. Every method that draws from the pool needs
 * init_global_pool to have run first, and free is the matching call for vectors obtained that way.
 */
package com.talbera.fkmath;

import com.talbera.fkcommon.FkPool;

@SuppressWarnings("unused")	// allow unused
// 3次元ベクトル
public final class FkVector3 {
	/**
	 * Shared by every vector. It is null until init_global_pool runs and again after
	 * dispose_global_pool.
	 */
	private static FkPool<FkVector3> m_Pool;

	public static void init_global_pool() {
		// The generator builds each pooled object through the public no-argument constructor, so
		// new pool entries start as zero vectors.
		m_Pool = new FkPool<>(32, new FkPool.ObjectGenerator<FkVector3>(){
			@Override
			public FkVector3 generate() {
				return new FkVector3();
			}
		});

		// The constants use the private constructor rather than the pool, so they never need to be
		// freed.
		X = new FkVector3(1.0f, 0.0f, 0.0f);
		Y = new FkVector3(0.0f, 1.0f, 0.0f);
		Z = new FkVector3(0.0f, 0.0f, 1.0f);

		ZERO = new FkVector3(0.0f, 0.0f, 0.0f);
	}
	/**
	 * After this call, alloc, free and pool_allocated throw NullPointerException, and the
	 * constants are null until init_global_pool is called again.
	 */
	public static void dispose_global_pool() {
		m_Pool = null;

		X = null;
		Y = null;
		Z = null;

		ZERO = null;
	}

	public static FkVector3 alloc() {
		return m_Pool.alloc();
	}
	/**
	 * All three components are overwritten, so whatever values a reused pool object still held are
	 * discarded.
	 */
	public static FkVector3 alloc(float x, float y, float z) {
		FkVector3 res = FkVector3.alloc();
		res.set(x, y, z);
		return res;
	}
	public static void free(FkVector3 V) {
		m_Pool.free(V);
	}
	/**
	 * True while the pool's using() count is nonzero.
	 */
	public static boolean pool_allocated() { return m_Pool.using() != 0; }

	/**
	 * Always length 3, with index 0 for x, 1 for y and 2 for z. It is assigned only in the
	 * constructors, so the array returned by buf() stays tied to this vector.
	 */
	private float[] m_Buf;

	public FkVector3() {
		m_Buf = new float[3];
	}
	private FkVector3(float x, float y, float z) {
		m_Buf = new float[3];
		set(x, y, z);
	}
	/**
	 * The copy comes from the pool, not from new, so it is subject to the same init and free rules
	 * as alloc.
	 */
	public FkVector3 get_copy() {
		FkVector3 result = FkVector3.alloc();
		result.copy_from(this);
		return result;
	}

	/**
	 * Returns the live array rather than a copy, so writes through it change this vector directly.
	 */
	public float[] buf() { return m_Buf; }

	public void set_zero () {
		float[] dest = m_Buf;
		dest[0] = 0;
		dest[1] = 0;
		dest[2] = 0;
	}
	public void set(float x, float y, float z) {
		float[] dest = m_Buf;
		dest[0] = x;
		dest[1] = y;
		dest[2] = z;
	}
	/**
	 * Reads buf[offset] to buf[offset+2]. For example, offset 3 reads elements 3, 4 and 5. An
	 * array shorter than offset+3 throws ArrayIndexOutOfBoundsException.
	 */
	public void set(float[] buf, int offset) {
		float[] dest = m_Buf;
		dest[0] = buf[offset+0];
		dest[1] = buf[offset+1];
		dest[2] = buf[offset+2];
	}
	/**
	 * Valid indices are 0 to 2. Any other index throws ArrayIndexOutOfBoundsException.
	 */
	public float at( int index )
	{
		return m_Buf[index];
	}
	public void set( int index, float val )
	{
		m_Buf[index] = val;
	}

	public float x () { return m_Buf[0]; }
	public void set_x( float x ) { m_Buf[0] = x; }

	public float y () { return m_Buf[1]; }
	public void set_y( float y ) { m_Buf[1] = y; }

	public float z () { return m_Buf[2]; }
	public void set_z( float z ) { m_Buf[2] = z; }

	/**
	 * Passing this vector as src is harmless, because each element is copied onto the same index.
	 */
	public void copy_from(FkVector3 src) {
		float[] d = m_Buf;
		float[] s = src.m_Buf;

		d[0] = s[0];
		d[1] = s[1];
		d[2] = s[2];
	}
	
	// 正規化 (単位ベクトル化)
	public void normalize() {
		FkVector3Util.normalize(m_Buf, 0);
	}
	static public void normalize(FkVector3 result, FkVector3 src) {
		FkVector3Util.normalize(result.m_Buf, 0, src.m_Buf, 0);
	}
	// 正規化 (on zero check version)
	public float normalize_zc() {
		return FkVector3Util.normalize_zc(m_Buf, 0);
	}
	static public float normalize_zc(FkVector3 result, FkVector3 src) {
		return FkVector3Util.normalize_zc(result.m_Buf, 0, src.m_Buf, 0);
	}
	
	// 長さを取得
	public float length() {
		return FkVector3Util.length(m_Buf, 0);
	}

	// 2乗の長さを取得
	public float square_length() {
		return FkVector3Util.square_length(m_Buf, 0);
	}

	// ２点間の距離（２乗）を測定
	static public float square_distance( FkVector3 P, FkVector3 Q) {
		return FkVector3Util.square_distance(P.buf(), 0, Q.buf(), 0);
	}
	// ２点間の距離を測定
	static public float distance( FkVector3 P, FkVector3 Q) {
		return FkVector3Util.distance(P.buf(), 0, Q.buf(), 0);
	}

	// 加算
	public void add(FkVector3 rhs) {
		// This buffer is both the destination and the left operand, so the sum replaces this
		// vector.
		FkVector3Util.add(m_Buf, 0, m_Buf, 0, rhs.m_Buf, 0);
	}
	static public void add(FkVector3 result, FkVector3 lhs, FkVector3 rhs) {
		FkVector3Util.add(result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);
	}
	/**
	 * Returning variants like this one take their result from the pool. Callers own that result
	 * and hand it back with free.
	 */
	static public FkVector3 add(FkVector3 lhs, FkVector3 rhs) {
		FkVector3 V = FkVector3.alloc();
		FkVector3Util.add(V.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);
		return V;
	}


	// 減算
	public void subtract(FkVector3 rhs) {
		FkVector3Util.subtract(m_Buf, 0, m_Buf, 0, rhs.m_Buf, 0);
	}
	static public void subtract(FkVector3 result, FkVector3 lhs, FkVector3 rhs) {
		FkVector3Util.subtract(result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);
	}
	static public FkVector3 subtract(FkVector3 lhs, FkVector3 rhs) {
		FkVector3 V = FkVector3.alloc();
		FkVector3Util.subtract(V.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);
		return V;
	}

	// 内積
	public float dot(FkVector3 rhs) {
		return FkVector3Util.dot(m_Buf, 0, rhs.m_Buf, 0);
	}
	static public float dot(FkVector3 lhs, FkVector3 rhs) {
		return FkVector3Util.dot(lhs.m_Buf, 0, rhs.m_Buf, 0);
	}

	// 外積
	public void cross(FkVector3 rhs) {
		// Operand order matters here: this vector is the left operand, so the result is this ×
		// rhs, not rhs × this.
		FkVector3Util.cross(m_Buf, 0, m_Buf, 0, rhs.m_Buf, 0);
	}
	static public void cross(FkVector3 result, FkVector3 lhs, FkVector3 rhs) {
		FkVector3Util.cross(result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);
	}
	static public FkVector3 cross(FkVector3 lhs, FkVector3 rhs) {
		FkVector3 V = FkVector3.alloc();
		FkVector3Util.cross(V.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0);
		return V;
	}

	//// 符号反転
	public void negative() {
		FkVector3Util.negative(m_Buf, 0, m_Buf, 0);
	}
	static public void negative(FkVector3 result, FkVector3 src) {
		FkVector3Util.negative(result.m_Buf, 0, src.m_Buf, 0);
	}
	static public FkVector3 negative(FkVector3 src) {
		FkVector3 V = FkVector3.alloc();
		FkVector3Util.negative(V.m_Buf, 0, src.m_Buf, 0);
		return V;
	}

	//// スカラ倍
	public void multiply(float s) {
		FkVector3Util.multiply(m_Buf, 0, m_Buf, 0, s);
	}
	static public void multiply(FkVector3 result, FkVector3 src, float s) {
		FkVector3Util.multiply(result.m_Buf, 0, src.m_Buf, 0, s);
	}
	/**
	 * Only this buffer, V and s are passed, so the utility's result is written into this vector.
	 */
	public void madd( FkVector3 V, float s ) {
		FkVector3Util.madd( m_Buf, 0, V.m_Buf, 0, s );
	}
	/**
	 * Reads three floats of V starting at offset, in the same way as set(float[], int).
	 */
	public void madd( float[] V, int offset, float s ){
		FkVector3Util.madd(m_Buf, 0, V, offset, s);
	}
	static public FkVector3 multiply(FkVector3 src, float s) {
		FkVector3 V = FkVector3.alloc();
		FkVector3Util.multiply(V.m_Buf, 0, src.m_Buf, 0, s);
		return V;
	}

	//// スカラ除算
	public void divide(float s) {
		FkVector3Util.divide(m_Buf, 0, m_Buf, 0, s);
	}
	static public void divide(FkVector3 result, FkVector3 src, float s) {
		FkVector3Util.divide(result.m_Buf, 0, src.m_Buf, 0, s);
	}
	static public FkVector3 divide(FkVector3 src, float s) {
		FkVector3 V = FkVector3.alloc();
		FkVector3Util.divide(V.m_Buf, 0, src.m_Buf, 0, s);
		return V;
	}

	// スカラー三重積
	static public float scalar_triple(FkVector3 A, FkVector3 B, FkVector3 C) {
		return FkVector3Util.scalar_triple(A.m_Buf, 0, B.m_Buf, 0, C.m_Buf, 0);
	}

	//// 線形補間
	public void lerp(FkVector3 rhs, float t) {
		FkVector3Util.lerp(m_Buf, 0, m_Buf, 0, rhs.m_Buf, 0, t);
	}
	static public void lerp(FkVector3 result, FkVector3 lhs, FkVector3 rhs, float t) {
		FkVector3Util.lerp(result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0, t);
	}
	static public FkVector3 lerp(FkVector3 lhs, FkVector3 rhs, float t) {
		FkVector3 V = FkVector3.alloc();
		FkVector3Util.lerp(V.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0, t);
		return V;
	}

	// 座標変換
	// coord : 3次元座標( w成分 = 1 として扱われる )
	public void transform_coord(FkMatrix mat) {
		// The matrix buffer is passed between the destination and the source. Here the source and
		// destination are the same array, so the point is transformed in place.
		FkVector3Util.transform_coord(m_Buf, 0, mat.buf(), 0, m_Buf, 0);
	}
	static public void transform_coord(FkVector3 result, FkMatrix mat, FkVector3 src) {
		FkVector3Util.transform_coord(result.m_Buf, 0, mat.buf(), 0, src.m_Buf, 0);
	}
	static public FkVector3 transform_coord(FkMatrix mat, FkVector3 src) {
		FkVector3 V = FkVector3.alloc();
		FkVector3Util.transform_coord(V.m_Buf, 0, mat.buf(), 0, src.m_Buf, 0);
		return V;
	}

	// 方向ベクトル変換
	// 3次元座標( w成分 = 0 として扱われる )
	public void transform_normal(FkMatrix mat) {
		FkVector3Util.transform_normal(m_Buf, 0, mat.buf(), 0, m_Buf, 0);
	}
	static public void transform_normal(FkVector3 result, FkMatrix mat, FkVector3 src) {
		FkVector3Util.transform_normal(result.m_Buf, 0, mat.buf(), 0, src.m_Buf, 0);
	}

	// 方向ベクトル変換（逆変換）
	// 3次元座標( w成分 = 0 として扱われる )
	public void transform_normal_inverse(FkMatrix mat) {
		FkVector3Util.transform_normal_inverse(m_Buf, 0, mat.buf(), 0, m_Buf, 0);
	}
	/**
	 * This method goes through buf() instead of m_Buf, which reaches the same arrays. Unlike
	 * transform_normal, there is no pool-returning variant.
	 */
	static public void transform_normal_inverse(FkVector3 result, FkMatrix mat, FkVector3 src) {
		FkVector3Util.transform_normal_inverse(result.buf(), 0, mat.buf(), 0, src.buf(), 0);
	}
	static public FkVector3 transform_normal(FkMatrix mat, FkVector3 src) {
		FkVector3 V = FkVector3.alloc();
		FkVector3Util.transform_normal(V.m_Buf, 0, mat.buf(), 0, src.m_Buf, 0);
		return V;
	}

	// 座標変換(w 処理無し)
	public void transform_discard_w(FkMatrix mat) {
		FkVector3Util.transform_discard_w(m_Buf, 0, mat.buf(), 0, m_Buf, 0);
	}
	static public void transform_discard_w(FkVector3 result, FkMatrix mat, FkVector3 src) {
		FkVector3Util.transform_discard_w(result.m_Buf, 0, mat.buf(), 0, src.m_Buf, 0);
	}
	static public FkVector3 transform_discard_w(FkMatrix mat, FkVector3 src) {
		FkVector3 V = FkVector3.alloc();
		FkVector3Util.transform_discard_w(V.m_Buf, 0, mat.buf(), 0, src.m_Buf, 0);
		return V;
	}

	// クォータニオンを使用した回転
	public void transform_quaternion(FkQuaternion Q) {
		FkVector3Util.transform_quaternion(m_Buf, 0,  Q.buf(), 0, m_Buf, 0);
	}
	public void transform_quaternion( float[] Q, int offset ) {
		FkVector3Util.transform_quaternion(m_Buf, 0,  Q, offset, m_Buf, 0);
	}
	static public void transform_quaternion(FkVector3 result, FkQuaternion Q, FkVector3 src) {
		FkVector3Util.transform_quaternion(result.m_Buf, 0,  Q.buf(), 0, src.m_Buf, 0);
	}
	static public FkVector3 transform_quaternion(FkQuaternion Q, FkVector3 src) {
		FkVector3 V = FkVector3.alloc();
		FkVector3Util.transform_quaternion(V.m_Buf, 0,  Q.buf(), 0, src.m_Buf, 0);
		return V;
	}

	// クォータニオンを使用した回転(共役クォータニオン使用版)
	// C : 事前に求めた Q の共役クォータニオン
	public void transform_quaternion(FkQuaternion Q, FkQuaternion C) {
		FkVector3Util.transform_quaternion(m_Buf, 0,  Q.buf(), 0, m_Buf, 0, C.buf(), 0);
	}
	static public void transform_quaternion(
			FkVector3 result, FkQuaternion Q, FkVector3 src, FkQuaternion C ) {
		FkVector3Util.transform_quaternion(result.m_Buf, 0,  Q.buf(), 0, src.m_Buf, 0, C.buf(), 0);
	}
	static public FkVector3 transform_quaternion(FkQuaternion Q, FkVector3 src, FkQuaternion C) {
		FkVector3 V = FkVector3.alloc();
		FkVector3Util.transform_quaternion(V.m_Buf, 0,  Q.buf(), 0, src.m_Buf, 0, C.buf(), 0);
		return V;
	}

	//// 同一性判定
	public boolean equals(FkVector3 rhs) {
		return FkVector3Util.equals(m_Buf, 0, rhs.m_Buf, 0);
	}
	static public boolean equals(FkVector3 lhs, FkVector3 rhs) {
		return FkVector3Util.equals(lhs.m_Buf, 0,rhs.m_Buf, 0);
	}

	//// ほぼゼロか？
	public boolean near_zero() {
		return FkVector3Util.near_zero(m_Buf, 0);
	}

	//// 垂線ベクトル
	public void perpendicular_with(FkVector3 B) {
		FkVector3Util.perpendicular( m_Buf, 0, m_Buf, 0, B.buf(), 0 );
	}

	//// 射影ベクトル
	public void projection_to(FkVector3 B) {
		// Same argument layout as perpendicular_with: the result replaces this vector, with B
		// passed as the second operand.
		FkVector3Util.projection( m_Buf, 0, m_Buf, 0, B.buf(), 0 );
	}

	/**
	 * The constants are set only by init_global_pool and are null before it runs and after
	 * dispose_global_pool. Each is an ordinary mutable instance, so calling in-place methods on it
	 * changes the shared value.
	 */
	public static FkVector3 X;	// global X axis vector ( 1, 0, 0 )
	public static FkVector3 Y;	// global Y axis vector ( 0, 1, 0 )
	public static FkVector3 Z;	// global Z axis vector ( 0, 0, 1 )

	public static FkVector3 ZERO;	// global zero vector ( 0, 0, 0 )
}
