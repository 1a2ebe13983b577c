/*
 * Tracks whether one pointer id is captured by a handler, and filters that pointer's messages
 * before they reach it. The manager calls set_capture when a handler takes the pointer. It then
 * routes each message for that id through do_it, which forwards the message to the captor or
 * swallows it. That choice depends on tap and drag flags the handler sets through
 * accept_double_tap, accept_long_tap and begin_drag. A jump of more than 160 units from the last
 * accepted position counts as a break, and the captor then gets a synthetic event at the old
 * position.
 */
package com.talbera.fkinput;

import com.talbera.fkcommon.FkLog;

class PointerEventHandlerCaptureInfo  {

	// ポインタイベントメッセージ ディスパッチ用ワーク
	private static InputMessagePointer m_Message;
	/**
	 * Must run before any do_it call whose jump exceeds the threshold, because that branch writes
	 * into this shared scratch message; one instance serves every pointer.
	 */
	static public void init_static_field(){
		m_Message = new InputMessagePointer();
	}
	static public void dispose_static_field(){
		m_Message = null;
	}
	
	private int m_PointerId = 0;
	private PointerEventHandlerInterface m_Handler;
	// 前回入力位置
	private float m_PrevPosX;
	private float m_PrevPosY;
	// キャプチャ時の入力位置
	private float m_CapturePosX;
	private float m_CapturePosY;
	// ドラッグ中の入力位置
	private float m_DragPosX;
	private float m_DragPosY;
	private boolean m_DoubleTapped;
	private boolean m_LongTapped;
	private boolean m_OnDrag;

	public PointerEventHandlerCaptureInfo( int p_PointerId ){
		m_PointerId = p_PointerId;
	}

	/**
	 * Resets positions and all three flags even when the event's id differs from this record's,
	 * because the mismatch is only logged. The handler is notified last, once the state is ready.
	 */
	public void set_capture( PointerEventHandlerInterface p_Handler, InputMessagePointer p_PointerEvent ){
		m_Handler = p_Handler;

		if( p_PointerEvent.get_pointer_id() != m_PointerId ){
			FkLog.error("bad-pointer-capture");
		}

		float pos_x = p_PointerEvent.get_position_x();
		float pos_y = p_PointerEvent.get_position_y();
		m_CapturePosX = pos_x;
		m_CapturePosY = pos_y;
		m_DragPosX = pos_x;
		m_DragPosY = pos_y;
		m_PrevPosX = m_CapturePosX;
		m_PrevPosY = m_CapturePosY;

		m_DoubleTapped = false;
		m_LongTapped = false;
		m_OnDrag = false;
		if( m_Handler != null ){
			(p_Handler).notify_set_capture( m_PointerId, pos_x, pos_y );
		}		
	}

	public void release_capture(){
		if( m_Handler != null ){
			(m_Handler).notify_release_capture( m_PointerId );
		}
		m_Handler = null;
	}

	/**
	 * Unlike release_capture, drops the captor without calling notify_release_capture.
	 */
	public void reset(){
		m_Handler = null;
	}
	
	public boolean is_captured_by( PointerEventHandlerInterface p_Handler ){
		
		// A null argument never matches, so an uncaptured record answers false for any handler.
		if( m_Handler != null && m_Handler == p_Handler ){
			return true;
		}
		
		return false;
	}
	
	public boolean do_it( InputMessagePointer p_PointerEvent, PointerEventHandlerManager p_Manager ){
		boolean handled = false;

		if( m_Handler != null ){

			// 差分が大きすぎる場合は連続がとぎれたとみなして up メッセージを送り、解放する
			float pos_x = p_PointerEvent.get_position_x();
			float pos_y = p_PointerEvent.get_position_y();
			float delta_x = pos_x - m_PrevPosX;
			float delta_y = pos_y - m_PrevPosY;
			// Compares squared lengths, so no square root is needed: going from (0,0) to (100,130)
			// gives 10000+16900=26900, which is above 25600 and so counts as a break.
			float delta = delta_x * delta_x + delta_y * delta_y;
			float threshold = 160.f * 160.f;
			if( delta > threshold ){

				FkLog.warning("correct-pointer-continuous");

				// 前回入力位置でUPしてリリースする。
				m_Message.set_event( 1, m_PointerId, m_PrevPosX, m_PrevPosY );
				// The previous position stays unchanged and handled stays false, so the manager
				// goes on to offer the original message to its registered handlers.
				m_Handler.do_it( m_Message, p_Manager, this );

			} else {

				m_PrevPosX = pos_x;
				m_PrevPosY = pos_y;

				// キャプチャ中のタップ判定
				// Moveではダブルタップ イベントやロングタップ イベント、ドラッグ開始判定をスルーする
				int event = p_PointerEvent.get_event();
				// Once a double or long tap is accepted, only event 1 is forwarded; anything else
				// is reported as handled, so no other handler sees it.
				if( ! m_DoubleTapped && ! m_LongTapped ||  event == 1 ){
					// While dragging, only events 2 and 1 reach the captor; the rest are absorbed.
					if( ! m_OnDrag ||  event == 2 || event == 1 ){
						handled = m_Handler.do_it( p_PointerEvent, p_Manager, this );
					} else {
						handled = true;
					}
				} else {
					handled = true;
				}
			}
		}

		return handled;
	}

	// PointerEventHandlerからのリクエスト

	// キャプチャ時の入力位置
	public float get_capture_pos_x(){
		return m_CapturePosX;
	}

	public float get_capture_pos_y(){
		return m_CapturePosY;
	}

	// ドラッグ中の入力位置
	public float get_drag_pos_x(){
		return m_DragPosX;
	}

	public float get_drag_pos_y(){
		return m_DragPosY;
	}
	public void set_drag_pos( float p_PosX, float p_PosY ){
		m_DragPosX = p_PosX;
		m_DragPosY = p_PosY;
	}

	public void accept_double_tap(){
		m_DoubleTapped = true;
	}
	public void accept_long_tap(){
		m_LongTapped = true;
	}
	public void begin_drag(){
		m_OnDrag = true;
	}

	public boolean is_on_drag(){
		return m_OnDrag;
	}

	public boolean is_double_tapped(){
		return m_DoubleTapped;
	}

	public boolean is_long_tapped(){
		return m_LongTapped;
	}

}
