/*
 * Final phase of the skin-change sequence. On entry it only logs. At the end of each frame it
 * reads the shared cursor from SkinChengeMainGlobal and, for cursor 0 or 1, asks SameNyanMain to
 * switch to scene 0.
 */
package com.talbera.samenyan.skinchenge;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.samenyan.SameNyanMain;

// --------------------------------------------------------------------------------------
//
//		SkinChengeScenePhaseEnd
//
// --------------------------------------------------------------------------------------

public class SkinChengeScenePhaseEnd implements SkinChengeScenePhase,ScreenFader.EventListener
{

	@Override
	// ----------------------------------
	// 		開始処理
	// ----------------------------------
	public void on_start(SkinChengeScene scene)
	{
		
		FkLog.debug("End\n");
		
	}
	
	// ----------------------------------
	// 		終了処理
	// ----------------------------------
	@Override
	public void on_end(SkinChengeScene scene)
	{
		
	}
	
	// ----------------------------------
	// 		更新処理
	// ----------------------------------
	@Override
	public void on_update(SkinChengeScene scene,float z,float dt)
	{
		
	}
	
	// ----------------------------------
	// 		3D描画処理
	// ----------------------------------
	@Override
	public void on_render_3d(SkinChengeScene scene)
	{
		

		
	}
	
	// ----------------------------------
	// 		2D描画処理
	// ----------------------------------
	@Override
	public void on_render_2d(SkinChengeScene scene)
	{
		
	}
	
	// ----------------------------------
	// 		スワップ前処理
	// ----------------------------------
	@Override
	public void on_swap_render(SkinChengeScene scene)
	{
		
	}
	
	// ----------------------------------
	// 		フレーム終了処理
	// ----------------------------------
	@Override
	public void on_frame_end(SkinChengeScene scene)
	{
		
		// Runs every frame this phase is current, so the request repeats each frame while the
		// cursor holds 0 or 1. Any other value, including the -1 set by SkinChengeMainGlobal.init,
		// falls through with no request.
		switch(SkinChengeMainGlobal.get_cursor())
		{
		case	0:
			SameNyanMain.get_instance().change_scene( 0 );
			break;
			
		case	1:
			SameNyanMain.get_instance().change_scene( 0 );
			break;
		}
	}
	
	// ----------------------------------
	// 	フェード完了時コールバック
	// ----------------------------------
	@Override
	public void on_fade_done()
	{

	}
	
}
