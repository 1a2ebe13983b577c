/*
 * Interactive phase. On start it takes the scene's camera, resets it to the scene pivot, makes it
 * current and registers itself for pointer input; on_end unregisters it. A single tap with event
 * id 1 goes to the badge sprite's check_tap. If that leaves a cursor other than -1, the next flag
 * is set, and the next frame end moves the scene to the fade-out phase.
 */
package com.talbera.samenyan.badge;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkinput.PointerEvent;
import com.talbera.fkmath.FkVector3;
import com.talbera.samenyan.camera.CameraManager;
import com.talbera.samenyan.maingame.PointerEventHandlerForGameInput;

/**
 * 
 * バッジ画面のメインフェーズです
 * 
 */
public class BadgeScenePhaseMain extends PointerEventHandlerForGameInput implements BadgeScenePhase
{
	//---------------------------------------------------------------------------
	//フェーズ開始時
	public void on_start( BadgeScene scene )
	{
		FkLog.debug( "main\n" );

		// m_camera is inherited from PointerEventHandlerForGameInput. For BadgeMainScene it is the
		// camera created in BadgeMainGlobal.init, which replaces the fade-in phase's camera as the
		// current one.
		m_camera = scene.get_camera();

		FkVector3 v = scene.get_camera_pivot();
		m_camera.reset_pivot( v );
		FkVector3.free( v );

		CameraManager.get_instance().set_game_camera( m_camera );
		CameraManager.get_instance().update_view_volume();
		CameraManager.get_instance().apply_to_shader();

		// Registered only for this phase; on_end removes it, so taps during the fades reach no
		// handler from this class.
		scene.register_pointer_event_handler( this );

		scene.reset_input();
	}
	//---------------------------------------------------------------------------
	//シーン終了のお知らせ
	public void on_end( BadgeScene scene )
	{
		scene.unregister_pointer_event_handler( this );
	}
	//---------------------------------------------------------------------------
	//フレーム時間の更新（スレッドスタート直後）
	public void on_update( BadgeScene scene, float dt_sec , float inv_dt_sec )
	{
		// The camera is advanced before font text and sprite updates each frame.
		m_camera.update( dt_sec );
		scene.set_font_text();
		scene.object_update( dt_sec, inv_dt_sec );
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
	public void on_swap_render( BadgeScene scene ){}
	//---------------------------------------------------------------------------
	//フレーム完了時（レンダースレッド）
	public void on_frame_end( BadgeScene scene )
	{
		scene.frame_end();
		
		// The flag is set by on_single_tap and read here at frame end, so the phase change happens
		// at the end of the frame that saw the tap.
		if(BadgeMainGlobal.get_next_flg())
		{
			scene.go_to_next_scene_phase();
		}
	}
	@Override
	public boolean on_single_tap( PointerEvent event )
	{
		// Only taps with event id 1 are handled; all others return false.
		if( event.get_event_id() == 1 )
		{
			//----バッジ画面の操作
			BadgeMainGlobal.oad_select_sprite().check_tap( event.get_pos_x(), event.get_pos_y() );
			if(BadgeMainGlobal.get_cursor()!= -1 )
	        {
				BadgeMainGlobal.set_next_flg(true);
	        }
			
			// Returns true for any id-1 tap, even when check_tap leaves the cursor at -1.
			return true;
		}
		return false;

	}



}
