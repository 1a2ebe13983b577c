/*
 * Fills an ActionDataTable from a list file in the assets. load_from_asset hands the list file to
 * the inherited for_each_line, and on_line_detect handles one listed filename: it prefixes the
 * base directory, takes an ActionData from the manager's shared pool, loads it, and adds it to the
 * table. ActionDataTableManager's singleton must already exist, because its pool is used for every
 * line.
 */
package com.talbera.fkaction;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.GlobalStringBuilderPool;
import com.talbera.fkcommon.ListFileReader;

public class ActionDataTableBuilderFromListFile 
	extends ListFileReader<ActionDataTable>
	implements ActionDataTableBuilder
{
	private CharSequence m_BaseDirectory;
	
	public ActionDataTableBuilderFromListFile(){
		// An empty base directory means each listed name is used as the asset path unchanged.
		m_BaseDirectory = "";
	}
	
	public ActionDataTableBuilderFromListFile( CharSequence basedir ){
		set_base_directory(basedir);
	}
	
	public void set_base_directory( CharSequence basedir ){
		m_BaseDirectory = basedir;
	}
	

	@Override
	public boolean load_from_asset(ActionDataTable data, AssetManager am,
			String filename) {
		return for_each_line(am, filename, data);
	}

	@Override
	protected boolean on_line_detect(AssetManager am, ActionDataTable data, String filename){
		boolean success = true;
		// The pooled builder is returned in the finally block, so it goes back even if loading
		// throws.
		StringBuilder path = GlobalStringBuilderPool.alloc();
		try {
			path.append(m_BaseDirectory).append(filename);
			ActionData ad 
				= ActionDataTableManager.get_instance().get_action_data_pool().alloc();
			// The table key is the bare filename, not the full path. With base "act/" and a line
			// "jump.bin", the asset "act/jump.bin" is loaded but stored as "jump.bin". On failure
			// the ActionData goes back to the pool rather than staying allocated.
			if( ad.load_from_asset( am, path.toString()) ){
				data.add_data( ad, filename );
			}
			else {
				FkLog.error( "fail-to-load %s", filename );
				ActionDataTableManager.get_instance().get_action_data_pool().free(ad);
				success = false;
			}
		}finally{
			GlobalStringBuilderPool.free(path);
		}
		return success;
	}

	
	
	
}
