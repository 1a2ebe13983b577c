/*
 * Closing phase. It starts a screen fade from 0 to 1 and a music fade from 1 to 0 together and
 * keeps the scene's objects updating. When the fader calls back, it counts WAIT_TIME and then
 * moves the scene to the end phase. It keeps no camera of its own, so the camera the main phase
 * made current stays in use.
 */
package com.talbera.samenyan.badge;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

/**
 * 
 * フェードアウトフェーズです
 * 
 */
public class BadgeScenePhaseFadeOut implements BadgeScenePhase,ScreenFader.EventListener
{
	private static final float WAIT_TIME = 0.1f;
	private static final int STATE_FADE = 0;
	private static final int STATE_WAIT = 1;
	private int m_state;
	private float m_timeCounter;

	//---------------------------------------------------------------------------
	//フェーズ開始時
	public void on_start( BadgeScene scene )
	{
		FkLog.debug( "fade-out\n" );

		scene.set_game_phase();

		m_timeCounter = 0.0f;
		m_state = STATE_FADE;
		// The screen fade's length comes from start_screen_fade. The music fade is 0.2 long, as
		// fixed in fade_bgm_stream.
		SameNyanGlobal.get_instance().start_screen_fade( 0.0f, 1.0f, this );
		SoundManagerSameNyan.get_instance().fade_bgm_stream( 1.0f, 0.0f );

	}
	//---------------------------------------------------------------------------
	//シーン終了のお知らせ
	public void on_end( BadgeScene scene )
	{

	}
	//---------------------------------------------------------------------------
	//フレーム時間の更新（スレッドスタート直後）
	public void on_update( BadgeScene scene, float dt_sec , float inv_dt_sec )
	{
		scene.object_update( dt_sec, inv_dt_sec );

		// The counter grows only after on_fade_done, so the 0.1 wait starts from the end of the
		// screen fade.
		if( m_state == STATE_WAIT )
		{
			m_timeCounter += dt_sec;
		}
		scene.set_font_text();
	}
	//---------------------------------------------------------------------------
	//レンダー
	public void on_render_3d( BadgeScene scene )
	{
		scene.default_3d_render();
	}
	//---------------------------------------------------------------------------
	//レンダー
	public void on_render_2d( BadgeScene scene )
	{
		scene.default_2d_render();
		scene.font_layer_kick();
	}
	//---------------------------------------------------------------------------
	//レンダースレッドへスワップするものを更新（スレッドスタート直後）
	public void on_swap_render( BadgeScene scene )
	{
	}
	//---------------------------------------------------------------------------
	//フレーム完了時（レンダースレッド）
	public void on_frame_end( BadgeScene scene )
	{
		// From here the next id is PHASES_END, where the scene switch happens.
		if( m_timeCounter >= WAIT_TIME )
		{
			scene.go_to_next_scene_phase();
		}
	}
	//---------------------------------------------------------------------------
	public void on_fade_done()
	{
		FkLog.verbose( "fade-done" );
		m_state = STATE_WAIT;
	}

}
