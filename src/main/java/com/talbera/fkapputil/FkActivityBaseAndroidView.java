package com.talbera.fkapputil;

import android.view.View;

import com.talbera.fkandroid.view.FkViewUtil;

/**
 * アプリフレームワークのアクティビティ基底クラス(View対応版)
 */
public abstract class FkActivityBaseAndroidView extends FkActivityBase implements View.OnClickListener
{
	/**
	 * チェックボックスにチェックを付ける
	 * @param id チェックボックスのResourceタグID
	 * @param checked チェックの有無
	 */
	protected void set_check(int id, boolean checked)
	{
		FkViewUtil.check_box_set_checked(this, id, checked);
	}
	
	/**
	 * チェックが付いているかどうか
	 * @param id チェックボックスのResourceタグID
	 * @return チェックの有無を返す
	 */
	protected boolean is_checked(int id)
	{
		return FkViewUtil.check_box_is_checked(this, id);
	}
	
	/**
	 * ボタンがクリックされた際の動作を定義する
	 * @param id ボタンのResourceタグID
	 */
	protected void set_button_listener(int id)
	{
		// Registers this activity as the click listener, so onClick must handle the ID.
		FkViewUtil.button_set_click_listener(this, id);
	}
}
