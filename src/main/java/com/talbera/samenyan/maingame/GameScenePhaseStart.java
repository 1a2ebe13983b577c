/*
 * Shows the start banner before play. on_start sets up the scene's camera and pointer input, then
 * allocates a centred sprite, starts its fade and keeps it in m_sprite. on_frame_end moves to the
 * next phase once that sprite reports is_end. A tap cuts the display short by zeroing the sprite's
 * fade and opacity and resetting the scene objects' time.
 */
package com.talbera.samenyan.maingame;

import com.talbera.fkinput.PointerEvent;
import com.talbera.fkmath.FkVector3;
import com.talbera.fksprite.ToastSprite;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.camera.CameraManager;

public class GameScenePhaseStart extends PointerEventHandlerForGameInput implements GameScenePhase
{
	@Override
	public void on_start(GameScene scene)
	{
		// m_camera is the inherited field that on_update reads every frame.
		m_camera = scene.get_camera();

        FkVector3 vec = scene.get_camera_pivot();
        m_camera.reset_pivot(vec);
        FkVector3.free(vec);
        CameraManager.get_instance().set_game_camera(m_camera);
        CameraManager.get_instance().update_view_volume();
        CameraManager.get_instance().apply_to_shader();

        scene.register_pointer_event_handler(this);
        scene.reset_input();

         ToastSprite readys = SameNyanGlobal.get_instance()
                                 .get_toast_sprite_manager().alloc(5);
         if(!SameNyanGlobal.get_instance().get_highgraphics_flg()){
        	 readys.init_by_texture_coord(0f, 797, 500, 897);
             }else{
        	readys.init_by_texture_coord(0f, 1594, 1000, 1794);
         }
         readys.set_center_position(
                                 SameNyanGlobal.get_instance().get_logical_screen_w() * 0.5f,
                                 SameNyanGlobal.get_instance().get_logical_screen_h() * 0.5f);
         readys.set_fade(0.0f, 1.0f, 0.2f,   1.0f);

         // on_frame_end and on_single_tap both read m_sprite without a null check, so it must be
         // set here before either of them runs, and it stays set until on_end.
         m_sprite = readys;
	}

	@Override
	public void on_end(GameScene scene)
	{
		m_sprite = null;
		scene.unregister_pointer_event_handler(this);
	}

	@Override
	public void on_update(GameScene scene, float frame_dt, float game_speed)
	{
		m_camera.update(frame_dt);
		
		scene.set_font_text();
		
		scene.object_update(frame_dt, game_speed);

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
		
		if(m_sprite.is_end()){
			// 表示が終わったら次へ
			scene.go_to_next_scene_phase();
		}
	}
	
	/**
	 * ポインタ－イベントのシングルタップイベントのハンドラ
	 * @return 消費したらtrue。重なっている次以降のオブジェクトに渡すイベントを通す場合はfalseをリターン
	 */
	public boolean on_single_tap(PointerEvent event){
		// 表示を強制的に終わらせる
		m_sprite.set_fade_and_master_opacity(0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
		// The tap is consumed by returning true, so it is not passed on to objects underneath.
		GameMainGlobal.scene_objects().reset_time();
		return true;
	}
	
	/**
	 * スタート表示のスプライト
	 */
    private ToastSprite m_sprite;

}
