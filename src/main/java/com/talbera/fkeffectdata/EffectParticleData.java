/*
 * Decodes one particle's properties and command list from a sliced block and copies them onto an
 * EffectParticle. The block starts with three ints, the property offset, the command offset and
 * the command count; both offsets count from the slice start. Properties are nine ints, and only
 * the two sizes are scaled from thousandths.
 */
package com.talbera.fkeffectdata;

public class EffectParticleData {
	private float m_life;												//!<パーティクルの寿命トータルフレーム数
	private int m_blendMode;											//!<エフェクトのブレンドモード
	private float m_sizeX;												//!<パーティクルの最初のサイズX
	private float m_sizeY;												//!<パーティクルの最初のサイズY
	private float m_texU;
	private float m_texV;
	private float m_texWidth;
	private float m_texHeight;
	private int m_colorRGBA;											//!<パーティクルの最初のカラー(RGBA8888)
	
	private int m_numOfCommands;
	private com.talbera.fkeffect.EffectParticleCommandTable m_cmdTable;
	
	private static final float FIXED_FLOAT_SCALE = 0.001f;			//!<固定小数から浮動小数に変換するための乗数。
	
	public static EffectParticleData create_from_file_image( java.nio.ByteBuffer buffer ) {
		EffectParticleData instance = new EffectParticleData();
		
		instance.load_from_file_image( buffer );
		
		return instance;
	}
	
	private void load_from_file_image( java.nio.ByteBuffer buffer ) {
		//先頭: プロパティへのオフセット、コマンドテーブルへのオフセット、コマンド数
		int propertyOffset = buffer.getInt();
		int commandOffset = buffer.getInt();
		m_numOfCommands = buffer.getInt();
		
		buffer.position( propertyOffset );
		
		// Life is stored as an int and widened to float; the texture values below are likewise
		// unscaled.
		m_life = buffer.getInt();
		m_blendMode = buffer.getInt();
		m_sizeX = buffer.getInt() * FIXED_FLOAT_SCALE;
		m_sizeY = buffer.getInt() * FIXED_FLOAT_SCALE;
		m_texU = buffer.getInt();
		m_texV = buffer.getInt();
		m_texWidth = buffer.getInt();
		m_texHeight = buffer.getInt();
		m_colorRGBA = buffer.getInt();
		
		// With a zero or negative count no table is built and m_cmdTable stays null, which
		// init_particle then passes on.
		if ( m_numOfCommands > 0 ) {
			buffer.position( commandOffset );
			
			m_cmdTable = new com.talbera.fkeffect.EffectParticleCommandTable();
			
			m_cmdTable.init( m_numOfCommands );
			
			// One view is shared by all calls, so each create_command leaves it at the start of
			// the next record.
			java.nio.IntBuffer data = buffer.asIntBuffer();
			for ( int i = 0; i < m_numOfCommands; ++i ) {
				m_cmdTable.set_command( EffectParticleCommandCreator.create_command( data ), i );
			}
		}
	}
	
	public int num_of_commands() { return m_numOfCommands; }
	
	public void init_particle( com.talbera.fkeffect.EffectParticle particle ) {
		particle.set_life( m_life );
		particle.set_size( m_sizeX, m_sizeY );
		// Scale is reset to 1 on every init, independent of the stored data.
		particle.set_scale( 1.0f, 1.0f );
		particle.set_texture_region_size( m_texWidth, m_texHeight );
		particle.set_texture_coord( m_texU, m_texV, m_texU, m_texV );
		particle.set_color_rgba( m_colorRGBA );
		particle.set_blend_mode(m_blendMode);
		particle.set_command_table(m_cmdTable);
		// Runs once all initial values and the command table are in place.
		particle.invoke_startup_command();
	}
	
	public void debug_print() {
		com.talbera.fkcommon.FkLog.verbose("----<EffectParticleData>----\n");
		com.talbera.fkcommon.FkLog.verbose( "life = %d", (int)m_life );
		// Blend mode 2 prints as ADD; any other value prints as LERP.
		com.talbera.fkcommon.FkLog.verbose( "blendMode = %s", (m_blendMode == 2)? "ADD": "LERP" );
		com.talbera.fkcommon.FkLog.verbose( "size = ( %.2f, %.2f )", m_sizeX, m_sizeY );
		com.talbera.fkcommon.FkLog.verbose( "texCoord = ( %d, %d )", (int)m_texU, (int)m_texV );
		com.talbera.fkcommon.FkLog.verbose( "texSize = ( %d, %d )", (int)m_texWidth, (int)m_texHeight );
		com.talbera.fkcommon.FkLog.verbose( "colorRGBA = %X", m_colorRGBA );

		com.talbera.fkcommon.FkLog.verbose( "# of commands = %d", num_of_commands() );
		for ( int i = 0; i < num_of_commands(); ++i ) {
			m_cmdTable.get_command(i).debug_print();
		}
	}

}
