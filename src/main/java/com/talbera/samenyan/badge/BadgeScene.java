package com.talbera.samenyan.badge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.talbera.fkinput.InputMessagePointer;
import com.talbera.fkinput.PointerEventHandler;
import com.talbera.fkmath.FkVector3;
import com.talbera.samenyan.GameSceneCommonImpl;
import com.talbera.samenyan.maingame.GameSceneCamera;

/**
 * Gives every scene hook an empty body, so BadgeScenePhase implementations can call any hook on a
 * BadgeScene; BadgeMainScene overrides the hooks it needs. Here get_camera and get_camera_pivot
 * return null, so a phase started on a plain BadgeScene fails at reset_pivot.
 */
public class BadgeScene extends GameSceneCommonImpl
{

	@Override
	public void update_phase_0_on_pause(float dt_sec, float inv_dt_sec) {}


	public void go_to_scene_phase(int phase_id) { }

	public void go_to_next_scene_phase() { }

	public void register_pointer_event_handler( PointerEventHandler handler ){}

	public void unregister_pointer_event_handler( PointerEventHandler handler ){}

	public void debug_print(){};

	public void reset_input(){}

	public void default_3d_render(){}

	public void default_2d_render(){}

	@Override
	public void start_scene(Context appContext){}

	@Override
	public void end_scene(){}

	@Override
	public void on_pointer_event(InputMessagePointer message){}

	@Override
	public void render_phase_0(){}

	@Override
	public void final_phase(){}

	@Override
	public void on_ui_handler_message(int what, Activity parent) { }

	@Override
	public Dialog on_create_dialog(int dialogId, Activity parent) { return null; }

	/**
	 * These are protected here, yet the phases can call them because they live in the same
	 * package; BadgeMainScene widens them to public.
	 */
	protected GameSceneCamera get_camera() {return null; }
	protected FkVector3 get_camera_pivot() {return null; }

	protected void set_game_phase() {};
	protected void object_update(float dt_sec, float inv_dt_sec) {}
	protected void set_font_text() {}
	protected void set_help_font_text() {}
	protected void font_layer_clear() {}
	protected void font_layer_kick() {}
	protected void change_scene() {}
	protected void frame_end() {}

}
