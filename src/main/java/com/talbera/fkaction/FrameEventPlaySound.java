/*
 * Reads and plays a play-sound frame event, whose only own field is a string-table index of the
 * sound-effect name at OFFSET_PECULIAR_BASE. play_sound resolves that index through a
 * SoundEffectPool and plays the sound it finds. When the lookup fails, it logs the readable name
 * and returns -1.
 */
package com.talbera.fkaction;

import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.GlobalStringBuilderPool;
import com.talbera.fksound.SoundEffectPool;

public class FrameEventPlaySound extends FrameEventReader {
	// 【効果音】
	// { frame(int) }
	// { name-index(int32) } SE名の文字列テーブル上のインデックス
	private static final int OFFSET_NAME_INDEX 		= OFFSET_PECULIAR_BASE + 0;

	///////////////////////////////////////////////////////
	///
	/// play-sound	サウンド再生
	/// 
	/// SE名からSEを引いて再生する。
	/// 指定のSEが見つからない場合、-1を返す。
	/// @param[in]	frame_event_base	frame-event-bufferのオフセット
	/// @param[in]	adata	アクションデータ
	/// @param[in]	pool	サウンドプール
	/// @return	再生ID(失敗したときは-1)
	/// 
	///////////////////////////////////////////////////////
	public static int play_sound( int frame_event_base, ActionData adata, SoundEffectPool pool ){
		int sename_index = FrameEventPlaySound.sound_name_index(frame_event_base, adata);
		// The pool receives the ActionData's whole string table plus the index and does the lookup
		// itself. A result of -1 means no matching sound effect.
		int sid = pool.sound_index(adata.get_string_table(), sename_index);
		if( sid == -1 ){
			// The name is decoded into text only on this failure path, so a successful lookup does
			// no string work.
			StringBuilder str = GlobalStringBuilderPool.alloc();
			FrameEventPlaySound.sound_name(str, frame_event_base, adata);
			FkLog.warning( "se-not-found %s", str );
			GlobalStringBuilderPool.free(str);
			return -1;
		}
		else {
			// Passes on whatever play returns as the playback id.
			return pool.play(sid);
		}
	}
	
	///////////////////////////////////////////////////////
	///
	/// sound-name-index	SE名のStringTableにおけるインデックスを取得
	/// 
	/// @param[in]	frame_event_base	frame-event-bufferのオフセット
	/// @param[in]	adata	アクションデータ
	/// @return	SE名のStringTableにおけるインデックス
	/// 
	///////////////////////////////////////////////////////
	public static int sound_name_index( int frame_event_base, ActionData adata ){
		return adata.get_int_data(frame_event_base + OFFSET_NAME_INDEX );
	}
	
	///////////////////////////////////////////////////////
	///
	/// sound-name		SE名の取得
	/// 
	/// @param[in]	frame_event_base	frame-event-bufferのオフセット
	/// @param[in]	adata	アクションデータ
	/// @param[in]	result	文字列を書き込むバッファ
	/// 
	///////////////////////////////////////////////////////
	public static void sound_name( StringBuilder result, int frame_event_base, ActionData adata ){
		// Appends the name to the caller's builder without clearing it first.
		int index = sound_name_index(frame_event_base, adata);
		adata.get_string(result, index);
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
		// Prints the shared type and frame header before the sound name.
		debug_print_frame_event_header(frame_event_base,adata);
		StringBuilder str = GlobalStringBuilderPool.alloc();
		sound_name(str, frame_event_base, adata);
		FkLog.verbose( "sound-name = %s", str );
		GlobalStringBuilderPool.free(str);
	}
	
}
