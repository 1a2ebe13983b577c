/*
 * Command that sets a constant RGB color through the color operator, taking red, green and blue
 * from the top three bytes of a 0xRRGGBBAA integer.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkLog;

//カラー系設定コマンド
public class EffectParticleCommandColorSet extends EffectParticleCommand {

	private int m_red, m_green, m_blue;

	public EffectParticleCommandColorSet() {
	}

	public static EffectParticleCommandColorSet create(int cmdFrae, int flags,
			int color) {
		EffectParticleCommandColorSet cmd = new EffectParticleCommandColorSet();
		cmd.set_command_common_data(cmdFrae, flags);
		
		// The low alpha byte is ignored; 0x10203040 gives red 16, green 32 and blue 48.
		cmd.m_red   = (color & 0xff000000) >> 24 & 0xff;
		cmd.m_green = (color & 0x00ff0000) >> 16 & 0xff;
		cmd.m_blue  = (color & 0x0000ff00) >> 8 & 0xff;
		
		return cmd;
	}

	@Override
	public void invoke(EffectParticle particle) {
		particle.color_operator().set_static( m_red, m_green, m_blue );
	}

	@Override
	public void debug_print() {
		debug_print_header("COLOR_SET");
		FkLog.verbose("color = ( %d, %d, %d )", m_red, m_green, m_blue);
	}

}
