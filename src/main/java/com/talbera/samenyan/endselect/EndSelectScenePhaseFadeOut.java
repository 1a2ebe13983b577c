/*
 * Closing phase of the end-select scene. It starts a screen fade with itself as listener and fades
 * the BGM stream. It keeps updating scene objects and text, then advances to the next phase once
 * WAIT_TIME has passed after the fader reports completion.
 */
package com.talbera.samenyan.endselect;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.audio.SoundManagerSameNyan;

public class EndSelectScenePhaseFadeOut implements EndSelectScenePhase, ScreenFader.EventListener
{
	private static final float	WAIT_TIME		= (0.1f);
	private static final int	STATE_FADE		= 0;
	private static final int	STATE_WAIT		= 1;

	private float	m_timeCounter;
	private int		m_state;

	public void on_start( EndSelectScene scene )
	{
		FkLog.debug( "fade-out\n" );


		scene.set_game_phase();

		m_timeCounter = 0.0f;
		m_state = STATE_FADE;
		// The screen and BGM fades start together. Only the screen fader reports completion, so
		// the wait timer follows the screen fade alone.
		SameNyanGlobal.get_instance().start_screen_fade( 0.0f, 1.0f, this );
		SoundManagerSameNyan.get_instance().fade_bgm_stream( 1.0f, 0.0f );
	}

	public void on_end( EndSelectScene scene )
	{
	}

	public void on_update( EndSelectScene scene, float dt, float frameStep )
	{
		scene.object_update( dt, frameStep );

		if( m_state == STATE_WAIT ) {
			m_timeCounter += dt;
		}
		scene.set_font_text();
	}

	public void on_render_3d( EndSelectScene scene )
	{
		scene.default_3d_render();
	}

	public void on_render_2d( EndSelectScene scene )
	{
		scene.default_2d_render();
		scene.font_layer_kick();
	}

	public void on_swap_render( EndSelectScene scene )
	{
	}

	public void on_frame_end( EndSelectScene stage )
	{
		if( m_timeCounter >= WAIT_TIME ) {
			stage.go_to_next_scene_phase();
		}
	}

	public void on_fade_done()
	{
		FkLog.verbose( "fade-done" );
		m_state = STATE_WAIT;
	}
}
