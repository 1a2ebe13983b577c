package com.talbera.fkeffect;

/**
 * Sets a particle's texture coordinates in one of three modes: none, static or animated. The
 * animated mode steps through m_frameCount regions laid side by side along u, each m_regionWidth
 * wide. It writes the current and next regions plus a blend weight, so the particle can fade
 * between them. A static pair is written once and then the mode drops to none.
 */
public class EffectParticleOperatorTextureCoord
{
	void clear() {
		m_opeMode = MODE_NONE;
	}
	void set_static(float u, float v) {
		m_opeMode = MODE_STATIC;
		m_u = u;
		m_v = v;
	}
	void set_anim(float u, float v, float region_width, int frame_length, int frame_count, int base, boolean lifeScale) {
		m_opeMode = MODE_ANIM;
		m_u = u;
		m_v = v;
		m_regionWidth = region_width;
		m_frameTime = frame_length;
		m_frameCount = frame_count;
		m_baseFrame = base;
		m_lifeScale = lifeScale;
	}
	void get_value(EffectParticle particle, float currentFrame, float lifeScale) {
		switch (m_opeMode) {
		case MODE_ANIM:
			texture_anim(particle, currentFrame, lifeScale);
			break;
		case MODE_STATIC:
			{
				// Both pairs get the point, so a blend weight left by an earlier animation blends it with itself.
				particle.set_texture_coord(m_u, m_v, m_u, m_v);
				m_opeMode = MODE_NONE;
			}
			break;
		// MODE_NONE lands here and writes nothing.
		default:
			break;
		}
	}
	private void texture_anim(EffectParticle particle , float currentFrame, float lifeScale)
	{
		float frame_time =
				EffectParticle.calc_scaled_anim_time(currentFrame, lifeScale, m_baseFrame, m_lifeScale) / m_frameTime;
		// The integer part of frame_time picks the region, and the modulo loops the sequence. For
		// example, frame_length 4, count 3 and scaled frame 10 give frame_time 2.5, so current_id
		// is 2 and next_id wraps to 0.
		int current_id = (int)frame_time % m_frameCount;
		int next_id = (current_id + 1) % m_frameCount;
		
		float u0 = m_u + m_regionWidth * current_id;
		float u1 = m_u + m_regionWidth * next_id;
		particle.set_texture_coord(u0, m_v, u1, m_v);
		// The fractional part becomes the blend weight, which is 0.5 in that example. u0 is then
		// m_u plus twice the width, and u1 is m_u itself.
		float blend = frame_time - (int)frame_time;
		particle.set_texture_blend(blend);
	}

	private int m_opeMode;
	private float m_u;
	private float m_v;
	private float m_regionWidth;
	private float m_frameTime;
	private int m_frameCount;
	private float m_baseFrame;
	private boolean m_lifeScale;
	
	private static final int MODE_NONE   = 0;
	private static final int MODE_STATIC = 1;
	private static final int MODE_ANIM   = 2;	
}
