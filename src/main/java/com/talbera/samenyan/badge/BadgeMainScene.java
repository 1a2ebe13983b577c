/*
 * Runs the badge screen as a scene that steps through four phase objects in order: fade in, main,
 * fade out and end. start_scene sets up BadgeMainGlobal, a pointer-handler manager and the phase
 * array, starts the fade-in phase and restarts the menu music. Each frame, update_phase_0,
 * update_phase_1, render_phase_0 and final_phase forward to the current phase. That phase advances
 * itself through go_to_next_scene_phase and calls back into the hooks overridden here for the
 * camera, sprite updates and 2D drawing.
 */
package com.talbera.samenyan.badge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkListNode;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkinput.InputMessagePointer;
import com.talbera.fkinput.PointerEventHandler;
import com.talbera.fkinput.PointerEventHandlerManager;
import com.talbera.fkmath.FkVector3;
import com.talbera.fksound.SoundStreamPlayer;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.audio.SoundManagerSameNyan;
import com.talbera.samenyan.camera.CameraManager;
import com.talbera.samenyan.maingame.GameSceneCamera;

/**
 * バッジ画面のシーンです
 *
 */
public class BadgeMainScene extends BadgeScene implements ScreenFader.EventListener
{
	/**
	 * Phase ids are also indices into m_phases. go_to_next_scene_phase adds one, so the ids must
	 * stay consecutive in playback order.
	 */
	public static final int PHASES_FADE_IN = 0;
	public static final int PHASES_OADSELECT_MAIN = 1;
	public static final int PHASES_FADE_OUT = 2;
	public static final int PHASES_END = 3;
	/**
	 * Sizes m_phases, so it must be one more than the last phase id.
	 */
	public static final int NUM_OF_PHASES = 4;

	private PointerEventHandlerManager  m_pointerHandlerManager;

	private BadgeScenePhase[]            m_phases;
	private int                        m_currentPhase;


	//---------------------------------------------------------------------------
	//初期化（一度だけ呼ばれる）
	public void start_scene( Context appContext )
	{
		FkLog.debug( "start-game-main-scene" );

		//----バッジ用コンテキストの初期化
		BadgeMainGlobal.init(appContext);

		// The manager takes its list nodes from a pool of 32. It must exist before the main phase
		// registers itself as a handler.
		m_pointerHandlerManager = new PointerEventHandlerManager( 
				FkListNode.create_list_node_pool(32) );

		CameraManager.get_instance().debug_widgets_register_to( m_pointerHandlerManager );

		//----シーンフェーズオブジェクトの作成
		m_phases = new BadgeScenePhase[ NUM_OF_PHASES ];
		// Each slot is filled by its phase id so that current_scene_phase can index the array
		// directly.
		m_phases[ PHASES_FADE_IN ]      = new BadgeScenePhaseFadeIn();
		m_phases[ PHASES_OADSELECT_MAIN ] = new BadgeScenePhaseMain();
		m_phases[ PHASES_FADE_OUT ]     = new BadgeScenePhaseFadeOut();
		m_phases[ PHASES_END ]          = new BadgeScenePhaseEnd();

		//スタートフェーズ
		m_currentPhase = PHASES_FADE_IN;
		// The fade-in phase's on_start calls get_camera_pivot and starts the screen fader, so the
		// array must be filled first.
		current_scene_phase().on_start( this );
		
		//----音の初期化
		{
			//----BGM再生準備
			SoundStreamPlayer streamPlayer = SoundManagerSameNyan.get_instance().get_bgm_stream_player();
			// The music is paused and its fade reset to start at 0 and rise to 1 over 4.0. Then
			// the menu track is loaded, set to volume 0.3 and started.
			streamPlayer.pause();
			SameNyanMain.get_instance().on_long_freeze();
			streamPlayer.clear_fade( 0.0f );
			streamPlayer.set_fade( 1.0f, 4.0f );
			streamPlayer.set_data_source(SameNyanMain.get_instance().get_context().getAssets(),"audio/bgm/menu.ogg");
			streamPlayer.set_looping( true );
			streamPlayer.set_volume( 0.3f );
			streamPlayer.start();
			// When the BGM option cursor is 0, the track is still loaded and started but is paused
			// at once.
			if(SameNyanGlobal.get_instance().get_option_bgm_cursor() == 0){streamPlayer.pause();}//BGMオプション用
		}
	}

	//---------------------------------------------------------------------------
	//シーン終了のお知らせ
	public void end_scene()
	{
		FkLog.debug( "end-battle_setting-scene" );

		// After this, any per-frame call that reaches current_scene_phase throws, so end_scene
		// must be the scene's last call.
		m_phases = null;

		// The camera manager is cleared before BadgeMainGlobal.dispose drops the camera it may
		// still point at.
		CameraManager.get_instance().set_game_camera( null );
		BadgeMainGlobal.dispose();

		m_pointerHandlerManager = null;
	}
	//---------------------------------------------------------------------------
	public void suspend()
	{
		BadgeMainGlobal.oad_select_sprite().suspend();
	}
	//---------------------------------------------------------------------------
	public void resume()
	{
		BadgeMainGlobal.oad_select_sprite().resume();
	}
	//---------------------------------------------------------------------------
	public void on_pointer_event( InputMessagePointer message )
	{
		m_pointerHandlerManager.do_it( message );
	}
	//---------------------------------------------------------------------------
	//フレーム時間の更新（スレッドスタート直後）
	public void update_phase_0( float dt_sec , float inv_dt_sec )
	{
		super.update_phase_0( dt_sec, inv_dt_sec );
		// The base update runs first, then the active phase, then the toast sprites and the view
		// volume.
		current_scene_phase().on_update( this, dt_sec, inv_dt_sec );

		SameNyanGlobal.get_instance().get_toast_sprite_manager().update( dt_sec );
		CameraManager.get_instance().update_view_volume();

		debug_print();
	}
	public void debug_print()
	{
		debug_print_HUD();
	}
	//---------------------------------------------------------------------------
	//ポーズ中のフレーム時間の更新
	public void update_phase_0_on_pause( float dt_sec , float inv_dt_sec )
	{
		super.update_phase_0_on_pause( dt_sec, inv_dt_sec );
		debug_print();
	}
	//---------------------------------------------------------------------------
	//レンダースレッドへスワップするものを更新（スレッドスタート直後）
	public void update_phase_1()
	{
		// The test light is set before the phase's swap hook and before the base class swap.
		set_test_light();
		current_scene_phase().on_swap_render( this );

		super.update_phase_1();
	}
	//---------------------------------------------------------------------------
	//レンダー（レンダースレッドスタート直後）
	public void render_phase_0()
	{
		// The clear is opaque black with depth 1.0. Toast group 0 is drawn before depth testing is
		// switched on, then the 3D pass, the debug finalize and the 2D pass follow.
		FkGlUtil.set_clear_color_and_depth( 0.0f, 0.0f, 0.0f, 1.0f, 1.0f );
		render_phase_0_default_setup();

		//背景
		SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(0);
		FkGlUtil.depth_test_enable( true );
		FkGlUtil.depth_write_enable( true );
		current_scene_phase().on_render_3d( this );
		render_phase_0_default_debug_3d_render_finalize();
		current_scene_phase().on_render_2d( this );

		render_phase_0_default_finalize();
	}
	//---------------------------------------------------------------------------
	//フレーム完了時（レンダースレッド）
	public void final_phase()
	{
		current_scene_phase().on_frame_end( this );
	}






	//---------------------------------------------------------------------------
	//バッジシーン固有のメソッド
	//---------------------------------------------------------------------------
	//現在のフェーズオブジェクトを取得します
	private BadgeScenePhase current_scene_phase()
	{
		// Throws if m_phases is null after end_scene or if the id is out of range.
		return m_phases[ m_currentPhase ];
	}
	//---------------------------------------------------------------------------
	//フェーズを直接指定します
	public void go_to_scene_phase( int phase_id )
	{
		// The order is on_end of the old phase, then the new id, then on_start of the new phase.
		// There is no range check, so an id of NUM_OF_PHASES or more throws in
		// current_scene_phase.
		current_scene_phase().on_end( this );
		m_currentPhase = phase_id;
		current_scene_phase().on_start( this );
	}
	//---------------------------------------------------------------------------
	//次のフェーズを指定します
	public void go_to_next_scene_phase()
	{
		// Valid only below PHASES_END: from the end phase, 3 + 1 = 4 is past the array.
		go_to_scene_phase( m_currentPhase +1 );
	}


	public void register_pointer_event_handler( PointerEventHandler handler )
	{
		m_pointerHandlerManager.register_handler( handler );
	}

	public void unregister_pointer_event_handler( PointerEventHandler handler )
	{
		m_pointerHandlerManager.unregister_handler( handler );
	}
	public void reset_input()
	{
		m_pointerHandlerManager.reset();
	}
	//---------------------------------------------------------------------------
	public void default_3d_render()
	{
	}
	//---------------------------------------------------------------------------
	public void default_2d_render()
	{
		BadgeMainGlobal.oad_select_sprite().rendr();

		// In tab mode, toast group 1 is drawn over the badge sprite.
		if(SameNyanGlobal.get_instance().get_ｔabmode_flg()){
			SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(1);
		}
	}
	//---------------------------------------------------------------------------
	//フェードが終了しました
	public void on_fade_done()
	{
		// Sets the id directly, so on_end and on_start of the phases are skipped, unlike
		// go_to_scene_phase. The phases shown here pass themselves, not the scene, to the fader.
		if( m_currentPhase == PHASES_FADE_IN )
		{
			//フェードイン完了
			m_currentPhase = PHASES_OADSELECT_MAIN;
		}
		else if( m_currentPhase == PHASES_FADE_OUT )
		{
			//フェードアウト完了
			m_currentPhase = PHASES_END;
		}
	}

	@Override
	public void on_ui_handler_message(int what, Activity parent) {}

	@Override
	public Dialog on_create_dialog(int dialogId, Activity parent) { return null; }
	
	@Override
	public GameSceneCamera get_camera()
	{
		return BadgeMainGlobal.main_camera();
	}

	@Override
	public FkVector3 get_camera_pivot()
	{
		// The vector comes from FkVector3.alloc, and the caller must release it; both phases do so
		// with FkVector3.free. The pivot sits 250 up on y.
		FkVector3 v = FkVector3.alloc();
		v.set( 0.0f, 250.0f, 0.0f );
		return v;
	}

	@Override
	public void set_game_phase(){};
	@Override
	public void object_update( float dt_sec, float inv_dt_sec )
	{
		BadgeMainGlobal.oad_select_sprite().update( dt_sec, inv_dt_sec );
	}
	@Override
	public void set_font_text()
	{
	}
	@Override
	public void set_help_font_text(){};

	@Override
	public void font_layer_clear()
	{
	}
	@Override
	public void font_layer_kick()
	{
	}
	@Override
	public void change_scene()
	{
		SameNyanMain.get_instance().change_scene( 3 );

	}
	@Override
	public void frame_end(){};
}
