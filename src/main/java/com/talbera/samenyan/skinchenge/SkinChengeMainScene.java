/*
 * Runs the skin-change screen as a fixed sequence of four phase objects held in an array, with
 * m_currentPhase choosing which one receives the update, swap, render and frame-end callbacks each
 * frame. start_scene sets up the shared static state, an input manager and the menu BGM before
 * starting phase 0. Phases move forward through go_to_scene_phase or go_to_next_scene_phase, which
 * end the old phase before starting the new one. The phases call back into this class for the
 * camera pivot, default drawing, font hooks and phase advance, and end_scene releases the shared
 * state.
 */
package com.talbera.samenyan.skinchenge;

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

// --------------------------------------------------------------------------------------
//
//		SkinChengeMainScene
//
//		スキンチェンジ体制のセットアップメインクラス
//
// --------------------------------------------------------------------------------------

public class SkinChengeMainScene extends SkinChengeScene implements ScreenFader.EventListener
{
	
//*************************************************
//			Constants
//*************************************************
	
	public static final int PHASES_FADE_IN			= 0;	//フェードイン
	public static final int PHASES_SKINCHENGE_MAIN	= 1;	//メイン
	public static final int PHASES_FADE_OUT			= 2;	//フェードアウト
	public static final int PHASES_END				= 3;	//終着

	/**
	 * Sizes m_phases, and the four PHASES_ values above are its indices, so a new phase needs a
	 * new index, a larger count and a slot filled in start_scene.
	 */
	public static final int NUM_OF_PHASES			= 4;	//全フェーズ数
	
//*************************************************
//			Data
//*************************************************
	// ----------------------------------------
	// 		フェーズ群
	// ----------------------------------------
	private SkinChengeScenePhase[]					m_phases;
	/**
	 * Index into m_phases of the phase that gets every per-frame callback. It starts at
	 * PHASES_FADE_IN and must stay below NUM_OF_PHASES.
	 */
	private int										m_currentPhase;
	
	// ----------------------------------------
	//		非同期ハンドリング
	// ----------------------------------------
	private PointerEventHandlerManager				m_pointerHandlerManager;
	
//*************************************************
//			Methods
//*************************************************
// *************************************
// 			Main Looping
// *************************************
	
	//=========================================
	//		シーン開始
	//=========================================
	
	// 初期化
	@Override
	public void start_scene(Context context)
	{
		
		FkLog.debug("start-game-main-scene");

		// 識別処理・gameオブジェクト群の初期化
		SkinChengeMainGlobal.init(context);

		// 入力ハンドラー
		m_pointerHandlerManager = new PointerEventHandlerManager(FkListNode.create_list_node_pool(32));
		// デバッグウィジットを登録
		CameraManager.get_instance().debug_widgets_register_to(m_pointerHandlerManager);		

		// フェーズ群を生成
		m_phases = new SkinChengeScenePhase[NUM_OF_PHASES];
		// Each slot is filled at the index named by its constant, so go_to_next_scene_phase walks
		// fade-in, main, fade-out and end in that order.
		m_phases[ PHASES_FADE_IN		] = new SkinChengeScenePhaseFadeIn();
		m_phases[ PHASES_SKINCHENGE_MAIN	] = new SkinChengeScenePhaseMain();
		m_phases[ PHASES_FADE_OUT		] = new SkinChengeScenePhaseFadeOut();
		m_phases[ PHASES_END			] = new SkinChengeScenePhaseEnd();
		// フェーズのセットアップ
		m_currentPhase = 0;
		// m_currentPhase is 0 (PHASES_FADE_IN) here, so only the fade-in phase gets on_start. That
		// phase allocates sprites from the toast sprite manager, which is why
		// SkinChengeMainGlobal.init has to run first.
		this.current_scene_phase().on_start(this);

		// サウンドストリームプレイヤー
		SoundStreamPlayer sp = SoundManagerSameNyan.get_instance().get_bgm_stream_player();
		sp.pause();
		
		SameNyanMain.get_instance().on_long_freeze();
		
		sp.clear_fade(0.0f);
		sp.set_fade(1.0f,4.0f);
		sp.set_data_source(SameNyanMain.get_instance().get_context().getAssets(),"audio/bgm/menu.ogg");
		sp.set_looping(true);
		sp.set_volume(0.3f);
		sp.start();
		// When the BGM option reads 0, the stream is still configured and started, then paused at
		// once, so its source, looping, volume and fade are set either way.
		if(SameNyanGlobal.get_instance().get_option_bgm_cursor()==0)
		{
			sp.pause();
		}
		
	}
	
	//=========================================
	//		シーン終了
	//=========================================
	
	@Override
	public void end_scene()
	{
		
		// Clearing the game camera drops the camera the fade-in phase handed to CameraManager.
		// This happens before SkinChengeMainGlobal.dispose releases the textures and sprite.
		FkLog.debug("end-battle_setting-scene");
		
		// フェーズ群
		m_phases = null;
		
		// カメラ設定
		CameraManager.get_instance().set_game_camera(null);
		
		// エンティティを削除
		SkinChengeMainGlobal.dispose();
		
		// クリア
		m_pointerHandlerManager = null;
	}
	
	//=========================================
	//		サスペンド処理
	//=========================================
	
	@Override
	public void suspend()
	{
		
		// Valid only between start_scene and end_scene, because skinchenge_sprite() returns null
		// before SkinChengeMainGlobal.init and after dispose.
		SkinChengeMainGlobal.skinchenge_sprite().suspend();
		
	}
	
	// ************************************************
	// 			リジュームハンドリング
	// ************************************************
	
	@Override
	public void resume()
	{
		
		SkinChengeMainGlobal.skinchenge_sprite().resume();		
		
	}
	
	// ====================================================================
	//		入力に関する処理
	// ====================================================================

	//---------------------------------------
	// 非同期の入力イベントをハンドリングする
	//---------------------------------------
	@Override
	public void on_pointer_event(InputMessagePointer pointer_msg)
	{
		// Pointer messages go to the handlers registered with the manager, including the debug
		// widgets added in start_scene and any handler passed to register_pointer_event_handler.
		m_pointerHandlerManager.do_it(pointer_msg);
	}	
	
	// ************************************************
	//		GLSurfaceView Renderer Callbacks
	// ************************************************
	// フェーズ{0} サイクル更新処理
	@Override
	public void update_phase_0(float z,float dt)
	{
		// 前処理(super)
		super.update_phase_0(z,dt);
		
		// シーンフェーズ処理を実行
		this.current_scene_phase().on_update(this,z,dt);
		
		// エンティティ更新
		SameNyanGlobal.get_instance().get_toast_sprite_manager().update(z);
		
		// カメラ更新
		CameraManager.get_instance().update_view_volume();
		
		// デバッグ表示
		this.debug_print();
		
	}
	
	//----------------------------------------------
	//
	// 		サイクル更新処理(ポーズ用フェーズ処理)
	//
	//----------------------------------------------
	@Override
	public void update_phase_0_on_pause(float z,float dt)
	{
		// 前処理(super)
		super.update_phase_0_on_pause(z,dt);
		
		// デバッグ情報の表示処理
		this.debug_print();

	}
	
	//=========================================
	//
	// 		シェーダーのパラメータ更新処理
	//
	//=========================================
	@Override
	public void update_phase_1()
	{
		
		// ライトを設定
		set_test_light();
		
		// 描画タイミングでのフェーズ処理実行
		this.current_scene_phase().on_swap_render(this);
		
		// Here the subclass work comes first and the base call last, the reverse of
		// update_phase_0, where the base call leads.
		super.update_phase_1();
		
	}
	
	//----------------------------------------------
	//		描画用サイクル処理(Phase 0) 
	//----------------------------------------------
	@Override
	public void render_phase_0()
	{
		
		// レンダリング
		FkGlUtil.set_clear_color_and_depth(0.0f, 0.0f, 0.0f, 1.0f, 1.0f);
		
		// (super)前処理
		render_phase_0_default_setup();
		// 背景
		SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(0);
		
		// 3D描画
		FkGlUtil.depth_test_enable(true);
		// Draw order is the clear, then background group 0 before depth testing is switched on,
		// then the phase's 3D pass with depth test and write enabled, then its 2D pass. For
		// fade-in, the 2D pass goes through default_2d_render: groups 1 and 2, the cursor sprite,
		// and group 3 in tab mode.
		FkGlUtil.depth_write_enable(true);
		this.current_scene_phase().on_render_3d(this);
		// (super)後処理
		render_phase_0_default_debug_3d_render_finalize();
		// 2D描画
		this.current_scene_phase().on_render_2d(this);
		// (super)後処理
		render_phase_0_default_finalize();		
		
	}
	
	//======================================================
	// 		フレームエンド処理
	//======================================================
	@Override
	public void final_phase()
	{
		
		this.current_scene_phase().on_frame_end(this);
		
	}
	
// ************************************************
//		フェーズハンドリング
// ************************************************
	
	//-----------------------------
	//		ゲーム中フェーズ
	//-----------------------------
	private SkinChengeScenePhase current_scene_phase()
	{
		// m_currentPhase must lie in 0 to NUM_OF_PHASES-1, or this array access throws.
		return m_phases[ m_currentPhase ];
	}	
	
	//-----------------------------
	// 次のフェーズにジャンプ
	//-----------------------------
	@Override
	public void go_to_scene_phase(int next_phase)
	{
		// 現在のフェーズ終了処理
		this.current_scene_phase().on_end(this);
		
		// 次のフェーズに設定する
		m_currentPhase = next_phase;

		// フェーズ開始
		this.current_scene_phase().on_start(this);
		
	}
	
	//-----------------------------
	// 次のフェーズに進む
	//-----------------------------
	@Override
	public void go_to_next_scene_phase()
	{
		
		// Moves one index forward through go_to_scene_phase, so the old phase's on_end runs before
		// the new one's on_start. For example, from PHASES_FADE_IN (0) it moves to
		// PHASES_SKINCHENGE_MAIN (1). It must not be called from PHASES_END (3), since index 4 is
		// past the array.
		this.go_to_scene_phase(m_currentPhase+1);
		
	}

// ************************************************
// 		非同期イベントハンドラー
// ************************************************
	
	//------------------------------------
	// 非同期処理
	//------------------------------------
	@Override
	public void register_pointer_event_handler(PointerEventHandler handler)
	{
		
		// Handlers registered here receive the messages that on_pointer_event feeds into do_it,
		// and unregister_pointer_event_handler takes them out again.
		m_pointerHandlerManager.register_handler(handler);
		
	}
	
	@Override
	public void unregister_pointer_event_handler(PointerEventHandler handler)
	{
		
		m_pointerHandlerManager.unregister_handler(handler);
		
	}
	
	//----------------------------------------
	// 入力をリセット
	//----------------------------------------
	@Override
	public void reset_input()
	{
		m_pointerHandlerManager.reset();
	}
	
// ************************************************
// 		一般処理
// ************************************************
	
	// ---------------------------------------------------
	//	デフォルト3D描画処理
	// ---------------------------------------------------
	@Override
	public void default_3d_render()
	{

	}

    // ---------------------------------------------------
	//  デフォルト2D描画処理
    // ---------------------------------------------------
	@Override
	public void default_2d_render()
	{
		//ロゴ
		SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(1);
				
		// 結果ロゴ
		SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(2);
		
		//カーソル
		SkinChengeMainGlobal.skinchenge_sprite().rendr();
		
		//tab
		if(SameNyanGlobal.get_instance().get_ｔabmode_flg())
		{
			// Group 3 is drawn only in tab mode, the same condition under which its texture slot
			// is loaded and its sprite allocated.
			SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(3);
		}
	}

// ************************************************
//		フェードハンドラー
// ************************************************

	// フェードが完了した時の処理
	@Override
	public void on_fade_done()
	{
		// フェーズに合わせてイベント的に遷移
		// フェードインが完了したらメインフェーズに
		if(this.m_currentPhase==PHASES_FADE_IN)
		{
			// Only the index changes here; unlike go_to_scene_phase, neither the old phase's
			// on_end nor the new phase's on_start is called. Other phase values are left
			// untouched.
			m_currentPhase = PHASES_SKINCHENGE_MAIN;
		}
		else if(m_currentPhase==PHASES_FADE_OUT)
		{
			m_currentPhase = PHASES_END;
		}
		
	}
	
// ************************************************
//			ハンドラーメッセージ処理
// ************************************************
	
	@Override
	public void on_ui_handler_message(int msg,Activity activity)
	{

		
	}
	
// ************************************************
// 			ダイアログ生成コールバック
// ************************************************
	
	@Override
	public Dialog on_create_dialog(int id,Activity parent)
	{
		Dialog dialog = null;

		// No dialog is built for any id, so null is returned every time.
		return dialog;
	}
	
// ************************************************
// 			各種オーバーライド
// ************************************************
	
	// -------------------------------
	// 		カメラ取得
	// -------------------------------
	@Override
	public GameSceneCamera get_camera()
	{
		// Returns the camera made in SkinChengeMainGlobal.init, whereas the fade-in phase builds
		// its own camera and installs that one in CameraManager.
		return SkinChengeMainGlobal.main_camera();
	}
	
	// -------------------------------
	//		カメラピボット取得
	// -------------------------------
	@Override
	public FkVector3 get_camera_pivot()
	{
		// A new vector is allocated on every call and the caller owns it and must free it.
		// SkinChengeScenePhaseFadeIn.on_start does so with FkVector3.free after reset_pivot.
		FkVector3 pivot = FkVector3.alloc();
		pivot.set(0.0f,250.0f,0.0f);
		return pivot;
	}

	// -------------------------------
	//		フェーズごとのゲームロジック処理
	// -------------------------------
	@Override
	public void set_game_phase()
	{
		
	}

	// -------------------------------
	//		ゲームオブジェクト更新処理
	// -------------------------------
	@Override
	public void object_update(float z,float dt)
	{

		
	}
	
	// -------------------------------
	//		フォントテキスト再構築
	// -------------------------------
	@Override
	public void set_font_text()
	{
		
		
	}
	
	// -------------------------------
	//		デバッグ表示
	//		- 概要
	//				- デバッグ情報表示
	// -------------------------------
	@Override
	public void debug_print()
	{
		
		// Called from both update_phase_0 and update_phase_0_on_pause, so the HUD keeps printing
		// while paused.
		this.debug_print_HUD();
		

	}	
	
	// =============================
	//		フォントレイヤを更新
	// =============================
	@Override
	public void set_help_font_text()
	{
	}
	
	
	/**
	 * The font hooks here are empty, yet the fade-in phase calls set_font_text and font_layer_kick
	 * every frame, so anything added to those two runs on each frame of that phase.
	 */
	@Override
	public void font_layer_clear()
	{
		
	}
	
	// -------------------------------
	//		フォントレイヤをアップデート
	// -------------------------------
	@Override
	public void font_layer_kick()
	{
		
		
	}
	
	// -------------------------------
	//		シーン変更処理
	// -------------------------------
	@Override
	public void change_scene()
	{
		//結果
		SameNyanMain.get_instance().change_scene( 3 );
	}
	
	@Override
	// -------------------------------
	//		フレーム終了後処理
	// -------------------------------
	public void frame_end()
	{
		
	}
}
