/*
 * Stopwatch on uptime milliseconds that reports seconds and can be paused; a pause time of zero
 * means it is running.
 */
package com.talbera.fkcommon;

import android.os.SystemClock;

public class FkTimer
{
	private long m_ResetTime;
	private long m_PauseTime;

	public FkTimer()
	{
		reset();
	}

	public void reset()
	{
		m_ResetTime = SystemClock.uptimeMillis();
		if (0 != m_PauseTime) {
			m_PauseTime = m_ResetTime;
		}
	}

	public void pause()
	{
		if (0 == m_PauseTime) {
			m_PauseTime = SystemClock.uptimeMillis();
		}
	}

	public void resume()
	{
		if (0 != m_PauseTime) {
			final long elapsed = SystemClock.uptimeMillis() - m_PauseTime;
			// Moving the start forward by the paused span keeps that span out of elapsed_time;
			// e.g. a 500 ms pause adds 500 to the start.
			m_ResetTime += elapsed;
			m_PauseTime = 0;
		}
	}

	public float elapsed_time()
	{
		if (0 == m_PauseTime) {
			return (SystemClock.uptimeMillis() - m_ResetTime) * 0.001f;
		} else {
			return (m_PauseTime - m_ResetTime) * 0.001f;
		}
	}
}
