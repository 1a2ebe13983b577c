/*
 * Opening phase. On start it makes its own camera current, allocates the full-screen background
 * toast sprite (plus a second one in tab mode) and starts a screen fade from 1.0 to 0.0 over 1.5.
 * Each frame it updates the scene's objects. Once the fader calls on_fade_done, it counts dt_sec
 * until WAIT_TIME and then moves the scene to the main phase. Without that callback, m_timeCounter
 * stays at 0 and the phase never advances.
 */
package com.talbera.samenyan.badge;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkmath.FkVector3;
import com.talbera.fksprite.ToastSprite;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.camera.CameraManager;
import com.talbera.samenyan.maingame.GameSceneCamera;

/**
 * 
 * フェードインフェーズです
 * 
 */
public class BadgeScenePhaseFadeIn implements BadgeScenePhase,ScreenFader.EventListener
{
	/**
	 * Time held after the fade finishes, summed from dt_sec; at 60 frames per second that is about
	 * six frames.
	 */
	private static final float WAIT_TIME = 0.1f;
	private static final int STATE_FADE = 0;
	private static final int STATE_WAIT = 1;

	private GameSceneCamera m_camera;
	private int m_state;
	private float m_timeCounter;

	public BadgeScenePhaseFadeIn()
	{
		// The camera is created once here and nulled in on_end, so on_start works only the first
		// time this phase is entered.
		m_camera = new GameSceneCamera();
	}

	//---------------------------------------------------------------------------
	//フェーズ開始時
	@Override
	public void on_start(BadgeScene scene)
	{
		FkLog.debug("fade-in\n");

		scene.set_game_phase();

		// The pooled pivot vector is freed once reset_pivot has used it.
		FkVector3 v = scene.get_camera_pivot();
		m_camera.reset_pivot(v);
		FkVector3.free(v);

		
	
		CameraManager.get_instance().set_game_camera( m_camera );
		CameraManager.get_instance().update_view_volume();
		CameraManager.get_instance().apply_to_shader();
		
		ToastSprite spr;
		spr = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc( 0 );
		// The texture region depends on the graphics flag: 540 by 960 normally, or 1080 by 1920 at
		// high graphics, which is twice each side.
		if(SameNyanGlobal.get_instance().get_highgraphics_flg() == false){spr.init_by_texture_coord( 0, 0, 540, 960 );}
		else{spr.init_by_texture_coord( 0, 0, 1080, 1920 );}
		// Centred at half the logical screen width and height.
		spr.set_center_position(SameNyanGlobal.get_instance().get_logical_screen_w()*0.5f,SameNyanGlobal.get_instance().get_logical_screen_h()*0.5f);
		spr.set_fade(0f, 0f, -1f, 0f );
		if(SameNyanGlobal.get_instance().get_ｔabmode_flg()){
			// In tab mode the background is stretched horizontally by 0.2 percent.
			spr.set_scale(1.002f,1f);
		}
		
		// Group 1's texture is loaded by BadgeMainGlobal.init only in tab mode, so this overlay is
		// allocated only then. Its region is 600 by 960, or 1200 by 1920 at high graphics.
		if(SameNyanGlobal.get_instance().get_ｔabmode_flg()){
			spr = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc( 1 );
			if(SameNyanGlobal.get_instance().get_highgraphics_flg() == false){spr.init_by_texture_coord( 0, 0, 600, 960 );}
			else{spr.init_by_texture_coord( 0, 0, 1200, 1920 );}
			spr.set_center_position(SameNyanGlobal.get_instance().get_logical_screen_w()*0.5f,SameNyanGlobal.get_instance().get_logical_screen_h()*0.5f);
			spr.set_fade(0f, 0f, -1f, 0f );
		}
		
		// The counter and state are reset before the fade starts, so the callback always lands on
		// a fresh wait.
		m_timeCounter = 0.0f;
		m_state = STATE_FADE;
		// This phase is passed as the listener, so on_fade_done here switches the state to
		// waiting.
		SameNyanGlobal.get_instance().get_screen_fader().start(1.0f,0.0f, 1.5f, this );
	
	}

	//---------------------------------------------------------------------------
	//シーン終了のお知らせ
	@Override
	public void on_end(BadgeScene scene)
	{
		//カメラの削除
		m_camera = null;
	}

	//---------------------------------------------------------------------------
	//フレーム時間の更新（スレッドスタート直後）
	@Override
	public void on_update(BadgeScene scene, float dt_sec, float inv_dt_sec)
	{
		scene.object_update( dt_sec, inv_dt_sec );

		if( m_state == STATE_WAIT )
		{
			// Time is counted only after the fade is done; during the fade the counter stays at 0.
			m_timeCounter += dt_sec;
		}
		scene.set_font_text();
	}

	//---------------------------------------------------------------------------
	//レンダー
	@Override
	public void on_render_3d(BadgeScene scene)
	{
		scene.default_3d_render();
	}

	//---------------------------------------------------------------------------
	//レンダー
	@Override
	public void on_render_2d(BadgeScene scene)
	{
		scene.default_2d_render();
		scene.font_layer_kick();
	}

	//---------------------------------------------------------------------------
	//レンダースレッドへスワップするものを更新（スレッドスタート直後）
	@Override
	public void on_swap_render(BadgeScene scene) {}

	//---------------------------------------------------------------------------
	//フレーム完了時（レンダースレッド）
	@Override
	public void on_frame_end(BadgeScene scene)
	{
		// With the counter at 0.1 or more, the scene moves from fade-in to the main phase.
		if( m_timeCounter >= WAIT_TIME )
		{
			scene.go_to_next_scene_phase();
		}
	}

	//---------------------------------------------------------------------------
	@Override
	public void on_fade_done()
	{
		FkLog.verbose( "fade-done" );
		m_state = STATE_WAIT;
	}

}
