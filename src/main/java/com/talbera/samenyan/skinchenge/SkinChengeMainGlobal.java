/*
 * Keeps the skin-change scene's shared state in static fields, so the scene and its phases reach
 * the same objects without passing them around. init builds the cursor sprite and a camera, resets
 * the toast sprite manager and loads its texture slots, then sets the cursor to -1 and the next
 * flag to false. dispose clears those textures and drops the camera and sprite. The getters return
 * null before init and after dispose, so the two calls must bracket every use.
 */
package com.talbera.samenyan.skinchenge;

import android.content.Context;

import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.maingame.GameSceneCamera;

// --------------------------------------------------------------------------------------
//
// 		SkinChengeMainGlobal
//
//		スキンチェンジのご設定まとめ
// 
// --------------------------------------------------------------------------------------

public class SkinChengeMainGlobal 
{


//***************************************************************************
//		Data
//***************************************************************************
	
	static private GameSceneCamera 				m_mainCamera;
	
	static private SkinChengeSceneSprite		m_sprite;
	
	static private boolean						m_nextFlg;
	
	static private int							m_cursor;

//****************************************************************************
//		Methods
//****************************************************************************
//----------------------------
//		初期化
//----------------------------
	
	static void init(Context context)
	{
		
		m_sprite = new SkinChengeSceneSprite();
		m_sprite.init(context);
		
		m_mainCamera = new GameSceneCamera();
				
		// 背景などのテクスチャ読み込み
		SameNyanGlobal.get_instance().get_toast_sprite_manager().kill();
		// Slot numbers 0 to 3 match the numbers that SkinChengeScenePhaseFadeIn passes to alloc
		// and that SkinChengeMainScene passes to draw_group.
		SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(0,"gemebg",SameNyanGlobal.get_instance().get_load_graphics_directory()+"common/",context.getAssets());
		SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(1,"geme",SameNyanGlobal.get_instance().get_load_graphics_directory()+"common/",context.getAssets());
		SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(2,"result",SameNyanGlobal.get_instance().get_load_graphics_directory()+"gamesetting/",context.getAssets());
		if(SameNyanGlobal.get_instance().get_ｔabmode_flg())
		{
			// Slot 3 is loaded only in tab mode, the same condition that guards alloc(3) in the
			// fade-in phase and draw_group(3) in the scene.
			SameNyanGlobal.get_instance().get_toast_sprite_manager().set_texture(3,"obi",SameNyanGlobal.get_instance().get_load_graphics_directory()+"common/",context.getAssets());
		}
		
		// -1 matches no case in SkinChengeScenePhaseEnd.on_frame_end, so until set_cursor stores 0
		// or 1 that phase requests no scene change.
		m_cursor = -1;
		m_nextFlg = false;
		
	}

	static void dispose()
	{
		
		// 背景などのテクスチャ削除
		SameNyanGlobal.get_instance().get_toast_sprite_manager().clear_all_textures();
		SameNyanGlobal.get_instance().get_toast_sprite_manager().kill();
		
		m_mainCamera = null;
		
		m_sprite.dispose();
		m_sprite = null;

	}

//--------------------------------------------	
//		インスタンス取得
//--------------------------------------------	
	
	public static GameSceneCamera main_camera()
	{
		return m_mainCamera;
	}
	
	public static SkinChengeSceneSprite skinchenge_sprite()
	{
		return m_sprite;
	}
	
//--------------------------------------------	
//		次フラグのゲッター・セッター
//--------------------------------------------	
	
	public static boolean get_next_flg()
	{
		return m_nextFlg;
	}
	
	public static void set_next_flg(boolean flg)
	{
		m_nextFlg = flg;
	}
	
//-------------------------------------	
//		カーソルゲッター・セッター
//-------------------------------------
	
	public static int get_cursor()
	{
		return m_cursor;
	}
	
	public static void set_cursor(int cursor)
	{
		m_cursor = cursor;
	}
}
