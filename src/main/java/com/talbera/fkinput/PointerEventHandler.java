/*
 * Base class that turns pointer messages into PointerEvent callbacks for one handler and drives
 * capture through the manager. do_it branches on whether capture info was passed in. Without it, a
 * DOWN or DOUBLE_TAP message the handler deals with takes capture and fires DOWN or DOUBLE_TAP.
 * With it, UP, MOVE, REPEAT, LONG_TAP and HOLD messages become UP with SINGLE_TAP or DRAG_END, the
 * drag events, REPEAT, LONG_TAP and HOLD. Subclasses implement on_pointer_event, whose result is
 * treated as acceptance, and can narrow their share through is_deal_message, allow_capture and
 * is_include_pointer. One static PointerEvent is overwritten for every dispatch, so
 * init_static_field must run first and a kept reference sees later overwrites.
 */
package com.talbera.fkinput;

public abstract class PointerEventHandler implements PointerEventHandlerInterface
{
    private static PointerEvent m_PointerEventObject;
    
    static protected void init_static_field() { m_PointerEventObject = new PointerEvent(); }
    static protected void dispose_static_field() { m_PointerEventObject = null; }
    
    @Override
    public final boolean do_it( InputMessagePointer message, PointerEventHandlerManager manager, PointerEventHandlerCaptureInfo capture_info )
    {
        // The result tells the caller whether this handler took the message; a captured handler
        // always returns true.
        if( capture_info == null ) return do_it_on_not_captured( message, manager );
        do_it_on_captured( message, capture_info, manager );
        return true;
    }
    private void do_it_on_captured( InputMessagePointer message, PointerEventHandlerCaptureInfo capture_info, PointerEventHandlerManager manager )
    {
        switch( message.get_event() )
        {
        case InputMessagePointer.EVENT_UP:
            // (UP系は QUICK(DOWN->UP) , DRAG_BEGIN~ , DOUBLE_TAP , LONG_TAP
            if( capture_info.is_on_drag() )
            {
                issue_event_on_drag( PointerEvent.DRAG_END, message, capture_info, manager );
            }
            else if( !capture_info.is_double_tapped() && !capture_info.is_long_tapped() )
            {
                issue_event_on_capture( PointerEvent.SINGLE_TAP, message, capture_info, manager );
            }
            issue_event_on_capture( PointerEvent.UP, message, capture_info, manager );
            capture_info.release_capture();
            break;
        case InputMessagePointer.EVENT_MOVE:
            // The first move asks for DRAG_BEGIN, and drag mode starts only if it is accepted;
            // otherwise the next move asks again.
            if( !capture_info.is_on_drag() )
            {
                final boolean accepted = issue_event_on_drag( PointerEvent.DRAG_BEGIN, message, capture_info, manager );
                if( accepted ) capture_info.begin_drag();
            }
            else
            {
                issue_event_on_drag( PointerEvent.DRAGGING, message, capture_info, manager );
            }
            break;
        case InputMessagePointer.EVENT_REPEAT:
            issue_event_on_capture( PointerEvent.REPEAT, message, capture_info, manager );
            break;
        case InputMessagePointer.EVENT_LONG_TAP:
            {
                final boolean accepted = issue_event_on_capture( PointerEvent.LONG_TAP, message, capture_info, manager );
                if( accepted ) capture_info.accept_long_tap();
            }
            break;
        case InputMessagePointer.EVENT_HOLD:
            issue_event_on_capture( PointerEvent.HOLD, message, capture_info, manager );
            break;
        }
    }
    
    protected boolean is_deal_message( InputMessagePointer message, PointerEventHandlerManager manager )
    {
        return is_include_pointer( message.get_position_x(), message.get_position_y() );
    }
    
    protected boolean allow_capture( InputMessagePointer message, PointerEventHandlerManager manager )
    {
        return true;
    }
    protected boolean is_include_pointer( float x, float y )
    {
        return true;
    }
    
    private boolean do_it_on_not_captured( InputMessagePointer message, PointerEventHandlerManager manager )
    {
        boolean handled = false;
        
        if( is_deal_message( message, manager ) )
        {
            // A handler that deals with the message but refuses capture still returns true,
            // without any event being issued.
            if( ! allow_capture( message, manager ) )
            {
                handled = true;
            }
            else
            {
                // Only DOUBLE_TAP and DOWN start a capture; any other uncaptured message this
                // handler deals with is still reported as handled.
                switch( message.get_event() )
                {
                case InputMessagePointer.EVENT_DOUBLE_TAP:
                    {
                        // Capture is set before the callback; if DOUBLE_TAP is rejected, the same
                        // message is offered as a plain DOWN, and only acceptance marks the
                        // capture so that the later UP skips SINGLE_TAP.
                        final PointerEventHandlerCaptureInfo capture_info = manager.set_capture( this, message );
                        if( !issue_event( PointerEvent.DOUBLE_TAP, message, manager ) )
                        {
                            issue_event( PointerEvent.DOWN, message, manager );
                        }
                        else
                        {
                            capture_info.accept_double_tap();
                        }
                    }
                    break;
                case InputMessagePointer.EVENT_DOWN:
                    manager.set_capture( this, message );
                    issue_event( PointerEvent.DOWN, message, manager );
                    break;
                }
                handled = true;
            }
        }
        
        return handled;
    }
    private boolean issue_event( int event, InputMessagePointer message, PointerEventHandlerManager manager )
    {
        final float pos_x = message.get_position_x();
        final float pos_y = message.get_position_y();
        // Uncaptured events reuse the message position as the capture position.
        m_PointerEventObject.set( event, message.get_pointer_id(), pos_x, pos_y, pos_x, pos_y );
        return on_pointer_event( m_PointerEventObject, manager );
    }
    private boolean issue_event_on_capture( int event, InputMessagePointer message, PointerEventHandlerCaptureInfo capture_info, PointerEventHandlerManager manager )
    {
        m_PointerEventObject.set( event, message.get_pointer_id(), message.get_position_x(), message.get_position_y(), capture_info.get_capture_pos_x(), capture_info.get_capture_pos_y() );
        return on_pointer_event( m_PointerEventObject, manager );
    }
    private boolean issue_event_on_drag( int event, InputMessagePointer message, PointerEventHandlerCaptureInfo capture_info, PointerEventHandlerManager manager )
    {
        final float x = message.get_position_x();
        final float y = message.get_position_y();
        m_PointerEventObject.set(
            event,
            message.get_pointer_id(),
            x, y,
            capture_info.get_capture_pos_x(),
            capture_info.get_capture_pos_y(),
            capture_info.get_drag_pos_x(),
            capture_info.get_drag_pos_y()
        );
        final boolean accepted = on_pointer_event( m_PointerEventObject, manager );
        // Only an accepted drag event moves the drag reference point, so the next drag's secondary
        // position is the last accepted one and get_drag gives the movement since then.
        if( accepted ) capture_info.set_drag_pos( x, y );
        return accepted;
    }
    
    protected abstract boolean on_pointer_event( PointerEvent pe, PointerEventHandlerManager manager );
    
    /**
     * Capture notifications do nothing by default; subclasses override them to react.
     */
    @Override
    public void notify_set_capture( int capture_count, float posx, float posy ) {}
    @Override
    public void notify_release_capture( int capture_count ) {}
}
