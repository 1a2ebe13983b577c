/*
 * Command that, when its frame is reached, sets a constant x and y scale through the static mode
 * of the scale operator, without any animation over time.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkLog;

//拡縮系
public class EffectParticleCommandScaleSet extends EffectParticleCommand {

	private float m_scaleX, m_scaleY;

	public EffectParticleCommandScaleSet() {
	}

	public static EffectParticleCommandScaleSet create(int cmdFrame,
			int flags, float x, float y) {
		EffectParticleCommandScaleSet cmd = new EffectParticleCommandScaleSet();
		cmd.set_command_common_data(cmdFrame, flags);
		
		cmd.m_scaleX = x;
		cmd.m_scaleY = y;

		return cmd;
	}

	@Override
	public void invoke(EffectParticle particle) {
		particle.scale_operator().set_static(m_scaleX, m_scaleY);
	}

	@Override
	public void debug_print() {
		debug_print_header("SCALE");
		FkLog.verbose("scale = ( %.2f, %.2f )", m_scaleX, m_scaleY);
	}

}
