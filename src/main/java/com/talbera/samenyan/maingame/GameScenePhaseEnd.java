/*
 * End phase of the game scene: it logs on start, does nothing during update and rendering, and at
 * frame end leaves the scene. If the reset-game flag is set, it clears the flag and changes to
 * scene 0; otherwise it saves game data, sets the save-data load flag and changes to scene 4.
 * on_fade_done from ScreenFader.EventListener does nothing.
 */
package com.talbera.samenyan.maingame;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.SameNyanMain;

public class GameScenePhaseEnd implements GameScenePhase , ScreenFader.EventListener
{
	public GameScenePhaseEnd( )
	{
	}

	@Override
	public void on_start( GameScene scene )
	{
		FkLog.debug( "End\n" );
	}

	@Override
	public void on_update( GameScene scene , float frame , float game_speed_scale )
	{
	}

	@Override
	public void on_render_3d( GameScene scene )
	{
	}

	@Override
	public void on_render_2d( GameScene scene )
	{
	}

	@Override
	public void on_swap_render( GameScene scene )
	{
	}

	@Override
	public void on_end( GameScene scene )
	{
	}

	@Override
	public void on_frame_end( GameScene scene )
	{
		if( SameNyanGlobal.get_instance().get_reset_game() ){
			// The flag is cleared here so it is not still set when a later game reaches this
			// phase.
			SameNyanGlobal.get_instance().set_reset_game( false );

			SameNyanMain.get_instance().change_scene( 0 );
		}
		else{
			// Saving and setting the load flag both happen before the scene change is requested.
			SameNyanGlobal.get_instance().save_game_data();

			SameNyanGlobal.get_instance().set_savedata_load_flg( true );

			SameNyanMain.get_instance().change_scene( 4 );
		}
	}

	@Override
	public void on_fade_done( )
	{
	}
}
