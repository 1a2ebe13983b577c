/*
 * First phase of the skin-change scene. on_start installs its own camera in CameraManager,
 * allocates the bg, kana, sprite, chengecharacter, nyantaloor and (in tab mode) syocho sprites,
 * and starts the screen fader with itself as listener. When the fader reports completion,
 * on_fade_done switches to the wait state; on_update then adds z to a counter, and on_frame_end
 * asks the scene for the next phase once the total reaches WAIT_TIME. Update and draw work is
 * forwarded to the scene's object_update, set_font_text, default_3d_render, default_2d_render and
 * font_layer_kick.
 */
package com.talbera.samenyan.skinchenge;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkmath.FkVector3;
import com.talbera.fksprite.ToastSprite;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.camera.CameraManager;
import com.talbera.samenyan.maingame.GameSceneCamera;

// --------------------------------------------------------------------------------------
//
//		SkinChengeScenePhaseFadeIn
//
// --------------------------------------------------------------------------------------

public class SkinChengeScenePhaseFadeIn implements SkinChengeScenePhase,ScreenFader.EventListener
{

//*****************************************************************
//		定数
//*****************************************************************		
	
	/** フェード状態 */
	private static final int STATE_FADE	=	0;
	
	/** 待機状態 */
	private static final int STATE_WAIT = 1;
	
	/** 待機時間 */
	private static final float WAIT_TIME = 0.1f;	

//************************************************************	
//		データ
//************************************************************	
	
	private GameSceneCamera				m_camera;	//カメラ
	
	/**
	 * Sum of z over the frames spent in STATE_WAIT. on_start resets it to 0, and on_frame_end
	 * compares it with WAIT_TIME.
	 */
	private float						m_timeCounter;
	
	/**
	 * STATE_FADE while the screen fader runs and STATE_WAIT after on_fade_done; only STATE_WAIT
	 * lets m_timeCounter grow.
	 */
	private int							m_state;
	
//************************************************************	
//		メソッド
//************************************************************	
	//----------------------------------
	// 		コンストラクタ
	// ----------------------------------
	public SkinChengeScenePhaseFadeIn()
	{
		// The camera is created once here rather than in on_start, and on_end sets it to null.
		m_camera = new GameSceneCamera();
	}
	
	//=================================
	// 		開始処理
	//=================================
	@Override
	public void on_start(SkinChengeScene scene)
	{
		
		FkLog.debug("fade-in\n");
		
		scene.set_game_phase();
		
		//カメラの設定
		FkVector3 pivot = scene.get_camera_pivot();
		// ピボット位置を直接設定
		m_camera.reset_pivot(pivot);
		// get_camera_pivot hands over a newly allocated vector, so it is freed right after
		// reset_pivot has used it. For SkinChengeMainScene the pivot is (0, 250, 0).
		FkVector3.free(pivot);
		// カメラをセット
		CameraManager.get_instance().set_game_camera(m_camera);
		// ビューボリューム更新
		CameraManager.get_instance().update_view_volume();
		
		//カメラトランスレートをシェーダに適応
		CameraManager.get_instance().apply_to_shader();
		
		//背景
		ToastSprite bg = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(0);
		if(SameNyanGlobal.get_instance().get_highgraphics_flg()==false)
		{
			bg.init_by_texture_coord(0.0f,0.0f,540.0f,180.0f);
			// Puts the left edge 270 left of screen centre and the top 480 above it. With a
			// logical width of 540, x is 270 - 270 = 0, and with a logical height of 960, y is 480
			// - 480 = 0.
			bg.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w()*0.5f-270.0f , SameNyanGlobal.get_instance().get_logical_screen_h()*0.5f-480.0f);
		}
		else
		{
			// The high-graphics branch multiplies these sizes and offsets by 2.0, so with a
			// logical width of 1080 the left edge is 540 - 540 = 0.
			bg.init_by_texture_coord(0.0f,0.0f,540.0f*2.0f,180.0f*2.0f);
			bg.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w()*0.5f-270.0f*2.0f , SameNyanGlobal.get_instance().get_logical_screen_h()*0.5f-480.0f*2.0f);
		}
		if(SameNyanGlobal.get_instance().get_ｔabmode_flg())
		{
			// set_scale(1.002, 1.0) widens x by 0.2 percent in tab mode; the same call is repeated
			// for kana, sprite and chengecharacter.
			bg.set_scale( 1.002f , 1.0f );
		}
		bg.set_fade(0.0f,0.0f,-1.0f,0.0f);
		
		//加奈
		ToastSprite kana = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(0);
		if(SameNyanGlobal.get_instance().get_highgraphics_flg()==false)
		{
			kana.init_by_texture_coord(541.0f,0.0f,780.0f,180.0f);
			kana.set_scale_by_size(240.0f,180.0f);
			// kana's left edge sits 31 right of centre (62 in high graphics), and
			// set_scale_by_size gives it a size of 240 by 180 (480 by 360 in high graphics).
			kana.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w()*0.5f+31.0f , SameNyanGlobal.get_instance().get_logical_screen_h()*0.5f-480.0f);
		}
		else
		{
			kana.init_by_texture_coord(1081.0f,0.0f,780.0f*2.0f,180.0f*2.0f);
			kana.set_scale_by_size(240.0f*2.0f,180.0f*2.0f);
			kana.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w()*0.5f+31.0f*2.0f , SameNyanGlobal.get_instance().get_logical_screen_h()*0.5f-480.0f*2.0f);
		}
		if(SameNyanGlobal.get_instance().get_ｔabmode_flg())
		{
			kana.set_scale( 1.002f , 1.0f );
		}
		
		//まちがいさがし
		ToastSprite	sprite = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(1);
		if(SameNyanGlobal.get_instance().get_highgraphics_flg()==false)
		{
			sprite.init_by_texture_coord(0.0f,0.0f,540.0f,775.0f);
			// Same horizontal placement as bg, but the top is 295 above centre, so with a logical
			// height of 960 y is 480 - 295 = 185.
			sprite.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w()*0.5f-270.0f , SameNyanGlobal.get_instance().get_logical_screen_h()*0.5f-295.0f);
		}
		else
		{
			sprite.init_by_texture_coord(0.0f,0.0f,540.0f*2.0f,775.0f*2.0f);
			sprite.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w()*0.5f-270.0f*2.0f , SameNyanGlobal.get_instance().get_logical_screen_h()*0.5f-295.0f*2.0f);
		}
		if(SameNyanGlobal.get_instance().get_ｔabmode_flg())
		{
			sprite.set_scale( 1.002f , 1.0f );
		}
		sprite.set_fade(0.0f,0.0f,-1.0f,0.0f);
		
		//カーソル
		ToastSprite chengecharacter = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(1);
		if(SameNyanGlobal.get_instance().get_highgraphics_flg()==false)
		{
			chengecharacter.init_by_texture_coord(0.0f,775.0f,540.0f,797.0f);
			// The top is 310 above centre, 15 higher than sprite's; for a height of 960, y is 480
			// - 310 = 170.
			chengecharacter.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w()*0.5f-270.0f , SameNyanGlobal.get_instance().get_logical_screen_h()*0.5f-310.0f);
		}
		else
		{
			chengecharacter.init_by_texture_coord(0.0f,775.0f*2.0f,540.0f*2.0f,797.0f*2.0f);
			chengecharacter.set_position_left_top(SameNyanGlobal.get_instance().get_logical_screen_w()*0.5f-270.0f*2.0f , SameNyanGlobal.get_instance().get_logical_screen_h()*0.5f-310.0f*2.0f);
		}
		if(SameNyanGlobal.get_instance().get_ｔabmode_flg())
		{
			chengecharacter.set_scale( 1.002f , 1.0f );
		}
		chengecharacter.set_fade(0.0f,0.0f,-1.0f,0.0f);
		
		//にゃんたろー
		ToastSprite nyantaloor = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(2);
		if(SameNyanGlobal.get_instance().get_highgraphics_flg()==false)
		{
			nyantaloor.init_by_texture_coord(0.0f,0.0f,417.0f,547.0f);
		}
		else
		{
			nyantaloor.init_by_texture_coord(0.0f,0.0f,417.0f*2.0f,547.0f*2.0f);
		}
		nyantaloor.set_scale( 1.0f );
		// nyantaloor is placed by its centre at the screen centre rather than by its left-top
		// corner, so its size does not enter the offset.
		nyantaloor.set_center_position( SameNyanGlobal.get_instance().get_logical_screen_w()*0.5f , SameNyanGlobal.get_instance().get_logical_screen_h()*0.5f  );
		nyantaloor.set_fade(0.0f,0.0f,-1.0f,0.0f);
		
		//タブレット用の帯
		if(SameNyanGlobal.get_instance().get_ｔabmode_flg())
		{
			// Group 3 is allocated only in tab mode, matching the tab-only load of texture slot 3
			// in SkinChengeMainGlobal.init.
			ToastSprite syocho = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(3);
			if(SameNyanGlobal.get_instance().get_highgraphics_flg()==false)
			{
				syocho.init_by_texture_coord(0.0f,0.0f,600.0f,960.0f);
			}
			else
			{
				syocho.init_by_texture_coord(0.0f,0.0f,600.0f*2.0f,960.0f*2.0f);
			}
			syocho.set_center_position( SameNyanGlobal.get_instance().get_logical_screen_w()*0.5f , SameNyanGlobal.get_instance().get_logical_screen_h()*0.5f );
			syocho.set_fade(0.0f,0.0f,-1.0f,0.0f);
		}
		
		// Counter and state are reset on every start, so a fresh fade begins in STATE_FADE with
		// nothing accumulated.
		m_timeCounter = 0.0f;

		m_state = STATE_FADE;
		
		//画面フェード開始設定（フェードイン）
    	SameNyanGlobal.get_instance().get_screen_fader().start(1.0f,0.0f,1.5f,this);
	}
	
	//=================================
	// 		終了処理
	//=================================
	@Override
	public void on_end(SkinChengeScene scene)
	{
		m_camera = null;
	}
	
	//=================================
	// 		更新処理
	//=================================
	@Override
	public void on_update(SkinChengeScene scene,float z,float dt)
	{
		
		scene.object_update(z,dt);
		
		//待機
		if( m_state == STATE_WAIT )
		{
			// The counter grows by z, not dt. With z = 0.04 each frame, the sum goes 0.04, 0.08,
			// 0.12, and on_frame_end advances on that third waiting frame.
			m_timeCounter += z;
		}
		
		scene.set_font_text();
	}
	
	//=================================
	// 		3D描画処理
	//=================================
	@Override
	public void on_render_3d(SkinChengeScene scene)
	{
		
		scene.default_3d_render();
		
	}

    //=================================
	// 		2D描画処理
    //=================================
	@Override
	public void on_render_2d(SkinChengeScene scene)
	{
		
		//ロゴ表示
		scene.default_2d_render();
		
		scene.font_layer_kick();
		
		
	}
	
	//=================================
	// 		スワップ前処理
	//=================================
	@Override
	public void on_swap_render(SkinChengeScene scene)
	{
		
	}
	
	//=================================
	// 		フレーム終了処理
	//=================================
	@Override
	public void on_frame_end(SkinChengeScene scene)
	{
		//指定秒経過で次のフェーズへ進む
		if( m_timeCounter >= WAIT_TIME )
		{
			// go_to_next_scene_phase ends this phase, which nulls m_camera, and then starts
			// PHASES_SKINCHENGE_MAIN.
			scene.go_to_next_scene_phase();
		}
	}
	
	//===============================================
	// 		フェードが完了した時のコールバック
	//===============================================
	@Override
	public void on_fade_done()
	{
		FkLog.verbose("fade-done");
		// Only flips the state; the wait timing and the phase change happen in on_update and
		// on_frame_end.
		m_state = STATE_WAIT;
	}
	
}
