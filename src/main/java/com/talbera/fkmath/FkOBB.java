/*
 * Oriented box math kept in one flat float array: three axis vectors, a center point and three
 * half sizes, with instances handed out from a static pool. The init methods fill that array from
 * axis vectors, the columns of a matrix, or min and max coordinates along given axes, and set_size
 * halves every extent it is given before storing it. The queries read the same array to produce
 * corner points, a matrix, the six face planes, the distance to a plane and a segment hit
 * distance. get_s_t_q splits the box into the segment Q1–Q2 along its longest axis plus two cross
 * vectors S and T, which is the input outside_of_plane tests and clips. init_global_pool must run
 * before alloc or free.
 */
package com.talbera.fkmath;

import com.talbera.fkcommon.FkMisc;
import com.talbera.fkcommon.FkPool;

public class FkOBB
{
	public FkOBB()
	{
	}
	
	/**
	 * Replaces any earlier pool, so boxes still held from the old pool are no longer tracked by
	 * it.
	 */
	public static void		init_global_pool()
	{
		m_Pool = new FkPool<FkOBB>( 32, new FkPool.ObjectGenerator<FkOBB>() {
			@Override public FkOBB	generate()
			{
				return new FkOBB(); 
			} 
			} );
	}
	
	/**
	 * Until init_global_pool runs again, alloc and free throw NullPointerException because m_Pool
	 * is null.
	 */
	public static void		dispose_global_pool()
	{
		m_Pool = null;
	}
	
	public static FkOBB	alloc()
	{
		return m_Pool.alloc();
	}
	
	public static void free( FkOBB obb )
	{
		m_Pool.free( obb );
	}
	
	/**
	 * Copies all 15 floats, the half sizes included, so the two boxes become equal.
	 */
	public void	copy_from( FkOBB src )
	{
		for( int n = 0; n < SIZE_OF_FLOAT_BUFFER; n++ ){ m_FloatBuffer[n] = src.m_FloatBuffer[n]; }
	}
	
	/**
	 * The axes are copied as given and are not normalized; the sizes are full extents that
	 * set_size halves.
	 */
	public void init_from_axis( FkVector3 X, FkVector3 Y, FkVector3 Z, FkVector3 center, float sizeX, float sizeY, float sizeZ )
	{
		final float[] fbuf = m_FloatBuffer; 
		FkVector3Util.copy( fbuf, OFFSET_AXIS_A, X.buf(), 0 );
		FkVector3Util.copy( fbuf, OFFSET_AXIS_B, Y.buf(), 0 );
		FkVector3Util.copy( fbuf, OFFSET_AXIS_C, Z.buf(), 0 );
		FkVector3Util.copy( fbuf, OFFSET_CENTER, center.buf(), 0 );
		set_size( sizeX, sizeY, sizeZ );
	}

	public void init_from_axis(
		float[] bufX, int offsetX, 
		float[] bufY, int offsetY, 
		float[] bufZ, int offsetZ,
		float[] bufCenter, int offsetCenter,
		float sizeX, float sizeY, float sizeZ )
	{
		final float[] fbuf = m_FloatBuffer; 
		FkVector3Util.copy( fbuf, OFFSET_AXIS_A, bufX, offsetX );
		FkVector3Util.copy( fbuf, OFFSET_AXIS_B, bufY, offsetY );
		FkVector3Util.copy( fbuf, OFFSET_AXIS_C, bufZ, offsetZ );
		FkVector3Util.copy( fbuf, OFFSET_CENTER, bufCenter, offsetCenter );
		set_size( sizeX, sizeY, sizeZ );
	}
	
	/**
	 * The first three matrix columns are normalized in place after copying, and each requested
	 * size is multiplied by the value normalize_zc returns for its axis.
	 */
	public void init_from_matrix( FkMatrix mat, float sizeX, float sizeY, float sizeZ ) 
	{
		set_matrix( mat );
		final float[] fbuf = m_FloatBuffer;
		float x = FkVector3Util.normalize_zc( fbuf, OFFSET_AXIS_A );
		float y = FkVector3Util.normalize_zc( fbuf, OFFSET_AXIS_B );
		float z = FkVector3Util.normalize_zc( fbuf, OFFSET_AXIS_C );
		set_size( sizeX * x, sizeY * y, sizeZ * z );
	}

	/**
	 * The min and max values are coordinates along X, Y and Z. For example, minX = -1 and maxX = 3
	 * give sizeX = 4 (a stored half size of 2) and cx = 1, so the center moves one X step from the
	 * origin.
	 */
	public void init_from_min_max( FkVector3 X, FkVector3 Y, FkVector3 Z, 
		float minX, float maxX, float minY, float maxY, float minZ, float maxZ )
	{
		float sizeX = maxX - minX;
		float sizeY = maxY - minY;
		float sizeZ = maxZ - minZ;
		float cx = (maxX + minX) * 0.5f;
		float cy = (maxY + minY) * 0.5f;
		float cz = (maxZ + minZ) * 0.5f;

		// The center is built as X*cx + Y*cy + Z*cz in a pooled vector, which is returned to the
		// pool once init_from_axis has copied it.
		FkVector3 center = FkVector3.multiply( X, cx );
		center.madd( Y, cy );
		center.madd( Z, cz );
		init_from_axis(	X, Y, Z, center, sizeX, sizeY, sizeZ );

		FkVector3.free( center );
	}

	public void	set_center_position( FkVector3 center )
	{
		FkVector3Util.copy( m_FloatBuffer, OFFSET_CENTER, center.buf(), 0 );
	}
	
	/**
	 * Columns 0 to 2 become the axes and column 3 becomes the center; the half sizes are left
	 * unchanged.
	 */
	public void set_matrix( FkMatrix mat )
	{
		final float[] fbuf = m_FloatBuffer;
		mat.get_col_as_vector3( fbuf, OFFSET_AXIS_A, 0);
		mat.get_col_as_vector3( fbuf, OFFSET_AXIS_B, 1);
		mat.get_col_as_vector3( fbuf, OFFSET_AXIS_C, 2);
		mat.get_col_as_vector3( fbuf, OFFSET_CENTER, 3);
	}

	/**
	 * The center is mapped as a point and the axes as directions, each in place. The half sizes do
	 * not change, so any scale in mat ends up in the axis lengths.
	 */
	public void transform( FkMatrix mat )
	{
		final float buf[] = m_FloatBuffer;
		final float[] M = mat.buf();

		FkVector3Util.transform_coord( buf, OFFSET_CENTER, M, 0, buf, OFFSET_CENTER );
		FkVector3Util.transform_normal( buf, OFFSET_AXIS_A, M, 0, buf, OFFSET_AXIS_A );
		FkVector3Util.transform_normal( buf, OFFSET_AXIS_B, M, 0, buf, OFFSET_AXIS_B );
		FkVector3Util.transform_normal( buf, OFFSET_AXIS_C, M, 0, buf, OFFSET_AXIS_C );
	}
	
	/**
	 * Stores half extents: a size of 4 is kept as 2, and the get_size_* methods double it back.
	 */
	public void	set_size( float sizeX, float sizeY, float sizeZ )
	{
		final float[] fbuf = m_FloatBuffer;
		
		fbuf[ OFFSET_SIZE_A ] = sizeX * 0.5f;
		fbuf[ OFFSET_SIZE_B ] = sizeY * 0.5f;
		fbuf[ OFFSET_SIZE_C ] = sizeZ * 0.5f;
	}
	
	public void clear()
	{
		set_size( 0, 0, 0 );
	}
	
	/**
	 * A box emptied by clear() fails this check, as does any box with one flattened extent.
	 */
	public boolean is_valid()
	{
		final float[] fbuf = m_FloatBuffer;
		return 
			( !FkMisc.near_zero( fbuf[ OFFSET_SIZE_A ] ) && 
			  !FkMisc.near_zero( fbuf[ OFFSET_SIZE_B ] ) &&
			  !FkMisc.near_zero( fbuf[ OFFSET_SIZE_C ] ) );
	}
	
	public void	get_center( FkVector3 result )
	{
		result.set( m_FloatBuffer, OFFSET_CENTER );
	}
	
	/**
	 * Only the low three bits of n count, so n = 8 gives the same corner as n = 0. Bit 1 sets the
	 * B sign and bit 2 the C sign, while the A sign is bit 0 XOR bit 1. That makes n = 0..3 walk
	 * around the -C face as (-,-), (+,-), (+,+), (-,+), and n = 4..7 walk the +C face the same
	 * way.
	 */
	public void	get_vertex( FkVector3 result, int n )
	{
		float sx = (float)( ((n & 1) ^ ((n & 2) >> 1)) * 2 - 1 );
		float sy = (float)( (((n >> 1) & 1) * 2 - 1 ) );
		float sz = (float)( (((n >> 2) & 1) * 2 - 1 ) );
		
		final float[] fbuf = m_FloatBuffer;
		result.set( fbuf, OFFSET_CENTER );
		result.madd( fbuf, OFFSET_AXIS_A, fbuf[ OFFSET_SIZE_A ] * sx );
		result.madd( fbuf, OFFSET_AXIS_B, fbuf[ OFFSET_SIZE_B ] * sy );
		result.madd( fbuf, OFFSET_AXIS_C, fbuf[ OFFSET_SIZE_C ] * sz );
	}
	
	/**
	 * The vector comes from the FkVector3 pool, and the caller must free it.
	 */
	public FkVector3	get_vertex( int n )
	{
		FkVector3 P = FkVector3.alloc();
		get_vertex( P, n );
		return P;
	}

	public void	get_matrix( FkMatrix result )
	{
		final float[] fbuf = m_FloatBuffer;
		FkMatrixUtil.local_to_global( 
			result.buf(), 0, 
			fbuf, OFFSET_AXIS_A, 
			fbuf, OFFSET_AXIS_B, 
			fbuf, OFFSET_AXIS_C, 
			fbuf, OFFSET_CENTER );
	}

	/**
	 * The matrix comes from the FkMatrix pool and belongs to the caller.
	 */
	public FkMatrix	get_matrix()
	{
		FkMatrix mat = FkMatrix.alloc();
		get_matrix( mat );
		return mat;
	}

	public float get_size_x()
	{ 
		return m_FloatBuffer[ OFFSET_SIZE_A ] * 2;
	}
	
	public float get_size_y()
	{ 
		return m_FloatBuffer[ OFFSET_SIZE_B ] * 2;
	}
	
	public float get_size_z()
	{ 
		return m_FloatBuffer[ OFFSET_SIZE_C ] * 2;
	}
	
	/**
	 * This relies on the three axes being stored back to back: axis 0, 1 and 2 read offsets 0, 3
	 * and 6.
	 */
	public void	get_axis( FkVector3 result, int axis )
	{
		result.set( m_FloatBuffer, axis * 3 + OFFSET_AXIS_A );
	}

	/**
	 * Raises each half size to at least minSize / 2. For example, with minSize = 1 a half size of
	 * 0.2 becomes 0.5, while 0.7 stays.
	 */
	public void	round_up( float minSize )
	{
		float f = minSize * 0.5f;
		final float[] fbuf = m_FloatBuffer;
		for( int n = 0; n < 3; n++ )
		{
			fbuf[ n + OFFSET_SIZE_A ] = Math.max( fbuf[ n + OFFSET_SIZE_A ], f );
		}
	}

	/**
	 * Each plane is built from a face normal and a corner on that face, with w = -(normal ·
	 * corner). Tracing the indices gives this order: 0 and 1 are the -C and +C faces, 2 and 3 the
	 * -A and +A faces, 4 and 5 the -B and +B faces. For index 0, the code uses normal C, sign +1
	 * and vertex 2, which lies at the C sign -1. Every normal points toward the center.
	 */
	public void	calc_plane( FkVector4 result, int index )
	{
		int axis = index / 2;
		int vert = (axis + 2) + (index & 1) * 2;
		float sign = -( (float)((index & 1) * 2 - 1) );
		int normal = (axis + 2) % 3;

		final int offsetAxis = normal * 3 + OFFSET_AXIS_A;
		final float[] fbuf = m_FloatBuffer;
		
		float x = fbuf[ offsetAxis + 0 ] * sign; 
		float y = fbuf[ offsetAxis + 1 ] * sign; 
		float z = fbuf[ offsetAxis + 2 ] * sign; 


		FkVector3 P = get_vertex( vert );
		float w = -sign * FkVector3Util.dot( fbuf, offsetAxis, P.buf(), 0 );

		result.set( x, y, z, w );
		FkVector3.free( P );
	}

	/**
	 * R gets the axis with the largest half size, scaled by that half size. Ties go to A first,
	 * then B. The other two scaled axes fill S and T in the order the branches assign them.
	 */
	public void get_s_t_q( FkVector3 S, FkVector3 T, FkVector3 Q1, FkVector3 Q2 )
	{
		FkVector3 R = FkVector3.alloc();

		final float[] fbuf = m_FloatBuffer;
		float sizeX = fbuf[ OFFSET_SIZE_A ];
		float sizeY = fbuf[ OFFSET_SIZE_B ];
		float sizeZ = fbuf[ OFFSET_SIZE_C ];
		
		if( sizeX >= sizeY )
		{
			if( sizeX >= sizeZ ) { FkVector3Util.multiply( R.buf(), 0, fbuf, OFFSET_AXIS_A, sizeX ); FkVector3Util.multiply( S.buf(), 0, fbuf, OFFSET_AXIS_B, sizeY ); FkVector3Util.multiply( T.buf(), 0, fbuf, OFFSET_AXIS_C, sizeZ ); }
			else				{ FkVector3Util.multiply( T.buf(), 0, fbuf, OFFSET_AXIS_A, sizeX ); FkVector3Util.multiply( S.buf(), 0, fbuf, OFFSET_AXIS_B, sizeY ); FkVector3Util.multiply( R.buf(), 0, fbuf, OFFSET_AXIS_C, sizeZ ); }
		}
		else
		{
			if( sizeY >= sizeZ ) { FkVector3Util.multiply( S.buf(), 0, fbuf, OFFSET_AXIS_A, sizeX ); FkVector3Util.multiply( R.buf(), 0, fbuf, OFFSET_AXIS_B, sizeY ); FkVector3Util.multiply( T.buf(), 0, fbuf, OFFSET_AXIS_C, sizeZ ); }
			else				{ FkVector3Util.multiply( T.buf(), 0, fbuf, OFFSET_AXIS_A, sizeX ); FkVector3Util.multiply( S.buf(), 0, fbuf, OFFSET_AXIS_B, sizeY ); FkVector3Util.multiply( R.buf(), 0, fbuf, OFFSET_AXIS_C, sizeZ ); }
		}

		// Q1 and Q2 are the centers of the two faces at the ends of the longest axis.
		FkVector3Util.add( Q1.buf(), 0, fbuf, OFFSET_CENTER, R.buf(), 0 );
		FkVector3Util.subtract( Q2.buf(), 0, fbuf, OFFSET_CENTER, R.buf(), 0 );
		
		FkVector3.free( R );
	}
	
	public float	distance_from_plane( FkVector4 plane )
	{
		FkVector3 N = FkVector3.alloc();
		FkVector3 X = FkVector3.alloc();
		FkVector3 Y = FkVector3.alloc();
		FkVector3 Z = FkVector3.alloc();
		FkVector3 P = FkVector3.alloc();

		N.set( plane.buf(), 0 );
		
		float[] buf = m_FloatBuffer;
		P.set( buf, OFFSET_CENTER );
		FkVector3Util.multiply( X.buf(), 0, buf, OFFSET_AXIS_A, buf[ OFFSET_SIZE_A ] );
		FkVector3Util.multiply( Y.buf(), 0, buf, OFFSET_AXIS_B, buf[ OFFSET_SIZE_B ] );
		FkVector3Util.multiply( Z.buf(), 0, buf, OFFSET_AXIS_C, buf[ OFFSET_SIZE_C ] );

		float r;
		// r is the projection radius of the box onto N. With unit axes, half sizes (1, 2, 3) and N
		// = (0, 0, 1), r = 0 + 0 + 3 = 3, so d is the plane value at the center minus 3.
		r = Math.abs( N.dot( X ) ) + Math.abs( N.dot( Y ) ) + Math.abs( N.dot( Z ) );
		float d = plane.dot_1( P ) - r;
		
		FkVector3.free( N );
		FkVector3.free( X );
		FkVector3.free( Y );
		FkVector3.free( Z );
		FkVector3.free( P );
		
		return d;
	}
	
	// Slab test against the three axes; returns the entry distance along V, or -1 when there is no hit within [0, l].
	public float	intersect_segments( FkVector3 P0, FkVector3 V, float l )
	{
		FkVector3 P = FkVector3.alloc();
		FkVector3 N = FkVector3.alloc();
		
		// The segment runs P0 + t*V for t in [0, l]. The code shrinks [in, out] slab by slab, and
		// a hit needs in to stay at or below out.
		float in = -1.0f;
		float out = l;
		boolean valid = true;
		try
		{
			final float[] fbuf = m_FloatBuffer;
			FkVector3Util.subtract( P.buf(), 0, P0.buf(), 0, fbuf, OFFSET_CENTER );

			float ndotp;
			float ndotv;
			float s;
			float off;
			float tout,tin;
			
			for( int n = 0; n < 3; n++ )
			{
				get_axis( N, n );

				ndotp = N.dot( P );
				// Flipping the axis puts P on the positive side, so only the near face at +s and
				// the far face at -s need handling.
				if( ndotp < 0 )
				{
					N.negative();
					ndotp = -ndotp;
				}
				// ndotv is positive when V heads back toward the center along this axis.
				ndotv = -N.dot( V );
				
				s = fbuf[ n + OFFSET_SIZE_A ];
				// The segment runs parallel to this slab, so it misses if it starts outside it.
				if( FkMisc.near_zero( ndotv ) ) 
				{ 
					if( ndotp > s ) { valid = false; break; }
				}
				else if( ndotv < 0 )
				{
					if( ndotp > s ) { valid = false; break; }

					// The segment is moving away from the center while inside the slab, so it
					// leaves through the near face at this t.
					off = ndotp - s;

					tout = off/ndotv;
					
					out = Math.min( tout, out );
					if( in > out ) { valid = false; break; }
				}
				else
				{
					off = ndotp - s;
					if( off > 0 )
					{
	
						tin = off/ndotv;
						
						in = Math.max( tin, in );
						if( in > out ) { valid = false; break; }
					}

					off = ndotp + s;
					tout = off/ndotv;	
					
					out = Math.min( tout, out );
					if( in > out ) { valid = false; break; }
				}
			}
			if( valid ) { valid = FkMisc.in_range( in, 0, l ); }
		}
		finally
		{
			// The vectors go back to the pool even when an exception leaves the loop.
			FkVector3.free( N );
			FkVector3.free( P );
		}
		return valid ? in : -1.0f;
	}

	public static boolean	outside_of_plane( FkVector4 plane, FkVector3 S, FkVector3 T, FkVector3 Q1, FkVector3 Q2, boolean cutoff )
	{
		FkVector3 N = FkVector3.alloc();
		
		N.set( plane.buf(), 0 );
		// e is the projection radius of the S-T cross section onto the plane normal. An end point
		// below -e has its whole cross section on the negative side.
		float e = Math.abs( N.dot( S ) ) + Math.abs( N.dot( T ) );
		boolean b1 = plane.dot_1( Q1 ) < -e;
		boolean b2 = plane.dot_1( Q2 ) < -e;
		boolean bTrue;
		
		// Only when both ends are below -e does the method return true. Clipping one end still
		// returns false.
		if( b1 && b2 ) { bTrue = true; }
		else
		{
			bTrue = false;
			
			if( cutoff ) {
			if( b1 || b2 )
			{
				FkVector3 Q3 = FkVector3.subtract( Q1, Q2 );

				
				// t solves dot_1(Q1) - t*dot_0(Q3) = -e, so Q1 - t*Q3 is the point on the segment
				// where the cross section just touches the plane.
				float t = (plane.dot_1( Q1 ) + e) / plane.dot_0( Q3 );
				Q3.multiply( -t );
				Q3.add( Q1 );

				// The caller's Q1 or Q2 is overwritten, so repeated calls shorten the same
				// segment.
				if( b1 ) Q1.copy_from( Q3 ); else Q2.copy_from( Q3 );

				FkVector3.free( Q3 );
			}}
		}
		FkVector3.free( N );
		
		return bTrue;
	}

	// Layout: axis A, axis B, axis C, center (3 floats each), then the three half sizes.
	private float[]		m_FloatBuffer = new float[ SIZE_OF_FLOAT_BUFFER ];

	/**
	 * Stays null until init_global_pool runs.
	 */
	private static FkPool<FkOBB>	m_Pool; 
	
	private static final int	OFFSET_AXIS_A = 0;
	private static final int	OFFSET_AXIS_B = 3;
	private static final int	OFFSET_AXIS_C = 6;
	private static final int	OFFSET_CENTER = 9;

	/**
	 * The three half sizes follow the four 3-float vectors, which gives 15 floats in all.
	 */
	private static final int	OFFSET_SIZE	= 12;
	private static final int	OFFSET_SIZE_A	= OFFSET_SIZE	+ 0;
	private static final int	OFFSET_SIZE_B	= OFFSET_SIZE	+ 1;
	private static final int	OFFSET_SIZE_C	= OFFSET_SIZE	+ 2;
	private static final int	SIZE_OF_FLOAT_BUFFER	= OFFSET_SIZE + 3;
}
