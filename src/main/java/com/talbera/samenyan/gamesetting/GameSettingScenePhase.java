/*
 * One step of the game-setting screen: on_start is called on entry and on_end on exit, with the
 * update, render, swap and frame-end hooks called each frame in between.
 */
package com.talbera.samenyan.gamesetting;

public interface GameSettingScenePhase 
{
	public void on_start			(GameSettingScene scene);
	public void on_end				(GameSettingScene scene);
	public void on_update			(GameSettingScene scene,float dt, float frameStep);
	public void on_render_3d		(GameSettingScene scene);
	public void on_render_2d		(GameSettingScene scene);
	public void on_swap_render		(GameSettingScene scene);
	public void on_frame_end		(GameSettingScene scene);

}
