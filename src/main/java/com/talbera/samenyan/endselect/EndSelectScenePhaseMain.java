/*
 * Interactive phase of the end-select scene. It points the scene's camera at the scene pivot and
 * registers for pointer input. Each frame it updates the camera, text, objects and end sprite.
 * When a tap leaves the cursor at a value other than -1, the next flag is set; on_frame_end then
 * sends UI message 1 and moves to the next phase.
 */
package com.talbera.samenyan.endselect;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkinput.PointerEvent;
import com.talbera.fkmath.FkVector3;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.camera.CameraManager;
import com.talbera.samenyan.maingame.PointerEventHandlerForGameInput;

public class EndSelectScenePhaseMain extends PointerEventHandlerForGameInput implements EndSelectScenePhase
{
	public void on_start( EndSelectScene scene )
	{
		FkLog.debug( "main\n" );
		m_camera = scene.get_camera();	// このステージのカメラをゲームで使う
		FkVector3 vec = scene.get_camera_pivot(); 
		m_camera.reset_pivot( vec );
		FkVector3.free( vec );
		CameraManager.get_instance().set_game_camera( m_camera );	//	ゲームカメラ設定.
		CameraManager.get_instance().update_view_volume();
		CameraManager.get_instance().apply_to_shader();


		// Registered here and unregistered in on_end, so on_single_tap only receives taps during
		// this phase.
		scene.register_pointer_event_handler( this );
		scene.reset_input();
	}

	public void on_end( EndSelectScene scene )
	{
		scene.unregister_pointer_event_handler( this );
	}

	public void on_update( EndSelectScene scene, float dt, float frameStep )
	{
		m_camera.update( dt );

		scene.set_font_text();
		scene.object_update( dt, frameStep );

		EndSelectMainGlobal.end_sprite().update();
	}

	public void on_render_3d( EndSelectScene scene )
	{
		scene.default_3d_render();
	}

	public void on_render_2d( EndSelectScene scene )
	{
		scene.default_2d_render();
		scene.font_layer_kick();
	}

	public void on_swap_render( EndSelectScene scene )
	{
	}

	public void on_frame_end( EndSelectScene scene )
	{
		scene.frame_end();
		if( EndSelectMainGlobal.get_next_flg() ) {
			SameNyanMain.get_main_activity().send_ui_message( 1 );
			scene.go_to_next_scene_phase();
		}
	}

	public boolean on_single_tap( PointerEvent ev )
	{
		// Only event id 0 hit-tests the end sprite. The cursor check below runs for every tap.
		if( ev.get_event_id() == 0 ) {
			EndSelectMainGlobal.end_sprite().check_tap( ev.get_pos_x(), ev.get_pos_y() );
		}
		if( EndSelectMainGlobal.get_cursor() != -1 ) {
			EndSelectMainGlobal.set_next_flg( true );
		}

		return true;
	}
}
