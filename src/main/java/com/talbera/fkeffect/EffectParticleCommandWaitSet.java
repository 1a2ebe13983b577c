/*
 * Builds a particle command that gives the particle one fixed wait each time it is invoked.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkLog;

/**
 * パーティクル管理。
 * ウェイトを設定するコマンド。
 */
public class EffectParticleCommandWaitSet extends EffectParticleCommand
{
	/**
	 * インスタンス取得。
	 * @param common  フラグ情報など共通データ。
	 * @param wait    ウェイト.
	 * @return インスタンスを返す。
	 */
	public static EffectParticleCommandWaitSet create(int common, int wait)
	{
		EffectParticleCommandWaitSet command = new EffectParticleCommandWaitSet();

		command.set_command_common_data(0, common);

		// The int argument is widened to float on storage, and invoke passes that float to
		// set_wait unchanged.
		command.m_wait = wait;
		return command;
	}

	/**
	 * @see EffectParticleCommand#invoke(EffectParticle)
	 */
	@Override
	public void invoke(EffectParticle particle)
	{
		particle.set_wait(m_wait);
	}

	/**
	 * @see EffectParticleCommand#debug_print()
	 */
	@Override
	public void debug_print()
	{
		debug_print_header("WAIT");
		// The cast back to int is only there to match the %d format.
		FkLog.verbose("wait = %d", (int)m_wait);
	}

	/** ウェイト.*/
	private float m_wait;
}
