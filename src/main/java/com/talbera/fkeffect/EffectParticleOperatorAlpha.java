package com.talbera.fkeffect;

import com.talbera.fkcommon.FkMisc;

/**
 * Drives a particle's alpha in one of three modes: none, static or animated. set_static and
 * set_anim pick the mode, and clear returns it to none. get_value then takes the current frame and
 * writes the result to the particle. A static alpha is written once, after which the mode falls
 * back to none so later calls leave the particle alone. An animated alpha is recomputed on every
 * call.
 */
class EffectParticleOperatorAlpha
{
	void clear() {
		m_mode = MODE_NONE;
	}
	
	void set_static(int alpha) {
		m_start = alpha;
		m_mode = MODE_STATIC;
	}
	void set_anim(int start, int end, int time, int base,  boolean lifeScale) {
		m_start = start;
		m_end = end;
		m_animTime = time;
		m_baseFrame = base;
		m_lifeScale = lifeScale;
		m_mode = MODE_ANIM;
	}
	
	void get_value(EffectParticle particle, float currentFrame, float lifeScale) {
		int alpha = 0;

		switch (m_mode) {
		case MODE_ANIM:
			{
				float animFrame = EffectParticle.calc_scaled_anim_time(currentFrame, lifeScale, m_baseFrame, m_lifeScale);
				// Clamping the progress to 0..1 makes the value rest at start for negative scaled
				// time and at end once animTime is reached.
				float animRatio = FkMisc.clamp(animFrame / m_animTime, 0, 1);
				float value = m_start + (m_end - m_start) * animRatio;
				// Adding 0.5 before truncating rounds non-negative values, so start 0, end 255 and
				// ratio 0.5 give 127.5, which becomes 128. The result is then held to 0..255.
				alpha = (int)(0.5f + value);
				alpha = FkMisc.clamp(alpha, 0, 255);
			}
			break;
		case MODE_STATIC:
			alpha = (int)m_start;
			m_mode = MODE_NONE;
			break;
		case MODE_NONE:
			return;
		}
		particle.set_alpha(alpha);
	}
	
	private int m_mode;

	private float m_start;
	private float m_end;
	private float m_animTime;
	private float m_baseFrame;
	private boolean m_lifeScale;
	
	private static final int MODE_NONE   = 0;
	private static final int MODE_STATIC = 1;
	private static final int MODE_ANIM   = 2;	
}
