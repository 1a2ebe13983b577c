/*
 * Command that picks a random actual life for the particle, which the particle turns into its life
 * ratio.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.FkMisc;

import java.util.Random;

public class EffectParticleCommandLifeRandomSet extends EffectParticleCommand {

	private float m_life0, m_life1;

	public EffectParticleCommandLifeRandomSet() {
	}

	public static EffectParticleCommandLifeRandomSet create(int flags,
			int life0, int life1) {
		EffectParticleCommandLifeRandomSet cmd = new EffectParticleCommandLifeRandomSet();
		
		// Always frame 0, so it runs from invoke_startup_command; set_actual_life reads the life,
		// so set_life must come before startup.
		cmd.set_command_common_data(0, flags );
		
		cmd.m_life0 = life0;
		cmd.m_life1 = life1;
		
		return cmd;
	}

	@Override
	public void invoke(EffectParticle particle) {
		Random rand = FkMisc.get_random();
		
		// nextFloat lies in [0, 1), so life0 10 and life1 20 give a value from 10 up to, but not
		// including, 20.
		float life = m_life0 + (m_life1-m_life0) * rand.nextFloat();
		particle.set_actual_life(life);
		
	}

	@Override
	public void debug_print() {
		debug_print_header("LIFE_RAND");
		FkLog.verbose("life = [ %d, %d ]", (int)m_life0, (int)m_life1 );
	}

}
