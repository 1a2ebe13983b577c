/*
 * Runs the same critically damped spring as SmoothStepFloat on both axes of a 2D value, with
 * value, target and velocity packed into one 6-float array so they can be moved with the
 * FkVector2Util offset helpers. Setters and getters copy into or out of that array, and the
 * getters that return an FkVector2 take it from FkVector2.alloc(). update does nothing once
 * is_stable holds; otherwise it borrows four temporaries, computes the new offset and velocity for
 * both axes and hands the temporaries back.
 */
package com.talbera.fkmath;

/*
 * データは一次元の float 配列にまとめてあります。
 */
public class SmoothStepVector2
{
	/**
	 * Layout: floats 0-1 value, 2-3 target, 4-5 velocity.
	 */
	private static final int       OFFSET_VALUE    = 0;
	private static final int       OFFSET_TARGET   = 2;
	private static final int       OFFSET_VELOCITY = 4;
	private static final int       NUM_OF_BUFFER   = 6;

	
	private float[]                m_buffer;			///< 値・目標・速度
	/**
	 * Shared by both axes; zero until set_spring, which leaves update moving the value at constant
	 * velocity.
	 */
	private float                  m_spring;			///< バネ係数
	

	// ctor
	public SmoothStepVector2()
	{
		m_buffer = new float[ NUM_OF_BUFFER ];
	}


	/*
	 * アクセサです.
	 */
	public void get_value( float[] dest, int offset )
	{
		FkVector2Util.copy( dest, offset, m_buffer, OFFSET_VALUE );
	}
	public void     get_value( FkVector2 dest ) {
								dest.set(m_buffer, OFFSET_VALUE );
	}
	public FkVector2 get_value()
	{
		// The vector comes from FkVector2.alloc(), the same source update() returns its
		// temporaries to through FkVector2.free().
		FkVector2      res = FkVector2.alloc();
						res.set( m_buffer, OFFSET_VALUE );
		return res;
	}
	public float   get_value_x() { return m_buffer[ OFFSET_VALUE + 0 ];}
	public float   get_value_y() { return m_buffer[ OFFSET_VALUE + 1 ];}


	public void set_value( float[] value, int offset )
	{
		FkVector2Util.copy( m_buffer, OFFSET_VALUE, value, offset );
	}
	public void  set_value( FkVector2 value ) { FkVector2Util.copy( m_buffer, OFFSET_VALUE, value.buf(), 0 ); }
	public void  set_value( float x, float y ) { FkVector2Util.set( m_buffer, OFFSET_VALUE, x, y );  }


	public void get_target( float[] dest, int offset )              { FkVector2Util.copy( dest, offset, m_buffer, OFFSET_TARGET ); }
	public void get_target( FkVector2 dest )                        { dest.set( m_buffer, OFFSET_TARGET ); }
	public FkVector2 get_target()
	{
		FkVector2 result = FkVector2.alloc(); result.set( m_buffer, OFFSET_TARGET ); return result;
	}
	public float get_target_x() { return m_buffer[ OFFSET_TARGET + 0 ]; }
	public float get_target_y() { return m_buffer[ OFFSET_TARGET + 1 ]; }


	public void set_target( float[] target, int offset )       { FkVector2Util.copy( m_buffer, OFFSET_TARGET, target, offset ); }
	public void set_target( FkVector2 target )                 { FkVector2Util.copy( m_buffer, OFFSET_TARGET, target.buf(), 0 ); }
	public void set_target( float x, float y )                 { FkVector2Util.set( m_buffer, OFFSET_TARGET, x, y ); }


	public void get_velocity( float[] dest, int offset )            { FkVector2Util.copy( dest, offset, m_buffer, OFFSET_VELOCITY ); }
	public void get_velocity( FkVector2 dest )                      { dest.set( m_buffer, OFFSET_VELOCITY ); }
	public FkVector2 get_velocity()                                 {
                                                                       FkVector2 result = FkVector2.alloc(); result.set( m_buffer, OFFSET_VELOCITY ); return result;
                                                                    }


	public void set_velocity( float[] velocity, int offset )   { FkVector2Util.copy( m_buffer, OFFSET_VELOCITY, velocity, offset ); }
	public void set_velocity( FkVector2 velocity )             { FkVector2Util.copy( m_buffer, OFFSET_VELOCITY, velocity.buf(), 0 ); }
	public void set_velocity( float x, float y )               { FkVector2Util.set( m_buffer, OFFSET_VELOCITY, x, y ); }
	public void clear_velocity()                               { FkVector2Util.set_zero( m_buffer, OFFSET_VELOCITY ); }


	public void  set_spring( float spring )   { m_spring = spring; }
	public float get_spring()                 { return m_spring; }


	public void reset()
	{
		// Copies target over value inside the same array; the two ranges do not overlap.
		set_value( m_buffer, OFFSET_TARGET );
		clear_velocity();
	}


	public void reset( float[] target, int offset )
	{
		set_target( target, offset );
		reset();
	}
	public void reset( FkVector2 target ) {
		set_target( target );
		reset();
	}
	public void reset( float x, float y )
	{
		set_target( x, y );
		reset();
	}

	/**
	 * Snaps only the x axis and leaves y's motion untouched; reset_y mirrors it.
	 */
	public void reset_x( float targetX )
	{
		m_buffer[ OFFSET_TARGET+0 ] = targetX;
		m_buffer[ OFFSET_VALUE+0  ] = targetX;

		m_buffer[OFFSET_VELOCITY+0] = 0;
	}


	public void reset_y( float targetY )
	{
		m_buffer[ OFFSET_TARGET+1 ] = targetY;
		m_buffer[ OFFSET_VALUE+1  ] = targetY;

		m_buffer[ OFFSET_VELOCITY+1 ] = 0;
	}


	public boolean is_stable()
	{
		// Both checks must hold; a value sitting on its target with speed left will still move
		// away on the next update.
		return FkVector2Util.near_zero( m_buffer, OFFSET_VELOCITY )
		    && FkVector2Util.equals( m_buffer, OFFSET_VALUE, m_buffer, OFFSET_TARGET );
	}

	
	public void update( float dt )
	{
		if( false==is_stable() )
		{
			float[]        buf = m_buffer;

			FkVector2      d0 = FkVector2.alloc();
			FkVector2      v0 = FkVector2.alloc();

			float           s = m_spring;
	
			// The offset and velocity are copied out before the array is written, because the
			// value is overwritten at the add below while the velocity step still needs the old
			// velocity.
			FkVector2Util.subtract( d0.buf(), 0, buf, OFFSET_VALUE, buf, OFFSET_TARGET );
			v0.set( buf, OFFSET_VELOCITY );

			float           re = (float)Math.exp( -s * dt );
	
			FkVector2       work = FkVector2.alloc();
			FkVector2       k  = FkVector2.alloc();
									
			// k = (s*d0 + v0) * dt
			{
				FkVector2.multiply( k, d0, s );
				k.add( v0 );
				k.multiply( dt );
			}
	
			// V = (d0 + k) * re
			FkVector2.add( work, d0, k );
			work.multiply( re );
	
			// value = target + new offset, the same d1 as in SmoothStepFloat.
			FkVector2Util.add( buf, OFFSET_VALUE, buf, OFFSET_TARGET, work.buf(), 0 );
	
			// VELOCITY = (v0 - k*s) * re
			FkVector2.multiply( work, k, s );
			// work is reused here: it holds k * s and then becomes v0 - k * s.
			FkVector2.subtract( work, v0, work );
			work.multiply( re );
	
			FkVector2Util.copy( buf, OFFSET_VELOCITY, work.buf(), 0 );
	
			// Each alloc in this block has a matching free before returning.
			FkVector2.free(k);
			FkVector2.free(work);

			FkVector2.free(d0);
			FkVector2.free(v0);
		}
	}
}
