/*
 * Moves a value toward a target as a critically damped spring, advancing the exact closed-form
 * solution of x'' = -2s x' - s² x by dt on each update; reset snaps the value onto the target with
 * zero velocity.
 */
package com.talbera.fkmath;

import com.talbera.fkcommon.FkMisc;

public class SmoothStepFloat
{
	private float				m_Value;
	private float				m_Target;
	private float				m_Velocity;
	private float				m_Spring;


	//ctor
	public SmoothStepFloat()
	{}

	
	public float get_value()             { return m_Value;}
	public void  set_value(float value)  { m_Value = value; }

	public float get_target()            { return m_Target;}
	public void  set_target(float value) {m_Target = value;}

	public float get_velocity()          { return m_Velocity;}
	public void  set_velocity(float v)   { m_Velocity = v;}
	public void  clear_velocity()        { m_Velocity = 0.0f;}

	public float get_spring()            { return m_Spring; }
	public void  set_spring(float v)     { m_Spring=v;}

	
	public void reset()
	{
		m_Value      = m_Target;
		m_Velocity   = 0.0f;
	}

	
	public void reset( float target )
	{
		set_target(target);
		reset();
	}


	public void update( float dt )
	{
		if( false==this.is_stable() )
		{
			float d0 = m_Value    - m_Target;
			float v0 = m_Velocity;
			float s  = m_Spring;

			// With s = 2, dt = 0.5, d0 = 1, v0 = 0: re = e^-1 ≈ 0.368 and k = 1, so the offset
			// becomes 0.736 and the velocity -0.736; s = 0 leaves re at 1 and the value drifting
			// at constant velocity.
			float re = (float)Math.exp( -s * dt );
			float k  = (s*d0 + v0) * dt;

			float d1 = (d0 + k) * re;
			float v1 = (v0 - k*s) * re;

			m_Velocity = v1;
			m_Value    = m_Target + d1;
		}
	}

	
	public boolean is_stable()
	{
		return FkMisc.near_zero( m_Value-m_Target ) && FkMisc.near_zero(m_Velocity);
	}
}
