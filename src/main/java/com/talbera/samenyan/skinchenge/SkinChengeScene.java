/*
 * Base scene for the skin-change screen in which every method is empty or returns null, so a
 * subclass overrides only the hooks it needs. Phases receive a SkinChengeScene and call its
 * phase-advance, drawing, font, camera-pivot and object-update methods. The protected ones are
 * reachable from the phase classes because they share this package.
 */
package com.talbera.samenyan.skinchenge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.talbera.fkinput.InputMessagePointer;
import com.talbera.fkinput.PointerEventHandler;
import com.talbera.fkmath.FkVector3;
import com.talbera.samenyan.GameSceneCommonImpl;
import com.talbera.samenyan.maingame.GameSceneCamera;

// --------------------------------------------------------------------------------------
//
//		スキンチェンジメインシーン
//			SkinChengeScene
// 
// --------------------------------------------------------------------------------------
public class SkinChengeScene extends GameSceneCommonImpl
{
	
	// =================================================
	//		シーン開始
	// =================================================
	@Override
	public void start_scene(Context context)
	{
		
	}
	
	// ==================================================
	//		シーン終了
	// ==================================================
	@Override
	public void end_scene()
	{
		
	}
	
	// ********************************
	// 		非同期処理
	// ********************************
	@Override
	public void on_pointer_event(InputMessagePointer pointer_msg)
	{
		
	}
	
	// ********************************
	// 		サイクル処理
	// ********************************

	// ---------------------------------------------------
	//
	//	フレーム前処理 (ポーズ中)
	//
	// ---------------------------------------------------
	@Override
	public void update_phase_0_on_pause(float z,float frame)
	{
		
	}
	
	// ---------------------------------------------------
	//	デバッグ表示
	// ---------------------------------------------------
	public void debug_print()
	{
		
	}
	
	// ---------------------------------------------------
	//	描画処理
	// ---------------------------------------------------
	@Override
	public void render_phase_0()
	{
	
		
	}
	
	// ---------------------------------------------------
	//	フレームエンド処理 (OnDrawFrame時にコールされる)
	// ---------------------------------------------------
	@Override
	public void final_phase()
	{
		
		
	}

	// ********************************
	// 		フェーズ処理
	// ********************************
	
	// 次のフェーズにジャンプ
	public void go_to_scene_phase(int next_phase)
	{
		
	}
	
	// 次のフェーズに以降
	public void go_to_next_scene_phase()
	{
		
	}
	
	// ********************************
	// 	アクティビティ・ハンドラー
	// ********************************
	@Override
	public void on_ui_handler_message(int msg,Activity activity)
	{
		
	}
	
	// ********************************
	// 		ダイアログ生成
	// ********************************
	@Override
	public Dialog on_create_dialog(int id,Activity parent)
	{
		Dialog dialog = null;
		return dialog;
	}
	
	
	// ********************************
	// 		非同期ハンドリング
	// ********************************
	
	// 非同期ハンドラーを 登録・削除
	public void register_pointer_event_handler(PointerEventHandler handler)
	{
		
	}
	
	/**
	 * In this base class, handlers passed to register or unregister are ignored, since it holds no
	 * pointer manager.
	 */
	public void unregister_pointer_event_handler(PointerEventHandler handler)
	{
		
	}
	
	// 入力をリセット
	public void reset_input()
	{
		
	}
	
	// ********************************
	// 		デフォルト描画
	// ********************************
	
	public void default_3d_render()
	{
		
	}
	
	/**
	 * SkinChengeScenePhaseFadeIn does its render passes through default_3d_render and
	 * default_2d_render, so a subclass puts the screen's drawing in them.
	 */
	public void default_2d_render()
	{
		
	}
	
	// ********************************
	// 		オーバーライド
	// ********************************
	
	// カメラ取得
	protected GameSceneCamera get_camera()
	{
		// SkinChengeScenePhaseFadeIn passes the result of get_camera_pivot straight to reset_pivot
		// and FkVector3.free, so a scene running that phase must override get_camera_pivot rather
		// than keep this null.
		return null;
	}
	
	// カメラピボット取得
	protected FkVector3 get_camera_pivot()
	{
		return null;
	}
	
	// フェーズによって変わるゲームロジック処理
	protected void set_game_phase()
	{
		
	}

	// 障害物配置などのエンティティに対する処理
	protected void object_update(float z,float dt)
	{
		
	}
	
	// フォント更新
	protected void set_font_text()
	{
		
	}
	
	/**
	 * These font hooks are empty; because the fade-in phase calls set_font_text and
	 * font_layer_kick every frame, overrides run at those points.
	 */
	protected void set_help_font_text()
	{
		
	}
	
	protected void font_layer_clear()
	{
		
	}
	
	// フォントレイヤーキック
	protected void font_layer_kick()
	{
		
	}
	
	// 次のシーンへ移動
	protected void change_scene()
	{
		
	}
	
	protected void frame_end()
	{
		
	}
}
