/*
 * Command that starts a scale animation from (m_x0, m_y0) to (m_x1, m_y1) over m_animTime frames,
 * anchored at its own frame.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkLog;

public class EffectParticleCommandScaleAnim extends EffectParticleCommand {

	private float m_x0;
	private float m_y0;
	private float m_x1;
	private float m_y1;
	private int m_animTime;

	public EffectParticleCommandScaleAnim() {
	}

	public static EffectParticleCommandScaleAnim create(int cmdFrame,
			int flags, float x0, float y0, float x1, float y1, int animTime) {
		EffectParticleCommandScaleAnim cmd = new EffectParticleCommandScaleAnim();
		cmd.set_command_common_data(cmdFrame, flags);
		
		cmd.m_x0 = x0;
		cmd.m_y0 = y0;
		cmd.m_x1 = x1;
		cmd.m_y1 = y1;
		cmd.m_animTime = animTime;
		
		return cmd;
	}

	@Override
	public void invoke(EffectParticle particle) {
		// The life-scale flag chooses whether the animation time is stretched by the particle's
		// life ratio, as calc_scaled_anim_time shows; m_frame is the frame the time counts from.
		particle.scale_operator().set_anim(m_x0, m_y0,
											m_x1, m_y1,
											m_animTime,
											m_frame, is_life_scale());
	}

	@Override
	public void debug_print() {
		debug_print_header("SCALE_ANIM");
		FkLog.verbose("scale0 = ( %.2f, %.2f )", m_x0, m_y0);
		FkLog.verbose("scale1 = ( %.2f, %.2f )", m_x1, m_y1);
		FkLog.verbose("anim-time = %d", m_animTime );
	}

}
