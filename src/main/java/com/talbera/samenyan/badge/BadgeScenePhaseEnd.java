/*
 * Final badge phase: it updates and draws nothing. At each frame end it switches the app to scene
 * 0 when the cursor is 0; any other cursor leaves the scene in place.
 */
package com.talbera.samenyan.badge;

import com.talbera.fkapputil.ScreenFader;
import com.talbera.fkcommon.FkLog;
import com.talbera.samenyan.SameNyanMain;

/**
 * 
 * 終了フェーズです
 * 
 */
public class BadgeScenePhaseEnd  implements BadgeScenePhase,ScreenFader.EventListener
{
	//---------------------------------------------------------------------------
	//フェーズ開始時
	public void on_start( BadgeScene scene )
	{
		FkLog.debug( "End\n" );

	}
	//---------------------------------------------------------------------------
	//シーン終了のお知らせ
	public void on_end( BadgeScene scene )
	{

	}
	//---------------------------------------------------------------------------
	//フレーム時間の更新（スレッドスタート直後）
	public void on_update( BadgeScene scene, float dt_sec , float inv_dt_sec )
	{
	
	}
	//---------------------------------------------------------------------------
	//レンダー
	public void on_render_3d( BadgeScene scene )
	{
	}
	//---------------------------------------------------------------------------
	//レンダー
	public void on_render_2d( BadgeScene scene )
	{
	}
	//---------------------------------------------------------------------------
	//レンダースレッドへスワップするものを更新（スレッドスタート直後）
	public void on_swap_render( BadgeScene scene )
	{
	}
	//---------------------------------------------------------------------------
	//フレーム完了時（レンダースレッド）
	public void on_frame_end( BadgeScene scene )
	{
		// Runs on every frame while this phase is current. Values other than 0, including the
		// initial -1, fall through to default.
		switch(BadgeMainGlobal.get_cursor())
        {
        case 0:SameNyanMain.get_instance().change_scene( 0);
        	break;
        default:
       	 break;
        }
		
	}
	//---------------------------------------------------------------------------
	public void on_fade_done() {}

}
