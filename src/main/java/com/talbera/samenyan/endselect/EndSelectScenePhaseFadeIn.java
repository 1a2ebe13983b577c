/*
 * Opening phase of the end-select scene. It aims a fresh game camera at the scene pivot, lays out
 * the toast sprites for the current graphics and tablet modes, and starts the screen fader with
 * itself as listener. Every frame it updates scene objects and font text. Once the fader calls
 * on_fade_done, the phase starts summing dt, and on_frame_end advances to the next scene phase
 * after WAIT_TIME has accumulated.
 */
package com.talbera.samenyan.endselect;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkmath.FkVector3;
import com.talbera.fksprite.ToastSprite;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.camera.CameraManager;
import com.talbera.samenyan.maingame.GameSceneCamera;

public class EndSelectScenePhaseFadeIn implements EndSelectScenePhase, ScreenFader.EventListener
{
	/**
	 * Delay added after the fade completes, compared against dt summed only while in STATE_WAIT.
	 */
	private static final float	WAIT_TIME		= (0.1f);
	private static final int	STATE_FADE		= 0;
	private static final int	STATE_WAIT		= 1;

	/**
	 * Camera used by this phase, installed into CameraManager in on_start and dropped in on_end.
	 */
	private GameSceneCamera	m_camera		= new GameSceneCamera();

	/**
	 * Time summed since the fade finished. It is reset to zero in on_start.
	 */
	private float			m_timeCounter;
	private int				m_state;
	

	public void on_start( EndSelectScene scene )
	{
		FkLog.debug( "fade-in\n" );
		scene.set_game_phase();

		// The pivot vector goes back through FkVector3.free once the camera has been reset to it,
		// so it must not be touched after that call.
		FkVector3 vec = scene.get_camera_pivot(); 
		m_camera.reset_pivot( vec );
		FkVector3.free( vec );

		// Order matters: the view volume and the shader values are taken from the camera just set
		// here.
		CameraManager.get_instance().set_game_camera( m_camera );
		CameraManager.get_instance().update_view_volume();
		CameraManager.get_instance().apply_to_shader();


		ToastSprite sprite;
		{
			// The sprites are placed relative to the centre of the logical screen. High-graphics
			// mode doubles every texture rectangle and offset, so a width of 540 at offset -270
			// becomes 1080 at -540.
			sprite = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc( 0 );
			if( SameNyanGlobal.get_instance().get_highgraphics_flg() == false ) {
				sprite.init_by_texture_coord( 0.0f, 0.0f, 540.0f, 180.0f );
				sprite.set_position_left_top( SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 270.0f, SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 480f );
			}
			else {
				sprite.init_by_texture_coord( 0.0f, 0.0f, 1080.0f, 360.0f );
				sprite.set_position_left_top( SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 540.0f, SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 960f );
			}
			// In tablet mode each sprite gets a horizontal scale of 1.002 while the vertical scale
			// stays 1.0.
			if( SameNyanGlobal.get_instance().get_ｔabmode_flg() ) {
				sprite.set_scale( 1.002f, 1.0f );
			}
			// The first, third and fourth sprites and the tablet backdrop get the same set_fade
			// arguments. The second sprite gets none.
			sprite.set_fade( 0.0f, 0, -1, 0 );

			// The second sprite reads the texture to the right of the first one. set_scale_by_size
			// sets its drawn size to 240x180 (480x360 in high graphics), and it is placed 31 units
			// (62) right of centre.
			sprite = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc( 0 );
			if( SameNyanGlobal.get_instance().get_highgraphics_flg() == false ) {
				sprite.init_by_texture_coord( 541.0f, 0.0f, 780.0f, 180.0f );
				sprite.set_scale_by_size( 240.0f, 180.0f );
				sprite.set_position_left_top( SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f + 31.0f, SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 480f );
			}
			else {
				sprite.init_by_texture_coord( 1081.0f, 0.0f, 1560.0f, 360.0f );
				sprite.set_scale_by_size( 480.0f, 360.0f );
				sprite.set_position_left_top( SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f + 62.0f, SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 960f );
			}
			if( SameNyanGlobal.get_instance().get_ｔabmode_flg() ) {
				sprite.set_scale( 1.002f, 1.0f );
			}

			// The third sprite comes from manager slot 1, with its top 295 units (590) above
			// centre.
			sprite = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc( 1 );
			if( SameNyanGlobal.get_instance().get_highgraphics_flg() == false ) {
				sprite.init_by_texture_coord( 0.0f, 0.0f, 540.0f, 775.0f );
				sprite.set_position_left_top( SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 270.0f, SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 295f );
			}
			else {
				sprite.init_by_texture_coord( 0.0f, 0.0f, 1080.0f, 1550.0f );
				sprite.set_position_left_top( SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 540.0f, SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 590f );
			}
			if( SameNyanGlobal.get_instance().get_ｔabmode_flg() ) {
				sprite.set_scale( 1.002f, 1.0f );
			}
			sprite.set_fade( 0.0f, 0, -1, 0 );

			// The fourth sprite reads the texture rows starting where the third one's end (y 775,
			// or 1550), and sits 15 units (30) higher on screen than the third sprite.
			sprite = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc( 1 );
			if( SameNyanGlobal.get_instance().get_highgraphics_flg() == false ) {
				sprite.init_by_texture_coord( 0.0f, 775.0f, 540.0f, 797.0f );
				sprite.set_position_left_top( SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 270.0f, SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 310f );
			}
			else {
				sprite.init_by_texture_coord( 0.0f, 1550.0f, 1080.0f, 1594.0f );
				sprite.set_position_left_top( SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 540.0f, SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 620f );
			}
			if( SameNyanGlobal.get_instance().get_ｔabmode_flg() ) {
				sprite.set_scale( 1.002f, 1.0f );
			}
			sprite.set_fade( 0.0f, 0, -1, 0 );

			// Only tablet mode adds a backdrop from slot 3, centred on the logical screen.
			if( SameNyanGlobal.get_instance().get_ｔabmode_flg() ) {
				sprite = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc( 3 );
				if( SameNyanGlobal.get_instance().get_highgraphics_flg() == false ) {
					sprite.init_by_texture_coord( 0.0f, 0.0f, 600.0f, 960.0f );
				}
				else {
					sprite.init_by_texture_coord( 0.0f, 0.0f, 1200.0f, 1920.0f );
				}
				sprite.set_center_position( SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f, SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f );
				sprite.set_fade( 0.0f, 0, -1, 0 );
			}
		}

		// Timer and state are reset before the fader starts, so a fade-done callback can never be
		// undone by this reset.
		m_timeCounter = 0.0f;
		m_state = STATE_FADE;
		SameNyanGlobal.get_instance().get_screen_fader().start( 1.0f, 0.0f, 0.75f, this );
		SameNyanGlobal.get_instance().unlock_data();
	}

	public void on_end( EndSelectScene scene )
	{
		m_camera = null;
	}

	public void on_update( EndSelectScene scene, float dt, float frameStep )
	{
		scene.object_update( dt, frameStep );
		// Time counts only after the fade finishes, so the total delay is the fade length plus
		// WAIT_TIME.
		if( m_state == STATE_WAIT ) {
			m_timeCounter += dt;
		}
		scene.set_font_text();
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

	public void on_frame_end( EndSelectScene stage )
	{
		// With WAIT_TIME 0.1 and dt 0.016, six waiting frames sum to 0.096, so the phase advances
		// on the seventh (0.112).
		if( m_timeCounter >= WAIT_TIME ) {
			stage.go_to_next_scene_phase();
		}
	}

	public void on_fade_done()
	{
		FkLog.verbose( "fade-done" );
		// From here on, on_update adds dt toward WAIT_TIME.
		m_state = STATE_WAIT;
	}
}
