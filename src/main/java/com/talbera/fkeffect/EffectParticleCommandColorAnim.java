/*
 * Command that starts a color animation between two RGB values unpacked from 0xRRGGBBAA integers.
 * The alpha byte of each color is dropped, which leaves alpha to the alpha commands.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkLog;

//カラー系アニメコマンド
public class EffectParticleCommandColorAnim extends EffectParticleCommand {

	int m_r0, m_g0, m_b0;
	int m_r1, m_g1, m_b1;
	int m_animTime;

	public EffectParticleCommandColorAnim() {
	}

	public static EffectParticleCommandColorAnim create(int cmdFrame,
			int flags, int color0, int color1, int animTime) {
		EffectParticleCommandColorAnim cmd = new EffectParticleCommandColorAnim();
		cmd.set_command_common_data(cmdFrame, flags);
		
		// Shifting right keeps the sign bit, so the top byte needs the trailing & 0xff. Example:
		// 0xFF802040 gives r = 255, g = 128, b = 32.
		cmd.m_r0 = (color0 & 0xff000000) >> 24 & 0xff;
		cmd.m_g0 = (color0 & 0x00ff0000) >> 16 & 0xff;
		cmd.m_b0 = (color0 & 0x0000ff00) >> 8 & 0xff;
		
		cmd.m_r1 = (color1 & 0xff000000) >> 24 & 0xff;
		cmd.m_g1 = (color1 & 0x00ff0000) >> 16 & 0xff;
		cmd.m_b1 = (color1 & 0x0000ff00) >> 8 & 0xff;
		
		cmd.m_animTime = animTime;
		
		return cmd;
	}

	@Override
	public void invoke(EffectParticle particle) {
		particle.color_operator().set_anim( m_r0, m_g0, m_b0,
											m_r1, m_g1, m_b1,
											m_animTime, m_frame,
											is_life_scale() );
	}

	@Override
	public void debug_print() {
		debug_print_header("COLOR_ANIM");
		FkLog.verbose("color0 = ( %d, %d, %d )",
				m_r0, m_g0, m_b0);
		FkLog.verbose("color1 = ( %d, %d, %d )",
				m_r1, m_g1, m_b1);
		FkLog.verbose("anim-time = %d", m_animTime);
	}

}
