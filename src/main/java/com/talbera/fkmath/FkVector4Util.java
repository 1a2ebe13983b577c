/*
 * Static helpers for 4-float vectors stored at an offset inside any float array, so many vectors
 * and matrices can share one flat buffer without wrapper objects. Each operation reads its inputs
 * by index and writes its result at a destination offset, which may be the same array as an input.
 * Length, normalize and the plane helpers build on dot and divide. The plane routines treat the
 * first three floats as a normal and the fourth as the plane constant. A static pool of 4-float
 * slots is also kept here, and pool() returns null until init_global_pool has run.
 */
package com.talbera.fkmath;

import android.util.FloatMath;

public class FkVector4Util
{
	/**
	 * Shared pool, null until init_global_pool runs and again after dispose_global_pool.
	 */
	private static PrimitivePool				m_Pool;


	//-------------------------------------------------------------------------
	/**
	 * グローバルプリミティブプールを初期化します。
	 */
	//-------------------------------------------------------------------------
	public static void init_global_pool()
	{
		// 32 slots of 4 floats each, so the pool's buffer holds 128 floats; each call replaces any
		// earlier pool, so offsets handed out by the old pool no longer refer to the new buffer.
		m_Pool = new PrimitivePool( 32, 4 );
	}


	//-------------------------------------------------------------------------
	/**
	 * グローバルプリミティブプールを破棄します。
	 */
	//-------------------------------------------------------------------------
	public static void dispose_global_pool()
	{
		// Drops the reference; pool() returns null from here until the next init_global_pool.
		m_Pool = null;
	}


	//-------------------------------------------------------------------------
	/**
	 * グローバルプリミティブプールを参照します。
	 * @return
	 */
	//-------------------------------------------------------------------------
	public static PrimitivePool pool()
	{
		return m_Pool;
	}


	//-----------------------------------------------------------------------------
	/**
	 * コピーします。
	 */
	//-----------------------------------------------------------------------------
	public static void copy( float[] dest, int offsetDest, float[] src, int offsetSrc )
	{
		// Every helper here assumes four readable or writable floats from each offset; less room
		// throws ArrayIndexOutOfBoundsException.
		dest[ offsetDest + 0 ] = src[ offsetSrc + 0 ];
		dest[ offsetDest + 1 ] = src[ offsetSrc + 1 ];
		dest[ offsetDest + 2 ] = src[ offsetSrc + 2 ];
		dest[ offsetDest + 3 ] = src[ offsetSrc + 3 ];
	}


	//-----------------------------------------------------------------------------
	/**
	 * 値を設定します。
	 */
	//-----------------------------------------------------------------------------
	public static void set( float[] dest, int offset, float x, float y, float z, float w )
	{
		dest[ offset + 0 ] = x;
		dest[ offset + 1 ] = y;
		dest[ offset + 2 ] = z;
		dest[ offset + 3 ] = w;
	}


	//------------------------------------------------------------------------------
	/**
	 * 内積を求めます.
	 * @param lhs
	 * @param offsetL
	 * @param rhs
	 * @param offsetR
	 * @return float
	 */
	//------------------------------------------------------------------------------
	public static float dot( float[] lhs, int offsetL, float[] rhs, int offsetR )
	{
		// Includes the w component, so for a point with w = 1 against a plane (A, B, C, D) this
		// yields Ax + By + Cz + D.
		return lhs[ offsetL + 0 ] * rhs[ offsetR + 0 ]
			 + lhs[ offsetL + 1 ] * rhs[ offsetR + 1 ]
			 + lhs[ offsetL + 2 ] * rhs[ offsetR + 2 ]
			 + lhs[ offsetL + 3 ] * rhs[ offsetR + 3 ];
	}


	//-----------------------------------------------------------------------------
	/**
	 * 内積を求めます。
	 */
	//-----------------------------------------------------------------------------
	public static float dot( float aX, float aY, float aZ, float aW, float bX, float bY, float bZ, float bW )
	{
		return aX * bX + aY * bY + aZ * bZ + aW * bW;
	}


	//-----------------------------------------------------------------------------
	/**
	 * 和を求めます。
	 */
	//-----------------------------------------------------------------------------
	public static void add( float[] dest, int offsetD, float[] lhs, int offsetL, float[] rhs, int offsetR )
	{
		// Each component reads only its own index before writing it, so dest may be the same array
		// and offset as lhs or rhs.
		dest[ offsetD + 0 ] = lhs[ offsetL + 0 ] + rhs[ offsetR + 0 ];
		dest[ offsetD + 1 ] = lhs[ offsetL + 1 ] + rhs[ offsetR + 1 ];
		dest[ offsetD + 2 ] = lhs[ offsetL + 2 ] + rhs[ offsetR + 2 ];
		dest[ offsetD + 3 ] = lhs[ offsetL + 3 ] + rhs[ offsetR + 3 ];
	}


	//-----------------------------------------------------------------------------
	/**
	 * 差を求めます。
	 */
	//-----------------------------------------------------------------------------
	public static void subtract( float[] dest, int offsetD, float[] lhs, int offsetL, float[] rhs, int offsetR )
	{
		dest[ offsetD + 0 ] = lhs[ offsetL + 0 ] - rhs[ offsetR + 0 ];
		dest[ offsetD + 1 ] = lhs[ offsetL + 1 ] - rhs[ offsetR + 1 ];
		dest[ offsetD + 2 ] = lhs[ offsetL + 2 ] - rhs[ offsetR + 2 ];
		dest[ offsetD + 3 ] = lhs[ offsetL + 3 ] - rhs[ offsetR + 3 ];
	}


	//-----------------------------------------------------------------------------
	/**
	 * 負値にします.
	 */
	//-----------------------------------------------------------------------------
	public static void negative( float[] dest, int offsetDest, float[] V, int offsetV )
	{
		dest[ offsetDest + 0 ] = -V[ offsetV + 0 ];
		dest[ offsetDest + 1 ] = -V[ offsetV + 1 ];
		dest[ offsetDest + 2 ] = -V[ offsetV + 2 ];
		dest[ offsetDest + 3 ] = -V[ offsetV + 3 ];
	}


	//-----------------------------------------------------------------------------
	/**
	 * スカラーを乗算します。
	 */
	//-----------------------------------------------------------------------------
	public static void multiply( float[] dest, int offsetDest, float[] V, int offsetV, float s )
	{
		dest[ offsetDest + 0 ] = V[ offsetV + 0 ] * s;
		dest[ offsetDest + 1 ] = V[ offsetV + 1 ] * s;
		dest[ offsetDest + 2 ] = V[ offsetV + 2 ] * s;
		dest[ offsetDest + 3 ] = V[ offsetV + 3 ] * s;
	}


	//-------------------------------------------------------------------------
	/**
	 * スカラーで除算します。
	 * @param dest
	 * @param offsetDest
	 * @param V
	 * @param offsetV
	 * @param s
	 */
	//-------------------------------------------------------------------------
	public static void divide( float[] dest, int offsetDest, float[] V, int offsetV, float s )
	{
		// One reciprocal replaces four divisions; s = 0 makes the reciprocal infinite, so non-zero
		// components become infinite and zero components NaN.
		float   rcp = 1.0f / s;

		dest[ offsetDest + 0 ] = V[ offsetV + 0 ] * rcp;
		dest[ offsetDest + 1 ] = V[ offsetV + 1 ] * rcp;
		dest[ offsetDest + 2 ] = V[ offsetV + 2 ] * rcp;
		dest[ offsetDest + 3 ] = V[ offsetV + 3 ] * rcp;
	}


	//-----------------------------------------------------------------------------
	/**
	 * ベクトルの長さを求めます。
	 */
	//-----------------------------------------------------------------------------
	public static float length( float[] V, int offset )
	{
		// Euclidean length over all four components, using Android's FloatMath.sqrt on the squared
		// length; for (1, 2, 2, 0) this is sqrt(9) = 3.
		return FloatMath.sqrt( dot( V, offset, V, offset ) );
	}


	//-------------------------------------------------------------------------
	/**
	 * ベクトルの長さの平方を求めます。
	 * @param V
	 * @param offset
	 * @return
	 */
	//-------------------------------------------------------------------------
	public static float square_length( float[] V, int offset )
	{
		// Skips the square root, which is enough when only comparing lengths.
		return dot( V, offset, V, offset );
	}


	//------------------------------------------------------------------------------
	/**
	 * 正規化します (自己破壊的です)
	 * @param V
	 * @param offsetV
	 */
	//------------------------------------------------------------------------------
	public static void normalize( float[] V, int offsetV )
	{
		// Example: (3, 0, 4, 0) has length 5, so each component is scaled by 0.2 to give (0.6, 0,
		// 0.8, 0); a zero vector gives a 1/0 reciprocal and NaN components.
		float rcp = 1.0f / length( V, offsetV );

		V[ offsetV + 0 ] *= rcp;
		V[ offsetV + 1 ] *= rcp;
		V[ offsetV + 2 ] *= rcp;
		V[ offsetV + 3 ] *= rcp;
	}
	/**
	 * Same as the one-argument form but leaves src untouched; the length is taken before any
	 * write, so dest may equal src.
	 */
	public static void normalize( float[] dest, int D, float[] src, int S )
	{
		float rcp = 1.0f / length( src, S );

		dest[ D + 0 ] = src[ S + 0 ] * rcp;
		dest[ D + 1 ] = src[ S + 1 ] * rcp;
		dest[ D + 2 ] = src[ S + 2 ] * rcp;
		dest[ D + 3 ] = src[ S + 3 ] * rcp;
	}


	//------------------------------------------------------------------------------
	/**
	 * 2ベクトル間の線形補間を行ないます。
	 * @param [out] dest
	 * @param offsetDest
	 * @param [in] lhs
	 * @param offsetL
	 * @param [in] rhs
	 * @param offsetR
	 * @param t
	 */
	//------------------------------------------------------------------------------
	public static void lerp( float[] dest, int offsetDest, float[] lhs, int offsetL, float[] rhs, int offsetR, float t )
	{
		// t is not clamped: t = 0 gives lhs, t = 1 gives rhs, and other values extrapolate; e.g.
		// lhs 2, rhs 6, t 0.25 gives 2 + 4 * 0.25 = 3.
		dest[ offsetDest + 0 ] = lhs[ offsetL + 0 ] + ( rhs[ offsetR + 0 ] - lhs[ offsetL + 0 ] ) * t;
		dest[ offsetDest + 1 ] = lhs[ offsetL + 1 ] + ( rhs[ offsetR + 1 ] - lhs[ offsetL + 1 ] ) * t;
		dest[ offsetDest + 2 ] = lhs[ offsetL + 2 ] + ( rhs[ offsetR + 2 ] - lhs[ offsetL + 2 ] ) * t;
		dest[ offsetDest + 3 ] = lhs[ offsetL + 3 ] + ( rhs[ offsetR + 3 ] - lhs[ offsetL + 3 ] ) * t;
	}


	//-----------------------------------------------------------------------------
	/**
	 * ベクトルをシェーダのように変換します。
	 * <p>
	 * M = 16個の float の列優先行列 (OpenGL形式のマトリクス)
	 * V = 4個の float のベクトル
	 * 
	 * @param dest      [out] 結果
	 * @param offsetDest dest の index
	 * @param M          [in] 4x4マトリクス
	 * @param offsetM    M の index
	 * @param V          [in] 4つのベクトルを含む配列
	 * @param offsetV    V の index
	 */
	//-----------------------------------------------------------------------------
	public static void transform( float[] dest, int offsetDest, float[] M, int offsetM, float[] V, int offsetV )
	{
		// All four inputs are copied to locals first because dest may be V itself, as when
		// ViewVolume transforms its planes in place; writing dest[0] before reading V[1..3] would
		// otherwise corrupt the result.
		final float   vX = V[ offsetV + 0 ];
		final float   vY = V[ offsetV + 1 ];
		final float   vZ = V[ offsetV + 2 ];
		final float   vW = V[ offsetV + 3 ];

		// Column-major: element (row r, column c) sits at offsetM + c * 4 + r, so row 0 uses
		// indexes 0, 4, 8 and 12.
		dest[ offsetDest + 0 ] = M[ offsetM + 0 ]*vX + M[ offsetM + 4 ]*vY + M[ offsetM + 8 ]*vZ + M[ offsetM + 12 ]*vW;
		dest[ offsetDest + 1 ] = M[ offsetM + 1 ]*vX + M[ offsetM + 5 ]*vY + M[ offsetM + 9 ]*vZ + M[ offsetM + 13 ]*vW;
		dest[ offsetDest + 2 ] = M[ offsetM + 2 ]*vX + M[ offsetM + 6 ]*vY + M[ offsetM + 10 ]*vZ + M[ offsetM + 14 ]*vW;
		dest[ offsetDest + 3 ] = M[ offsetM + 3 ]*vX + M[ offsetM + 7 ]*vY + M[ offsetM + 11 ]*vZ + M[ offsetM + 15 ]*vW;
	}


	//-----------------------------------------------------------------------------
	/**
	 * ベクトルから平面の方程式を算出します。
	 * <p>
	 * Ax + By + Cz + D = 0
	 * A = v[0]
	 * B = v[1]
	 * C = v[2]
	 * D = v[3]
	 * </p>
	 * 
	 * @param dest       [out] 平面
	 * @param offsetDest dest の index
	 * @param N          [in] 法線を渡す.v[0-2] = normal
	 * @param offsetN    N の index
	 * @param P          [in] 座標を含むベクトルを渡す
	 * @param offsetP    P の index
	 */
	//-----------------------------------------------------------------------------
	public static void calc_plane( float[] dest, int offsetDest, float[] N, int offsetN, float[] P, int offsetP )
	{
		dest[ offsetDest + 0 ] = N[ offsetN + 0 ];
		dest[ offsetDest + 1 ] = N[ offsetN + 1 ];
		dest[ offsetDest + 2 ] = N[ offsetN + 2 ];
		// D is minus the 3-component dot of normal and point, so P satisfies the equation; e.g. N
		// = (0, 1, 0), P = (5, 2, 7) gives D = -2, the plane y = 2.
		dest[ offsetDest + 3 ] = -FkVector3Util.dot( N, offsetN, P, offsetP );
	}


	//-----------------------------------------------------------------------------
	/**
	 * 平面ベクトルとして正規化します。
	 * （XYZ要素の長さ対して正規化を行います）
	 */
	//-----------------------------------------------------------------------------
	public static void plane_normalize( float[] v, int offset )
	{
		// Only the xyz length is used, but all four floats are divided, so D scales with the
		// normal and the plane stays the same; e.g. (0, 2, 0, -4) becomes (0, 1, 0, -2), after
		// which the dot with a point (x, y, z, 1) is a signed distance.
		float length = FkVector3Util.length( v, offset );
		divide( v, offset, v, offset, length );
	}
	public static void plane_normalize( float[] dest, int D, float[] src, int S )
	{
		// Two-buffer form of the above; the length is read from src before divide writes dest.
		float length = FkVector3Util.length( src, S );
		divide( dest, D, src, S, length );
	}
}
