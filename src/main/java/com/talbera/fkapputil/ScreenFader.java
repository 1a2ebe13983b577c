/*
 * Fades a full-screen colour overlay between two opacity levels and calls a listener when the fade
 * finishes. start sets the value and a per-second step, update advances it by dt and clamps at the
 * target, and render fills the logical screen using the value copied at the last
 * swap_render_buffer. The state runs ON_FADE, then DONE once the target is seen, then COMPLETE.
 * The listener is called on the update that enters COMPLETE, which is the second update after the
 * value reaches the target.
 */
package com.talbera.fkapputil;

import com.talbera.fkgraphics.Debug2dDrawer;

public class ScreenFader {
	public interface EventListener {
		void on_fade_done();
	}
	
	private static final int STATE_ON_FADE = 1;
	private static final int STATE_DONE = 2;
	private static final int STATE_COMPLETE = 3;
	private int m_color;
	private EventListener m_eventListener;
	private int m_state;
	private float m_current;
	private float m_currentForRender;
	private float m_target;
	private float m_step;

	public ScreenFader() {
		m_color = 0;
		// Starts in DONE with no listener, so the first update simply moves to COMPLETE without a
		// callback.
		m_state = STATE_DONE;
		m_current = 1;
		m_target = 1;
		m_currentForRender = 1;
	}

	public void set_color(int color) {
		m_color = color;
	}
	
	public void start(float start, float target, float duration, EventListener eventListener) {
		m_target = target;
		m_current = start;
		// Change per unit of dt: start 0, target 1, duration 2 gives 0.5, so with dt 0.5 the
		// target is reached after four updates.
		m_step = (target - start) / duration;
		m_state = STATE_ON_FADE;
		m_eventListener = eventListener;
	}

	public void update(float dt) {
		if (m_state == STATE_DONE) {
			m_state = STATE_COMPLETE;
			if (m_eventListener != null) {
				m_eventListener.on_fade_done();
				// The listener is cleared after its call, so it fires at most once per start.
				m_eventListener = null;
			}
			return;
		}
		else if(m_state != STATE_ON_FADE) {
			return;
		}
		
		if (m_current == m_target) {
			m_state = STATE_DONE;
			return;
		}
		
		m_current += m_step * dt;
		if (m_step > 0) {
			if (m_current >= m_target) {
				m_current = m_target;
			}
		}
		else if (m_step < 0) {
			if (m_current <= m_target) {
				m_current = m_target;
			}
		}
	}

	public void swap_render_buffer() {
		m_currentForRender = m_current;
	}

	public void render() {
		// Rounds to the nearest step of 255: a value of 0.5 gives 128; a value of zero draws
		// nothing.
		int opacity = (int)(m_currentForRender * 255.0f + 0.5f);
		if (opacity != 0) {
			// the low byte of the color holds the opacity
			int color = (m_color & 0xffffff00) | (opacity & 0x000000ff);
			Debug2dDrawer.fill_rect(
				0, 0, Debug2dDrawer.get_logical_screen_width(), Debug2dDrawer.get_logical_screen_height(),
				color
			);
		}
	}
}
