/*
 * Named table of ActionData that gives entries back to the manager's shared pool both when they
 * are removed and when adding them fails.
 */
package com.talbera.fkaction;

import com.talbera.fkcommon.NamedDataTable;

/**
	アクションデータをまとめて管理。
	オブジェクトプールからデータ提供を受ける。
*/
public class ActionDataTable extends NamedDataTable<ActionData>
{
	
	public ActionDataTable() {}
	
	public ActionDataTable(int max_entries)
	{
		super(max_entries);
	}
	
	protected void on_remove_data(ActionData dat)
	{
		ActionDataTableManager.get_instance().get_action_data_pool().free(dat);
	}
	
	/**
		追加に失敗したときに呼ばれる。
		渡されたデータをプールに戻す。
	*/
	protected void on_add_data_failed(ActionData dat)
	{
		ActionDataTableManager.get_instance().get_action_data_pool().free(dat);
	}
}
