/*
 * Runs the interactive phase of the game-setting scene. on_start points the scene camera at the
 * scene's pivot, installs that camera in the shared CameraManager and registers this object for
 * pointer input, and on_end unregisters it. Each frame updates the camera, text and objects and
 * renders through the scene's default passes. At frame end the phase advances once a tap has
 * raised the shared next flag.
 */
package com.talbera.samenyan.gamesetting;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkinput.PointerEvent;
import com.talbera.fkmath.FkVector3;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.camera.CameraManager;
import com.talbera.samenyan.maingame.PointerEventHandlerForGameInput;

public class GameSettingScenePhaseMain extends PointerEventHandlerForGameInput implements GameSettingScenePhase {

	@Override
	public void on_start(GameSettingScene parent_scene)
	{
		FkLog.debug("main\n");
		
		//カメラ設定
		m_camera = parent_scene.get_camera();
		FkVector3 vec = parent_scene.get_camera_pivot();
		m_camera.reset_pivot(vec);
		FkVector3.free(vec);
		
		//カメラ更新
		CameraManager.get_instance().set_game_camera(m_camera);
		// The view volume is recomputed after the new camera is installed and before
		// apply_to_shader, so the shader receives values derived from this camera.
		CameraManager.get_instance().update_view_volume();
		CameraManager.get_instance().apply_to_shader();
		
		//タッチ登録
		parent_scene.register_pointer_event_handler(this);

		//入力状態リセット
		parent_scene.reset_input();	
		
		SameNyanMain.get_main_activity().send_ui_message(0);
	}

	@Override
	public void on_end(GameSettingScene parent_scene)
	{
		//タッチ解除
		parent_scene.unregister_pointer_event_handler(this);
	}

	@Override
	public void on_update(GameSettingScene parent_scene, final float dt, final float frame_step)
	{	
		//カメラ更新
		m_camera.update(dt);
		
		//描画用テキストセット
		parent_scene.set_font_text();

		parent_scene.object_update(dt, frame_step);
	}

	@Override
	public void on_render_3d(GameSettingScene parent_scene)
	{
		parent_scene.default_3d_render();
	}
	@Override
	public void on_render_2d(GameSettingScene parent_scene)
	{
		parent_scene.default_2d_render();

		parent_scene.font_layer_kick();
	}

	@Override
	public void on_swap_render(GameSettingScene parent_scene)
	{
	}

	@Override
	public void on_frame_end(GameSettingScene parent_scene)
	{
		parent_scene.frame_end();
		
		// This is checked after frame_end, so a tap taken during this frame switches phase only
		// once the frame's work is done.
		if( GameSettingMainGlobal.get_next_flg() ){
			
			SameNyanMain.get_main_activity().send_ui_message(1);
			
			parent_scene.go_to_next_scene_phase();
		}
	}

	@Override
	public boolean on_single_tap(PointerEvent e)
	{
		// Only events with id 1 are handled and reported as consumed; any other id returns false.
		if ( e.get_event_id() == 1 ) {
			GameSettingMainGlobal.game_setting_sprite().check_tap(
					e.get_pos_x(), e.get_pos_y());
			
			// check_tap sets the cursor to 0 or 1 on a box hit, and any cursor other than -1 here
			// raises the next flag that on_frame_end acts on.
			if ( GameSettingMainGlobal.get_cursor() != -1 ) {
				GameSettingMainGlobal.set_next_flg(true);
			}
			
			return true;
		}
		
		return false;
	}
}
