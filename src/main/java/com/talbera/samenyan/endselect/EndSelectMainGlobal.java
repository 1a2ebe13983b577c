/*
 * Static state shared by the end-select scene. init picks a banner index, creates the end sprite
 * and camera, and loads the toast sprite manager's textures; dispose undoes this. The scene calls
 * init from start_scene and dispose from end_scene, and in between reads the sprite, camera, next
 * flag and cursor through the static accessors.
 */
package com.talbera.samenyan.endselect;

import android.content.Context;

import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.maingame.GameSceneCamera;

//エンドセレクトシーングローバル

public class EndSelectMainGlobal {
	private static int m_cursor;
	

	static private	GameSceneCamera	m_mainCamera;
	static private EndSelectSceneSprite	m_endSprite;
	
	static void init( Context con )
	{
		// nextInt(1000) % 3 gives 0, 1 or 2; for example 742 leaves 1.
		SameNyanGlobal.get_instance().set_baner_index( SameNyanGlobal.get_instance().get_random().nextInt(1000) % 3 );

		m_endSprite = new EndSelectSceneSprite();
		m_endSprite.init( con );
		
		//カメラ
		m_mainCamera = new GameSceneCamera();
		
		//スプライトマネージャ用テクスチャ
		SameNyanGlobal.get_instance().get_toast_sprite_manager().kill();
		// The manager is killed first, so sprites left from before are gone before slots 0 to 2
		// are loaded.
		SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(
				0,
				"gemebg",
				SameNyanGlobal.get_instance().get_load_graphics_directory() + "common/",
				con.getAssets() );
		SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(
				1,
				"geme",
				SameNyanGlobal.get_instance().get_load_graphics_directory() + "common/",
				con.getAssets() );
		SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(
				2,
				"result",
				SameNyanGlobal.get_instance().get_load_graphics_directory() + "gamesetting/",
				con.getAssets() );

		// Slot 3 is loaded only in tab mode, matching the group 3 draw in default_2d_render.
		if ( SameNyanGlobal.get_instance().get_ｔabmode_flg() ) {
			SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(
					3,
					"obi",
					SameNyanGlobal.get_instance().get_load_graphics_directory() + "common/",
					con.getAssets() );
		}
		
		m_nextFlg = false;
		
		// The cursor starts at -1 each time the scene is entered.
		m_cursor = -1;

	}

	static void dispose() {
		SameNyanGlobal.get_instance().get_toast_sprite_manager().clear_all_textures();
		SameNyanGlobal.get_instance().get_toast_sprite_manager().kill();
		
		m_mainCamera = null;
		
		// Requires a prior init, since m_endSprite is used without a null check.
		m_endSprite.dispose();
		m_endSprite = null;
	}
	static public GameSceneCamera	main_camera()
	{
		return m_mainCamera;
	}

	static public EndSelectSceneSprite	end_sprite()
	{
		return m_endSprite;
	}
	
	static private boolean	m_nextFlg;
	static public boolean get_next_flg() { return m_nextFlg; } 
	static public void set_next_flg( boolean flg ) {
		m_nextFlg = flg;
	}
	
	static public int get_cursor()
	{
		return m_cursor;
	}
	
	static public void set_cursor(int count)
	{
		m_cursor = count;
	}
	
}
