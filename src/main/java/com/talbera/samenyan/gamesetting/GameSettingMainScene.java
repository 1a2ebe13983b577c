/*
 * Runs the game-setting screen as a four-step state machine: fade-in, main, fade-out and end.
 * start_scene sets up the shared globals, pointer input and the phase objects, then starts the
 * menu BGM. Each frame, update_phase_0, update_phase_1, render_phase_0 and final_phase forward to
 * the current phase, whose hooks call back into this scene to draw and to move on.
 * go_to_scene_phase always runs the old phase's on_end before the new one's on_start. end_scene
 * drops the phases, camera and globals, so no per-frame call may come after it.
 */
package com.talbera.samenyan.gamesetting;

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

//ゲーム設定のメインシーン


public class GameSettingMainScene 
extends 
GameSettingScene
implements 
ScreenFader.EventListener
{
	/**
	 * The values are array indices and their order matters, because go_to_next_scene_phase simply
	 * adds one; fade-in 0 leads to main 1, fade-out 2 leads to end 3.
	 */
	public static final int PHASES_FADE_IN=0;
	public static final int PHASES_OADSELECT_MAIN=1;
	public static final int PHASES_FADE_OUT=2;
	public static final int PHASES_END=3;
	public static final int NUM_OF_PHASES=4;
	
	@Override
	public void start_scene(Context context) {
		FkLog.debug("start-game-main-scene");
		
		//game
		GameSettingMainGlobal.init(context);

		//input
		m_pointerHandlerManager=new PointerEventHandlerManager(
				FkListNode.create_list_node_pool(32) );

		// Debug widgets go into the same handler manager, so they get every pointer event that
		// on_pointer_event passes in.
		CameraManager.get_instance().debug_widgets_register_to(
				m_pointerHandlerManager );
		
		//phase
		m_phases=new GameSettingScenePhase[NUM_OF_PHASES];
		m_phases[PHASES_FADE_IN]=new GameSettingScenePhaseFadeIn();
		m_phases[PHASES_OADSELECT_MAIN]=new GameSettingScenePhaseMain();
		m_phases[PHASES_FADE_OUT]=new GameSettingScenePhaseFadeOut();
		m_phases[PHASES_END]=new GameSettingScenePhaseEnd();
		
		m_currentPhase=PHASES_FADE_IN;
		// This must run after GameSettingMainGlobal.init, because the fade-in phase allocates
		// sprites from the textures that init loaded.
		current_scene_phase().on_start(this);
		
		SoundStreamPlayer stream_player=
				SoundManagerSameNyan.get_instance().get_bgm_stream_player();
		//BGM設定とスタート
		stream_player.pause();
		SameNyanMain.get_instance().on_long_freeze();
		stream_player.clear_fade(0.0f);
		stream_player.set_fade(1.0f, 4.0f);
		stream_player.set_data_source(SameNyanMain.get_instance().get_context().getAssets(), "audio/bgm/menu.ogg");
		stream_player.set_looping(true);
		stream_player.set_volume(0.3f);
		stream_player.start();
		// When the BGM option cursor is 0, the stream is set up and started but paused at once, so
		// the track is not heard.
		if( SameNyanGlobal.get_instance().get_option_bgm_cursor()==0 ){
			stream_player.pause();
		}
	}
	@Override
	public void end_scene() {
		FkLog.debug("end-battle_setting-scene");
		
		m_phases=null;
		// The camera reference is removed before the globals drop it.
		CameraManager.get_instance().set_game_camera(null);
		
		//game
		GameSettingMainGlobal.dispose();
		
		m_pointerHandlerManager=null;
	}
	@Override	
	public void suspend() {
		// The sprite exists only between start_scene and end_scene, so suspend and resume must not
		// run outside that span.
		GameSettingMainGlobal.game_setting_sprite().suspend();
	}
	@Override
	public void resume() {
		GameSettingMainGlobal.game_setting_sprite().resume();
	}
	@Override
	public void on_pointer_event(InputMessagePointer msg) {
		m_pointerHandlerManager.do_it(msg);
	}
	@Override
	public void update_phase_0(float dt, float scene_frame_delta) {
		super.update_phase_0(dt, scene_frame_delta);
		
		// The phase updates first, then toast sprites advance by dt and the view volume is
		// refreshed, so this frame's camera changes are applied.
		current_scene_phase().on_update(this,dt, scene_frame_delta);
		
		
		SameNyanGlobal.get_instance().get_toast_sprite_manager().update(dt);
		
		CameraManager.get_instance().update_view_volume();
		
		//debugprint
		debug_print();
	}
	@Override
	public void debug_print(){
		debug_print_HUD();
	}

	@Override
	public void update_phase_0_on_pause(float dt, float scene_frame_delta) {
		super.update_phase_0_on_pause(dt, scene_frame_delta);
		//debugprint
		debug_print();
	}
	@Override
	public void update_phase_1(){
		set_test_light();
		
		// The phase's swap hook runs before the base class's own phase-1 work.
		current_scene_phase().on_swap_render(this);
	
		super.update_phase_1();
	}
	@Override
	public void render_phase_0() {
		FkGlUtil.set_clear_color_and_depth(0.0f,0.0f,0.0f,1.0f,1.0f);
		render_phase_0_default_setup();
		
		//background
		SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(0);
		
		// Depth test and depth write are switched on only after the background group has been
		// drawn.
		FkGlUtil.depth_test_enable(true);
		FkGlUtil.depth_write_enable(true);
		
		//gameobject-3d
		current_scene_phase().on_render_3d(this);
		render_phase_0_default_debug_3d_render_finalize();
		
		//gameobject-2d
		current_scene_phase().on_render_2d(this);
		
		render_phase_0_default_finalize();
	}
	
	@Override
	public void final_phase(){
		current_scene_phase().on_frame_end(this);
	}
	
	/**
	 * Valid only between start_scene and end_scene, since m_phases is null outside that span.
	 */
	private GameSettingScenePhase current_scene_phase(){
		return m_phases[m_currentPhase];
	}
	
	@Override
	public void go_to_scene_phase(int phase){
		// The old phase closes before the index changes, so on_end and on_start each see their own
		// phase.
		current_scene_phase().on_end(this);
		m_currentPhase=phase;
		current_scene_phase().on_start(this);
	}
	@Override
	public void go_to_next_scene_phase(){
		go_to_scene_phase(m_currentPhase + 1);
	}
	
	@Override
	public void register_pointer_event_handler(PointerEventHandler handler) {
		m_pointerHandlerManager.register_handler(handler);
	}
	@Override
	public void unregister_pointer_event_handler(PointerEventHandler handler) {
		m_pointerHandlerManager.unregister_handler(handler);
	}
	@Override
	public void reset_input() {
		m_pointerHandlerManager.reset();
	}
	
	@Override
	public void default_3d_render(){
		
	}
	@Override
	public void default_2d_render(){
		// Groups 1 and 2 are drawn first, then the sprite object, and in tab mode group 3 is drawn
		// last, on top.
		SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(1);
		SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(2);
		GameSettingMainGlobal.game_setting_sprite().rendr();
		if( SameNyanGlobal.get_instance().get_ｔabmode_flg() ){
			SameNyanGlobal.get_instance().get_toast_sprite_manager().draw_group(3);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////

	@Override
	public void on_fade_done(){
		// This changes the index directly, without calling on_end or on_start.
		if( m_currentPhase==PHASES_FADE_IN ){
			m_currentPhase=PHASES_OADSELECT_MAIN;
		} else if( m_currentPhase==PHASES_FADE_OUT ){
			m_currentPhase=PHASES_END;
		}
	}
	
	private int                 m_currentPhase;
	private GameSettingScenePhase[] m_phases;
	
	
	private PointerEventHandlerManager m_pointerHandlerManager;


	@Override
	public void on_ui_handler_message(int what, Activity activity) {
		
	}

	@Override
	public Dialog on_create_dialog(int id, Activity activity) {
		return null;
	}

	@Override
	public GameSceneCamera get_camera() {
		return GameSettingMainGlobal.main_camera();
	}

	// 呼び出し側で FkVector3.free() する
	@Override
	public FkVector3 get_camera_pivot() {
		FkVector3 vec = FkVector3.alloc();
		vec.set(0.0f, 250.0f, 0.0f);
		return vec;
	}

	@Override
	public void set_game_phase() {
	}

	@Override
	public void object_update(float dt, float scene_frame_delta) {
	}

	@Override
	public void set_font_text() {
	}

	@Override
	public void set_help_font_text() {
	}

	@Override
	public void font_layer_clear() {
	}

	@Override
	public void font_layer_kick() {
	}
	
	@Override
	public void change_scene() {
		// This is the same target that the end phase uses when the cursor is 0.
		SameNyanMain.get_instance().change_scene(3);
	}

	@Override
	public void frame_end() {
	}
	

}
