/*
 * Opening phase. on_start resets and installs this phase's own camera, allocates and places the
 * screen's sprites from the shared toast sprite manager, and starts the screen fader with this
 * object as listener. When the fader calls on_fade_done, the state becomes waiting; on_update then
 * adds up dt, and on_frame_end moves the scene to the next phase once WAIT_TIME has passed.
 * Throughout, it draws through the scene's default 3D and 2D hooks.
 */
package com.talbera.samenyan.gamesetting;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkmath.FkVector3;
import com.talbera.fksprite.ToastSprite;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.camera.CameraManager;
import com.talbera.samenyan.maingame.GameSceneCamera;

public class GameSettingScenePhaseFadeIn 
implements 
	GameSettingScenePhase,
	ScreenFader.EventListener
{
	

	@Override
	public void on_start(GameSettingScene scene) {
		FkLog.debug("fade-in\n");
		scene.set_game_phase();

		//オブジェクトとカメラのリセット
		FkVector3 pivot=scene.get_camera_pivot();
		// get_camera_pivot allocates a new vector on each call, so it is freed here as soon as the
		// camera has taken it.
		m_camera.reset_pivot(pivot);
		FkVector3.free(pivot);
		
		// The view volume and shader are updated right away, so the first rendered frame already
		// uses this camera.
		CameraManager.get_instance().set_game_camera(m_camera);
		CameraManager.get_instance().update_view_volume();
		CameraManager.get_instance().apply_to_shader();
		
		ToastSprite morning;
		ToastSprite night;
		ToastSprite ba_morning;
		ToastSprite ba_night;
		
		morning = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(0);
		// High-graphics mode uses texture regions and offsets twice the normal size. For example,
		// morning is 540x180 with left edge at centre-270, or 1080x360 at centre-540, so it is
		// centred horizontally either way.
		if (!SameNyanGlobal.get_instance().get_highgraphics_flg()) {
			morning.init_by_texture_coord(0.0f, 0.0f, 540.0f, 180.0f);
			morning.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 270.0f,
					SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 480.0f);
		} else {
			morning.init_by_texture_coord(0.0f, 0.0f, 1080.0f, 360.0f);
			morning.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 540.0f,
					SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 960.0f);
		}
		if( SameNyanGlobal.get_instance().get_ｔabmode_flg() ){
			// In tab mode each sprite is stretched horizontally by 0.2 percent.
			morning.set_scale(1.002f, 1.0f);
		}
		morning.set_fade(0.0f, 0.0f, (-1),0.0f);
		night = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(0);
		if (!SameNyanGlobal.get_instance().get_highgraphics_flg()) {
			// Night uses the region x 541 to 780 of the same group-0 texture, sized to 240x180 and
			// placed with its left edge 31 right of centre (62 in high mode).
			night.init_by_texture_coord(541.0f, 0.0f, 780.0f, 180.0f);
			night.set_scale_by_size(240.0f, 180.0f);
			night.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f + 31.0f,
					SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 480.0f);
		} else {
			night.init_by_texture_coord(1081.0f, 0.0f, 1560.0f, 360.0f);
			night.set_scale_by_size(480.0f, 360.0f);
			night.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f + 62.0f,
					SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 960.0f);
		}
		if( SameNyanGlobal.get_instance().get_ｔabmode_flg() ){
			night.set_scale(1.002f, 1.0f);
		}
		////////////////////////////////////////////////////////////////////
		ba_morning = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(1);
		if (!SameNyanGlobal.get_instance().get_highgraphics_flg()) {
			ba_morning.init_by_texture_coord(0.0f, 0.0f, 540.0f, 775.0f);
			ba_morning.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 270.0f,
					SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 295.0f);
		} else {
			ba_morning.init_by_texture_coord(0.0f, 0.0f, 1080.0f, 1550.0f);
			ba_morning.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 540.0f,
					SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 590.0f);
		}
		if( SameNyanGlobal.get_instance().get_ｔabmode_flg() ){
			ba_morning.set_scale(1.002f, 1.0f);
		}
		ba_morning.set_fade(0.0f, 0.0f, (-1),0.0f);
		ba_night = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(1);
		if (!SameNyanGlobal.get_instance().get_highgraphics_flg()) {
			// Rows 775 to 797 sit just below ba_morning's region, a 22-pixel strip (44 in high
			// mode), placed 15 pixels above ba_morning's top.
			ba_night.init_by_texture_coord(0.0f, 775.0f, 540.0f, 797.0f);
			ba_night.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 270.0f,
					SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 310.0f);
		} else {
			ba_night.init_by_texture_coord(0.0f, 1550.0f, 1080.0f, 1594.0f);
			ba_night.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 540.0f,
					SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 620.0f);
		}
		if( SameNyanGlobal.get_instance().get_ｔabmode_flg() ){
			ba_night.set_scale(1.002f, 1.0f);
		}
		ba_night.set_fade(0.0f, 0.0f, (-1),0.0f);
		////////////////////////////////////////////////////////////////////
		
		ToastSprite sprite=SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(2);
		
		// The group-2 sprite is centred on the logical screen at scale 1.
		if( !SameNyanGlobal.get_instance().get_highgraphics_flg()  ){
			sprite.init_by_texture_coord(0.0f, 0.0f, 432.0f, 562.0f);
		}else{
			sprite.init_by_texture_coord(0.0f, 0.0f, 864.0f, 1124.0f);
		}

		sprite.set_scale(1.0f);
		sprite.set_center_position(
				SameNyanGlobal.get_instance().get_logical_screen_w()*0.5f,
				SameNyanGlobal.get_instance().get_logical_screen_h()*0.5f);
		sprite.set_fade(0.0f, 0.0f, (-1),0.0f);
		
		
		// Group 3 is allocated only in tab mode, matching the texture slot that init loads under
		// the same flag.
		if( SameNyanGlobal.get_instance().get_ｔabmode_flg() ){
			//帯
			sprite=SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(3);
			if( !SameNyanGlobal.get_instance().get_highgraphics_flg()  ){
				sprite.init_by_texture_coord(0.0f, 0.0f, 600.0f, 960.0f);
			}else{
				sprite.init_by_texture_coord(0.0f, 0.0f, 1200.0f, 1920.0f);
			}
			sprite.set_center_position(
					SameNyanGlobal.get_instance().get_logical_screen_w()*0.5f,
					SameNyanGlobal.get_instance().get_logical_screen_h()*0.5f);
			sprite.set_fade(0.0f, 0.0f, (-1),0.0f);
		}
		
		//タイマー設定
		m_timeCounter=0.0f;
		// The timer stays at zero until on_fade_done switches the state to waiting.
		m_state=STATE_FADE;
		SameNyanGlobal.get_instance().get_screen_fader().start(1.0f, 0.0f, 1.5f, this);
	}

	@Override
	public void on_end(GameSettingScene scene) {
		// Only this phase's reference is dropped; CameraManager keeps the camera until end_scene
		// clears it.
		m_camera=null;
	}

	@Override
	public void on_update(GameSettingScene scene,float dt, float frameStep) {
		scene.object_update(dt, frameStep);
		
		// Time counts only after the fade has finished, so the phase lasts for the fade plus
		// WAIT_TIME.
		if(m_state==STATE_WAIT )
			m_timeCounter+=dt;
		
		scene.set_font_text();
		
		
	}

	@Override
	public void on_render_3d(GameSettingScene scene) {
		scene.default_3d_render();
	}

	@Override
	public void on_render_2d(GameSettingScene scene) {
		scene.default_2d_render();
		scene.font_layer_kick();
	}

	@Override
	public void on_swap_render(GameSettingScene scene) {
		
	}

	@Override
	public void on_frame_end(GameSettingScene scene) {
		// At 60 frames per second, dt is about 0.0167, so the move to the main phase comes about
		// six frames after the fade ends.
		if( m_timeCounter>=WAIT_TIME ){
			scene.go_to_next_scene_phase();
		}
	}

	

	@Override
	public void on_fade_done() {
		FkLog.verbose("fade-done");
		m_state=STATE_WAIT;
	}

	
	
	
	
	////////////////////////////////////////////////////////////////////////////
	private static final int   STATE_FADE=0;
	private static final int   STATE_WAIT=1;


	/**
	 * Delay in seconds after the fade ends and before the phase moves on.
	 */
	private static final float WAIT_TIME=0.1f;
	
	
	//////////////////////////////////////////////////////////////////////////////
	private GameSceneCamera m_camera=new GameSceneCamera();
	private float m_timeCounter;
	private int m_state;
}
