/*
 * Fixed-size array of the commands a particle runs in order. init must be called first, and every
 * slot must be filled in ascending frame order, because EffectParticle stops scanning at the first
 * command outside its frame window.
 */
package com.talbera.fkeffect;

public class EffectParticleCommandTable {
	
    private EffectParticleCommand[] m_commands;

    /*
     * テーブルを初期化します。
     */
    public void init(int numOfCommands) {
    	m_commands = new EffectParticleCommand[numOfCommands];
    }

    /*
     * 指定インデックスのコマンドを取り出します。
     */
    public EffectParticleCommand get_command(int cursor) {
        return m_commands[cursor];
    }

    /*
     * コマンドを設定します。
     */
    public void set_command(EffectParticleCommand cmd, int index) {
    	m_commands[index] = cmd;
    }
    
    public int num_of_commands() {
    	return m_commands.length;
    }
}
