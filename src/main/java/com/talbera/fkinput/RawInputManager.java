/*
 * Collects Android touch events into a double buffer of pooled raw input records. on_touch_event
 * runs under the class lock and turns each MotionEvent into down, up, move or clear records
 * appended to the next buffer. The reading side calls swap_buffer and then walks
 * get_current_buffer. init must come before any other call. The pool holds 64 records, so when the
 * reader falls behind, the oldest unread record is dropped. Every down, up and move ignores
 * pointer ids at or above MAX_POINTERS.
 */
package com.talbera.fkinput;

import android.view.MotionEvent;

import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkListNodePooledData;
import com.talbera.fkcommon.FkLog;
import com.talbera.fkcommon.FkPool;

public final class RawInputManager {
	// static private stuff
	private static FkList<RawInputData,Object> m_CurrentBuffer = null;
	private static FkList<RawInputData,Object> m_NextBuffer = null;

	// データを確保するためのプール
	private static FkPool<RawInputData> m_RawInputDataPool = null;

	/**
	 * Read here at init and again whenever a PointerEventHandlerManager is built; changing it
	 * afterwards leaves those arrays at their old size.
	 */
	public static int MAX_POINTERS = 4;
	/**
	 * Last queued x and y per pointer id, packed as x at 2*id and y at 2*id+1; pointer 2, for
	 * example, uses slots 4 and 5.
	 */
	private static float[] m_PointerPrevPos;

	public static void init() {
		// ポインタの過去情報を保持するワークを生成
		m_PointerPrevPos = new float[MAX_POINTERS * 2];

		// データ確保用のプールを生成
		m_RawInputDataPool = new FkPool<RawInputData>(
			64,
			new FkPool.ObjectGenerator<RawInputData>(){
				@Override
				public RawInputData generate() {
					return new RawInputData();
				}
			}
		);

		// ユーザ入力データを鎖につなぐためのノード
		FkPool<FkListNodePooledData<RawInputData,Object>> list_node_pool = FkListNodePooledData.create_list_node_pool( 64, m_RawInputDataPool );

		// キューを生成
		m_CurrentBuffer = new FkList<RawInputData,Object>( list_node_pool );
		// Both queues draw their nodes from one shared node pool.
		m_NextBuffer = new FkList<RawInputData,Object>( list_node_pool );
	}
	
	/**
	 * Locks the manager before nulling so on_touch_event, which checks for null, stops
	 * queueing.
	 */
	public static void dispose(){
		// A second dispose finds the buffer already null and does nothing.
		if( m_NextBuffer != null ){
			synchronized (RawInputManager.class) {
				m_NextBuffer = null;
				m_CurrentBuffer = null;
				m_RawInputDataPool = null;
				m_PointerPrevPos = null;
			}
		}
	}

	// リセットする（リストをクリア）
	public static synchronized  void reset() {
		// static synchronized takes the same class lock as on_touch_event, so no event lands
		// between the two clears.
		m_NextBuffer.clear();
		m_CurrentBuffer.clear();
	}

	public static FkList<RawInputData,Object> get_current_buffer() {
		// バッファを無条件でかえす。
		// 現在のバッファは読み取り側、次のバッファは書き込み側という前提にしているため。
		return m_CurrentBuffer;
	}

	public static void swap_buffer() {
		// Locks the manager so no event is pushed mid-swap; the old current buffer is cleared
		// to become the new write side.
		synchronized (RawInputManager.class) {
			FkList<RawInputData,Object> temp = m_CurrentBuffer;
			m_CurrentBuffer = m_NextBuffer;
			m_NextBuffer = temp;
			// 次のバッファはまっさらにしておく。
			m_NextBuffer.clear();
		}
	}

	// プールが空なら最も古い入力データを捨てて確保する
	private static RawInputData alloc_raw_input_data( int p_Type, long time ) {
		// Drops the oldest queued record before allocating; alloc can still return null, and each
		// caller then skips the event.
		if( m_RawInputDataPool.empty() ){
			m_NextBuffer.pop_front();
		}
		RawInputData inputdata = m_RawInputDataPool.alloc();
		if( inputdata != null ){
			// リセット
			inputdata.reset( p_Type, time );
		} else {
			FkLog.error( "fail-to-alloc rawInputData." );
		}
		return inputdata;
	}

	public static void on_touch_event( MotionEvent ev ) {
		if (m_NextBuffer == null) {
			return;
		}

		synchronized (RawInputManager.class) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN: {
					// DOWN の前には必ずクリアを投入しておく。
					push_pointer_event_clear( ev );

					// primary
					push_pointer_event_down( ev );
				} break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// secondary
					push_pointer_event_down( ev );
					break;

				case MotionEvent.ACTION_MOVE:
					push_pointer_event_move( ev );
					break;

				case MotionEvent.ACTION_POINTER_UP:
					// secondary
					push_pointer_event_up( ev );
					break;

				case MotionEvent.ACTION_UP: {
					// primary
					push_pointer_event_up( ev );

					// UP の後には必ずクリアを投入しておく。
					push_pointer_event_clear( ev );
				} break;

				// Cancel queues nothing, so no up or clear follows until the next down queues its
				// clear.
				case MotionEvent.ACTION_CANCEL: {
					FkLog.warning( "pointer canceled." );
				} break;
			}
		}
	}

	private static void set_pointer_prev_pos( int p_PointerId, float p_X, float p_Y ){
		m_PointerPrevPos[p_PointerId * 2 + 0] = p_X;
		m_PointerPrevPos[p_PointerId * 2 + 1] = p_Y;
	}

	/**
	 * Uses exact float comparison, so any change, however small, counts as movement.
	 */
	private static boolean has_pointer_moved( int p_PointerId, float p_X, float p_Y ){
		return (
				m_PointerPrevPos[p_PointerId * 2 + 0] != p_X
		||	m_PointerPrevPos[p_PointerId * 2 + 1] != p_Y
		);
	}

	/**
	 * Picks the finger that went down by its action index, and seeds the previous position so that
	 * a first move at the same spot is not queued.
	 */
	private static void push_pointer_event_down( MotionEvent ev ){
		int index = ev.getActionIndex();
		int pointer_id = ev.getPointerId( index );
		if( pointer_id < RawInputManager.MAX_POINTERS ){
			RawInputData input_data = alloc_raw_input_data( RawInputData.DATA_TYPE_POINTER, ev.getEventTime() );
			if( input_data == null ){
				return;
			}
			float x = ev.getX(index);
			float y = ev.getY(index);
			input_data.get_pointer_data().set_action_down( pointer_id, x, y );
			m_NextBuffer.push_back( input_data );
			set_pointer_prev_pos( pointer_id, x, y );
		}
	}

	/**
	 * Does not touch the previous position, since the next down for this id reseeds it anyway.
	 */
	private static void push_pointer_event_up( MotionEvent ev ){
		int index = ev.getActionIndex();
		int pointer_id = ev.getPointerId( index );
		if( pointer_id < RawInputManager.MAX_POINTERS ){
			RawInputData input_data = alloc_raw_input_data( RawInputData.DATA_TYPE_POINTER, ev.getEventTime() );
			if( input_data == null ){
				return;
			}
			input_data.get_pointer_data().set_action_up( pointer_id, ev.getX(index), ev.getY(index) );
			m_NextBuffer.push_back( input_data );
		}
	}

	// 位置が変化したポインターのみ move を投入する
	private static void push_pointer_event_move( MotionEvent ev ){
		// ACTION_MOVE carries every active pointer, so each one is checked and only those whose
		// position changed get a record; two fingers with one of them still yield one move.
		int pointer_count = ev.getPointerCount();
		for( int n = 0; n < pointer_count; ++n ){
			int pointer_id = ev.getPointerId( n );
			if( pointer_id < RawInputManager.MAX_POINTERS ){
				float x = ev.getX(n);
				float y = ev.getY(n);
				if( has_pointer_moved( pointer_id, x, y ) == true ){
					RawInputData input_data = alloc_raw_input_data( RawInputData.DATA_TYPE_POINTER, ev.getEventTime() );
					if( input_data == null ){
						continue;
					}
					input_data.get_pointer_data().set_action_move( pointer_id, x, y );
					m_NextBuffer.push_back( input_data );
					set_pointer_prev_pos( pointer_id, x, y );
				}
			}
		}
	}

	/**
	 * Clear records carry the event time but no pointer id or position.
	 */
	private static void push_pointer_event_clear( MotionEvent ev ){
		RawInputData input_data = alloc_raw_input_data( RawInputData.DATA_TYPE_POINTER, ev.getEventTime() );
		if( input_data == null ){
			return;
		}
		input_data.get_pointer_data().set_action_clear();
		m_NextBuffer.push_back( input_data );
	}

}
