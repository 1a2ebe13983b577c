/*
 * Flag-based gate: wait_if_locked blocks callers until another thread calls unlock, which clears
 * the flag and wakes one waiter; the loop rechecks the flag after every wake.
 */
package com.talbera.fkcommon;

public class ThreadLocker
{
	private boolean m_Locked;

	public ThreadLocker()
	{
		m_Locked = false;
	}

	synchronized public void lock() {
		m_Locked = true;
	}

	synchronized public boolean is_locked() {
		return m_Locked;
	}

	synchronized public void unlock()
	{
		if (m_Locked) {
			m_Locked = false;
			notify();
		}
	}

	synchronized public void wait_if_locked()
	{
		while (m_Locked) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
