/*
 * Holds six frustum planes as 4-float equations in one 24-float array and tests points and
 * oriented boxes against them. The planes are built in clip space with an offset per side, then
 * carried back through the transpose of the view-projection matrix and normalized, so a plane's
 * dot with a point is a signed distance that is positive inside.
 */
package com.talbera.fkmath;

public class ViewVolume
{
	public static final int       PLANE_NEAR      = 0;
	public static final int       PLANE_FAR       = 1;
	public static final int       PLANE_LEFT      = 2;
	public static final int       PLANE_RIGHT     = 3;
	public static final int       PLANE_BOTTOM    = 4;
	public static final int       PLANE_TOP       = 5;

	private static final int      PLANE_FLOAT_COUNT = 4;

	private static final int      NUM_OF_PLANES   = 6;
	private static final int      NUM_OF_BUFFER   = NUM_OF_PLANES * PLANE_FLOAT_COUNT;
	
	/**
	 * Offset of each plane in the buffer: plane index times 4.
	 */
	private static final int      BUF_PLANE_NEAR  = PLANE_NEAR  * PLANE_FLOAT_COUNT;
	private static final int      BUF_PLANE_FAR   = PLANE_FAR   * PLANE_FLOAT_COUNT;
	private static final int      BUF_PLANE_LEFT  = PLANE_LEFT  * PLANE_FLOAT_COUNT;
	private static final int      BUF_PLANE_RIGHT = PLANE_RIGHT * PLANE_FLOAT_COUNT;
	private static final int      BUF_PLANE_BOTTOM = PLANE_BOTTOM * PLANE_FLOAT_COUNT;
	private static final int      BUF_PLANE_TOP    = PLANE_TOP    * PLANE_FLOAT_COUNT;

	private float[]               m_buffer;


	// ctor
	public ViewVolume()
	{
		m_buffer   = new float[ NUM_OF_BUFFER ];
	}


	public void copy_from( ViewVolume viewVolume )
	{
		float[] dest = this.m_buffer;
		float[] src  = viewVolume.m_buffer;
	
		for ( int n = 0; n < NUM_OF_BUFFER; n++ )
		{
			dest[ n ] = src[ n ];
		}
	}


	/**
	 * プロジェクション行列またはビュープロジェクション行列から、
	 * ビューボリュームを作成します.
	 */
	public void set_view_volume_by_view_projection_matrix( FkMatrix matVP )
	{
		// Offsets of 1 give the full volume, -w ≤ x ≤ w and -w ≤ y ≤ w.
		set_view_volume_impl( matVP, 1, 1, 1, 1 );
	}


	/**
	 *
	 * @param left   左端の絶対X座標
	 * @param top    上端の絶対Y座標
	 * @param right  右端の絶対X座標
	 * @param bottom 下端の絶対Y座標
	 * @param screenWidth  左右方向の長さ
	 * @param screenHeight 上下方向の長さ
	 */
	public void set_view_volume_by_screen_rect( float left, float top, float right, float bottom, float screenWidth, float screenHeight, FkMatrix matVP )
	{
		float      rw = 1.0f / screenWidth;
		float      rh = 1.0f / screenHeight;

		// Pixels to normalized device range: left 0 gives -1 and right equal to the width gives 1,
		// while y is flipped so top 0 gives 1; e.g. width 800, left 200 gives l = -0.5 and a left
		// plane x ≥ -0.5w.
		float      l = (left   * rw - 0.5f) *  2.0f;
		float      r = (right  * rw - 0.5f) *  2.0f;
		float      t = (top    * rh - 0.5f) * -2.0f;
		float      b = (bottom * rh - 0.5f) * -2.0f;

		// The signs make the full screen pass 1, 1, 1, 1, the same as
		// set_view_volume_by_view_projection_matrix; the argument order here is left, right, top,
		// bottom.
		set_view_volume_impl( matVP, -l, r, t, -b );
	}

	
	/*
	 * LeftPlaneOffsetは左方向
	 * RightPlaneOffsetは右方向
	 * BottomPlaneOffsetは下方向
	 * TopPlaneOffsetは上方向
	 *
	 */
	private void set_view_volume_impl( FkMatrix matVP, float LeftPlaneOffset, float RightPlaneOffset, float TopPlaneOffset, float BottomPlaneOffset )
	{
		// 平面の方程式を求めるため、行列を転置
		FkMatrix    matVPT = FkMatrix.alloc();
		// A clip-space plane p maps back to the space before matVP as transpose(matVP) times p,
		// which is why the transpose is taken.
		FkMatrix.transpose( matVPT, matVP );

		final float[] buf = m_buffer;

		FkVector4Util.set( buf, BUF_PLANE_NEAR,  0, 0,  1, 1 );
		FkVector4Util.set( buf, BUF_PLANE_FAR,   0, 0, -1, 1 );
		// Each side plane is x, -x, y or -y plus offset times w, positive inside; the near and far
		// rows give z + w ≥ 0 and w - z ≥ 0.
		FkVector4Util.set( buf, BUF_PLANE_LEFT,  1, 0,  0, LeftPlaneOffset );
		FkVector4Util.set( buf, BUF_PLANE_RIGHT,-1, 0,  0, RightPlaneOffset );
		FkVector4Util.set( buf, BUF_PLANE_BOTTOM, 0,  1, 0, BottomPlaneOffset );
		FkVector4Util.set( buf, BUF_PLANE_TOP,   0, -1,  0, TopPlaneOffset );

		for ( int n = 0; n < NUM_OF_PLANES; n++ )
		{
			// Transformed in place; FkVector4Util.transform reads all of V before writing, which
			// this loop relies on.
			FkVector4Util.transform( buf, n * PLANE_FLOAT_COUNT, matVPT.buf(), 0, buf, n * PLANE_FLOAT_COUNT );
			FkVector4Util.plane_normalize( buf, n * PLANE_FLOAT_COUNT );
		}

		FkMatrix.free( matVPT );
	}

	
	/**
	 * 点 point が ビューボリュームから除外されているか調べます。
	 */
	public boolean is_exclude( FkVector3 point )
	{
		boolean   resultIs = false;
		FkVector4    vec  = FkVector4.alloc();

		for( int n=0; n<NUM_OF_PLANES; ++n )
		{
			get_plane( vec, n );
			
			float    dist = GeometryUtil.plane_point_distance( vec, point ); 

			// A point exactly on a plane (distance 0) counts as inside.
			if( dist < 0  )
			{
				resultIs = true;
				break;
			}
		}

		FkVector4.free( vec );
		
		return resultIs;
	}
	

	/**
	 * OBB が ビューボリュームから除外されているか調べます。
	 */
	public boolean is_exclude( FkOBB obb )
	{
		boolean   resultIs = false;

		FkVector3    C = FkVector3.alloc();

		obb.get_center( C );
		
		// Only a box whose centre lies outside some plane gets the per-plane box test; a centre
		// inside returns false at once.
		if( is_exclude( C ) )
		{
			FkVector3   T  = FkVector3.alloc();
			FkVector3   Q1 = FkVector3.alloc();
			FkVector3   Q2 = FkVector3.alloc();

			FkVector4                           P = FkVector4.alloc();

			obb.get_s_t_q( C, T, Q1, Q2 );

			for( int n=0; n<NUM_OF_PLANES; ++n )
			{
				get_plane( P, n );
	
				// The last argument is false only for the top plane.
				if( FkOBB.outside_of_plane( P, C, T, Q1, Q2, n!=PLANE_TOP ) )
				{
					resultIs = true;
					break;
				}
			}

			FkVector4.free( P );

			FkVector3.free( C );
			FkVector3.free( T );
			FkVector3.free( Q1 );
			FkVector3.free( Q2 );
		}
		else
		{
			FkVector3.free( C );
		}
		
		return resultIs;
	}


	public float distance_from_near_clip( FkOBB obb )
	{
		FkVector4  P = FkVector4.alloc();
		
		get_plane( P, PLANE_NEAR );

		float d = obb.distance_from_plane( P );

		FkVector4.free( P );

		return d;
	}

	
	public void get_plane( FkVector4 dest, int plane )
	{
		dest.set( m_buffer, plane*PLANE_FLOAT_COUNT );
	}
}
