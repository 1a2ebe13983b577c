/*
 * Final phase of the end-select scene. It does no per-frame work, and at frame end it switches the
 * app to another scene chosen by the cursor stored in EndSelectMainGlobal.
 */
package com.talbera.samenyan.endselect;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.samenyan.SameNyanMain;

public class EndSelectScenePhaseEnd implements EndSelectScenePhase, ScreenFader.EventListener
{


	public void on_start( EndSelectScene scene )
	{
		FkLog.debug( "End\n" );
	}

	public void on_end( EndSelectScene scene )
	{
	}

	public void on_update( EndSelectScene scene, float dt, float frameStep )
	{
	}

	public void on_render_3d( EndSelectScene scene )
	{
	}

	public void on_render_2d( EndSelectScene scene )
	{
	}

	public void on_swap_render( EndSelectScene scene )
	{
	}

	public void on_frame_end( EndSelectScene stage )
	{
		// A cursor of 0 selects scene 3. Any other value, including -1, selects scene 0.
		if( EndSelectMainGlobal.get_cursor() == 0 ) {
			SameNyanMain.get_instance().change_scene( 3 );
		}
		else {
			SameNyanMain.get_instance().change_scene( 0 );
		}
	}

	public void on_fade_done()
	{
	}
}
