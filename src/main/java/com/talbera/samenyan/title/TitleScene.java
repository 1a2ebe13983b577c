/*
 * Runs the title screen as a one-way state machine: fade in, wait for a tap, fade out, then end.
 * The screen fader calls on_fade_done to move between the fade states, and pointer events are read
 * only while the scene is waiting for input. The chosen cursor is kept until final_phase switches
 * scenes once ON_END is reached. TitleScreen does the per-frame update, swap and render, and
 * start_scene also sets up the background music stream.
 */
package com.talbera.samenyan.title;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkinput.InputMessagePointer;
import com.talbera.fksound.SoundStreamPlayer;
import com.talbera.samenyan.GameSceneCommonImpl;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

public class TitleScene extends GameSceneCommonImpl implements ScreenFader.EventListener{

	/**
	 * The states only move forward: a finished fade-in leads to ON_WAIT_INPUT, a qualifying tap to
	 * ON_FADE_OUT, and a finished fade-out to ON_END.
	 */
	private static final int 
		ON_FADE_IN = 0,
		ON_WAIT_INPUT = 1,
		ON_FADE_OUT = 2,
		ON_END = 3;
	
	private int m_state;

	/**
	 * -1 means nothing is chosen. The value is set from tap_event and read by final_phase.
	 */
	private int m_cursor;
	
	private TitleScreen m_screen;
	
	@Override
	public void start_scene(Context context) {
		SoundStreamPlayer streamPlayer = 
				SoundManagerSameNyan.get_instance().get_bgm_stream_player();
		streamPlayer.pause();

		// on_fade_done reads m_state to tell which fade has finished, so it is set before the fade
		// starts.
		m_state = ON_FADE_IN;
		
		SameNyanGlobal.get_instance().start_screen_fade(1.0f, 0.0f, this);

    	SameNyanMain.get_instance().on_long_freeze();
        
		SameNyanGlobal.get_instance().get_toast_sprite_manager().kill();
		
		m_screen = new TitleScreen();
		m_screen.init(context);
		
		// BGM
		
		streamPlayer.clear_fade(0);
		streamPlayer.set_fade(1.0f, 4.0f);

		streamPlayer.start_if_new_data_source(SameNyanMain.get_instance().get_context().getAssets(), "audio/bgm/opening.ogg");
		streamPlayer.set_looping(false);
		streamPlayer.set_loop_point(27795);
		
		streamPlayer.set_volume(0.3f);
		
		// When the BGM option cursor is 0, the stream is still set up but stays paused.
		if(SameNyanGlobal.get_instance().get_option_bgm_cursor() == 0){
			streamPlayer.pause();
		}

		// Reset here so final_phase cannot change scene before a tap picks an item.
		m_cursor = -1;
	
		SameNyanGlobal.get_instance().unlock_data();
	}

	@Override
	public void end_scene() {
		m_screen.destroy();m_screen=null;
	}
	
	@Override
	public void suspend() {
		m_screen.suspend();
	}

	@Override
	public void resume() {
		m_screen.resume();
	}
	
	@Override
	public void on_pointer_event(InputMessagePointer msg) {
		if(m_state==ON_WAIT_INPUT){
			// Only event code 1 is acted on, and every other pointer event is ignored.
			if(msg.get_event()==1){
				m_cursor = m_screen.tap_event(msg.get_position_x(), msg.get_position_y());
				
				// In practice only cursor 0 or 1 starts the fade-out; every other value keeps the
				// scene waiting.
				if(m_cursor==-1 || m_cursor==2 || m_cursor==3 || m_cursor==4 || m_cursor==5){
					// カーソル位置が範囲外か、遷移しない項目の場合
				}else{
					// Leaving ON_WAIT_INPUT also stops any later taps from changing m_cursor.
					m_state = ON_FADE_OUT;
			    	SameNyanGlobal.get_instance().start_screen_fade(0.0f, 1.0f, this);

			    	SoundManagerSameNyan.get_instance().fade_bgm_stream(1, 0);
				}
			}
		}
	}

	
	@Override
	public void update_phase_0(float dt, float new_beats) {
		super.update_phase_0(dt, new_beats);

		m_screen.update(dt, new_beats);
		
		debug_print_HUD();
	}
	@Override
	public void update_phase_1() {
		m_screen.swap();
		super.update_phase_1();
	}

	@Override
	public void render_phase_0() {
		FkGlUtil.set_clear_color_and_depth(0, 0, 0, 1.0f, 1.0f);

		render_phase_0_default_setup();
		
		m_screen.render();

		render_phase_0_default_finalize();
	}

	@Override
	public void final_phase() {
		// This is checked every frame. Only 0 or 1 can reach ON_END, so exactly one branch runs.
		if(m_state==ON_END){
			if(m_cursor==0){
				SameNyanMain.get_instance().change_scene(1);
			}
			if(m_cursor==1){
				SameNyanMain.get_instance().change_scene(2);
			}
		}
	}

	@Override
	public void on_fade_done() {
		if(m_state == ON_FADE_IN){
			// The fade-in has finished, so UI message 0 goes out and taps are accepted from here
			// on.
			SameNyanMain.get_main_activity().send_ui_message(0);
			m_state = ON_WAIT_INPUT;
		}else if(m_state == ON_FADE_OUT){
			m_state = ON_END;
		}
	}

	@Override
	public void on_ui_handler_message(int what, Activity a) {}

	@Override
	public Dialog on_create_dialog(int id, Activity a) {return null;}
}
