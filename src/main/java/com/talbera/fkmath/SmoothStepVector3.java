/*
 * Three-axis form of the same spring as SmoothStepVector2: value, target and velocity sit in one
 * 9-float array, and update applies the critically damped step to every axis using pooled
 * FkVector3 temporaries. There are no per-axis getters or resets here.
 */
package com.talbera.fkmath;

/*
 * データは一次元の float 配列にまとめてあります。
 */
public class SmoothStepVector3
{
	/**
	 * Layout: floats 0-2 value, 3-5 target, 6-8 velocity; each offset is a multiple of 3, so
	 * FkVector3Util reads whole vectors.
	 */
	private static final int       OFFSET_VALUE    = 0;
	private static final int       OFFSET_TARGET   = 3;
	private static final int       OFFSET_VELOCITY = 6;
	private static final int       NUM_OF_BUFFER   = 9;

	
	private float[]        m_buffer;		///< 値・目標・速度
	/**
	 * Zero until set_spring; until then update only carries the value along at its current
	 * velocity.
	 */
	private float          m_spring;		///< バネ係数
	

	// ctor
	public SmoothStepVector3()
	{
		m_buffer = new float[ NUM_OF_BUFFER ];
	}


	/**
	 * アクセサです.
	 */
	public void get_value( float[] dest, int offset )
	{
		FkVector3Util.copy( dest, offset, m_buffer, OFFSET_VALUE );
	}
	public void get_value( FkVector3 dest ) {
		dest.set( m_buffer, OFFSET_VALUE );
	}
	public FkVector3 get_value()
	{
		// Comes from FkVector3.alloc(), the source update() hands its temporaries back to with
		// FkVector3.free().
		FkVector3 res = FkVector3.alloc();
		res.set( m_buffer, OFFSET_VALUE );
		return res;
	}

	public void set_value( float[] value, int offset )
	{
		FkVector3Util.copy( m_buffer, OFFSET_VALUE, value, offset );
	}
	public void  set_value( FkVector3 value ) { FkVector3Util.copy( m_buffer, OFFSET_VALUE, value.buf(), 0 ); }
	public void  set_value( float x, float y, float z ) { FkVector3Util.set( m_buffer, OFFSET_VALUE, x, y, z );  }


	public void get_target( float[] dest, int offset )              { FkVector3Util.copy( dest, offset, m_buffer, OFFSET_TARGET ); }
	public void get_target( FkVector3 dest )                        { dest.set( m_buffer, OFFSET_TARGET ); }
	public FkVector3 get_target()
	{
		FkVector3 result = FkVector3.alloc(); result.set( m_buffer, OFFSET_TARGET ); return result;
	}


	public void set_target( float[] target, int offset )             { FkVector3Util.copy( m_buffer, OFFSET_TARGET, target, offset ); }
	public void set_target( FkVector3 target )                       { FkVector3Util.copy( m_buffer, OFFSET_TARGET, target.buf(), 0 ); }
	public void set_target( float x, float y, float z )              { FkVector3Util.set( m_buffer, OFFSET_TARGET, x, y, z ); }

	public void get_velocity( float[] dest, int offset )            { FkVector3Util.copy( dest, offset, m_buffer, OFFSET_VELOCITY ); }
	public void get_velocity( FkVector3 dest )                      { dest.set( m_buffer, OFFSET_VELOCITY ); }
	public FkVector3 get_velocity() {
		FkVector3 result = FkVector3.alloc();
		result.set( m_buffer, OFFSET_VELOCITY );
		return result;
	}


	public void set_velocity( float[] velocity, int offset )   { FkVector3Util.copy( m_buffer, OFFSET_VELOCITY, velocity, offset ); }
	public void set_velocity( FkVector3 velocity )             { FkVector3Util.copy( m_buffer, OFFSET_VELOCITY, velocity.buf(), 0 ); }
	public void set_velocity( float x, float y, float z )      { FkVector3Util.set( m_buffer, OFFSET_VELOCITY, x, y, z ); }
	public void clear_velocity()                               { FkVector3Util.set_zero( m_buffer, OFFSET_VELOCITY ); }


	public void  set_spring( float spring )   { m_spring = spring; }
	public float get_spring()                 { return m_spring; }


	public void reset()
	{
		// Target is copied over value within the same array and velocity is zeroed, leaving no
		// motion.
		set_value( m_buffer, OFFSET_TARGET );
		clear_velocity();
	}


	public void reset( float[] target, int offset )
	{
		set_target( target, offset );
		reset();
	}
	public void reset( FkVector3 target ) {
		set_target( target );
		reset();
	}
	public void reset( float x, float y, float z )
	{
		set_target( x, y, z );
		reset();
	}

	
	public void update( float dt )
	{
		// A stable state skips all work, including the pool allocations below.
		if( false==is_stable() )
		{
			float[]   buf = m_buffer;

			FkVector3    d0 = FkVector3.alloc();
			FkVector3    v0 = FkVector3.alloc();

			float      s = m_spring;
	
			// Offset and velocity are copied into temporaries before the buffer is written, since
			// the value is replaced before the velocity step runs.
			FkVector3Util.subtract( d0.buf(), 0, buf, OFFSET_VALUE, buf, OFFSET_TARGET );
			v0.set( buf, OFFSET_VELOCITY );

			float      re = (float)Math.exp( -s * dt );
	
			FkVector3    work = FkVector3.alloc();
			FkVector3    k  = FkVector3.alloc();
									
			// k = (s*d0 + v0) * dt
			{
				FkVector3.multiply( k, d0, s );
				k.add( v0 );
				k.multiply( dt );
			}
	
			// V = (d0 + k) * re
			FkVector3.add( work, d0, k );
			work.multiply( re );
	
			// New value is target + (d0 + k) * re on each axis.
			FkVector3Util.add( buf, OFFSET_VALUE, buf, OFFSET_TARGET, work.buf(), 0 );
	
			// VELOCITY = (v0 - k*s) * re
			FkVector3.multiply( work, k, s );
			// work holds k * s and is overwritten with v0 - k * s before scaling by re.
			FkVector3.subtract( work, v0, work );
			work.multiply( re );
	
			FkVector3Util.copy( buf, OFFSET_VELOCITY, work.buf(), 0 );
	
			FkVector3.free(k);
			FkVector3.free(work);

			FkVector3.free(d0);
			FkVector3.free(v0);
		}
	}

	
	public boolean is_stable()
	{
		// Velocity must be near zero and value equal to target; update checks this first.
		return FkVector3Util.near_zero( m_buffer, OFFSET_VELOCITY )
		    && FkVector3Util.equals( m_buffer, OFFSET_VALUE, m_buffer, OFFSET_TARGET );
	}
}
