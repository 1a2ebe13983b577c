/*
 * Reports a settled angle plus a spring-smoothed offset held in a SmoothStepFloat whose target
 * this class leaves at zero, so each update glides the reported angle toward the settled one and
 * reset snaps it there.
 */
package com.talbera.fkmath;

import com.talbera.fkcommon.FkMisc;

//============================================================================
/**
 * 360度の範囲を持つスカラ値の SmoothStep クラスです。
 */
//============================================================================
public class SmoothStepAngle
{
	private float               m_stableValue;
	private SmoothStepFloat     m_diff;
	
	
	public SmoothStepAngle()
	{
		m_diff = new SmoothStepFloat();
	}
	
	public float get_value()
	{
		return m_stableValue + m_diff.get_value();
	}

	public float get_stable_value()
	{
		return m_stableValue;
	}
	

	/**
	 * 値を加算します。
	 * 加算した分、補正値が反対に加算されるため結果的にスムージングは行われない。
	 * @param d
	 */
	public void add_value( float d )
	{
		m_stableValue += d;
		m_stableValue = FkMisc.round_degree( m_stableValue );

		// The offset takes the step back: settled 10 with d = 30 gives 40 before
		// FkMisc.round_degree and an offset 30 lower, so get_value still reads 10 whenever
		// round_degree returns 40 unchanged, until updates shrink the offset.
		m_diff.set_value( m_diff.get_value() - d );
	}

	public void reset()
	{
		m_diff.reset();
	}

	public void reset( float value )
	{
		m_stableValue = value;
		m_diff.reset();
	}


	public void set_spring( float spring )
	{
		m_diff.set_spring(spring);
	}
	
	
	public void update( float dt )
	{
		m_diff.update( dt );
	}

	public boolean is_stable()
	{
		return m_diff.is_stable();
	}
}
