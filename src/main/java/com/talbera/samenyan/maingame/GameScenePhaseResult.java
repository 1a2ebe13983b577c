/*
 * Shows the result at the end of a game. on_start sets up the scene's camera and pointer input,
 * may play a sound, and lays out one centred result image whose texture area depends on whether
 * the current score equals the top score. on_update adds frame time to m_time and sets flg once
 * AUTO_NEXT_TIME is reached, while a tap sets flg at once. on_frame_end moves to the next phase as
 * soon as flg is true.
 */
package com.talbera.samenyan.maingame;

import com.talbera.fkinput.PointerEvent;
import com.talbera.fkmath.FkVector3;
import com.talbera.fksprite.ToastSprite;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.audio.SoundManagerSameNyan;
import com.talbera.samenyan.camera.CameraManager;

public class GameScenePhaseResult extends PointerEventHandlerForGameInput implements GameScenePhase
{
	float m_time;
	/**
	 * Given in frame_dt units; at 60 frames per second the phase ends on its own after about 360
	 * frames.
	 */
	final float AUTO_NEXT_TIME=6;
	/**
	 * Set either by the timer in on_update or by a tap, and read only in on_frame_end.
	 */
	boolean flg=false;

	public GameScenePhaseResult()
	{
	}

	@Override
	public void on_start(GameScene scene)
	{
		m_camera = scene.get_camera();
		m_time=0;

        FkVector3 vec = scene.get_camera_pivot();
        m_camera.reset_pivot(vec);
        FkVector3.free(vec);
        CameraManager.get_instance().set_game_camera(m_camera);
        CameraManager.get_instance().update_view_volume();
        CameraManager.get_instance().apply_to_shader();

        scene.register_pointer_event_handler(this);
        scene.reset_input();

        ToastSprite show = SameNyanGlobal.get_instance()
                 .get_toast_sprite_manager().alloc(3);

   // The sound plays only when the option value is exactly 1.
   if(SameNyanGlobal.get_instance().get_option_se_cursor() == 1){
	   SoundManagerSameNyan.get_instance().get_se_pool().play("win");
   }
        // Equal scores, such as a run that set or matched the top score, pick the image at the top
        // of the texture. Any other score picks the one starting at row 423, or at row 846 in high
        // graphics.
        if(SameNyanGlobal.get_instance().get_top_score()==SameNyanGlobal.get_instance().get_now_score()){
        	if(!SameNyanGlobal.get_instance().get_highgraphics_flg()){
        		show.init_by_texture_coord(0.0f, 0.0f, 540, 420);
        	}else{
        		show.init_by_texture_coord(0.0f, 0.0f, 1080, 840);
        	}

        }else{
        	if(!SameNyanGlobal.get_instance().get_highgraphics_flg()){
                show.init_by_texture_coord(0.0f, 423, 540, 843);
            }else{
                show.init_by_texture_coord(0.0f, 846, 1080, 1686);
            }
        }
        show.set_center_position(
        		SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f,
        		SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f);

        	show.set_fade(0.0f, 0.4f, -1.0f, 0.0f);
	}

	@Override
	public void on_end(GameScene scene)
	{
		scene.unregister_pointer_event_handler(this);
	}

	@Override
	public void on_update(GameScene scene, float frame_dt, float game_speed)
	{
		m_camera.update(frame_dt);

		scene.object_update(frame_dt, game_speed);
		
		m_time=m_time+frame_dt;
		
		if(m_time>=AUTO_NEXT_TIME){
		flg=true;//自動的に次のシーンに切り替える
		}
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
		scene.frame_end();

    	if(flg){
    		scene.go_to_next_scene_phase();
    		}
	}
	
    //　ポインターイベントが来た場合
    public boolean on_single_tap(PointerEvent event)
    {
		flg=true;//次のシーンに切り替える

		//falseは他の重ね合わせされているオブジェクトにも同じエベントを送る
		return false;
    }
}
