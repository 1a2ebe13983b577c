/*
 * Runs the playing phase. on_start takes the scene's camera, hands it to the camera manager and
 * registers this object for pointer input; on_single_tap and on_drag pass that input straight to
 * the shared scene objects. Each frame updates the camera, text and objects. on_frame_end then
 * checks global flags after scene.frame_end to choose between leaving the phase, restarting and
 * resetting blocks. on_end unregisters the handler.
 */
package com.talbera.samenyan.maingame;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkinput.PointerEvent;
import com.talbera.fkmath.FkVector3;
import com.talbera.fksprite.ToastSprite;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.camera.CameraManager;

public class GameScenePhaseMain extends PointerEventHandlerForGameInput implements GameScenePhase
{
	public GameScenePhaseMain()
	{
	}

	@Override
	public void on_start(GameScene scene)
	{
		FkLog.debug("main\n");
		
		// m_camera is the field inherited from PointerEventHandlerForGameInput, and on_update
		// reads it every frame, so it must be set here.
		m_camera = scene.get_camera();

        FkVector3 vec = scene.get_camera_pivot();
        m_camera.reset_pivot(vec);
        FkVector3.free(vec);
        CameraManager.get_instance().set_game_camera(m_camera);
        CameraManager.get_instance().update_view_volume();
        CameraManager.get_instance().apply_to_shader();
		
        scene.register_pointer_event_handler(this);
        scene.reset_input();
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
        
        if(m_sprite != null){
        	m_sprite.update(frame_dt);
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
		
		// The checks are exclusive and ordered: the end flag wins over a game reset, which wins
		// over a block reset, so at most one of them runs per frame.
		if(GameMainGlobal.scene_objects().get_end_flg()){
		 	 scene.go_to_next_scene_phase();
		}else if(SameNyanGlobal.get_instance().get_reset_game()){
		 	 scene.go_to_scene_phase(4);
		 	}else if(SameNyanGlobal.get_instance().get_reset_block()){
                	// The reset-block flag is cleared right after the blocks are reset, so one
                	// request causes one reset rather than one every frame.
                	GameMainGlobal.scene_objects().game_block_reset();
                	SameNyanGlobal.get_instance().set_reset_block(false);
                }
	}
	
	/**
	 * ポインタ－イベントのシングルタップイベントのハンドラ
	 * @return 消費したらtrue。重なっている次以降のオブジェクトに渡すイベントを通す場合はfalseをリターン
	 */
	public boolean on_single_tap(PointerEvent event){
		return GameMainGlobal.scene_objects().on_single_tap(event);
	}
	
	/**
	 * ポインタ－イベントのドラッグイベントのハンドラ
	 * @return 消費したらtrue。重なっている次以降のオブジェクトに渡すイベントを通す場合はfalseをリターン
	 */
	public boolean on_drag(PointerEvent event){
		return GameMainGlobal.scene_objects().on_drag(event);
	}
	
	/**
	 * 更新対象のスプライト（未設定ならnull）
	 */
    private ToastSprite m_sprite;

}
