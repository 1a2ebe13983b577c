/*
 * Entry points that set up and tear down the action library by forwarding to
 * ActionDataTableManager's singleton lifecycle.
 */
package com.talbera.fkaction;

/////////////////////////////////////////////////
///
/// _FkActionLib
/// 
/// アクションデータを扱うライブラリの初期化
///
/////////////////////////////////////////////////
public class _FkActionLib {
	/////////////////////////////////////////////////
	///
	/// init
	/// 
	/// actionlibの初期化
	///
	/// @param	max_action_data_table	格納テーブルの最大数
	/// @param	reserve_action_data		確保するアクションデータの数
	///
	/////////////////////////////////////////////////
	public static void init( int max_action_data_table, int reserve_action_data ){
		// Must run before any action table is loaded, because the list-file builder takes its
		// ActionData from the pool created here.
		ActionDataTableManager.create_instance(
				max_action_data_table, reserve_action_data );
	}
	
	/////////////////////////////////////////////////
	///
	/// dispose
	/// 
	/// actionlibの解放
	///
	/////////////////////////////////////////////////
	public static void dispose(){
		// Deletes every table and drops the singleton, after which get_instance returns null.
		ActionDataTableManager.release_instance();
	}
}
