/*
 * Contract for pointer consumers: the manager offers messages through do_it, passing the capture
 * record or null, and notifies capture changes and resets.
 */
package com.talbera.fkinput;

public interface PointerEventHandlerInterface
{
	// キャプチャのセットを通知する
	void notify_set_capture( int p_PointerId, float p_PosX, float p_PosY );

	// キャプチャの解除を通知する
	void notify_release_capture( int p_PointerId );

	// ポインタイベント メッセージをハンドラに渡す
	boolean do_it( InputMessagePointer message, PointerEventHandlerManager manager, PointerEventHandlerCaptureInfo capturer );

	// マウスポインタ情報をリセットする
	void reset_pointer();
}
