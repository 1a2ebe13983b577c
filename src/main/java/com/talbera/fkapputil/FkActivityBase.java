/*
 * Base Activity that forwards lifecycle and back-key events to the framework object supplied by
 * the subclass through get_app_frame_work. onPause and onResume call it after the superclass
 * handler. The back key runs on_back_key_down, whose default calls end_sub_activity, and the key
 * then still reaches Activity's own handling.
 */
package com.talbera.fkapputil;

import android.app.Activity;
import android.view.KeyEvent;

import com.talbera.fkcommon.FkLog;

public abstract class FkActivityBase extends Activity
{
	/**
	 * バックキータッチ時の動作を記述する
	 */
	protected void on_back_key_down()
	{
		end_sub_activity();
	}
	
	/**
	 * サブアクティビティの活性
	 */
	protected void start_sub_activity()
	{
		// アプリフレームワークのアクティビティロックをかける
		FkLog.debug("try activity lock");
		get_app_frame_work().activity_lock();
	}

	/**
	 * サブアクティビティの終了
	 */
	private void end_sub_activity()
	{
		// アプリフレームワークのアクティビティロックを呼び出す
		get_app_frame_work().activity_lock();
		// アクティビティ終了時にリソース開放する
		System.gc();
	}

	/**
	 * アクティビティの終了
	 */
	protected void close_and_return()
	{
		end_sub_activity();
		// finish runs only after the framework call and the gc request.
		finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// アプリフレームワークのアクティビティ停止イベントを呼び出す
		get_app_frame_work().on_activity_pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// アプリフレームワークのアクティビティ再開イベントを呼び出す
		get_app_frame_work().on_activity_resume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 端末のバックキーが押された場合にバックキー押下時の動作を記述したメソッドを呼び出す
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			on_back_key_down();
		}
		// Returning super's result keeps the platform's own back-key handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * アプリフレームワークのインスタンスを取得する
	 * @return アプリフレームワークのインスタンスを返す
	 */
	protected abstract AppMainFrameWork get_app_frame_work();
}
