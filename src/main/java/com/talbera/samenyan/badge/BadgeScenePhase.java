package com.talbera.samenyan.badge;

/**
 * バッジシーン用のシーンフェーズです
 *
 */
public interface BadgeScenePhase
{
	//フェーズ開始時
	public abstract void on_start( BadgeScene scene );
	//---------------------------------------------------------------------------
	//シーン終了のお知らせ
	public abstract void on_end( BadgeScene scene );
	//---------------------------------------------------------------------------
	//フレーム時間の更新（スレッドスタート直後）
	public abstract void on_update( BadgeScene scene, float dt_sec , float inv_dt_sec );
	//---------------------------------------------------------------------------
	//レンダー
	public abstract void on_render_3d( BadgeScene scene );
	//---------------------------------------------------------------------------
	//レンダー
	public abstract void on_render_2d( BadgeScene scene );
	//---------------------------------------------------------------------------
	//レンダースレッドへスワップするものを更新（スレッドスタート直後）
	public abstract void on_swap_render( BadgeScene scene );
	//---------------------------------------------------------------------------
	//フレーム完了時（レンダースレッド）
	public abstract void on_frame_end( BadgeScene scene );
}
