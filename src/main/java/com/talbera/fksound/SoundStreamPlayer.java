/*
 * Streams one audio file through an Android MediaPlayer and adds fading, a custom loop point and
 * suspend/resume on top of it. set_data_source reuses or creates the player, reapplies the stored
 * volume and looping, and prepares it synchronously; on failure close releases everything. suspend
 * records the position and playing state and releases the player, and resume rebuilds it from the
 * remembered source. update must be called each frame for fades to advance, and the volume sent to
 * the player is m_Volume times m_fadeVolume.
 */
package com.talbera.fksound;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.talbera.fkcommon.FkLog;

import java.io.IOException;

public class SoundStreamPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {
	private MediaPlayer m_MediaPlayer;
	private boolean m_Looping = false;
	private float m_Volume = 1.0f;
	private boolean m_Ready = false;
	
	//for suspend/resume
	private boolean m_Suspended = false;
	private String m_DataSourceFileName;
	private AssetManager m_AssetManager;
	private int m_PositionOnSuspend;
	private boolean m_PlayingOnSuspend;
	
	//fade
	private float m_fadeVolume = 1.0f;
	private float m_fadeStep = 0.0f;
	private float m_fadeTarget = 1.0f;
	
	//loop_point
	private int m_loopPoint = -1;
	
	public void start_if_new_data_source(AssetManager assets, String filename){
		// Passing the file already loaded does nothing, so playback carries on instead of
		// restarting.
		if(m_DataSourceFileName==null || !m_DataSourceFileName.equals(filename)){
			set_data_source(assets, filename);
			start();
		}
	}
	
	public void set_data_source(AssetManager assets, String filename){
		MediaPlayer mp = reset_player_for_new_data_source();
		
		AssetFileDescriptor afd = null;
		try {
			afd = assets.openFd(filename);
			
			// The asset can be a slice of a larger file, so the descriptor's offset and length
			// limit reading to this sound.
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mp.prepare();
		
			m_Ready = true;
			m_DataSourceFileName = filename;
			// Remembering the AssetManager marks the source as an asset, which resume uses to pick
			// between the two set_data_source overloads.
			m_AssetManager = assets;
		} 
		catch (IOException e) {
			e.printStackTrace();
			close();
			return;
		}
		finally{
			if(afd!=null)
				try {
					afd.close();
				} catch (IOException e) {
				}
		}
	}
	
	public void set_data_source(String filename){
		MediaPlayer mp = reset_player_for_new_data_source();
		
		try {
			mp.setDataSource(filename);
			mp.prepare();
		
			m_Ready = true;
			m_DataSourceFileName = filename;
		} 
		catch (IOException e) {
			e.printStackTrace();
			close();
			return;
		}
	}

	private MediaPlayer reset_player_for_new_data_source(){
		MediaPlayer mp = null;
		if(m_MediaPlayer==null){
			m_MediaPlayer = new MediaPlayer();
			mp = m_MediaPlayer;
		}
		else{
			mp = m_MediaPlayer;
			mp.stop();
			mp.reset();
		}
		
		// Runs after m_MediaPlayer is assigned, so a newly created player also gets the stored
		// volume and looping.
		set_volume(m_Volume);
		set_looping(m_Looping);
		
		mp.setOnCompletionListener(this);
		mp.setOnSeekCompleteListener(this);
		
		// These stay cleared until prepare succeeds, so a failed load leaves the player looking
		// unloaded.
		m_Ready = false;
		m_Suspended = false;
		m_DataSourceFileName = null;
		m_AssetManager = null;
		
		return mp;
	}
	
	// 0.0 => MIN
	// 1.0 => MAX
	public void set_volume(float volume){
		m_Volume = volume;
		if(m_MediaPlayer!=null){
			// Example: volume 0.8 with a fade at 0.5 sends 0.4 to both channels.
			volume = volume*m_fadeVolume;
			m_MediaPlayer.setVolume(volume, volume);
		}
	}
	
	public float get_volume(){
		return m_Volume;
	}
	
	public void set_looping(boolean looping){
		//store settings
		m_Looping = looping;
		if(m_MediaPlayer!=null){
			m_MediaPlayer.setLooping(looping);
		}
	}
	
	public void pause(){
		MediaPlayer mp = m_MediaPlayer;
		if(mp!=null && mp.isPlaying()){
			mp.pause();
		}
	}
	
	public void start(){
		if(m_MediaPlayer!=null){
			if(!FkSoundDebugOptions.skipPlayback){
				m_MediaPlayer.start();
			}
		}
	}
	
	public void close(){
		if(m_MediaPlayer!=null){
			m_MediaPlayer.stop();
			m_MediaPlayer.release();
			m_MediaPlayer = null;
		}
		m_DataSourceFileName = null;
		m_AssetManager = null;
		m_Ready = false;
		m_Suspended = false;
	}
	
	public void suspend(){
		if(m_Ready && !m_Suspended){
			MediaPlayer mp = m_MediaPlayer;
			m_PositionOnSuspend = mp.getCurrentPosition();
			m_PlayingOnSuspend = mp.isPlaying();
			mp.stop();
			mp.release();
			m_Suspended = true;
		}
		else if(m_Suspended){
			FkLog.warning("sound stream player is already suspended.");
		}
		else if(!m_Ready){
			FkLog.warning("sound stream player is not ready.");
		}
		// Cleared in every branch, so start and pause do nothing until resume creates a new
		// player.
		m_MediaPlayer = null;
	}

	public void resume(){
		if(m_Suspended){
			m_Suspended = false;
			// m_DataSourceFileName is read into the argument before set_data_source resets the
			// field, so the name survives the reset.
			if(m_AssetManager!=null)
				set_data_source(m_AssetManager, m_DataSourceFileName);
			else
				set_data_source(m_DataSourceFileName);
			
			MediaPlayer mp = m_MediaPlayer;
			// set_data_source closes the player on failure, leaving it null.
			if(mp==null)
				return;
			mp.seekTo(m_PositionOnSuspend);
			if(m_PlayingOnSuspend)
				mp.start();
		}
	}
	
	public void update(float dt){
		if(m_fadeStep!=0.0f){
			// Fade stops at its target once it reaches or passes it.
			m_fadeVolume += m_fadeStep*dt;
			if(m_fadeStep>0.0f){
				if(m_fadeVolume>=m_fadeTarget)
					clear_fade(m_fadeTarget);
			}
			else{
				if(m_fadeVolume<=m_fadeTarget)
					clear_fade(m_fadeTarget);
			}
			set_volume(m_Volume);
		}
	}
	
	public void set_fade(float to_volume, float period){
		// The step is per unit of dt. For example, fading from 1.0 to 0.0 over 2 gives -0.5, so
		// two updates with dt 1 reach 0.0 and clear_fade stops the fade.
		m_fadeStep = (to_volume-m_fadeVolume)/period;
		m_fadeTarget = to_volume;
	}
	
	public void clear_fade(float fade_volume){
		m_fadeStep = 0.0f;
		m_fadeVolume = fade_volume;
		set_volume(m_Volume);
	}
	
	public void set_loop_point(int ms){
		m_loopPoint = ms;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// A negative loop point, the default, leaves the track stopped at its end.
		if(m_loopPoint>=0){
			//loop
			mp.seekTo(m_loopPoint);
			mp.start();
		}
	}
}
