/*
 * Command that places the particle at a random local position, drawing each axis independently and
 * uniformly between its two bounds.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.FkMisc;

import java.util.Random;

//座標系設定
public class EffectParticleCommandPositionRandomSet extends EffectParticleCommand {

	private float m_x0, m_y0, m_z0;
	private float m_x1, m_y1, m_z1;

	public EffectParticleCommandPositionRandomSet() {
	}

	public static EffectParticleCommandPositionRandomSet create(int cmdFrame,
			int flags, float x0, float y0, float z0, float x1, float y1, float z1) {
		EffectParticleCommandPositionRandomSet cmd = new EffectParticleCommandPositionRandomSet();
		cmd.set_command_common_data(cmdFrame, flags);

		cmd.m_x0 = x0;
		cmd.m_y0 = y0;
		cmd.m_z0 = z0;

		cmd.m_x1 = x1;
		cmd.m_y1 = y1;
		cmd.m_z1 = z1;

		return cmd;
	}

	@Override
	public void invoke(EffectParticle particle) {
		Random rand = FkMisc.get_random();
		float x, y, z;
		// Each axis gets its own nextFloat call. Example: x0 -1 and x1 1 with a draw of 0.75 give
		// x = 0.5. The upper bound is excluded, as the [ ) in the debug print shows.
		x = m_x0 + (m_x1-m_x0)*rand.nextFloat();
		y = m_y0 + (m_y1-m_y0)*rand.nextFloat();
		z = m_z0 + (m_z1-m_z0)*rand.nextFloat();
		particle.set_pos(x, y, z);
	}

	@Override
	public void debug_print() {
		debug_print_header("POS_RAND");
		FkLog.verbose("x = [ %.2f, %.2f )", m_x0, m_x1);
		FkLog.verbose("y = [ %.2f, %.2f )", m_y0, m_y1);
		FkLog.verbose("z = [ %.2f, %.2f )", m_z0, m_z1);
	}

}
