/*
 * Keeps one shared sound manager that owns a looping music stream player and a sound-effect pool
 * limited to 8 streams. create_instance builds and initialises it, get_instance hands it out, and
 * release_instance disposes both players and clears the singleton. suspend, resume and update
 * forward to both players, and each call checks for null first. fade_bgm_stream restarts the music
 * fade from a given volume toward a target.
 */
package com.talbera.samenyan.audio;

import android.content.res.AssetManager;

import com.talbera.fksound.SoundEffectPool;
import com.talbera.fksound.SoundStreamPlayer;

/**
 * 音管理を行うためのクラスです
 *
 */
//1．SEを再生することと
//2．BGMを含むストリームを再生すること

public class SoundManagerSameNyan
{

	//ゲームで使うサウンドの管理
	private SoundStreamPlayer m_streamPlayer;
	private SoundEffectPool m_sePool;

	
	
	/**
	 * Null until create_instance runs and again after release_instance, so get_instance returns
	 * null in those windows.
	 */
	private static SoundManagerSameNyan m_singletonInstance = null;
	/**
	 * インスタンスの作成を行います
	 */
	public static void create_instance()
	{
		m_singletonInstance = new SoundManagerSameNyan();
		m_singletonInstance.init();
	}
	/**
	 * インスタンスの取得を行います
	 * @return
	 */
	public static SoundManagerSameNyan get_instance()
	{
		return m_singletonInstance;
	}
	/**
	 * インスタンスの解放を行います
	 */
	public static void release_instance()
	{
		// The null guard makes release_instance harmless when called twice or before
		// create_instance.
		if( m_singletonInstance != null )
		{
			m_singletonInstance.dispose();
			m_singletonInstance = null;
		}
	}
	//---------------------------------------------------------------------------
	private void init()
	{
		m_streamPlayer = new SoundStreamPlayer();
		// Looping is on from creation; BadgeMainScene still sets it again after loading a new
		// source.
		m_streamPlayer.set_looping( true );

		m_sePool = new SoundEffectPool();
		m_sePool.set_max_streams( 8 );
	}
	//---------------------------------------------------------------------------
	private void dispose()
	{
		// Each player is closed or released and then its field is nulled, so the null checks in
		// suspend, resume and update skip it afterwards.
		if( m_streamPlayer != null )
		{
			m_streamPlayer.close();
			m_streamPlayer = null;
		}

		if( m_sePool != null )
		{
			m_sePool.release();
			m_sePool = null;
		}

	}
	//---------------------------------------------------------------------------
	public void suspend()
	{
		if( m_streamPlayer != null ) { m_streamPlayer.suspend(); }
		if( m_sePool != null )       { m_sePool.suspend(); }
	}
	//---------------------------------------------------------------------------
	public void resume( AssetManager assetManager )
	{
		if( m_streamPlayer != null ) { m_streamPlayer.resume(); }
		if( m_sePool != null )       { m_sePool.resume(assetManager); }
	}
	//---------------------------------------------------------------------------
	public void update( float dt_sec )
	{
		// Effects are advanced before the music stream each frame.
		if( m_sePool != null )        { m_sePool.update( dt_sec ); }
		if( m_streamPlayer != null ){ m_streamPlayer.update( dt_sec ); }
	}
	//---------------------------------------------------------------------------
	public SoundEffectPool get_se_pool()
	{
		return m_sePool;
	}
	//---------------------------------------------------------------------------
	public SoundStreamPlayer get_bgm_stream_player()
	{
		return m_streamPlayer;
	}
	//---------------------------------------------------------------------------
	public void fade_bgm_stream( float from_volume, float to_volume )
	{
		if( m_streamPlayer == null ) return;

		// The fade is reset to the start volume, then aimed at the target over 0.2 in the units
		// set_fade takes; BadgeScenePhaseFadeOut passes 1.0 and 0.0, which takes the music from
		// full to silent.
		m_streamPlayer.clear_fade( from_volume );
		m_streamPlayer.set_fade( to_volume, 0.2f );
	}
}
