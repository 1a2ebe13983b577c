/*
 * Parses one effect's binary data into an array of EffectParticleData and uses it to set up Effect
 * objects. Asset files go through load_from_file and load_from_stream, which check the EFCT magic
 * and skip version info before passing the data block to load_data_block_from_buffer; archives
 * call that method directly. init_effect adds one particle per record and initialises it from the
 * record with the same index.
 */
package com.talbera.fkeffectdata;

/**
 * エフェクトのデータファイルから情報を読み出して、実処理に使用可能な形式に変換する。
 * 具体的には「.efctand」ファイルからパーティクルの定義をロードして保持する。
 * 
 *
 */
public class EffectData {
	private int m_numOfParticles;		//!<パーティクル数
	private EffectParticleData[] m_particles;
	
	/**
	 * Returns null when the asset cannot be opened or its data is not a valid effect file.
	 */
	public static EffectData create_from_asset( android.content.res.AssetManager assets, String filename ) {
		EffectData instance = new EffectData();
		if ( !instance.load_from_file( assets, filename ) ) {
			return null;
		}
		return instance;
	}
	
	/**
	 * Never returns null; the buffer must start at the effect's data block, since every offset
	 * inside is read relative to position zero of this buffer.
	 */
	public static EffectData create_from_data_block( java.nio.ByteBuffer buffer ) {
		EffectData instance = new EffectData();
		instance.load_data_block_from_buffer(buffer);
		return instance;
	}

	public boolean load_from_file( android.content.res.AssetManager assets, String filename ) {
		try {
			java.io.InputStream stream = assets.open(filename);
			return load_from_stream( stream );
		} catch(java.io.IOException ex) {
			return false;
		}
	}
	
	//現在読み込んでいる場所に書かれている.efctファイル形式のバイトストリームから、エフェクトを読み込む。
	public void load_data_block_from_buffer( java.nio.ByteBuffer buffer ) {
		m_numOfParticles = buffer.getInt();
		int partOffsetTableOffset = buffer.getInt();
		
		// The int view starts at the table, so get(i) is the i-th particle offset; later position
		// changes on buffer don't move this view.
		buffer.position(partOffsetTableOffset);
		java.nio.IntBuffer partOffsetTable = buffer.asIntBuffer();
		
		m_particles = new EffectParticleData[ m_numOfParticles ];
		for ( int i = 0; i < m_numOfParticles; ++i ) {
			buffer.position( partOffsetTable.get(i) );

			// Slicing makes the particle's own offsets count from its start.
			m_particles[i] = EffectParticleData.create_from_file_image( buffer.slice() );
		}

	}
	//private
	
	//指定したストリームから、.efctand形式のデータを読み出す。
	private boolean load_from_stream( java.io.InputStream stream ) {
		try {
			com.talbera.fkcommon.FileHeader.load_from_stream(stream);
			
			if ( com.talbera.fkcommon.FileHeader.magic_is( 'E', 'F', 'C', 'T' ) ) {
				java.nio.ByteBuffer buf = com.talbera.fkcommon.FileHeader.load_data_from_stream(stream);
				//データブロックの読み込み

				//バージョン情報を読み進める
				com.talbera.fkcommon.DataVersionInfo.read( buf );
				
				// Slicing after the version info makes the block's offsets count from the end of
				// it.
				load_data_block_from_buffer( buf.slice() );
				
				return true;
			}
			
			com.talbera.fkcommon.FkLog.error( "invalid .efctand file" );
		} catch (java.io.IOException e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (java.io.IOException e2) { }
			
		}
		
		return false;
	}

	
	private int num_of_particles() { return m_numOfParticles; }
	private EffectParticleData get_particle_data( int index ) { return m_particles[ index ]; }

	//public
	
	public com.talbera.fkeffect.Effect generate_effect() {
		com.talbera.fkeffect.Effect effect = com.talbera.fkeffect.EffectManager.get_instance().get_effect();
		init_effect(effect);
		return effect;
	}
	
	public void init_effect( com.talbera.fkeffect.Effect effect ) {
		if ( effect != null ) {
			int numOfParticles = num_of_particles();
			for ( int i = 0; i < numOfParticles; ++i ) {
				com.talbera.fkeffect.EffectParticle particle = effect.add_particle();
				if ( particle != null ) {
					get_particle_data(i).init_particle( particle );
				}
			}
		}
	}
	
	public void debug_print() {
		com.talbera.fkcommon.FkLog.verbose("# of particels = %d", num_of_particles() );
		for ( int i = 0; i < num_of_particles(); ++i ) {
			get_particle_data(i).debug_print();
		}
	}
}
