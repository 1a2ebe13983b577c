/*
 * Static readers for a play-motion frame event stored in an ActionData int array. Each method
 * takes the event's base offset and reads one field at OFFSET_PECULIAR_BASE plus a fixed offset.
 * The name field is an index into the action data's string table, the blend is stored as whole
 * hundredths, and the loop, root-motion and reverse-direction options share one packed flags word.
 * debug_print logs the common header and then every decoded field.
 */
package com.talbera.fkaction;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.GlobalStringBuilderPool;

public class FrameEventPlayMotion extends FrameEventReader {
	//
	// [モーション]
	// { frame(int) }
	// { name-index(int32) }
	// { initial-blend ... 0..100% を1/100単位のデータで保持する }
	// { loop / root-motion / reverse-dir (flags) }
	//
	// FLAG_LOOP		ループ再生するか
	// FLAG_ROOT_MOTION	ルートモーションがあるか
	// FLAG_REVERSE_DIR	進行方向反転するか
	//
	private static final int OFFSET_NAME_INDEX 		= OFFSET_PECULIAR_BASE + 0;
	/**
	 * The fields follow the common header. With OFFSET_PECULIAR_BASE = 3, an event at base 20
	 * keeps its name index at 23, its blend at 24 and its flags at 25.
	 */
	private static final int OFFSET_INITIAL_BLEND 	= OFFSET_PECULIAR_BASE + 1;
	private static final int OFFSET_FLAGS			= OFFSET_PECULIAR_BASE + 2;
	/**
	 * The flags are independent bits tested with AND, so several can be set at once. For example,
	 * a flags word of 5 (binary 101) means loop and reverse-dir but not root-motion.
	 */
	private static final int FLAG_LOOP				= 1 << 0;
	private static final int FLAG_ROOT_MOTION		= 1 << 1;
	private static final int FLAG_REVERSE_DIR		= 1 << 2;

	///////////////////////////////////////////////////////
	///
	/// motion-name-index	モーションの名前テーブル上のインデックス
	/// 
	/// @param[in]	frame_event_base	frame-event-bufferのオフセット
	/// @param[in]	adata	アクションデータ
	/// @return	モーションの名前テーブル上のインデックス
	/// 
	///////////////////////////////////////////////////////
	public static int motion_name_index( int frame_event_base, ActionData adata ){
		return adata.get_int_data(frame_event_base + OFFSET_NAME_INDEX );
	}
	
	///////////////////////////////////////////////////////
	///
	/// motion-name	モーションの名前取得
	/// 
	/// @param[in]	frame_event_base	frame-event-bufferのオフセット
	/// @param[in]	adata	アクションデータ
	/// @param[in]	result	モーションの名前を書き込むバッファ
	/// 
	///////////////////////////////////////////////////////
	private static void motion_name( StringBuilder result, int frame_event_base, ActionData adata ){
		// Resolves the stored index through the action data's string table and appends the name to
		// the caller's builder. It is private and is only used by debug_print.
		int index = motion_name_index(frame_event_base, adata);
		adata.get_string(result, index);
	}

	///////////////////////////////////////////////////////
	///
	/// initial-blend		入りのblend値
	/// 
	/// @param[in]	frame_event_base	frame-event-bufferのオフセット
	/// @param[in]	adata	アクションデータ
	/// @return	入りのblend値
	/// 
	///////////////////////////////////////////////////////
	public static float initial_blend( int frame_event_base, ActionData adata ){
		float ret = 0.0f;
		int[] data = adata.get_int_data_array();
		// The stored value is in hundredths, so 75 gives 0.75 and 100 gives 1.0. The 1.0f factor
		// forces float division so that 75 is not truncated to 0. Nothing clamps the value, so
		// numbers outside 0..100 pass straight through.
		ret = (1.0f * data[frame_event_base + OFFSET_INITIAL_BLEND]) / 100.0f;
		return ret;
	}

	///////////////////////////////////////////////////////
	///
	/// is-loop		ループ再生するかどうか
	/// 
	/// @param[in]	frame_event_base	frame-event-bufferのオフセット
	/// @param[in]	adata	アクションデータ
	/// @return	ループするならtrue
	/// 
	///////////////////////////////////////////////////////
	public static boolean is_loop( int frame_event_base, ActionData adata ){
		boolean ret = false;
		int[] data = adata.get_int_data_array();
		// True whenever bit 0 (value 1) is set, whatever the other bits are.
		ret = (data[frame_event_base + OFFSET_FLAGS] & FLAG_LOOP) != 0 ;
		return ret;
	}

	///////////////////////////////////////////////////////
	///
	/// is-root-motion		ルートモーションを読み取るかどうか
	/// 
	/// @param[in]	frame_event_base	frame-event-bufferのオフセット
	/// @param[in]	adata	アクションデータ
	/// @return	ルートモーションを処理するならtrue
	/// 
	///////////////////////////////////////////////////////
	public static boolean is_root_motion( int frame_event_base, ActionData adata ){
		boolean ret = false;
		int[] data = adata.get_int_data_array();
		// Tests bit 1 (value 2) of the same flags word.
		ret = (data[frame_event_base + OFFSET_FLAGS] & FLAG_ROOT_MOTION) != 0 ;
		return ret;
	}

	///////////////////////////////////////////////////////
	///
	/// is-reverse-dir		方向を反転させるかどうか
	/// 
	/// @param[in]	frame_event_base	frame-event-bufferのオフセット
	/// @param[in]	adata	アクションデータ
	/// @return	進行方向を反転させるならtrue
	/// 
	///////////////////////////////////////////////////////
	public static boolean is_reverse_dir( int frame_event_base, ActionData adata ){
		boolean ret = false;
		int[] data = adata.get_int_data_array();
		// Tests bit 2 (value 4) of the same flags word.
		ret = (data[frame_event_base + OFFSET_FLAGS] & FLAG_REVERSE_DIR) != 0 ;
		return ret;
	}

	///////////////////////////////////////////////////////
	///
	/// debug-print	デバッグプリント
	/// 
	/// @param[in]	frame_event_base	frame-event-bufferのオフセット
	/// @param[in]	adata	アクションデータ
	/// 
	///////////////////////////////////////////////////////
	public static void debug_print( int frame_event_base, ActionData adata ){
		// The header is printed first, so type and frame come before the motion fields.
		debug_print_frame_event_header( frame_event_base, adata );
		StringBuilder str = GlobalStringBuilderPool.alloc();
		motion_name(str, frame_event_base, adata);
		FkLog.verbose( "motion = %s", str );
		// Printed with two decimals, so a stored 75 logs as 0.75.
		FkLog.verbose( "initial-blend = %.2f", FrameEventPlayMotion.initial_blend(frame_event_base, adata) );
		FkLog.verbose( "loop = %s", FrameEventPlayMotion.is_loop(frame_event_base, adata)?"Y":"N" );
		FkLog.verbose( "root-motion = %s", FrameEventPlayMotion.is_root_motion(frame_event_base, adata)?"Y":"N" );
		FkLog.verbose( "reverse-dir = %s", FrameEventPlayMotion.is_reverse_dir(frame_event_base, adata)?"Y":"N" );
		// The pooled builder is returned only after the last log line that uses it.
		GlobalStringBuilderPool.free(str);
	}
	
	
}
