/*
 * Holds one sound loaded into an Android SoundPool, with its volume and an optional cap on
 * overlapping plays. load replaces any earlier sound. suspend drops the pool id but keeps the file
 * name so that resume can reload it, while unload forgets both. play claims a slot in
 * m_playbackCounter and update counts every running slot down, so update must be called regularly
 * or the cap never frees.
 */
package com.talbera.fksound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.SoundPool;

import java.io.IOException;

public class SoundEffectInfo {
	
	private static final int INVALID_SOUND_ID = 0;
	private int m_SoundId = INVALID_SOUND_ID;
	private String m_FileName;
	/**
	 * One slot per allowed concurrent play, each holding the time left; null means plays are
	 * unlimited.
	 */
	private float[] m_playbackCounter;
	
	//sound settings
	private float m_volume = 1.0f;
	private float m_length = -1.0f;
	
	private void reset_playback_counter(){
		final int num_inst = m_playbackCounter!=null ? m_playbackCounter.length : 0;
		for(int i=0; i<num_inst; ++i){
			m_playbackCounter[i] = -1.0f;
		}
	}
	
	public boolean load(SoundPool sound_pool, AssetManager assets, String file_name){
		boolean result = false;
		
		unload(sound_pool);
		
		AssetFileDescriptor afd = null;
		try{
			afd = assets.openFd(file_name);
			
			m_SoundId = sound_pool.load(afd, 0);
			// A zero id counts as failure, leaving the name unset and the result false.
			if(m_SoundId!=INVALID_SOUND_ID){
				m_FileName = file_name;
				
				reset_playback_counter();
				result = true;
			}
		}
		catch(IOException e){
			
		}
		finally{
			if(afd!=null)
				try{
				afd.close();
				}catch(IOException e){};
		}
		
		return result;
	}
	
	public void unload(SoundPool sound_pool){
		if(m_SoundId!=INVALID_SOUND_ID){
			sound_pool.unload(m_SoundId);
			m_SoundId = INVALID_SOUND_ID;
			
			m_FileName=null;
		}
	}
	
	public void set_param(float volume, float length, int max_playback_instances){
		m_volume = volume;
		m_length = length;
		
		if(max_playback_instances>0){
			m_playbackCounter = new float[max_playback_instances];
		}
		else{
			m_playbackCounter = null;
		}
	}
	
	public void suspend(SoundPool sound_pool){
		//when sound is not loaded, do nothing
		if(m_SoundId!=INVALID_SOUND_ID){
			//keep the name and unload the sound
			sound_pool.unload(m_SoundId);
			m_SoundId = INVALID_SOUND_ID;
		}
	}

	public boolean resume(SoundPool sound_pool, AssetManager assets){
		//when sound was not loaded, do nothing
		if(m_FileName==null)
			return true;
		
		return load(sound_pool, assets, m_FileName);
	}
	
	public int play(SoundPool sound_pool){
		int stream_id = -1;
		
		if(!FkSoundDebugOptions.skipPlayback){
			boolean allow = false;
			
			if(m_playbackCounter!=null){
				final int num_inst = m_playbackCounter.length;
				for(int i=0; i<num_inst; ++i){
					// Example: max instances 2, length 1.5. Two quick plays set both slots to 1.5,
					// and a third returns -1 until update lowers one slot to zero. A negative
					// length writes a value that is already free, so the cap then has no effect.
					if(m_playbackCounter[i]<=0.0f){
						m_playbackCounter[i] = m_length;
						allow = true;
						break;
					}
				}
			}
			else{
				allow = true;
			}
			
			if(allow){
				//priority, looping disabled, rate=1.0
				stream_id = sound_pool.play(m_SoundId, m_volume, m_volume, 0, 0, 1.0f);
			}
		}
		
		return stream_id;
	}
	
	void update(float dt){
		if(m_playbackCounter!=null){
			final int num_inst = m_playbackCounter.length;
			for(int i=0; i<num_inst; ++i){
				if(m_playbackCounter[i]>0.0f){
					m_playbackCounter[i] -= dt;
				}
			}
		}
	}
}
