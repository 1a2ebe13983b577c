/*
 * Callbacks for one phase of a GameScene, covering start, update with frame and speed scale, 3D
 * and 2D rendering, swap render, end and frame end.
 */
package com.talbera.samenyan.maingame;

public interface GameScenePhase
{
	public void on_start( GameScene scene );
	public void on_update( GameScene scene , float frame , float game_speed_scale );
	public void on_render_3d( GameScene scene );
	public void on_render_2d( GameScene scene );
	public void on_swap_render( GameScene scene );
	public void on_end( GameScene scene );
	public void on_frame_end( GameScene scene );
}
