/*
 * Dispatches pointer messages, first to the handler that has captured that pointer id, then down
 * an ordered handler list until one reports handled. One capture record per pointer id is built up
 * front and indexed directly by id, so ids must stay below the MAX_POINTERS value read at
 * construction. A handler captures a pointer through set_capture and gets the record back to flag
 * taps and drags. get_pinch_info pairs a handler's current event with another pointer that the
 * same handler holds, and it reuses one result object.
 */
package com.talbera.fkinput;

import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkListNode;
import com.talbera.fkcommon.FkPool;

public class PointerEventHandlerManager {
	private FkList<PointerEventHandlerInterface, Object> m_handlerList;
	// マルチタッチ時すべてのポインタ分のキャプチャ情報を保存する
	private PointerEventHandlerCaptureInfo[] m_captureInfos;

	// ２点の入力の位置からピンチ操作に関する情報を抽出した結果を保持する。
	private PointerEventPinchInfo m_pinchInfo;

	public PointerEventHandlerManager( FkPool<?> listNodePool ) {
		m_handlerList = new FkList<PointerEventHandlerInterface, Object>(listNodePool);

		m_captureInfos = new PointerEventHandlerCaptureInfo[RawInputManager.MAX_POINTERS];
		for( int n = 0; n < m_captureInfos.length; ++n ){
			m_captureInfos[n] = new PointerEventHandlerCaptureInfo(n);
		}

		// 結果を格納するワーク
		m_pinchInfo = new PointerEventPinchInfo();
	}

	// ハンドラを登録する（配列の終端に追加）
	// 操作頻度はそれほど高くはないので、リスト領域に追加する
	// 同じハンドラの二重登録は許さない
	public void register_handler(PointerEventHandlerInterface handler) {
		// contains keeps the list free of duplicates; a handler that is already registered keeps
		// its position and is not moved.
		if ( !m_handlerList.contains(handler) ) {
			m_handlerList.push_back(handler);
		}
	}

	// ハンドラを登録する（配列の先頭に追加）
	// 操作頻度はそれほど高くはないので、リスト領域に追加する
	// 同じハンドラの二重登録は許さない
	public void register_handler_top(PointerEventHandlerInterface handler) {
		if ( !m_handlerList.contains(handler) ) {
			m_handlerList.push_front(handler);
		}
	}

	// ハンドラの登録を解除する
	public void unregister_handler( PointerEventHandlerInterface handler ){
		// ハンドラが持つキャプチャを解放
		force_release_capture(handler);

		// ハンドラ配列から除去
		m_handlerList.remove(handler);
	}

	// ハンドラの持つキャプチャの解放をおこなう
	// （ハンドラがキャプチャを保持しているか、ハンドラからキャプチャを解除したい場合に用いる）
	public void force_release_capture( PointerEventHandlerInterface handler ){
		// Releases every pointer the handler holds, each with its own notify_release_capture, so
		// unregister_handler never leaves a removed handler as captor.
		for ( PointerEventHandlerCaptureInfo c : m_captureInfos ){
			if( c.is_captured_by( handler ) ){
				c.release_capture();
			}
		}
	}

	// すべてのハンドラに、マウスポインタの情報をリセットする通知をおこなう
	public void reset() {
		// キャプチャ情報のリセット
		for( PointerEventHandlerCaptureInfo c : m_captureInfos ){
			// Capture records are cleared silently here; handlers learn of the reset only through
			// reset_pointer below.
			c.reset();
		}

		// 各ハンドラのリセット通知
		FkListNode<PointerEventHandlerInterface, Object> cur = m_handlerList.get_head();
		while( cur != null ){
			PointerEventHandlerInterface handler = cur.get_object();
			handler.reset_pointer();
			cur = cur.get_next();
		}
	}
	
	// 指定したハンドラがキャプチャしているポインターの数を返す
	public int count_captured_pointer( PointerEventHandlerInterface p_Handler ) {
		int count = 0;
		// The result ranges from 0 to the number of records; for example, a handler holding
		// pointers 0 and 2 gets 2.
		for( PointerEventHandlerCaptureInfo capturer : m_captureInfos ){
			if( capturer.is_captured_by(p_Handler) ){
				++count;
			}
		}
		return count;
	}

	// ２点入力状態に関する情報を取得する
	public PointerEventPinchInfo get_pinch_info( PointerEvent p_PrimaryEvent, PointerEventHandler handler ) {
		// The returned object is the manager's shared instance, so the next call overwrites it.
		PointerEventPinchInfo info = m_pinchInfo;
		// 結果を初期化
		info.set_valid(false);
		// 第１点に、現在のポインタイベントの情報をセットする
		info.set_primary( p_PrimaryEvent.get_pos_x(), p_PrimaryEvent.get_pos_y(), p_PrimaryEvent.get_secondary_pos_x(), p_PrimaryEvent.get_secondary_pos_y() );

		// ループで検索するときにメンバーに用途を限定するためにローカルにコピー
		PointerEventHandlerCaptureInfo [] captures = m_captureInfos;
		int capture_num = captures.length;
		int primary_id = p_PrimaryEvent.get_pointer_id();

		// The first matching record in id order wins and supplies its drag position, which the
		// handler updates through set_drag_pos; if none matches, the result stays invalid.
		for( int n = 0; n < capture_num; ++n ){
			// キャプチャ情報
			PointerEventHandlerCaptureInfo capture_info = captures[n];

			// 第１点以外のポインターを同じハンドラがキャプチャしている場合
			if( n != primary_id
				&& capture_info.is_captured_by( handler )
			){
				info.set_secondary( capture_info.get_drag_pos_x(), capture_info.get_drag_pos_y() );
				info.set_valid( true );
				break;
			}
		}

		return info;
	}
	
	// ポインタ操作のメッセージを適切なハンドラにディスパッチする
	public boolean do_it( InputMessagePointer message ) {
		boolean handled = false;

		// まず、キャプチャが必要な操作は、キャプチャ者が処理をおこなう。
		handled = m_captureInfos[message.get_pointer_id()].do_it( message, this );

		// キャプチャ者が処理をしなかった場合
		if( !handled ){
			// Passes a null capturer, which tells a handler that the message is not part of a
			// capture; handlers added with register_handler_top are asked first.
			FkListNode<PointerEventHandlerInterface, Object> cur = m_handlerList.get_head();
			while( cur != null ){
				PointerEventHandlerInterface handler = cur.get_object();

				// ハンドラが処理をしたかを取得する
				handled = handler.do_it( message, this, null );
				// 処理をした場合はこれ以上処理を進めない
				if( handled == true ){
					break;
				}
				cur = cur.get_next();
			}
		}
		return handled;
	}
	
	// キャプチャをセットする
	public PointerEventHandlerCaptureInfo set_capture( PointerEventHandlerInterface handler, InputMessagePointer p_PointerEvent ) {
		// ハンドラにキャプチャをセット
		PointerEventHandlerCaptureInfo capturer = m_captureInfos[p_PointerEvent.get_pointer_id()];
		// Overwrites any earlier capture of this pointer id without notifying the previous captor.
		capturer.set_capture( handler, p_PointerEvent );
		return capturer;
	}
}
