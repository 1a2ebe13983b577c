/*
 * Base class for timed particle commands. Each command holds the life frame at which the
 * particle's table runs it and a word of flags, and each subclass applies its change in invoke.
 */
package com.talbera.fkeffect;

import com.talbera.fkcommon.FkLog;

public abstract class EffectParticleCommand {

    //フラグ
    private static final int FLAGS_LIFE_SCALE        = 0x00000001;    //ライフにアニメ時間を合わせる

    //共有項目
    protected int m_frame;
    /**
     * Bit 0 (FLAGS_LIFE_SCALE) is passed on to the operators as the life-scale switch that
     * calc_scaled_anim_time acts on.
     */
    protected int m_flags;

    public abstract void invoke(EffectParticle particle);

    public EffectParticleCommand() {
    }

    public int get_frame() {
        return m_frame;
    }

    protected void set_command_common_data(int frame, int flags) {
        m_frame = frame;
        m_flags = flags;
    }

    protected boolean is_life_scale() {
        return (m_flags & FLAGS_LIFE_SCALE) != 0;
    }

    public abstract void debug_print();

    public void debug_print_header(CharSequence ope) {
        FkLog.verbose("--%s--", ope);
        FkLog.verbose("frame = %d", m_frame);
        if (is_life_scale()) {
            FkLog.verbose("life_scale");
        }
    }
}
