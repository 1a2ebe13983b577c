/*
 * Contract for filling an action table from a list file in assets.
 */
package com.talbera.fkaction;

import android.content.res.AssetManager;

public interface ActionDataTableBuilder
{
	/**
		資源を指定したリストに読み込む。
	*/
	boolean load_from_asset(ActionDataTable action_file_list, AssetManager asset_manager, String list_file_name);
}
