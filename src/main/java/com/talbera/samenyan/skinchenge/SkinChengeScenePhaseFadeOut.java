/*
 * Ends the skin change scene. on_start fades the screen from 0 to 1 and the BGM stream from 1 to
 * 0, and registers this phase as the fader's listener. When the fader calls on_fade_done, the
 * phase moves from STATE_FADE to STATE_WAIT, and only after that does on_update add frame time.
 * on_frame_end advances the scene once that time reaches WAIT_TIME.
 */
package com.talbera.samenyan.skinchenge;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

/**
 *
 * @file	SkinChengeScenePhaseFadeOut.java
 * @brief	SkinChengeScenePhase_FadeOut class
 */
public class SkinChengeScenePhaseFadeOut implements SkinChengeScenePhase,ScreenFader.EventListener
{
	static private final int STATE_FADE = 0;
	static private final int STATE_WAIT = 1;
	/**
	 * Seconds to hold after the fade finishes; at 60 fps each frame adds about 0.0167, so the
	 * sixth frame (0.1002) passes the check in on_frame_end.
	 */
	static private final float WAIT_TIME = 0.1f;

	private float m_timeCounter;
	private int m_state;

	public void on_start( SkinChengeScene scene )
	{
		FkLog.debug("fade-out\n");

		scene.set_game_phase();

		m_timeCounter = 0.0f;
		m_state = STATE_FADE;

		SameNyanGlobal.get_instance().start_screen_fade( 0.0f,1.0f,this );
		SoundManagerSameNyan.get_instance().fade_bgm_stream( 1.0f, 0.0f );
	}

	public void on_end( SkinChengeScene scene )
	{
	}

	public void on_update( SkinChengeScene scene, float frame_delta_time, float time_scale )
	{
		scene.object_update( frame_delta_time, time_scale );

		if( m_state == STATE_WAIT ){
			m_timeCounter += frame_delta_time;
		}

		scene.set_font_text();
	}

	public void on_render_3d( SkinChengeScene scene )
	{
		scene.default_3d_render();
	}

	public void on_render_2d( SkinChengeScene scene )
	{
		scene.default_2d_render();
		scene.font_layer_kick();
	}

	public void on_swap_render( SkinChengeScene scene )
	{
	}

	public void on_frame_end( SkinChengeScene scene )
	{
		if( m_timeCounter >= WAIT_TIME ){
			scene.go_to_next_scene_phase();
		}
	}

	/**
	 * フェード完了時のコールバック
	 */
	public void on_fade_done()
	{
		FkLog.verbose("fade-done");
		m_state = STATE_WAIT;
	}
}
