/*
 * Command that sets the texture coordinates to a fixed u, v through the static mode of the texture
 * operator; create stores the int coordinates as floats, and debug_print casts them back to int.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkLog;

//テクスチャ座標系設定コマンド
public class EffectParticleCommandTextureCoordSet extends EffectParticleCommand {

	private float m_texU, m_texV;

	public EffectParticleCommandTextureCoordSet() {
	}

	public static EffectParticleCommandTextureCoordSet create(int cmdFrame,
			int flags, int u, int v) {
		EffectParticleCommandTextureCoordSet cmd = new EffectParticleCommandTextureCoordSet();
		cmd.set_command_common_data(cmdFrame, flags);
		cmd.m_texU = u;
		cmd.m_texV = v;

		return cmd;
	}

	@Override
	public void invoke(EffectParticle particle) {
		particle.texture_coord_operator().set_static(m_texU, m_texV);
	}

	@Override
	public void debug_print() {
		debug_print_header("TEX");
		FkLog.verbose("texcoord = ( %d, %d )", (int) m_texU, (int) m_texV);
	}

}
