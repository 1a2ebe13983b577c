/*
 * Base for frame-event readers. Every event in the ActionData int array starts with its type at
 * base+0 and its frame at base+1, and the fields specific to each event start at base+3. The
 * static readers take the offset of the event's first word. debug_print picks the subclass printer
 * from the event type and falls back to printing only the header.
 */
package com.talbera.fkaction;

import com.talbera.fkcommon.FkLog;

public class FrameEventReader {
	// frame-event-bufferデータへのオフセット(固定)
	protected static final int OFFSET_EVENT_TYPE 		= 0;
	protected static final int OFFSET_FRAME 			= 1;
	
	// 固有情報の開始オフセット（各イベント別で継承クラスが規定する）
	protected static final int OFFSET_PECULIAR_BASE		= 3;

	
	///////////////////////////////////////////////////////
	///
	/// event-type		イベントの種類を取得(FrameEventTypes.*の列挙値を取る)
	/// 
	/// @param[in]	frame_event_base	イベントへのオフセット
	/// @param[in]	adata				アクションデータ
	/// @return		イベントの種別
	/// 
	///////////////////////////////////////////////////////
	public static int event_type( int frame_event_base, ActionData adata ){
		int[] arr = adata.get_int_data_array();
		// The base must point at the start of an event. An offset past the array end throws
		// ArrayIndexOutOfBoundsException.
		return arr[frame_event_base+OFFSET_EVENT_TYPE];
	}

	///////////////////////////////////////////////////////
	///
	/// frame		イベントが起きるフレーム番号
	/// 
	/// @param[in]	frame_event_base	イベントへのオフセット
	/// @param[in]	adata				アクションデータ
	/// @return		イベントが起きるフレーム番号
	/// 
	///////////////////////////////////////////////////////
	public static int frame( int frame_event_base, ActionData adata ){
		int[] arr = adata.get_int_data_array();
		return arr[frame_event_base+OFFSET_FRAME];
	}

	///////////////////////////////////////////////////////
	/// デバッグ用の表示
	/// 
	/// @param[in]	frame_event_base	イベントへのオフセット
	/// @param[in]	adata				アクションデータ
	///
	///////////////////////////////////////////////////////
	protected static void debug_print_frame_event_header( int frame_event_base, ActionData adata ){
		int t = event_type(frame_event_base,adata);
		// Unknown ids still print, under the label "unknown-frame-event-type".
		debug_print_frame_event_header( frame_event_base, adata, 
				FrameEventTypes.type_id_to_string(t));
	}
	
	/**
	 * This overload lets a caller supply its own type label instead of the one looked up from the
	 * id.
	 */
	protected static void debug_print_frame_event_header( int frame_event_base, ActionData adata, CharSequence event_typename ){
		FkLog.verbose( "type = %s", event_typename );
		FkLog.verbose( "frame = %d", frame(frame_event_base,adata) );
	}
	
	public static void debug_print( int frame_event_base, ActionData adata ){
		int type = event_type(frame_event_base,adata);
		// Only PLAY_MOTION and PLAY_SOUND print their own fields. Cancel and command events, and
		// unknown types, print only type and frame.
		switch( type ){
		case FrameEventTypes.PLAY_MOTION:
			FrameEventPlayMotion.debug_print(frame_event_base,adata);
			break;
		case FrameEventTypes.PLAY_SOUND:
			FrameEventPlaySound.debug_print(frame_event_base,adata);
			break;
		default:
			debug_print_frame_event_header(frame_event_base,adata);
			break;
		}
	}
}
