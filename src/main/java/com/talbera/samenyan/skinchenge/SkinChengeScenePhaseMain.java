/*
 * Interactive phase of the skin change scene. on_start aligns the scene camera with its target
 * pivot, makes it the game camera and registers this phase for pointer events, and on_end
 * unregisters it. Single taps with event id 1 are passed to the scene sprite's check_tap, and the
 * shared next flag is set when the cursor is then not -1. on_frame_end checks that flag after the
 * scene's frame_end, sends UI message 1 and advances the phase.
 */
package com.talbera.samenyan.skinchenge;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkinput.PointerEvent;
import com.talbera.fkmath.FkVector3;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.camera.CameraManager;
import com.talbera.samenyan.maingame.PointerEventHandlerForGameInput;

/**
 *
 * @file	SkinChengeScenePhaseMain.java
 * @brief	SkinChengeScenePhase_Main class
 */
public class SkinChengeScenePhaseMain
		extends PointerEventHandlerForGameInput
		implements SkinChengeScenePhase
{
	public void on_start( SkinChengeScene scene )
	{
		FkLog.debug("main\n");

		m_camera = scene.get_camera();

		//------------------------------------------------------------
		// カメラのピボットを目標のピボットで初期化
		FkVector3 vec = scene.get_camera_pivot();
		// The vector from get_camera_pivot is freed right after reset_pivot, so it must not be
		// kept or used after that.
		m_camera.reset_pivot( vec );
		FkVector3.free( vec );

		CameraManager.get_instance().set_game_camera( m_camera );
		CameraManager.get_instance().update_view_volume();
		CameraManager.get_instance().apply_to_shader();

		//------------------------------------------------------------
		scene.register_pointer_event_handler( this );
		scene.reset_input();

		SameNyanMain.get_main_activity().send_ui_message( 0 );
	}

	public void on_end( SkinChengeScene scene )
	{
		scene.unregister_pointer_event_handler( this );
	}

	public void on_update( SkinChengeScene scene, float frame_delta_time, float time_scale )
	{
		m_camera.update( frame_delta_time );

		scene.set_font_text();
		scene.object_update( frame_delta_time, time_scale );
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
		scene.frame_end();

		if(SkinChengeMainGlobal.get_next_flg()){
			SameNyanMain.get_main_activity().send_ui_message( 1 );
			scene.go_to_next_scene_phase();
		}
	}

	/**
	 * シングルタップイベント
	 * @param event	ポインタイベント
	 * @return 受け取ったイベントを処理したらtrueを返す
	 */
	public boolean on_single_tap( PointerEvent event )
	{
		boolean ret;

		// イベントID 1 のみ処理する
		if( event.get_event_id() == 1 ){

			ret = true;

			SkinChengeMainGlobal.skinchenge_sprite().check_tap( event.get_pos_x(), event.get_pos_y() );

			// The cursor is read after check_tap, so any tap that leaves it at a value other than
			// -1 requests the next phase, not only a tap on a button.
			if(SkinChengeMainGlobal.get_cursor()!=-1) {
				SkinChengeMainGlobal.set_next_flg(true);
			}
		} else {

			ret = false;
		}

		return ret;
	}

}
