/*
 * Command that starts an alpha animation on the particle when its frame is reached, going from
 * m_alpha0 to m_alpha1 over m_animTime frames.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkLog;

/*==========================================================================
 コマンドの実装。
 =========================================================================*/

//アルファ系コマンド。
//アニメ付き
public class EffectParticleCommandAlphaAnim extends EffectParticleCommand {

	private int m_alpha0;
	private int m_alpha1;
	private int m_animTime;

	public EffectParticleCommandAlphaAnim() {
	}

	public static EffectParticleCommandAlphaAnim create(int cmdFrame, int flags,
			int alpha0, int alpha1, int animTime) {
		EffectParticleCommandAlphaAnim cmd = new EffectParticleCommandAlphaAnim();

		cmd.set_command_common_data(cmdFrame, flags);
		cmd.m_alpha0 = alpha0;
		cmd.m_alpha1 = alpha1;
		cmd.m_animTime = animTime;

		return cmd;
	}

	@Override
	public void invoke(EffectParticle particle) {
		// m_frame is passed as the anchor, so animation time counts from this command's frame. The
		// life-scale flag decides whether that time is stretched by the particle's life ratio, as
		// in calc_scaled_anim_time.
		particle.alpha_operator().set_anim(m_alpha0, m_alpha1, m_animTime,
				m_frame, is_life_scale());
	}

	@Override
	public void debug_print() {
		debug_print_header("ALPHA_ANIM");
		FkLog.verbose("alpha0 = %d", m_alpha0);
		FkLog.verbose("alpha1 = %d", m_alpha1);
		FkLog.verbose("anim-time = %d", m_animTime);
	}

}
