/*
 * Computes a time-driven opacity that waits, fades in, holds, fades out, then either stops or
 * repeats. update adds the frame time to m_elapsed and hands it to the current stage. A stage that
 * finishes subtracts its own duration and passes the leftover to the next stage in the same call,
 * so one large step can cross several stages. The result is the fade value times a master opacity,
 * read through get_opacity.
 */
package com.talbera.fksprite;

public class Blinker {
	
	private static final int STATE_WAIT = 0;
	private static final int STATE_FADE_IN = 1;
	private static final int STATE_STAY = 2;
	private static final int STATE_FADE_OUT = 3;
	private static final int STATE_DONE= 4;
	
	private float m_elapsed;
	/**
	 * Holds one of the STATE_ constants; only update and force_start_fade_out change it.
	 */
	private int	m_state;
	
	private float m_masterOpacity;
	private float m_fadeOpacity;
	
	private float m_waitDuration;
	private float m_fadeInDuration;		// fade
	private float m_stayDuration;		// delay
	private float m_fadeOutDuration;	// fade
	
	private int	m_blink;
	
	
	public void clear() {
		m_elapsed = 0;
		m_state = STATE_WAIT;
		m_masterOpacity = 1;
		m_fadeOpacity = 0;
		
		m_waitDuration = 0;
		m_fadeInDuration = 0;
		m_fadeOutDuration = 0;
		// A negative stay holds full opacity with no end, so a cleared blinker never fades out by
		// itself.
		m_stayDuration = -1;
		
		m_blink =	0;
	}
	
	/**
	 * @param wait		display wait
	 * @param fadeIn	alpha fade in time
	 * @param stay		less than zero means infinity stay.
	 * @param fadeOut	alpha fade out time
	 */
	public void set_fade(float wait, float fadeIn, float stay, float fadeOut) {
		set_fade_and_master_opacity(wait, fadeIn, stay, fadeOut, 1);
	}
	
	public void set_fade_and_master_opacity(float wait, float fadeIn, 
			float stay, float fadeOut, float masterOpacity) {
		m_waitDuration = wait;
		m_fadeInDuration = fadeIn;
		m_stayDuration = stay;
		m_fadeOutDuration = fadeOut;
		m_masterOpacity = masterOpacity;
	}
	
	/**
	 * @param blink	repeat count.
	 *  0 - no loop
	 * >0 - loop count. decrement at every loop.
	 * -1 - infinity loop.
	 */
	public void set_blink(int blink) {
		m_blink = blink;
	}
	
	/**
	 * Restarts timing at zero in the fade-out stage, so the next update fades down from full
	 * (times master) whatever opacity was reached so far; it does nothing once fading out or done.
	 */
	public void force_start_fade_out() {
		if (m_state != STATE_FADE_OUT && m_state != STATE_DONE) {
			m_state = STATE_FADE_OUT;
			m_elapsed = 0;
		}
	}
	
	
	public float get_opacity() {
		return m_fadeOpacity * m_masterOpacity;
	}
	
	
	private void set_fade_opacity(float opacity) {
		m_fadeOpacity = opacity;
	}
	
	
	public void update(float dt) {
		m_elapsed += dt;
		
		switch (m_state) {
			case STATE_WAIT:
				m_elapsed = update_wait(m_elapsed);
				break;
			case STATE_FADE_IN:
				m_elapsed = update_fade_in(m_elapsed);
				break;
			case STATE_STAY:
				m_elapsed = update_stay(m_elapsed);
				break;
			case STATE_FADE_OUT:
				m_elapsed = update_fade_out(m_elapsed);
				break;
			case STATE_DONE:
			default:
				set_fade_opacity(0);
				m_elapsed = 0;
				break;
		}
	}

	
	private float update_wait(float elapsed) {
		float remainder = elapsed;
		if (remainder < m_waitDuration) {
			set_fade_opacity(0);
		} 
		else {
			remainder -= m_waitDuration;
			// goto next block
			m_state = STATE_FADE_IN;
			remainder = update_fade_in(remainder);
		}
		
		return remainder;
	}
	
	private float update_fade_in(float elapsed) {
		float remainder = elapsed;
		if (remainder < m_fadeInDuration) {
			// Runs only while remainder is below the duration, so a zero fade-in is skipped
			// without dividing by zero; fadeIn 2 with remainder 0.5 gives 0.25.
			set_fade_opacity(remainder / m_fadeInDuration);
		}
		else {
			remainder -= m_fadeInDuration;
			// goto next block
			m_state = STATE_STAY;
			remainder = update_stay(remainder);
		}
		return remainder;
	}
	
	
	private float update_stay(float elapsed) {
		float remainder = elapsed;
			
		// infinity
		if (m_stayDuration < 0) {
			// Zeroing the leftover keeps elapsed from growing while the hold never ends.
			remainder = 0;
		}
 		else if (remainder > m_stayDuration) {
 			remainder -= m_stayDuration;
 			// goto next block
			m_state = STATE_FADE_OUT;
			remainder = update_fade_out(remainder);
			return remainder;
 		}
 			
		set_fade_opacity(1);
		return remainder;
	}
	
	
	private float update_fade_out(float elapsed) {
		float remainder = elapsed;
		
		if (remainder < m_fadeOutDuration) {
			// Linear ramp down: fadeOut 4 with remainder 1 gives 0.75.
			set_fade_opacity((m_fadeOutDuration - remainder) / m_fadeOutDuration);
		} 
		else {
			// finished.
			if (m_blink == 0) {
				m_state = STATE_DONE;
				set_fade_opacity(0);
				remainder = 0;
			}
			// next loop.
			else {
				// goto next block.
				m_state = STATE_WAIT;
				remainder -= m_fadeOutDuration;
    				// Negative counts such as -1 are never decremented, so they repeat forever;
    				// blink 1 becomes 0 here and gives two full cycles in all before the done
    				// state.
    				if (m_blink > 0) m_blink--;
				remainder = update_wait(remainder);
			}
		}
		return remainder;
	}
	
	
	public boolean is_end() {
		return (m_state == STATE_DONE);
	}
	
}
