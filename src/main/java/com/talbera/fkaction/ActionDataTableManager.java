/*
 * Process-wide singleton that manages named ActionDataTables, each created with room for 128
 * entries, together with the ActionDataPool that builders draw ActionData from. create_instance
 * sets up both and must run before get_instance is used. An entry is filled through an
 * ActionDataTableBuilder when one is given, and its table is cleared when the entry is disposed.
 */
package com.talbera.fkaction;

import android.content.res.AssetManager;

import com.talbera.fkcommon.FkObjectManager;
import com.talbera.fkcommon.FkObjectManagerReference;

public class ActionDataTableManager extends FkObjectManagerReference<ActionDataTable,ActionDataTableBuilder> {
	private static ActionDataTableManager m_SingletonInstance;
	
	public static void create_instance( int max_entries, int reserve_action_data_num ){
		m_SingletonInstance = new ActionDataTableManager();
		m_SingletonInstance.initialize_object_manager(max_entries);
		// The pool is created after the object manager, but both are ready before create_instance
		// returns.
		m_SingletonInstance.m_ActionDataPool = ActionDataPool.create(reserve_action_data_num);
	}
	
	/**
	 * Returns null before create_instance and after release_instance.
	 */
	public static ActionDataTableManager get_instance(){
		return m_SingletonInstance;
	}
	
	public static void release_instance(){
		if( m_SingletonInstance != null ){
			// All entries are force-deleted, so each table is cleared before the singleton
			// reference is dropped.
			m_SingletonInstance.force_delete_all_entries();
			m_SingletonInstance = null;
		}
	}
	
	@Override
	protected ActionDataTable generate_object() {
		return new ActionDataTable(ACTION_DATA_PER_TABLE);
	}

	@Override
	protected boolean initialize_entry_object(
			FkObjectManager<ActionDataTable,ActionDataTableBuilder>.Entry data,
			AssetManager am, ActionDataTableBuilder builder) {
		// A null builder leaves the new table empty and still reports success.
		if( builder != null ){
			return builder.load_from_asset(data.object(), am, data.name() );
		}
		else {
			return true;
		}
	}

	@Override
	protected void dispose_entry_object(
			FkObjectManager<ActionDataTable,ActionDataTableBuilder>.Entry data) {
		// Empties the table when its entry is disposed.
		data.object().clear();
	}

	@Override
	protected String manager_name() {
		return "action-data-table";
	}
	
	public ActionDataPool get_action_data_pool(){
		return m_ActionDataPool;
	}
	
	private ActionDataTableManager(){
	}

	private static final int ACTION_DATA_PER_TABLE = 128;
	
	private ActionDataPool m_ActionDataPool;
}
