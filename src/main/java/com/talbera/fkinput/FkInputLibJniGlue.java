/*
 * Forwards a PointerEvent to native code as flat primitive arguments: the event id, the pointer
 * id, the current, secondary and capture positions, and the number of pointers the manager reports
 * as captured by the given handler.
 */
package com.talbera.fkinput;

// JNIブリッジClass
public class FkInputLibJniGlue
{
    static public boolean on_pointer_event( int native_handler_ptr, PointerEvent pe, PointerEventHandlerManager mgr, PointerEventHandlerInterface handler )
    {
        // The count is read just before the native call, so the native side sees this handler's
        // capture state at dispatch time.
        final int capture_count = mgr.count_captured_pointer( handler );
        return onPointerEvent(
            native_handler_ptr,
            pe.get_event_id(),
            pe.get_pointer_id(),
            pe.get_pos_x(), pe.get_pos_y(),
            pe.get_secondary_pos_x(), pe.get_secondary_pos_y(),
            pe.get_capture_pos_x(), pe.get_capture_pos_y(),
            capture_count );
    }
    static private native boolean onPointerEvent( int native_handler_ptr, int event_id, int pointer_id, float pos_x, float pos_y, float secondary_pos_x, float secondary_pos_y, float capture_pos_x, float capture_pos_y, int capture_count );
    
}
