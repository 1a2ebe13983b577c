/*
 * Command that starts a texture-coordinate animation from a starting u, v through m_texFrameNum
 * texture frames, each shown for m_texFrameAnimTime frames.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkLog;

//テクスチャ座標系アニメコマンド
public class EffectParticleCommandTextureCoordAnim extends EffectParticleCommand {

	private float m_texU, m_texV;
	private int m_texFrameNum;
	private int m_texFrameAnimTime;

	public EffectParticleCommandTextureCoordAnim() {
	}

	public static EffectParticleCommandTextureCoordAnim create(int cmdFrame,
			int flags, int u, int v, int texFrameNum, int texFrameAnimTime) {
		EffectParticleCommandTextureCoordAnim cmd = new EffectParticleCommandTextureCoordAnim();
		cmd.set_command_common_data(cmdFrame, flags);
		cmd.m_texU = u;
		cmd.m_texV = v;
		cmd.m_texFrameNum = texFrameNum;
		cmd.m_texFrameAnimTime = texFrameAnimTime;
		
		return cmd;
	}

	@Override
	public void invoke(EffectParticle particle) {
		// The region width is read from the particle when the command runs, so
		// set_texture_region_size must be called first. The two counts go to the operator as time
		// per frame first, then frame count, the reverse of create's order.
		particle.texture_coord_operator().set_anim( m_texU, m_texV,
													particle.get_texture_width(),
													m_texFrameAnimTime,
													m_texFrameNum,
													m_frame,
													is_life_scale() );
	}

	@Override
	public void debug_print() {
		debug_print_header("TEX_ANIM");
		FkLog.verbose("texcoord = ( %d, %d )", (int) m_texU, (int) m_texV);
		FkLog.verbose("# of tex frame = %d", m_texFrameNum);
		FkLog.verbose("anim-time / tex-frame = %d", m_texFrameAnimTime);
	}

}
