/*
 * Integer ids held in the event-type word of each frame event, plus a mapping from id to a
 * readable name used in debug logs.
 */
package com.talbera.fkaction;

//
// 【フレームイベントデータ格納】
// ※ int32値列
// [イベント1:frame-event]
// [イベント2:frame-event]
// 　　　:
//
// 【フレームイベント用格納】
//
// { event-type(int32) }
public class FrameEventTypes {
	/**
	 * These numbers are matched against values read from asset data, so renumbering one changes
	 * how existing data is read.
	 */
	public static final int PLAY_MOTION		= 0;
	public static final int PLAY_SOUND		= 1;
	public static final int ALLOW_CANCEL	= 2;	// キャンセル受付
	public static final int DISALLOW_CANCEL	= 3;	// キャンセル拒否
	public static final int ALLOW_COMMAND	= 4;	// コマンド入力受付開始
	public static final int DISALLOW_COMMAND= 5;	// コマンド入力終了

	public static String type_id_to_string( int id ){
		String ret;
		switch( id ){
		case PLAY_MOTION:		ret = "PLAY_MOTION";		break;
		case PLAY_SOUND:		ret = "PLAY_SOUND";			break;
		case ALLOW_CANCEL:		ret = "ALLOW_CANCEL";		break;
		case DISALLOW_CANCEL:	ret = "DISALLOW_CANCEL";	break;
		case ALLOW_COMMAND:		ret = "ALLOW_COMMAND";		break;
		case DISALLOW_COMMAND:	ret = "DISALLOW_COMMAND";	break;
		// Any id outside 0..5, such as 9, gets this generic label rather than an exception.
		default:				ret = "unknown-frame-event-type";	break;
		}
		return ret;
	}
}
