/*
 * Base pointer handler for in-game input. It lets itself hold at most two captured pointers and
 * routes incoming events by numeric id: ids 0 and 1 go to on_single_tap only while exactly one
 * pointer is captured, and ids 7, 8 and 9 go to on_drag. Subclasses override these two hooks, and
 * their boolean result is what on_pointer_event hands back to the manager.
 */
package com.talbera.samenyan.maingame;

import com.talbera.fkinput.InputMessagePointer;
import com.talbera.fkinput.PointerEvent;
import com.talbera.fkinput.PointerEventHandler;
import com.talbera.fkinput.PointerEventHandlerManager;

// --------------------------------------------------------------------------------------
//
//		SameNyan
// 			PointerEventHandlerForGameInput
//
//		ゲーム中の入力を受け付けるハンドラーの基底クラス
//		- 同時にキャプチャできるポインターは最大2つ
//		- タップとドラッグを子クラスの on_single_tap() / on_drag() に振り分ける
// --------------------------------------------------------------------------------------

public class PointerEventHandlerForGameInput extends PointerEventHandler 
{
//*************************************************
//			Data
//*************************************************
 	
 	//***** カメラ設定
 	protected GameSceneCamera		m_camera;
 	
//*************************************************
//			Methods
//*************************************************
//=========================================
//		ポインターキャプチャー
//=========================================
	
	// 最大同時キャプチャ処理数を2に設定
	@Override
	protected boolean allow_capture(InputMessagePointer pointer_msg,PointerEventHandlerManager manager)
	{
		// The count covers only pointers this handler has captured. With 0 or 1 held, a new
		// pointer is allowed; with 2 held, it is refused.
		int num = manager.count_captured_pointer(this);
    	if(num<2)
    	{
    		return true;	//許可
    	}
    	return false;	//不許可
	}
	
	// キャプチャの解放
	// このハンドラーではリセットしない
	@Override
	public void reset_pointer()
	{

	}

//=========================================
//		入力イベント
//=========================================
	
	// イベントIDごとにタップ・ドラッグ処理へ振り分ける
	@Override
	protected boolean on_pointer_event(PointerEvent e,PointerEventHandlerManager manager)
	{
		// キャプチャ中のポインター数
		int num = manager.count_captured_pointer(this);
		
		// Stays false for any event id not listed below, and for ids 0 and 1 whenever the captured
		// count is anything but 1.
		boolean filtering_flg = false;
		
		// イベントごとの処理
		switch(e.get_event_id())
		{				
			case 0:
				if(num==1)
				{
					filtering_flg = on_single_tap(e);
				}
				else
				{
					filtering_flg = false;
				}
				break;
				
			case 1:
				if(num==1)
				{
					filtering_flg = on_single_tap(e);
				}
				else
				{
					filtering_flg = false;
				}
				break;
				
			case 7:
			case 8:
			case 9:
				// Drag ids reach on_drag whatever the captured count, unlike ids 0 and 1.
				filtering_flg = on_drag(e);
				break;
		}
		
		return filtering_flg;
	}

//=========================================
//		独自入力処理
//=========================================
	
	// シングルタップ
	// ただの文字通り
	protected boolean on_single_tap(PointerEvent e)
	{
		return false;
	}
	
	// ドラッグ
	// ただの文字通り
	protected boolean on_drag(PointerEvent e)
	{
		return false;
	}

}
