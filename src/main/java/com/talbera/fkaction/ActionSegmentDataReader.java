package com.talbera.fkaction;

public class ActionSegmentDataReader {
	//
	// segment-data-layout
	//
	// frame-events がひとつの塊になってsegmentごとにならんでいる。
	// [seg1][seg2]....[segN]
	// 
	// それぞれのsegment-dataは
	// [(uint32)frame-length] = セグメント尺
	// [(uint32)play-times] = セグメント再生回数
	// [(uint32)num-of-frame-events] = フレームイベント数
	// [(uint32)index-of-frame-event-indices] = 頭出しテーブルの形で、fev-dataへのオフセットを指定
	//

	private static int OFFSET_FRAME_LENGTH = 0;
	private static int OFFSET_PLAY_TIMES = 1;
	private static int OFFSET_NUM_OF_FRAME_EVENTS = 2;
	/**
	 * Offset 3 of each segment record is skipped; only 0, 1, 2 and 4 are read.
	 */
	private static int OFFSET_INDEX_OF_FRAME_EVENT_INDEX_TABLE = 4;

	/**
	 * Reads one field of a segment record. The base comes from segment_data_index, so with base 40
	 * the play-times field is arr[41].
	 */
	private static final int get_data_impl( int offset, int segment, ActionData data ){
		int base = data.segment_data_index(segment);
		int[] arr = data.get_int_data_array();
		return arr[base+offset];
	}

	///////////////////////////////////////////////////////
	///
	/// frame-length	セグメント尺を取得
	///
	/// @param[in]	segment	セグメントのインデックス
	/// @param[in]	data	アクションデータ
	/// @return	セグメント尺
	///
	///////////////////////////////////////////////////////
	public static int frame_length( int segment, ActionData data ){
		return get_data_impl( OFFSET_FRAME_LENGTH, segment, data );
	}
	
	///////////////////////////////////////////////////////
	///
	/// play-times	セグメント再生回数を取得
	///
	/// @param[in]	segment	セグメントのインデックス
	/// @param[in]	data	アクションデータ
	/// @return	セグメント再生回数
	///
	///////////////////////////////////////////////////////
	public static int play_times( int segment, ActionData data ){
		return get_data_impl( OFFSET_PLAY_TIMES, segment, data );
	}

	///////////////////////////////////////////////////////
	///
	/// num-of-frame-events	セグメントのフレームイベント数を取得
	///
	/// @param[in]	segment	セグメントのインデックス
	/// @param[in]	data	アクションデータ
	/// @return	セグメントのフレームイベント数
	///
	///////////////////////////////////////////////////////
	public static int num_of_frame_events( int segment, ActionData data ){
		return get_data_impl( OFFSET_NUM_OF_FRAME_EVENTS, segment, data );
	}

	///////////////////////////////////////////////////////
	///
	/// frame-event-index	フレームイベントのデータ上のインデックスを取得
	///
	/// @param[in]	segment	セグメントのインデックス
	/// @param[in]	data	アクションデータ
	/// @param[in]	local_num	セグメント内でのイベント番号
	/// @return	フレームイベントのデータ上のインデックス
	///
	///////////////////////////////////////////////////////
	public static int frame_event_index( int segment, ActionData data, int local_num ){
		int base =  data.segment_data_index(segment);
		int[] arr = data.get_int_data_array();
		int table_index = arr[base + OFFSET_INDEX_OF_FRAME_EVENT_INDEX_TABLE];
		return arr[table_index+local_num];
	}
}
