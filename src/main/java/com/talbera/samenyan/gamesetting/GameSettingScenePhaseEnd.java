/*
 * Final phase: it draws nothing and, at the end of each frame, leaves the game-setting screen for
 * the scene chosen by the shared cursor.
 */
package com.talbera.samenyan.gamesetting;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.samenyan.SameNyanMain;

public class GameSettingScenePhaseEnd
implements
	GameSettingScenePhase,
	ScreenFader.EventListener
{
	@Override
	public void on_start(GameSettingScene scene) {
		FkLog.debug("End\n");
	}
	@Override
	public void on_end(GameSettingScene scene) {
	}
	@Override
	public void on_update(GameSettingScene scene,
			float dt, float frameStep) {
	}
	@Override
	public void on_render_3d(GameSettingScene scene) {
	}
	@Override
	public void on_render_2d(GameSettingScene scene) {
	}
	@Override
	public void on_swap_render(GameSettingScene scene) {
	}
	@Override
	public void on_frame_end(GameSettingScene scene) {
		// カーソルに応じて次のシーンへ
		switch( GameSettingMainGlobal.get_cursor() ){
		// Cursor 0 goes to scene 3 and cursor 1 goes to scene 0.
		case 0:
			SameNyanMain.get_instance().change_scene(3);
			break;
		case 1:
			SameNyanMain.get_instance().change_scene(0);
			break;
		// Any other value, including the initial -1, changes nothing, and the check repeats every
		// frame.
		default:
			break;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////
	@Override
	public void on_fade_done() {
	}

}
