package com.talbera.samenyan.skinchenge;

// --------------------------------------------------------------------------------------
//
// 		SkinChengeScenePhase
//
//		スキンチェンジシーン中にシーケンシャルに遷移するフェーズのインターフェース
// 
// --------------------------------------------------------------------------------------

public interface SkinChengeScenePhase 
{

// ==============================================
//
// 		フェーズイベント定義
//
// ==============================================
	
	//---------------------------------------
	//		start callback
	//---------------------------------------
	public void on_start(SkinChengeScene scene);
	
	//---------------------------------------
	//		end callback
	//---------------------------------------
	public void on_end(SkinChengeScene scene);
	
	//---------------------------------------
	//		update callback
	//---------------------------------------
	public void on_update(SkinChengeScene scene,float z,float dt);
	
	//---------------------------------------
	//		3D render callback
	//---------------------------------------
	public void on_render_3d(SkinChengeScene scene);
	//---------------------------------------
	//		2D render callback
	//---------------------------------------
	public void on_render_2d(SkinChengeScene scene);
	
	//---------------------------------------
	//		swap-render callback
	//		- 概要
	//				- シェーダーのパラメータ更新などの描画で使用する情報の更新
	//---------------------------------------
	public void on_swap_render(SkinChengeScene scene);
	
	//---------------------------------------
	//		frame end callback
	//---------------------------------------
	public void on_frame_end(SkinChengeScene scene);
}
