/*
 * Wraps a four-float quaternion buffer and passes arithmetic, rotation, matrix-conversion and
 * interpolation calls to FkQuaternionUtil, always at offset 0 of this object's array. Most
 * arithmetic and interpolation operations come in three forms: an instance form that writes into
 * this object, a static form that writes into a caller-supplied result, and a static form that
 * takes an instance from a shared static pool and returns it. init_global_pool must run before
 * alloc, free or any pool-returning form. Instances obtained that way belong to the caller and go
 * back through free.
 */
package com.talbera.fkmath;

import com.talbera.fkcommon.FkPool;

//
//  FkQuaternion.java
//
public final class FkQuaternion
{
	// memeber
	private float[] m_Buf = new float[ 4 ];



	// ----------------------------------------------------
	// 	static method
	// ----------------------------------------------------
	// ----------------------------------------------------
	// 	\brief: プールの初期化
	// ----------------------------------------------------
	public static void init_global_pool()
	{ 
		// The pool is built with 32 and a generator that yields new FkQuaternion instances, so
		// pooled objects start with all four components at zero until written.
		m_Pool = new FkPool<FkQuaternion>( 32, new FkPool.ObjectGenerator<FkQuaternion>(){ public FkQuaternion generate(){ return new FkQuaternion(); } } ); 
	}
	/**
	 * After this, alloc, free, pool_allocated and every allocating static form throw
	 * NullPointerException until init_global_pool is called again.
	 */
	public static void dispose_global_pool(){ m_Pool = null; }
	/**
	 * Depends on m_Pool being set by init_global_pool, and the returned instance may still hold
	 * values from its last use, so callers should write every component before reading.
	 */
	public static FkQuaternion alloc( ){ return m_Pool.alloc(); }
	/**
	 * Hand back only instances obtained from alloc or the allocating static forms; what the pool
	 * does with foreign or repeated frees is decided inside FkPool.
	 */
	public static void free( FkQuaternion v ){ m_Pool.free( v ); }
    /**
     * Reports whether the pool's using() count is non-zero, which can be checked before
     * dispose_global_pool to see whether any instance taken from it is still reported in use.
     */
    public static boolean pool_allocated( ){ return FkQuaternion.m_Pool.using() != 0;}
	
	
	
	// ----------------------------------------------------
	//	\brief: accessor
	// ----------------------------------------------------
	public float[] buf(){ return m_Buf; }
	public void set_zero(){ m_Buf[ 0 ] = 0.0f; m_Buf[ 1 ] = 0.0f; m_Buf[ 2 ] = 0.0f; m_Buf[ 3 ] = 0.0f; }
	/**
	 * idx must be 0 to 3; identity() puts 1 in slot 3, so slots 0 to 2 hold the vector part and
	 * slot 3 the scalar part.
	 */
	public float at( int idx ){ return m_Buf[ idx ]; }
	public void set( int idx, float val ){ m_Buf[ idx ] = val; }
	/**
	 * Reads buf[offset] through buf[offset+3]; fewer than four elements from offset throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void set( float[] buf, int offset )
	{
		m_Buf[ 0 ] = buf[ offset + 0 ];
		m_Buf[ 1 ] = buf[ offset + 1 ];
		m_Buf[ 2 ] = buf[ offset + 2 ];
		m_Buf[ 3 ] = buf[ offset + 3 ];
	}
	/**
	 * Copying the four components one at a time leaves this object and src each with its own
	 * array, so later writes to one do not affect the other.
	 */
	public void copy_from( final FkQuaternion src )
	{
		float[] d = this.m_Buf;
		float[] s = src.m_Buf;
		d[ 0 ] = s[ 0 ];
		d[ 1 ] = s[ 1 ];
		d[ 2 ] = s[ 2 ];
		d[ 3 ] = s[ 3 ];
	}
	public void identity()
	{
		m_Buf[ 0 ] = 0.0f;
		m_Buf[ 1 ] = 0.0f;
		m_Buf[ 2 ] = 0.0f;
		m_Buf[ 3 ] = 1.0f;
	}




	// ----------------------------------------------------
	//	\brief: arithmetic operation
	// ----------------------------------------------------
	public void add( FkQuaternion rhs )
	{
		// Passing this buffer as both destination and left operand makes the sum replace this
		// quaternion's components.
		FkQuaternionUtil.add( this.m_Buf, 0,  this.m_Buf, 0, rhs.m_Buf, 0 );
	}
	public static void add( FkQuaternion result, FkQuaternion lhs,  FkQuaternion rhs  )
	{
		FkQuaternionUtil.add( result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0 );
	}
	/**
	 * Each allocating form such as this one takes Q from the pool, so a caller that drops Q
	 * without free never returns it to the pool.
	 */
	public static FkQuaternion add( FkQuaternion lhs, FkQuaternion rhs )
	{
		FkQuaternion Q = FkQuaternion.alloc();
		FkQuaternionUtil.add( Q.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0 );
		return Q;
	}
	
	public void subtract( FkQuaternion rhs )
	{
		FkQuaternionUtil.subtract( this.m_Buf, 0,  this.m_Buf, 0, rhs.m_Buf, 0 );
	}
	public static void subtract( FkQuaternion result, FkQuaternion lhs,  FkQuaternion rhs  )
	{
		FkQuaternionUtil.subtract( result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0 );
	}
	public static FkQuaternion subtract( FkQuaternion lhs, FkQuaternion rhs )
	{
		FkQuaternion Q = FkQuaternion.alloc();
		FkQuaternionUtil.subtract( Q.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0 );
		return Q;
	}
	
	/**
	 * Quaternion products do not commute, so this computes this times rhs with this as the left
	 * operand, not rhs times this.
	 */
	public void multiply( FkQuaternion rhs )
	{
		FkQuaternionUtil.multiply( this.m_Buf, 0,  this.m_Buf, 0, rhs.m_Buf, 0 );
	}
	public static void multiply( FkQuaternion result, FkQuaternion lhs,  FkQuaternion rhs  )
	{
		FkQuaternionUtil.multiply( result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0 );
	}
	public static FkQuaternion multiply( FkQuaternion lhs, FkQuaternion rhs )
	{
		FkQuaternion Q = FkQuaternion.alloc();
		FkQuaternionUtil.multiply( Q.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0 );
		return Q;
	}
	
	public void negative( )
	{
		FkQuaternionUtil.negative( this.m_Buf, 0, this.m_Buf, 0 );
	}
	public static void negative( FkQuaternion result,  FkQuaternion src   )
	{
		FkQuaternionUtil.negative( result.m_Buf, 0, src.m_Buf, 0 );
	}
	public static FkQuaternion negative( FkQuaternion src )
	{
		FkQuaternion Q = FkQuaternion.alloc();
		FkQuaternionUtil.negative( Q.m_Buf, 0, src.m_Buf, 0 );
		return Q;
	}
	
	
	/**
	 * Scalar overload: with s = 2 it is the in-place counterpart of the static multiply(result,
	 * src, s), writing the scaled components back into this buffer.
	 */
	public void multiply( float s )
	{
		FkQuaternionUtil.multiply( this.m_Buf, 0,  this.m_Buf, 0, s );
	}
	public static void multiply( FkQuaternion result, FkQuaternion src, float s  )
	{
		FkQuaternionUtil.multiply( result.m_Buf, 0, src.m_Buf, 0, s );
	}
	public static FkQuaternion multiply( FkQuaternion src, float s )
	{
		FkQuaternion Q = FkQuaternion.alloc();
		FkQuaternionUtil.multiply( Q.m_Buf, 0, src.m_Buf, 0, s );
		return Q;
	}
	
	/**
	 * Division by s is carried out in FkQuaternionUtil.divide; the result for s = 0 depends on
	 * that helper.
	 */
	public void divide( float s )
	{
		FkQuaternionUtil.divide( this.m_Buf, 0,  this.m_Buf, 0, s );
	}
	public static void divide( FkQuaternion result, FkQuaternion src, float s  )
	{
		FkQuaternionUtil.divide( result.m_Buf, 0, src.m_Buf, 0, s );
	}
	public static FkQuaternion divide( FkQuaternion src, float s )
	{
		FkQuaternion Q = FkQuaternion.alloc();
		FkQuaternionUtil.divide( Q.m_Buf, 0, src.m_Buf, 0, s );
		return Q;
	}
	
	/**
	 * The static dot form gives the same value with both operands named explicitly; neither form
	 * changes either buffer.
	 */
	public float dot( FkQuaternion rhs )
	{
		return FkQuaternionUtil.dot( this.m_Buf, 0, rhs.m_Buf, 0 );
	}
	public static float dot( FkQuaternion lhs, FkQuaternion rhs )
	{
		return FkQuaternionUtil.dot( lhs.m_Buf, 0, rhs.m_Buf, 0 );
	}
	
	public float length()
	{
		return FkQuaternionUtil.length( this.m_Buf, 0 );
	}
	public float square_length()
	{
		return FkQuaternionUtil.square_length( this.m_Buf, 0 );
	}
	/**
	 * Normalizes in place; the two-argument static form leaves src unchanged and writes the result
	 * into result.
	 */
	public void normalize()
	{
		FkQuaternionUtil.normalize( this.m_Buf, 0 );
	}
	public static void normalize( FkQuaternion result, FkQuaternion src ) 
	{ 
		FkQuaternionUtil.normalize( result.m_Buf, 0, src.m_Buf, 0 ); 
	}
	public static FkQuaternion normalize( FkQuaternion src ) 
	{ 
		FkQuaternion Q = FkQuaternion.alloc();
		FkQuaternionUtil.normalize( Q.m_Buf, 0, src.m_Buf, 0 ); 
		return Q;
	}

	
	public void conjugate()
	{
		FkQuaternionUtil.conjugate( this.m_Buf, 0,   this.m_Buf, 0  );
	}
	public static void conjugate( FkQuaternion result, FkQuaternion src )
	{
		FkQuaternionUtil.conjugate( result.m_Buf, 0, src.m_Buf, 0 );
	}
	public static FkQuaternion conjugate( FkQuaternion src )
	{
		FkQuaternion Q = FkQuaternion.alloc();
		FkQuaternionUtil.conjugate( Q.m_Buf, 0, src.m_Buf, 0 );
		return Q;
	}
	
	/**
	 * Overwrites this quaternion with the value FkQuaternionUtil.inverse computes from it, using
	 * the same buffer as source and destination.
	 */
	public void inverse()
	{
		FkQuaternionUtil.inverse( this.m_Buf, 0,   this.m_Buf, 0  );
	}
	public static void inverse( FkQuaternion result, FkQuaternion src )
	{
		FkQuaternionUtil.inverse( result.m_Buf, 0, src.m_Buf, 0 );
	}
	public static FkQuaternion inverse( FkQuaternion src )
	{
		FkQuaternion Q = FkQuaternion.alloc();
		FkQuaternionUtil.inverse( Q.m_Buf, 0, src.m_Buf, 0 );
		return Q;
	}
	
	
	
	// ----------------------------------------------------
	//	\brief： 回転
	// ----------------------------------------------------
	public void rotation_x( float angle )
	{
		// Each rotation_ setter overwrites all of this buffer from the given angles or axis rather
		// than composing with the current value; combine rotations afterwards with multiply.
		FkQuaternionUtil.rotation_x( this.m_Buf, 0, angle );
	}
	
	public void rotation_y( float angle )
	{
		FkQuaternionUtil.rotation_y( this.m_Buf, 0, angle );
	}
	
	public void rotation_z( float angle )
	{
		FkQuaternionUtil.rotation_z( this.m_Buf, 0, angle );
	}
	
	
	/**
	 * The FkVector3 form reads the axis from index 0 of axis.buf(); the array form reads three
	 * floats from offset.
	 */
	public void rotation_axis( float angle, final FkVector3 axis )
	{
		FkQuaternionUtil.rotation_axis( this.m_Buf, 0, angle, axis.buf(), 0  );
	}
	public void rotation_axis( float angle, final float[] axis, int offset )
	{
		FkQuaternionUtil.rotation_axis( this.m_Buf, 0, angle, axis, offset );
	}
	
	
	
	
	/**
	 * The three rotation_xyz overloads feed the same helper: separate floats, an array at offset,
	 * or the three components of an FkVector3 buffer.
	 */
	public void rotation_xyz( float x, float y, float z )
	{
		FkQuaternionUtil.rotation_xyz( this.m_Buf, 0, x, y, z  );
	}
	public void rotation_xyz( final float[] xyz,  int offset )
	{
		FkQuaternionUtil.rotation_xyz( this.m_Buf, 0, xyz, offset  );
	}
	public void rotation_xyz( final FkVector3 xyz )
	{
		FkQuaternionUtil.rotation_xyz( this.m_Buf, 0, xyz.buf(), 0 );
	}
	
	public void rotation_yaw_pitch_roll( float yaw, float pitch, float roll )
	{
		FkQuaternionUtil.rotation_yaw_pitch_roll( this.m_Buf, 0, yaw, pitch, roll  );
	}
	public void rotation_yaw_pitch_roll( final float[] ypr,  int offset )
	{
		FkQuaternionUtil.rotation_yaw_pitch_roll( this.m_Buf, 0, ypr, offset  );
	}
	public void rotation_yaw_pitch_roll( final FkVector3 ypr )
	{
		FkQuaternionUtil.rotation_yaw_pitch_roll( this.m_Buf, 0, ypr.buf(), 0 );
	}
	
	/**
	 * The boolean result is whatever FkQuaternionUtil.rotation_arc returns for the two vectors;
	 * this buffer is the destination either way.
	 */
	public boolean rotation_arc( final FkVector3 start, final FkVector3 end )
	{
		return FkQuaternionUtil.rotation_arc( this.m_Buf, 0, start.buf(), 0, end.buf(), 0 );
	}

	public boolean rotation_arc( final float[] start,int S,final float[] end,int E  )
	{
		return FkQuaternionUtil.rotation_arc( this.m_Buf, 0, start, S, end, E );
	}

	
	// ローカル座標系ベクトルをグローバル座標系のベクトルとする
	public void local_to_global( FkVector3 X, FkVector3 Y, FkVector3 Z )
	{
		// X, Y and Z are passed as writable buffers, so the helper may update the three vectors in
		// place.
		FkQuaternionUtil.local_to_global( this.m_Buf, 0, X.buf(), 0,  Y.buf(), 0,  Z.buf(), 0 );
	}
	// グローバル座標系ベクトルをローカル座標系のベクトルとする
	public void global_to_local( FkVector3 X, FkVector3 Y, FkVector3 Z )
	{
		FkQuaternionUtil.global_to_local( this.m_Buf, 0, X.buf(), 0,  Y.buf(), 0,  Z.buf(), 0 );
	}
	
	// クォータニオンを行列に変換
	public void to_matrix( FkMatrix result )
	{
		FkQuaternionUtil.to_matrix( result.buf(), 0, this.m_Buf, 0 );
	}
	/**
	 * Writes into result starting at offset; the caller must supply room for the matrix
	 * FkQuaternionUtil.to_matrix fills there.
	 */
	public void to_mattix( float[] result, int offset )
	{
		FkQuaternionUtil.to_matrix( result, offset, this.m_Buf, 0 );
	}
	/**
	 * The returned matrix comes from FkMatrix.alloc, not from this class's pool.
	 */
	public FkMatrix to_matrix()
	{
		FkMatrix M = FkMatrix.alloc();
		FkQuaternionUtil.to_matrix( M.buf(), 0, this.m_Buf, 0 );
		return M;
	}
	
	// 行列をクォータニオンに変換
	public void from_matrix( final FkMatrix src )
	{
		// Replaces all four components with the quaternion derived from src's buffer starting at
		// index 0.
		FkQuaternionUtil.from_matrix( this.m_Buf, 0, src.buf(), 0 );
	}
	public void from_matrix( final float[] src, int offset )
	{
		FkQuaternionUtil.from_matrix( this.m_Buf, 0, src, offset );
	}
	
	
	
	// ----------------------------------------------------
	//	\brief： 線形補間
	// ----------------------------------------------------
	public void lerp( final FkQuaternion rhs, float t )
	{
		// Blends this toward rhs by t and stores the outcome here; lerp_a and slerp follow the
		// same three-form pattern with their own helpers.
		FkQuaternionUtil.lerp( this.m_Buf, 0, this.m_Buf, 0, rhs.m_Buf, 0, t );
	}
	public static void lerp( FkQuaternion result, FkQuaternion lhs, FkQuaternion rhs, float t )
	{
		FkQuaternionUtil.lerp( result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0, t );
	}
	public static FkQuaternion lerp( FkQuaternion lhs, FkQuaternion rhs, float t )
	{
		FkQuaternion Q = FkQuaternion.alloc();
		FkQuaternionUtil.lerp( Q.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0, t );
		return Q;
	}
	
	
	public void lerp_a( final FkQuaternion rhs, float t )
	{
		FkQuaternionUtil.lerp_a( this.m_Buf, 0, this.m_Buf, 0, rhs.m_Buf, 0, t );
	}
	public static void lerp_a( FkQuaternion result, FkQuaternion lhs, FkQuaternion rhs, float t )
	{
		FkQuaternionUtil.lerp_a( result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0, t );
	}
	public static FkQuaternion lerp_a( FkQuaternion lhs, FkQuaternion rhs, float t )
	{
		FkQuaternion Q = FkQuaternion.alloc();
		FkQuaternionUtil.lerp_a( Q.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0, t );
		return Q;
	}

	
	public void slerp( final FkQuaternion rhs, float t )
	{
		FkQuaternionUtil.slerp( this.m_Buf, 0, this.m_Buf, 0, rhs.m_Buf, 0, t );
	}
	public static void slerp( FkQuaternion result, FkQuaternion lhs, FkQuaternion rhs, float t )
	{
		FkQuaternionUtil.slerp( result.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0, t );
	}
	public static FkQuaternion slerp( FkQuaternion lhs, FkQuaternion rhs, float t )
	{
		FkQuaternion Q = FkQuaternion.alloc();
		FkQuaternionUtil.slerp( Q.m_Buf, 0, lhs.m_Buf, 0, rhs.m_Buf, 0, t );
		return Q;
	}

	
	/**
	 * Static, so one pool serves every FkQuaternion; it stays null until init_global_pool and
	 * returns to null after dispose_global_pool.
	 */
	private static FkPool<FkQuaternion> m_Pool;
};
