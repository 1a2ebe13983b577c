package com.talbera.fkeffect;

import com.talbera.fkcommon.FkMisc;

/**
 * Drives a particle's color in the same three modes as the other operators: none, static or
 * animated. The chosen setter fixes the mode, and get_value writes a packed color to the particle.
 * A static color is written once and then the mode drops to none. An animated color interpolates
 * each channel from its start value to its end value over animTime, measured from the scaled
 * frame.
 */
class EffectParticleOperatorColor
{
	void clear() {
		m_mode = MODE_NONE;
	}
	
	void set_static(int r, int g, int b) {
		m_mode = MODE_STATIC;
		m_startRed   = r;
		m_startGreen = g;
		m_startBlue  = b;
	}
	void set_anim(int startR, int startG, int startB, int endR, int endG, int endB, int time, int base, boolean lifeScale) {
		m_mode = MODE_ANIM;
		m_startRed   = startR;
		m_startGreen = startG;
		m_startBlue  = startB;
		m_endRed     = endR;
		m_endGreen   = endG;
		m_endBlue    = endB;
		m_animTime = time;
		m_baseFrame = base;
		m_lifeScale = lifeScale;
		m_mode = MODE_ANIM;
	}
	
	/**
	 * Each channel is rounded by adding 0.5 and truncating, then held to 0..255 before packing.
	 */
	private static int to_color_rgbx(float red, float green, float blue) {
		int r = FkMisc.clamp((int)(red   + 0.5f), 0, 255);
		int g = FkMisc.clamp((int)(green + 0.5f), 0, 255);
		int b = FkMisc.clamp((int)(blue  + 0.5f), 0, 255);
		// Red fills the top byte, green the next and blue the third, leaving the low byte zero.
		// For example, r 255, g 128 and b 0 give 0xFF800000.
		int color = (r << 24) & 0xFF000000 | (g << 16) & 0x00FF0000 | (b << 8) & 0x0000FF00;
		return color;
	}
	
	void get_value(EffectParticle particle, float currentFrame, float lifeScale) {
		int color = 0;

		switch (m_mode) {
		case MODE_ANIM:
			{
				float animFrame = EffectParticle.calc_scaled_anim_time(currentFrame, lifeScale, m_baseFrame, m_lifeScale);
				// The channels are interpolated separately as floats, and rounding happens only in
				// to_color_rgbx.
				float animRatio = FkMisc.clamp(animFrame / m_animTime, 0, 1);
				float red   = FkMisc.lerp(m_startRed,   m_endRed,   animRatio);
				float green = FkMisc.lerp(m_startGreen, m_endGreen, animRatio);
				float blue  = FkMisc.lerp(m_startBlue,  m_endBlue,  animRatio);
				color = to_color_rgbx(red, green, blue);
			}
			break;
		case MODE_STATIC:
			// The static color is written once, and switching to MODE_NONE stops later calls from
			// overwriting the particle's color.
			color = to_color_rgbx(m_startRed, m_startGreen, m_startBlue);
			m_mode = MODE_NONE;
			break;
		case MODE_NONE:
			return;
		}
		particle.set_color(color);
	}
	
	private int m_mode;

	private float m_startRed;
	private float m_startGreen;
	private float m_startBlue;
	private float m_endRed;
	private float m_endGreen;
	private float m_endBlue;
	
	private float m_animTime;
	private float m_baseFrame;
	private boolean m_lifeScale;
	
	private static final int MODE_NONE   = 0;
	private static final int MODE_STATIC = 1;
	private static final int MODE_ANIM   = 2;	
}
