/*
 * Owns one SoundPool and a fixed-size name table of SoundEffectInfo entries, and forwards
 * playback, per-frame updates and lifecycle calls to each entry. init_sound_pool, usually reached
 * through a SoundEffectPoolBuilder, must run before sounds are added, because it creates both the
 * pool and a table sized for sound_count. suspend releases the SoundPool but keeps the table.
 * resume builds a new pool and reloads each entry from its stored file name, and release drops
 * both.
 */
package com.talbera.fksound;

import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.talbera.fkcommon.NamedDataTable;

public class SoundEffectPool {
	private SoundPool m_SoundPool;
	private int m_MaxStreams = 4;
	private NamedDataTable<SoundEffectInfo> m_SoundEffectInfos;
	
	/**
	 * Only read when a SoundPool is created, so it must be set before init_sound_pool or resume to
	 * take effect.
	 */
	public void set_max_streams(int value){
		m_MaxStreams = value;
	}
	
	public void init_sound_pool(int sound_count){
		release();
		
		m_SoundPool = new SoundPool(m_MaxStreams, AudioManager.STREAM_MUSIC, 0);
		
		m_SoundEffectInfos = new NamedDataTable<SoundEffectInfo>(sound_count);
	}
	
	public boolean load_sounds_from_file(AssetManager assets, String filename, SoundEffectPoolBuilder builder){
		return builder.load_from_asset(this, assets, filename);
	}
	
	public void release(){
		unload_all_sounds();
		
		m_SoundEffectInfos = null;
		
		if(m_SoundPool!=null){
			m_SoundPool.release();
			m_SoundPool = null;
		}
	}
	
	public void unload_all_sounds(){
		if(m_SoundEffectInfos!=null){
			final int datanum = m_SoundEffectInfos.num_of_datas();
			for(int i=0; i<datanum; ++i){
				SoundEffectInfo si = m_SoundEffectInfos.get_data(i);
				si.unload(m_SoundPool);
			}
			// Entries are unloaded from the pool while the table can still reach them, before it
			// is emptied.
			m_SoundEffectInfos.clear();
		}
		
	}
	
	public boolean load_and_add_sound(AssetManager assets, String filename, String name, float volume, float length, int max_playback_inst){
		SoundEffectInfo sound = new SoundEffectInfo();
		if(!sound.load(m_SoundPool, assets, filename))
			return false;
		
		sound.set_param(volume, length, max_playback_inst);
		
		return add_sound(sound, name);
	}
	
	public boolean add_sound(SoundEffectInfo soundEffectInfo, String name){
		// A result of -1 means the table is full; the sound is already in the pool, so it is
		// unloaded here rather than left unreachable.
		if(m_SoundEffectInfos.add_data(soundEffectInfo, name)==-1){
			//no space left. release the sound.
			soundEffectInfo.unload(m_SoundPool);
			return false;
		}
		return true;
	}
	
	public int play(int index){
		SoundEffectInfo sei = m_SoundEffectInfos.get_data(index);
		return sei.play(m_SoundPool);
	}
	
	public int play(CharSequence name){
		final int index = sound_index(name);
		return play(index);
	}
	
	public int sound_index(CharSequence name){
		return m_SoundEffectInfos.get_data_index(name);
	}
	
	public int sound_index(byte[] name, int offset){
		return m_SoundEffectInfos.get_data_index(name, offset);
	}
	
	public void suspend(){
		final SoundPool sound_pool = m_SoundPool;
		final NamedDataTable<SoundEffectInfo> sound_info_table = m_SoundEffectInfos;
		if(sound_pool!=null && sound_info_table!=null){
			// Active streams are paused before their sounds are unloaded and the pool released.
			sound_pool.autoPause();
			
			final int datanum = sound_info_table.num_of_datas();
			for(int i=0; i<datanum; ++i){
				SoundEffectInfo si = sound_info_table.get_data(i);
				si.suspend(sound_pool);
			}
			
			sound_pool.release();
		}
		
		// Cleared even when nothing was released, which lets resume see the suspended state and
		// build a new pool.
		m_SoundPool = null;
	}

	public void resume(AssetManager assets){
		final NamedDataTable<SoundEffectInfo> sound_info_table = m_SoundEffectInfos;
		if(m_SoundPool==null && sound_info_table!=null){
			m_SoundPool = new SoundPool(m_MaxStreams, AudioManager.STREAM_MUSIC, 0);
			
			final SoundPool sound_pool = m_SoundPool;
			final int datanum = sound_info_table.num_of_datas();
			for(int i=0; i<datanum; ++i){
				SoundEffectInfo si = sound_info_table.get_data(i);
				si.resume(sound_pool, assets);
			}
		}
	}
	
	public void update(float dt){
		final NamedDataTable<SoundEffectInfo> sound_info_table = m_SoundEffectInfos;
		if(sound_info_table!=null){
			final int datanum = sound_info_table.num_of_datas();
			for(int i=0; i<datanum; ++i){
				SoundEffectInfo si = sound_info_table.get_data(i);
				si.update(dt);
			}
		}
	}
}
