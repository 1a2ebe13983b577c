/*
 * Pointer handler that can be switched off and that claims at most two pointers at once. It
 * returns true for event ids 0 and 1 and false for every other id, and keeps no pointer state of
 * its own.
 */
package com.talbera.samenyan.camera;

import com.talbera.fkinput.InputMessagePointer;
import com.talbera.fkinput.PointerEvent;
import com.talbera.fkinput.PointerEventHandler;
import com.talbera.fkinput.PointerEventHandlerManager;

public class PointerEventHandlerForCamera  extends PointerEventHandler {
	private	boolean	m_enable = true;

	public void set_enable( boolean enable )
	{
		m_enable = enable;
	}
	
	//----------------------------------------------------
	//担当するメッセージか判断
	@Override
	protected boolean is_deal_message( InputMessagePointer message, PointerEventHandlerManager manager )
	{
		// A disabled handler refuses every message before the base class is consulted.
		return m_enable && super.is_deal_message( message, manager );
	}

	//----------------------------------------------------
	//ポインタのリセット
	@Override
	public void reset_pointer()
	{
	}
	//----------------------------------------------------
	//このイベントハンドラがポインタを捕捉可能か？
	@Override
	protected boolean allow_capture( InputMessagePointer message, PointerEventHandlerManager manager )
	{
		//捕捉できるポインタは二つまで
		return manager.count_captured_pointer( this ) < 2;
	}
	//----------------------------------------------------
	//ポインタイベント
	@Override
	protected boolean on_pointer_event( PointerEvent e, PointerEventHandlerManager manager )
	{
		// The capture limit counts only this handler's pointers: with one captured a second is
		// allowed (1 < 2), a third is not.
		switch( e.get_event_id() )
		{
			case 0:
				return true;
			case 1:
				return true;
		}
		return false;
	}

}
