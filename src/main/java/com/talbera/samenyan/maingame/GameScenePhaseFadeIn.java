/*
 * Runs the fade-in that opens a game. on_start gives the camera manager a camera built by this
 * phase, lays out the opening sprites and starts the screen fader with this object as listener.
 * While the fade runs, only scene objects and text are updated. Once the fader calls on_fade_done,
 * the state is STATE_WAIT, on_update adds each frame's time to m_timeCounter, and on_frame_end
 * asks the scene for the next phase when that count reaches WAIT_TIME.
 */
package com.talbera.samenyan.maingame;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkmath.FkVector3;
import com.talbera.fksprite.ToastSprite;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.camera.CameraManager;

public class GameScenePhaseFadeIn implements GameScenePhase, ScreenFader.EventListener
{
	/**
	 * フェード終了してから、次のフェーズに移るまでの待ち時間
	 */
	private final static float WAIT_TIME = 0.1f;
	
	// ステート
	private final static int STATE_FADE = 0;// フェード中
	private final static int STATE_WAIT = 1;// 待機中
	
	private float m_timeCounter;// 時間カウント
	private int m_state;// 状態
	
    /**
     * カメラ
     */
	private GameSceneCamera m_camera;
	
	public GameScenePhaseFadeIn()
	{
        // Built once, in the constructor; on_start needs it and on_end clears it.
        m_camera = new GameSceneCamera();
    }

	@Override
	public void on_start(GameScene scene)
	{
		FkLog.debug("fade-in\n");
		scene.set_game_phase();

        // The pivot vector goes back through FkVector3.free as soon as reset_pivot has been called
        // with it, and is not used after that.
        FkVector3 vec = scene.get_camera_pivot();
        m_camera.reset_pivot(vec);
        FkVector3.free(vec);
        // This is the same camera hand-off as the other phases: the manager gets this camera, its
        // view volume is updated, and the result is applied to the shader.
        CameraManager.get_instance().set_game_camera(m_camera);
        CameraManager.get_instance().update_view_volume();
        CameraManager.get_instance().apply_to_shader();
        ToastSprite sprite;
        // Each of these sprites is placed by its top-left corner. In normal graphics the left edge
        // is half the logical width minus 270, half of the 540 width, so with a logical width of
        // 540 the edge lands at 0; high graphics doubles every size and offset.
        sprite = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(0);
        if(!SameNyanGlobal.get_instance().get_highgraphics_flg()){
            sprite.init_by_texture_coord(0.0f, 0.0f, 540, 180);
         // 左上位置の後指定
        sprite.set_position_left_top(
         SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 270.0f,
         SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 480.0f);
       }else{
sprite.init_by_texture_coord(0.0f, 0.0f, 1080, 360);
  // 左上位置の後指定
 sprite.set_position_left_top(
SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 540.0f,
SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 960.0f);

       }
        // When get_ｔabmode_flg is set, this sprite and the ones after it are stretched by 1.002
        // horizontally only.
        if(SameNyanGlobal.get_instance().get_ｔabmode_flg()){
        	sprite.set_scale(1.002f, 1.0f);
        }
        
        //オープニングのテロップ
        if(!SameNyanGlobal.get_instance().get_highgraphics_flg()){
            sprite.set_fade(0.0f, 0.0f, -1.0f, 0.0f);
        }else{
sprite.set_fade(0.0f, 0.0f, -1.0f, 0.0f);

       }

		ToastSprite mask2 = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(1);
		if(!SameNyanGlobal.get_instance().get_highgraphics_flg()){
	    	mask2.init_by_texture_coord(0f, 0f,540, 775);

		mask2.set_position_left_top(
				SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 270.0f,
				SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 295.0f);
		}else{
	    	mask2.init_by_texture_coord(0f, 0f,1080, 1550);

		mask2.set_position_left_top(
				SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 540.0f,
				SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 590.0f);
		}
		if(SameNyanGlobal.get_instance().get_ｔabmode_flg()){
			mask2.set_scale(1.002f,  1.0f);
		}
		mask2.set_fade(0.0f, 0f,-1f, 0.0f );

		// Its texture rectangle begins at row 775, where mask2's rectangle ends, or at 1550 in
		// high graphics.
		ToastSprite mask3 = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(1);
		if(!SameNyanGlobal.get_instance().get_highgraphics_flg()){
	    	mask3.init_by_texture_coord(0f, 775f,540, 797f);
		mask3.set_position_left_top(
				SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 270.0f,
				SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 310.0f);
		}else{
			mask3.init_by_texture_coord(0f, 1550f,1080f, 1594f);
			mask3.set_position_left_top(
					SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f - 540.0f,
					SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 620.0f);
		}
		if(SameNyanGlobal.get_instance().get_ｔabmode_flg()){
			mask3.set_scale(1.002f,  1.0f);
		}
		mask3.set_fade(0.0f, 0f,-1f, 0.0f );


//タブレット用のオープニング画像
if(SameNyanGlobal.get_instance().get_ｔabmode_flg()){
 ToastSprite mask = SameNyanGlobal.get_instance().get_toast_sprite_manager()
                 .alloc(2);
if(!SameNyanGlobal.get_instance().get_highgraphics_flg()){
 mask.init_by_texture_coord(0f, 0f, 600, 960);
}else{
mask.init_by_texture_coord(0f, 0f, 1200, 1920);
}
 mask.set_center_position(
                          SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f,
                          SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f);
 mask.set_fade(0.0f, 0f,-1f, 0.0f );
 mask.set_scale(1.002f, 1.0f);
}//end if
// Unlike the other sprites, this one starts right of centre: half the logical width plus 31 in
// normal graphics or plus 62 in high graphics, with its size set through set_scale_by_size.
ToastSprite mask4 = SameNyanGlobal.get_instance().get_toast_sprite_manager().alloc(4);
if(!SameNyanGlobal.get_instance().get_highgraphics_flg()){
 mask4.init_by_texture_coord(541, 0f,780, 180);
 mask4.set_scale_by_size(240, 180);
 mask4.set_position_left_top(
SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f +31.0f,
SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 480.0f);
}else{
if(!SameNyanGlobal.get_instance().get_ｔabmode_flg()){
 mask4.init_by_texture_coord(1081, 0f,1560, 360);
 mask4.set_scale_by_size(480, 360);
 mask4.set_position_left_top(
 SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f + 62.0f,
 SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 960.0f);
}else{
 mask4.init_by_texture_coord(1081, 0f,1560, 360);
 mask4.set_scale_by_size(480, 360);
 mask4.set_position_left_top(
 SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f + 62.0f *1.0f,
 SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f - 960.0f);

}
}

if(SameNyanGlobal.get_instance().get_ｔabmode_flg()){
 mask4.set_scale(1.002f, 1.0f);
}



		// タイムカウント
		m_timeCounter = 0.0f;
		// State and counter are reset before the fader starts, so the wait begins from zero;
		// passing this as listener is what later moves the phase into STATE_WAIT.
		m_state = STATE_FADE;
		// フェードイン開始
		SameNyanGlobal.get_instance().get_screen_fader().start(1.0f, 0.0f, 0.75f, this);
	}

	@Override
	public void on_end(GameScene scene)
	{
        // The camera has already been handed to the camera manager in on_start; clearing the field
        // leaves this instance without one.
        m_camera=null;
	}

	@Override
	public void on_update(GameScene scene, float frame_dt, float game_speed)
	{
		scene.object_update(frame_dt, game_speed);
		
		if(m_state == STATE_WAIT){
			// 待機中なのでカウント
			m_timeCounter += frame_dt;
		}
		
		scene.set_font_text();
	}

	@Override
	public void on_render_3d(GameScene scene)
	{
		scene.default_3d_render();
	}

	@Override
	public void on_render_2d(GameScene scene)
	{
		scene.default_2d_render();
		scene.font_layer_kick();
	}

	@Override
	public void on_swap_render(GameScene scene)
	{
	}

	@Override
	public void on_frame_end(GameScene scene)
	{
		// Checked at every frame end. The counter stays at 0 until on_fade_done, so the phase
		// cannot advance during the fade.
		if(m_timeCounter >= WAIT_TIME){
			// 待ち時間が終わったので次のステートへ
			scene.go_to_next_scene_phase();
		}

	}

	@Override
	public void on_fade_done()
	{
		FkLog.verbose("fade-done");
		// Switching to STATE_WAIT is what starts the count in on_update.
		m_state = STATE_WAIT;
	}

}
