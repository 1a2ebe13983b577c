/*
 * Holds the badge scene's shared state in static fields: the badge sprite, a camera, the selected
 * cursor and a flag that asks the main phase to move on. init must run when the scene starts,
 * before any getter is used. It also reloads the shared toast sprites with group 0 and, in tab
 * mode only, group 1. dispose clears those textures and drops the sprite and camera.
 */
package com.talbera.samenyan.badge;

import android.content.Context;

import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.maingame.GameSceneCamera;

/**
 * 
 * バッジシーン用グローバルクラス
 * 
 */
public class BadgeMainGlobal
{
	//----バッジシーン用コンテキスト　ここから
	private static BadgeSceneSprite m_badgeSprite;
	private static boolean m_nextFlg;
	private static int m_cursor;

	private static GameSceneCamera     m_mainCamera;
	
	//スタートしたら再構成
	static void init( Context appContext )
	{
		//バッジ用スプライト
		m_badgeSprite = new BadgeSceneSprite();
		m_badgeSprite.init( appContext );
		

		//----カメラの初期化を行う
		m_mainCamera = new GameSceneCamera();
		
		// The toast manager is shared through SameNyanGlobal, so its sprites are killed before its
		// textures are replaced.
		SameNyanGlobal.get_instance().get_toast_sprite_manager().kill();
		SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(
				0, "title", SameNyanGlobal.get_instance().get_load_graphics_directory()+"title/",appContext.getAssets() );
		if(SameNyanGlobal.get_instance().get_ｔabmode_flg()){
			SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(
					1, "obi", SameNyanGlobal.get_instance().get_load_graphics_directory()+"common/",appContext.getAssets() );	
		}
		
		// -1 means no badge is picked. The main phase moves on only when check_tap leaves another
		// value, and the end phase changes scene only for 0.
		m_cursor = -1;
		m_nextFlg = false;
	}

	static void dispose()
	{
		SameNyanGlobal.get_instance().get_toast_sprite_manager().clear_all_textures();
		SameNyanGlobal.get_instance().get_toast_sprite_manager().kill();
		m_mainCamera = null;
		// This requires that init has run; if it has not, m_badgeSprite is null here.
		m_badgeSprite.dispose();
		m_badgeSprite = null;
	}
	public static GameSceneCamera main_camera()
	{
		return m_mainCamera;

	}
	public static BadgeSceneSprite oad_select_sprite()
	{
		return m_badgeSprite;
	}
	public static boolean get_next_flg(){return m_nextFlg;}
	public static void set_next_flg(boolean next_flg){m_nextFlg = next_flg;}
	
	public static int get_cursor(){return m_cursor;}
	public static void set_cursor(int cursor){m_cursor = cursor;}
	
}
