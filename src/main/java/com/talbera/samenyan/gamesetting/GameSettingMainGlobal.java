/*
 * Holds the game-setting screen's shared static state (a sprite object, a camera, a selection
 * cursor and a next flag), created by init and released by dispose. init also resets the shared
 * toast sprite manager and loads texture slots 0 to 3, whose numbers match the groups that the
 * phases allocate from and the scene draws. dispose clears those textures and drops the camera and
 * sprite, so the accessors return null until init runs again.
 */
package com.talbera.samenyan.gamesetting;

import android.content.Context;

import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.maingame.GameSceneCamera;


public class GameSettingMainGlobal 
{
	static void init(Context context){
		//sprite
		m_sprite=new GameSettingSceneSprite();
		m_sprite.init(context);
		//camera
		m_mainCamera = new GameSceneCamera();
		
		
		SameNyanGlobal.get_instance().get_toast_sprite_manager().kill();
		
		SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(
				0, 
				"gemebg",
				SameNyanGlobal.get_instance().get_load_graphics_directory()+"common/",
				context.getAssets());

		SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(
				1, 
				"geme",
				SameNyanGlobal.get_instance().get_load_graphics_directory()+"common/",
				context.getAssets());

		SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(
				2, 
				"result",
				SameNyanGlobal.get_instance().get_load_graphics_directory()+"gamesetting/",
				context.getAssets());
		
		// Slot 3 is loaded only in tab mode, and the fade-in phase's allocation and the scene's
		// draw of group 3 are guarded by the same flag.
		if( SameNyanGlobal.get_instance().get_ｔabmode_flg() ){
			SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(
					3, 
					"obi",
					SameNyanGlobal.get_instance().get_load_graphics_directory()+"common/",
					context.getAssets());
		}
		
		
		// -1 means nothing is chosen yet; the end phase changes scene only for 0 or 1, so -1
		// leaves the screen where it is.
		m_cursor=-1;
		
		m_nextFlg=false;
	}
	static void dispose(){
		//sprite
		SameNyanGlobal.get_instance().get_toast_sprite_manager().clear_all_textures();
		SameNyanGlobal.get_instance().get_toast_sprite_manager().kill();
		// The scene clears CameraManager's game camera before calling dispose, so nothing outside
		// this class keeps a reference to it.
		m_mainCamera=null;
		
		m_sprite.dispose();
		m_sprite=null;
	}
	
	public static GameSceneCamera main_camera(){ return m_mainCamera; } 
	public static GameSettingSceneSprite game_setting_sprite(){ return m_sprite; }
	public static boolean get_next_flg(){ return m_nextFlg; }
	public static  void set_next_flg(boolean flg){ m_nextFlg=flg; }
	public static int get_cursor(){ return m_cursor; }
	public static void set_cursor(int cur){ m_cursor=cur; }
	
	
	//////////////////////////////////////////////////////////////////////////////
	private static GameSceneCamera			m_mainCamera;
	private static GameSettingSceneSprite	m_sprite;
	private static boolean					m_nextFlg;
	private static int						m_cursor;
}
