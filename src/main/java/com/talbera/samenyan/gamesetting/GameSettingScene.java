/*
 * Base class for the game-setting scene, with empty defaults for the hooks that phase objects call
 * (rendering, text, input registration and phase changes) and for the GameSceneCommonImpl
 * callbacks. Phases are typed against this class, so a subclass overrides only what it uses.
 */
package com.talbera.samenyan.gamesetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.talbera.fkinput.InputMessagePointer;
import com.talbera.fkinput.PointerEventHandler;
import com.talbera.fkmath.FkVector3;
import com.talbera.samenyan.GameSceneCommonImpl;
import com.talbera.samenyan.maingame.GameSceneCamera;

public class GameSettingScene 
extends 
GameSceneCommonImpl 
{
	@Override
	public void start_scene(Context context) {
	}

	@Override
	public void end_scene() {
		
		
	}
	
	@Override
	public void on_pointer_event(InputMessagePointer msg) {
		//input event
		
		
	}
	@Override
	public void render_phase_0() {
		

	}
	public void debug_print()
	{
			
	}
	
	
	@Override
	public void update_phase_0_on_pause(float dt, float scene_frame_delta)
	{
	}
	
	/**
	 * By default this does nothing, so a phase asking for a transition stays where it is unless a
	 * subclass overrides it.
	 */
	public void go_to_scene_phase(int phase){ }
	public void go_to_next_scene_phase(){}
	public void register_pointer_event_handler(PointerEventHandler handler) {
		
	}
	public void unregister_pointer_event_handler(PointerEventHandler handler) {
	
	}
	public void reset_input() { }
	
	public void default_3d_render(){}
	public void default_2d_render(){}
	
	
	// フレームの処理
	@Override
	public void final_phase()
	{
		
	}
	
	/**
	 * Both defaults return null, so a caller that frees the pivot would get null from a scene that
	 * does not override them.
	 */
	protected GameSceneCamera get_camera(){ /*stub*/ return null;}
	protected FkVector3 get_camera_pivot(){ /*stub*/ return null;}
	// 位相のはじめ
	protected void set_game_phase()
	{
		
	}
	// オブジェクト更新
	protected void object_update(float dt, float scene_frame_delta)
	{
		
	}
	
	// 各画面でテキストを更新する
	protected void set_font_text()
	{
		
	}
	
	// 各画面で追加設定のテキストを更新する
	protected void set_help_font_text()
	{
		
		
	}
	
	
	// フォントレイヤーをクリアする
	protected void font_layer_clear()
	{
		
		
	}
	
	// フォントレイヤーを描画する
	protected void font_layer_kick()
	{
		
		
	}	
	
	
	
	// 各画面共通の場面移動処理
	protected void change_scene() {  }
	
	
	
	
	
	
	// 各画面共通の位相更新処理
	protected void frame_end() { }
	
	
	@Override
	public void on_ui_handler_message(int what, Activity activity) {
		
	}

	@Override
	public Dialog on_create_dialog(int id, Activity activity) {
		return null;
	}
	
	
}
