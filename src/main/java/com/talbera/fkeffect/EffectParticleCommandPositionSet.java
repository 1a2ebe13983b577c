/*
 * Command that moves the particle to a fixed local position, relative to the parent effect, when
 * its frame is reached.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkLog;

//座標系設定
public class EffectParticleCommandPositionSet extends EffectParticleCommand {
	
    private float m_x, m_y, m_z;

    public EffectParticleCommandPositionSet() {
    }

    public static EffectParticleCommandPositionSet create(int cmdFrame,
    		int flags, float x, float y, float z)
    {
    	EffectParticleCommandPositionSet cmd = new EffectParticleCommandPositionSet();
    	
        cmd.set_command_common_data(cmdFrame, flags);

        cmd.m_x = x;
        cmd.m_y = y;
        cmd.m_z = z;

        return cmd;
    }

    @Override
    public void invoke(EffectParticle particle) {
    	// Overwrites the position outright, so the particle keeps only the position set last by
    	// any command or setter.
    	particle.set_pos(m_x, m_y, m_z);
    }
    
	@Override
	public void debug_print() {
		debug_print_header("POS");
		FkLog.verbose("position = ( %.2f, %.2f, %.2f )",
				m_x, m_y, m_z);
	}
}
