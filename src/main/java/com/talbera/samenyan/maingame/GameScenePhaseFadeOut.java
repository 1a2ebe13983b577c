/*
 * Runs the closing fade. on_start starts a screen fade with this object as listener and fades the
 * background music out at the same time. When the fader calls on_fade_done, the state becomes
 * STATE_WAIT, on_update adds each frame's time to m_timeCounter, and on_frame_end moves the scene
 * to its next phase once the count reaches WAIT_TIME.
 */
package com.talbera.samenyan.maingame;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

public class GameScenePhaseFadeOut implements GameScenePhase, ScreenFader.EventListener
{
	public GameScenePhaseFadeOut()
	{
	}
	
	/**
	 * フェード終了してから、次のフェーズに移るまでの待ち時間
	 */
	private final static float WAIT_TIME = 0.1f;
	
	// ステート
	private final static int STATE_FADE = 0;// フェード中
	private final static int STATE_WAIT = 1;// 待機中
	
	private float m_timeCounter;// 時間カウント
	private int m_state;// 状態

	@Override
	public void on_start(GameScene scene)
	{
		
		FkLog.debug("fade-out\n");
		scene.set_game_phase();

		// タイムカウント
		m_timeCounter = 0.0f;
		
		m_state = STATE_FADE;
		
		// This goes through the global start_screen_fade helper, with 0.0 and 1.0 in the reverse
		// order of the fade-in's 1.0 and 0.0.
		SameNyanGlobal.get_instance().start_screen_fade(
		 	   0.0f, 1.0f,
		 	    this);

		// BGMのフェードアウト開始
		SoundManagerSameNyan.get_instance().fade_bgm_stream(1.0f, 0.0f);
		
		
	}

	@Override
	public void on_end(GameScene scene)
	{
	}

	@Override
	public void on_update(GameScene scene, float frame_dt, float game_speed)
	{
		scene.object_update(frame_dt, game_speed);
		
		if(m_state == STATE_WAIT){
			// 待機中なのでカウント
			m_timeCounter += frame_dt;
		}
		
		scene.set_font_text();
	}

	@Override
	public void on_render_3d(GameScene scene)
	{
		scene.default_3d_render();
	}

	@Override
	public void on_render_2d(GameScene scene)
	{
		
		
		scene.default_2d_render();
		scene.font_layer_kick();
		
	}

	@Override
	public void on_swap_render(GameScene scene)
	{
	}

	@Override
	public void on_frame_end(GameScene scene)
	{
		// The counter grows only after on_fade_done, so the phase cannot change during the fade
		// itself.
		if(m_timeCounter >= WAIT_TIME){
			// 待ち時間が終わったので次のステートへ
			scene.go_to_next_scene_phase();
		}
	}

	@Override
	public void on_fade_done()
	{
		FkLog.verbose("fade-done");
		m_state = STATE_WAIT;
	}
}
