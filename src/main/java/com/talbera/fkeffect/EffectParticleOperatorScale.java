package com.talbera.fkeffect;

import com.talbera.fkcommon.FkMisc;

/**
 * Drives a particle's x and y scale in three modes: none, static or animated. get_value writes a
 * static scale once and then switches to none. An animated scale interpolates both axes on every
 * call. The two axes share one progress ratio, so they start and finish together.
 */
class EffectParticleOperatorScale
{
	void clear() {
		m_opeMode = MODE_NONE;
	}
	
	void set_static(float scalex, float scaley) {
		m_opeMode = MODE_STATIC;
		m_x0 = scalex;
		m_y0 = scaley;
	}
	void set_anim(float x0, float y0, float x1, float y1, int animTime, int base,  boolean lifeScale) {
		m_opeMode = MODE_ANIM;
		m_x0 = x0;
		m_y0 = y0;
		m_x1 = x1;
		m_y1 = y1;
		m_animTime = animTime;
		m_baseFrame = base;
		m_lifeScale = lifeScale;
	}
	
	void get_value(EffectParticle particle, float currentFrame, float lifeScale) {
		float x = 0.0f;
		float y = 0.0f;

		switch (m_opeMode) {
		case MODE_ANIM:
			{
				float animFrame = EffectParticle.calc_scaled_anim_time(currentFrame, lifeScale, m_baseFrame, m_lifeScale);
				// For example, animTime 20 and a scaled frame of 5 give a ratio of 0.25, so x0 1
				// and x1 3 yield an x of 1.5. The ratio is held at 1 after the end.
				float animRatio = FkMisc.clamp(animFrame / m_animTime, 0, 1);
				x = FkMisc.lerp(m_x0, m_x1, animRatio);
				y = FkMisc.lerp(m_y0, m_y1, animRatio);
			}
			break;
		case MODE_STATIC:
			x = m_x0;
			y = m_y0;
			// Falling back to none after one write leaves the particle's scale free for later
			// changes.
			m_opeMode = MODE_NONE;
			break;
		case MODE_NONE:
			return;
		}
		particle.set_scale(x, y);
	}
	
	private int m_opeMode;

	private float m_x0;
	private float m_x1;
	private float m_y0;
	private float m_y1;
	
	private float m_animTime;
	private float m_baseFrame;
	private boolean m_lifeScale;
	
	private static final int MODE_NONE   = 0;
	private static final int MODE_STATIC = 1;
	private static final int MODE_ANIM   = 2;	
}
