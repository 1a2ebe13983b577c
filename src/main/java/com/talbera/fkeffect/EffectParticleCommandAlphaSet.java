/*
 * Command that, when its frame is reached, sets the particle's alpha to a constant through the
 * static mode of the alpha operator.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkLog;

//アルファ系設定
public class EffectParticleCommandAlphaSet extends EffectParticleCommand {

	int m_alpha;

	public EffectParticleCommandAlphaSet() {
	}

	public static EffectParticleCommandAlphaSet create(int cmdFrame,
			int flags, int alpha) {
		EffectParticleCommandAlphaSet cmd = new EffectParticleCommandAlphaSet();

		cmd.set_command_common_data(cmdFrame, flags);
		cmd.m_alpha = alpha;

		return cmd;
	}

	@Override
	public void invoke(EffectParticle particle) {
    	particle.alpha_operator().set_static( m_alpha );
	}

	@Override
	public void debug_print() {
		debug_print_header("ALPHA");
		FkLog.verbose("alpha = %d", m_alpha);
	}

}
