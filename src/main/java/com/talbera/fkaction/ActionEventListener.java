package com.talbera.fkaction;

///////////////////////////////////////////////////////
///
/// ActionEventListener
/// 
/// アクション制御に関するイベントを通知するためのリスナ。
///
///////////////////////////////////////////////////////

public interface ActionEventListener {
	///////////////////////////////////////////////////////
	///
	/// action-segment-done
	/// 
	/// アクションのセグメントが終了した際にコールされる。
	///
	/// @param	index	セグメントの番号
	/// @param	ctrl	イベントを検出したコントローラ
	///
	///////////////////////////////////////////////////////
	public void on_action_segment_done( int index, ActionController ctrl );

	///////////////////////////////////////////////////////
	///
	/// action-frame-event
	/// 
	/// アクション進行中、フレーム毎に指定されたイベントとして呼ばれる。
	/// 「キャンセル」「次の入力を受付」「モーション再生」
	/// などのイベントに対応する。
	///
	/// @param	segment		セグメント番号
	/// @param	index		セグメント内のイベント番号
	/// @param	segdata		アクションデータ
	/// @param	ctrl		イベントを検出したコントローラ
	///
	///////////////////////////////////////////////////////
	public void on_action_frame_event( int segment, int index, ActionData segdata, ActionController ctrl );

	///////////////////////////////////////////////////////
	///
	/// action-done
	/// 
	/// アクションが終了した際にコールされる。
	///
	/// @param	ctrl		イベントを検出したコントローラ
	///
	///////////////////////////////////////////////////////
	public void on_action_done( ActionController ctrl );
	
	///////////////////////////////////////////////////////
	///
	/// action-allow-cancel
	/// 
	/// アクションがキャンセル可能状態になった時に、このコールバックを呼び出す。
	/// 
	///
	/// @param	ctrl		イベントを検出したコントローラ
	///
	///////////////////////////////////////////////////////
	public void on_action_allow_cancel( ActionController ctrl);
}
