/*
 * Static helpers that find a view in an activity by ID and cast it to the expected widget type, so
 * each ID must name a view of that type in the current layout.
 */
package com.talbera.fkandroid.view;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

/**
 * アクティビティのビューをIDで操作するユーティリティ
 */
public class FkViewUtil
{
	/**
	 * チェックボックスのチェックを設定する
	 */
	public static void check_box_set_checked(Activity activity, int id, boolean checked)
	{
		((CheckBox) activity.findViewById(id)).setChecked(checked);
	}

	/**
	 * チェックボックスのチェックの有無を返す
	 */
	public static boolean check_box_is_checked(Activity activity, int id)
	{
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	/**
	 * ボタンのクリックリスナーにアクティビティを設定する
	 */
	public static void button_set_click_listener(Activity activity, int id)
	{
		// The activity itself must implement View.OnClickListener, or this cast throws
		// ClassCastException.
		activity.findViewById(id).setOnClickListener((View.OnClickListener) activity);
	}
}
