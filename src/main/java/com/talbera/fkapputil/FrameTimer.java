/*
 * Averages frame time over windows of 30 updates: every 30th update divides the inherited timer's
 * elapsed time by 30 and restarts the timer.
 */
package com.talbera.fkapputil;

import com.talbera.fkcommon.FkTimer;

public class FrameTimer extends FkTimer {
	private float m_AverageTime;
	private int m_FrameCounter;
		
	public void update() {
		m_FrameCounter = (m_FrameCounter + 1) % 30;
		if (m_FrameCounter == 0) {
			// Until the first 30 updates have run, average_time returns the field's default of
			// zero.
			m_AverageTime = elapsed_time() / 30.0f;
			reset();
		}
	}
	
	public float average_time() { return m_AverageTime; }
}
