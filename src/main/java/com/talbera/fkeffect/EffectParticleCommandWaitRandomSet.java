/*
 * Builds a particle command that, whenever it is invoked, gives the particle a wait drawn at
 * random between two stored bounds.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.FkMisc;

import java.util.Random;

/**
 * パーティクル管理。
 * ランダムなウェイトを設定するコマンド。
 */
public class EffectParticleCommandWaitRandomSet extends EffectParticleCommand
{
	/**
	 * インスタンス取得。
	 * @param common  フラグ情報など共通データ。
	 * @param wait0    ウェイト0.
	 * @param wait1    ウェイト1.
	 * @return インスタンスを返す。
	 */
	public static EffectParticleCommandWaitRandomSet create(int common, float wait0, float wait1)
	{
		EffectParticleCommandWaitRandomSet command = new EffectParticleCommandWaitRandomSet();

		command.set_command_common_data(0, common);

		command.m_wait0 = wait0;
		command.m_wait1 = wait1;
		return command;
	}

	/**
	 * @see EffectParticleCommand#invoke(EffectParticle)
	 */
	@Override
	public void invoke(EffectParticle particle)
	{
		Random rand = FkMisc.get_random();
		// nextFloat returns a value in [0, 1), so the wait falls in [m_wait0, m_wait1). For
		// example, bounds 10 and 30 with a draw of 0.25 give 10 + 20 × 0.25 = 15. When wait1 is
		// below wait0 the range runs downward, and equal bounds always give that value.
		particle.set_wait(m_wait0 + (m_wait1 - m_wait0) * rand.nextFloat());
	}

	/**
	 * @see EffectParticleCommand#debug_print()
	 */
	@Override
	public void debug_print()
	{
		debug_print_header("WAIT_RAND");
		// The bounds are truncated to int only for the log, so a bound of 2.7 prints as 2.
		FkLog.verbose("wait = [ %d, %d ]", (int)m_wait0, (int)m_wait1);
	}

	/** ウェイト0.*/
	private float m_wait0;

	/** ウェイト1.*/
	private float m_wait1;
}
