/*
 * Lists the calls a game scene answers: start with a context and end, suspend and resume, pointer
 * input, two update phases and their paused variants taking dt and a frame step, two render
 * phases, a final phase, and Android dialog and UI-handler hooks.
 */
package com.talbera.samenyan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.talbera.fkinput.InputMessagePointer;

public interface GameSceneInterface
{
	public void start_scene( Context context );
	public void end_scene();
	public void suspend();
	public void resume();
	public void on_pointer_event(
			InputMessagePointer event );
	public void update_phase_0(float dt, float frame_step_value);
	public void update_phase_1();
	public void update_phase_0_on_pause(float dt, float frame_step_value);
	public void update_phase_1_on_pause();
	public void render_phase_0();
	public void render_phase_1();
	public void final_phase();
	public Dialog on_create_dialog( int id, Activity activity );
	public void on_ui_handler_message( int message, Activity activity );
	
}
