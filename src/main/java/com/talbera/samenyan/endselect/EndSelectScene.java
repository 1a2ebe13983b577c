/*
 * Base for end-select scenes that gives every scene hook an empty body or a null result, so a
 * subclass overrides only what it uses. EndSelectScenePhase callbacks receive this type, so these
 * are the methods a phase can call on its owner without casting.
 */
package com.talbera.samenyan.endselect;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.talbera.fkinput.InputMessagePointer;
import com.talbera.fkinput.PointerEventHandler;
import com.talbera.fkmath.FkVector3;
import com.talbera.samenyan.GameSceneCommonImpl;
import com.talbera.samenyan.maingame.GameSceneCamera;

//エンドセレクトのシーンベース
public class EndSelectScene extends GameSceneCommonImpl {
	public void debug_print() {
	};

	@Override
	public void update_phase_0_on_pause(float dt, float frameStep) {
	};

	public void go_to_scene_phase(int phase) {
	};

	public void go_to_next_scene_phase() {
	};

	public void register_pointer_event_handler(PointerEventHandler handler) {
	};

	public void unregister_pointer_event_handler(PointerEventHandler handler) {
	};

	public void reset_input() {
	};

	public void default_3d_render() {
	};

	public void default_2d_render() {
	};

	@Override
	public void start_scene(Context con) {
	}

	@Override
	public void end_scene() {
	}

	@Override
	public void on_pointer_event(InputMessagePointer msg) {
	}

	@Override
	public void render_phase_0() {
	}

	@Override
	public void final_phase() {
	}

	@Override
	public void on_ui_handler_message(int what, Activity activity) {
	}

	/**
	 * No dialog is built by default.
	 */
	@Override
	public Dialog on_create_dialog(int dialog_id, Activity activity) {
		return null;
	}

	/**
	 * Returns null unless a subclass overrides it, as EndSelectMainScene does, so code written
	 * against this base must handle null.
	 */
	protected GameSceneCamera get_camera() {
		return null;
	}

	/**
	 * Also null by default; EndSelectMainScene returns a pooled vector instead.
	 */
	protected FkVector3 get_camera_pivot() {
		return null;
	}

	protected void set_game_phase() {
	}

	protected void object_update(float dt, float frame_step) {
	}

	protected void set_font_text() {
	}

	protected void set_help_font_text() {
	}

	protected void font_layer_clear() {
	}

	protected void font_layer_kick() {
	}

	protected void change_scene() {
	}

	protected void frame_end() {
	}

}
