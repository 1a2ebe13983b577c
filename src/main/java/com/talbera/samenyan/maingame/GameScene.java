/*
 * Scene class on GameSceneCommonImpl whose overrides and helpers all have empty bodies;
 * on_create_dialog, get_camera and get_camera_pivot return null. The GameScenePhase callbacks
 * receive a GameScene, but nothing in this class calls them or keeps a phase.
 */
package com.talbera.samenyan.maingame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.talbera.fkinput.InputMessagePointer;
import com.talbera.fkinput.PointerEventHandler;
import com.talbera.fkmath.FkVector3;
import com.talbera.samenyan.GameSceneCommonImpl;

public class GameScene extends GameSceneCommonImpl
{
	public GameScene( )
	{
	}

	public void debug_print( )
	{
	}

	@Override
	public void start_scene( Context context )
	{

	}

	@Override
	public void end_scene( )
	{
	}

	@Override
	public void on_pointer_event( InputMessagePointer msg )
	{
	}

	@Override
	public void update_phase_0_on_pause( float dt , float game_speed_scale )
	{
	}

	@Override
	public void render_phase_0( )
	{
	}

	@Override
	public void final_phase( )
	{	
	}
	protected void change_scene( )
	{
	}
	protected void frame_end( )
	{
	}

	@Override
	public void on_ui_handler_message( int what , Activity parent )
	{
	}

	@Override
	public Dialog on_create_dialog( int id , Activity parent )
	{
		// No Dialog is built for any id.
		return null;
	}

	public void go_to_scene_phase( int phase )
	{
	}

	public void go_to_next_scene_phase( )
	{
	}
	public void register_pointer_event_handler( PointerEventHandler h )
	{
	}
	public void unregister_pointer_event_handler( PointerEventHandler h )
	{
	}
	public void reset_input( )
	{
	}
	public void default_3d_render( )
	{
	}
	public void default_2d_render( )
	{
	}
	protected GameSceneCamera get_camera( )
	{
		// Callers receive no camera, even though GameSceneCamera exists.
		return null;
	}
	protected FkVector3 get_camera_pivot( )
	{
		return null;
	}
	protected void set_game_phase( )
	{
	}
	protected void object_update( float dt , float game_speed_scale )
	{
	}
	protected void set_font_text( )
	{
	}
	protected void set_help_font_text( )
	{
	}
	protected void font_layer_clear( )
	{
	}
	protected void font_layer_kick( )
	{
	}
}
