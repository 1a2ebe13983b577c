/*
 * Holds one pointer message: an event code from the EVENT_ constants, a pointer id and a position.
 * set_event writes all of them, and clear resets the message to an unknown event with id -1 at (0,
 * 0). print logs a readable line through FkLog, but only for the less frequent events: down, up,
 * double tap, long tap and unknown.
 */
package com.talbera.fkinput;

import com.talbera.fkcommon.FkLog;

public class InputMessagePointer
{
    static public final int EVENT_UNKNOWN = -1;
    static public final int EVENT_DOWN = 0;
    static public final int EVENT_UP = 1;
    static public final int EVENT_MOVE = 2;
    static public final int EVENT_DOUBLE_TAP = 3;
    static public final int EVENT_HOLD = 4;
    static public final int EVENT_REPEAT = 5;
    static public final int EVENT_LONG_TAP = 6;
    
    private int m_EventId;
    private int m_PointerId;
    private float m_PosX;
    private float m_PosY;
    
    public int get_pointer_id() { return m_PointerId; }
    public int get_event() { return m_EventId; }
    public float get_position_x() { return m_PosX; }
    public float get_position_y() { return m_PosY; }
    public void clear()
    {
        // -1 equals EVENT_UNKNOWN, so a cleared message reads as unknown in print.
        m_EventId = -1;
        m_PointerId = -1;
        m_PosX = 0.0f;
        m_PosY = 0.0f;
    }
    public void set_event( int event, int id, float posx, float posy )
    {
        m_EventId = event;
        m_PointerId = id;
        m_PosX = posx;
        m_PosY = posy;
    }

    /**
     * Maps an event code to its log label; any code not listed, EVENT_UNKNOWN included, yields
     * "unknown".
     */
    private String event_to_string( int event )
    {
        String pointer_event_str = "unknown";
        switch( event )
        {
        case EVENT_DOWN: pointer_event_str = "down"; break;
        case EVENT_UP: pointer_event_str = "up"; break;
        case EVENT_MOVE: pointer_event_str = "move"; break;
        case EVENT_DOUBLE_TAP: pointer_event_str = "double-tap"; break;
        case EVENT_HOLD: pointer_event_str = "hold"; break;
        case EVENT_REPEAT: pointer_event_str = "repeat"; break;
        case EVENT_LONG_TAP: pointer_event_str = "long-tap"; break;
        }
        return pointer_event_str;
    }
    public void print()
    {
        // hold / move / repeat are too frequent to log
        if( m_EventId == EVENT_HOLD || m_EventId == EVENT_MOVE || m_EventId == EVENT_REPEAT ) return;
        // The casts to int truncate toward zero, e.g. 12.9 logs as 12 and -0.5 logs as 0.
        FkLog.debug( "pointer %s [%d] x=%d, y=%d",
                     event_to_string( m_EventId ),
                     m_PointerId,
                     (int)m_PosX, (int)m_PosY
                   );
    }
};
