/*
 * Closing phase. on_start starts a screen fade with this object as listener and fades the BGM
 * stream. Once on_fade_done sets the waiting state, on_update adds up dt and on_frame_end advances
 * the scene to the end phase after WAIT_TIME. It keeps drawing through the scene's default hooks
 * while the fade runs.
 */
package com.talbera.samenyan.gamesetting;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

public class GameSettingScenePhaseFadeOut 
implements 
	GameSettingScenePhase,
	ScreenFader.EventListener
{
	@Override
	public void on_start(GameSettingScene scene) {
		FkLog.debug("fade-out\n");
		scene.set_game_phase();
		// The counter and state are reset on each entry, so the wait always starts after this
		// phase's own fade.
		m_timeCounter=0.0f;
		m_state=STATE_FADE;
		SameNyanGlobal.get_instance().start_screen_fade(0.0f, 1.0f, this);
		//音のフェイド
		SoundManagerSameNyan.get_instance().fade_bgm_stream(1.0f, 0.0f);
	}

	@Override
	public void on_end(GameSettingScene scene) {
		
	}

	@Override
	public void on_update(GameSettingScene scene,float dt, float frameStep) {
		scene.object_update(dt, frameStep);
		
		
		if(m_state==STATE_WAIT )
			m_timeCounter+=dt;
		
		
		scene.set_font_text();
		
		
	}

	@Override
	public void on_render_3d(GameSettingScene scene) {
	
		scene.default_3d_render();
	}

	@Override
	public void on_render_2d(GameSettingScene scene) {
		scene.default_2d_render();
		scene.font_layer_kick();
	}

	@Override
	public void on_swap_render(GameSettingScene scene) {
		
	}

	@Override
	public void on_frame_end(GameSettingScene scene) {
		// Same 0.1-second wait as the fade-in phase; going to the next phase from here leads to
		// the end phase.
		if( m_timeCounter>=WAIT_TIME ){
			scene.go_to_next_scene_phase();
		}
	}

	@Override
	public void on_fade_done() {
		FkLog.verbose("fade-done");
		
		m_state=STATE_WAIT;
		
	}

	
	
	private static final float WAIT_TIME=0.1f;
	private static final int   STATE_FADE=0;
	private static final int   STATE_WAIT=1;
	private float m_timeCounter;
	private int m_state;
}
