/*
 * Runs the end-select scene as a chain of four phases (fade in, main, fade out, end) held in an
 * array indexed by m_currentPhase. The update, swap, render and frame-end hooks each hand off to
 * the current phase object. start_scene sets up the shared globals, a pointer manager and the
 * phases, starts the fade-in phase and restarts the menu music; end_scene releases them. Phases
 * change through go_to_scene_phase, which ends the old phase and starts the new one, or through
 * on_fade_done, which only changes the index.
 */
package com.talbera.samenyan.endselect;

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

//エンドセレクトメインシーンクラス

public class EndSelectMainScene  extends EndSelectScene implements ScreenFader.EventListener {
	public static final int	PHASES_FADE_IN = 0;
	public static final int	PHASES_RANK_MAIN = 1;
	public static final int PHASES_FADE_OUT = 2;
	public static final int PHASES_END = 3;
	public static final int NUM_OF_PHASES = 4;
	
	private EndSelectScenePhase[] m_phases;
	private int m_currentPhase;/// 現在のフェーズ（PHASES_XXX の値）

	
	private PointerEventHandlerManager m_pointerHandlerManager;


	public EndSelectMainScene()
	{
	}

	//シーン開始
	public void start_scene( Context con )
	{
		FkLog.debug("start-game-main-scene");
		
		//大域データを初期化
		EndSelectMainGlobal.init( con );


		//ポインター管理部を初期化
		m_pointerHandlerManager = new PointerEventHandlerManager( FkListNode.create_list_node_pool( 32 ) );


		// The debug widgets share this scene's pointer manager; CameraManager's version of this
		// call is empty.
		CameraManager.get_instance().debug_widgets_register_to(m_pointerHandlerManager);//ﾃﾞﾊﾞｯｸﾞ用
		
		//フェーズ生成
		m_phases = new EndSelectScenePhase[ NUM_OF_PHASES ];
		
		m_phases[ PHASES_FADE_IN ] = new EndSelectScenePhaseFadeIn();
		m_phases[ PHASES_RANK_MAIN ] = new EndSelectScenePhaseMain();
		m_phases[ PHASES_FADE_OUT ] = new EndSelectScenePhaseFadeOut();
		m_phases[ PHASES_END ] = new EndSelectScenePhaseEnd();
		
		// The index must be set before on_start, since current_scene_phase reads it.
		m_currentPhase = PHASES_FADE_IN;
		//最初のフェーズを開始
		current_scene_phase().on_start( this );
		
		//メニューバックグラウンドミュージックを再生
		SoundStreamPlayer streamPlayer = SoundManagerSameNyan.get_instance().get_bgm_stream_player();
		streamPlayer.pause();
		SameNyanMain.get_instance().on_long_freeze();
		//フェード設定
		streamPlayer.clear_fade( 0.0f );
		// Fade is reset to 0 and then set toward 1.0, with 4.0 as the second argument, so the
		// track rises instead of starting at full level.
		streamPlayer.set_fade( 1.0f, 4.0f );
		streamPlayer.start_if_new_data_source( SameNyanMain.get_instance().get_context().getAssets(), "audio/bgm/menu.ogg" );
		streamPlayer.set_looping( true );
		streamPlayer.set_volume( 0.3f );
		//BGMオフ設定なら停止
		if ( SameNyanGlobal.get_instance().get_option_bgm_cursor() == 0 )
			streamPlayer.pause();
		
	}

	//シーン終了
	public void end_scene()
	{
		FkLog.debug("end-battle_setting-scene");
		// Clearing the game camera means apply_to_shader stops using this scene's camera before
		// the globals are disposed.
		m_phases = null;

		//メインカメラを無効にする
		CameraManager.get_instance().set_game_camera( null );

		//大域データを解放
		EndSelectMainGlobal.dispose();

		m_pointerHandlerManager = null;
	}

	//サスペンド
	public void suspend()
	{
		// Valid only between start_scene and end_scene, as end_sprite() is null outside that span.
		EndSelectMainGlobal.end_sprite().suspend();
	}
	
	//リジューム
	public void resume()
	{
		EndSelectMainGlobal.end_sprite().resume();
	}
	
	//----------------------------------------------------
	//ポインタイベント
	public void on_pointer_event( InputMessagePointer msg ) {
		// Valid only between start_scene and end_scene, while the manager exists.
		m_pointerHandlerManager.do_it( msg );
	}
	
	
	
	//通常時更新
	public void update_phase_0( float dt, float frame_step )
	{
		//ベーシック更新
		super.update_phase_0( dt, frame_step );

		// Phase logic runs first; then the toast sprites advance by dt and the view volume is
		// rebuilt from the game camera.
		current_scene_phase().on_update( this, dt, frame_step );
		SameNyanGlobal.get_instance().get_toast_sprite_manager().update( dt );
		
		CameraManager.get_instance().update_view_volume();
		


		//デバッグ情報表示
		debug_print();
	}

	//デバッグ情報を表示
	public void debug_print()
	{
		//デバッグ
		debug_print_HUD();
	}

	//ポーズ中の更新
	@Override
	public void update_phase_0_on_pause( float dt, float frameStep )
	{
		super.update_phase_0_on_pause( dt, frameStep );
		
		//デバッグ情報表示
		debug_print();
	}
	
	//スワップレンダーバッファ
	public void update_phase_1()
	{
		// The test light and the phase's render snapshot are set before the base class swaps
		// buffers.
		set_test_light();
		current_scene_phase().on_swap_render( this );
		
		//バッファスワップ
		super.update_phase_1();
	}
	
	//通常時の描画
	public void render_phase_0() {
		//デフォルトなセットアップを行う。
		FkGlUtil.set_clear_color_and_depth(
				0.0f, 0.0f, 0.0f,
				1.0f,
				1.0f );
		// Group 0 is drawn first, before depth testing and writes are switched on for the 3D pass.
		render_phase_0_default_setup();
		SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(0);
		//デプステストを有効に
		FkGlUtil.depth_test_enable( true );
		FkGlUtil.depth_write_enable( true );
		
		//3D描画
		current_scene_phase().on_render_3d( this );
		//デバッグ3D描画
		render_phase_0_default_debug_3d_render_finalize();

		//2D描画
		current_scene_phase().on_render_2d( this );

		
		//デフォルト終了処理
		render_phase_0_default_finalize();
	}	
	
	
	
	//フレーム終了
	public void final_phase()
	{
		current_scene_phase().on_frame_end( this );
	}

	
	//-------------------------------------
	//インターフェイス実装
	//アクセサ
	public GameSceneCamera get_camera() { return EndSelectMainGlobal.main_camera(); }
	//カメラ注視点
	public	FkVector3		get_camera_pivot()
	{
		// The vector comes from FkVector3.alloc, so the caller owns it and must free it; it always
		// holds (0, 250, 0).
		FkVector3	vec = FkVector3.alloc();
		vec.set( 0, 250.0f, 0 );
		return vec;
	}

	//フェーズのセット関数
	public void set_game_phase()
	{
	}
	//
	public void object_update( float dt, float frame_step ){}
	public void set_font_text(){}
	public void set_help_font_text(){}
	public void font_layer_clear(){}
	public void font_layer_kick(){}
	public void change_scene(){
		//シーン切り替え
		SameNyanMain.get_instance().change_scene( 3 );
	}
	
	public void frame_end(){}
	
	
	//--------------------------------------------
	//フェーズ関連
	//現在のフェーズ
	private EndSelectScenePhase current_scene_phase() {
		// m_currentPhase must stay within 0 to 3.
		return m_phases[ m_currentPhase ];
	}
	//フェーズを切り替える
	public void go_to_scene_phase( int phase )
	{
		// The old phase ends before the index changes and the new one starts after, so each
		// on_start sees m_currentPhase already pointing at its own phase.
		this.current_scene_phase().on_end(this );//現在のフェーズを終了する
		m_currentPhase = phase;
		this.current_scene_phase().on_start(this );//次のフェーズ開始
	}
	//次のフェーズへ進める
	public void go_to_next_scene_phase()
	{
		// Valid only before PHASES_END: from 3 the next index would be 4, outside the four-entry
		// array.
		go_to_scene_phase( m_currentPhase + 1 );
	}


	//----------------------------------------------------------------------
	//ポインター系イベント取扱

	//ポインターイベントハンドラの登録と解除
	@Override
	public void register_pointer_event_handler( PointerEventHandler handler )
	{
		m_pointerHandlerManager.register_handler( handler );
	}
	
	@Override
	public void unregister_pointer_event_handler( PointerEventHandler handler )
	{
		m_pointerHandlerManager.unregister_handler( handler );
	}

	//入力リセット
	@Override
	public void reset_input()
	{
		m_pointerHandlerManager.reset();
	}

	//デフォルト3D描画
	@Override
	public void default_3d_render()
	{
	}
	//デフォルト2D描画
	public void default_2d_render()
	{
		// Groups 1 and 2 are drawn before the end sprite. Group 3 comes last and only in tab mode,
		// the only mode that loads its texture.
		SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(1);
		SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(2);
		EndSelectMainGlobal.end_sprite().rendr();
		if ( SameNyanGlobal.get_instance().get_ｔabmode_flg() ) {
			SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(3);
		}
	}

	//ダイアログ生成（使用しない）
	@Override
	public Dialog on_create_dialog( int dialog_id, Activity activity )
	{
		// No dialog is built for any id.
		return	null;
	}

	//*******************************************
	//フェードイベント
	@Override
	public void on_fade_done()
	{
		// Only the index changes here, so neither on_end nor on_start runs for this switch; for
		// example PHASES_FADE_IN (0) becomes PHASES_RANK_MAIN (1). In any other phase the event is
		// ignored.
		if ( m_currentPhase == PHASES_FADE_IN )
		{
			//フェードインならメインフェーズへ
			m_currentPhase = PHASES_RANK_MAIN;
		}
		else if ( m_currentPhase == PHASES_FADE_OUT )
		{
			//フェードアウトなら終了フェーズへ
			m_currentPhase = PHASES_END;
		}
	}
	
	@Override
	public void on_ui_handler_message(int what, Activity activity) {
	}
	
}
