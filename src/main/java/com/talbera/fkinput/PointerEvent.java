/*
 * Mutable object carrying one high-level pointer event to handlers: an event code from its own
 * constants (numbered differently from InputMessagePointer's), the pointer id, the current
 * position, a capture position and a secondary position. set fills every field at once, and its
 * six-argument form zeroes the secondary position. Getters copy a pair into a float array at an
 * offset or into a vector from FkVector2.alloc. The drag helpers measure the current position
 * relative to the secondary one.
 */
package com.talbera.fkinput;

import com.talbera.fkmath.FkVector2;

public final class PointerEvent
{
    static public final int DOWN = 0;
    static public final int UP = 1;
    static public final int REPEAT = 2;
    static public final int HOLD = 3;
    static public final int DOUBLE_TAP = 4;
    static public final int LONG_TAP = 5;
    static public final int SINGLE_TAP = 6;
    
    static public final int DRAG_BEGIN = 7;
    static public final int DRAGGING = 8;
    static public final int DRAG_END = 9;

    private int m_EventId;
    private int m_PointerId;
    private float m_PosX;
    private float m_PosY;
    private float m_CapturePosX;
    private float m_CapturePosY;
    private float m_SecondaryPosX;
    private float m_SecondaryPosY;

    public int get_pointer_id() { return m_PointerId; }
    public int get_event_id() { return m_EventId; }
    public float get_pos_x() { return m_PosX; }
    public float get_pos_y() { return m_PosY; }
    /**
     * Writes dst[offset] and dst[offset+1], so the array needs at least offset+2 elements.
     */
    public void get_pos( float[] dst, int offset )
    {
        dst[offset + 0] = m_PosX;
        dst[offset + 1] = m_PosY;
    }
    public FkVector2 get_pos()
    {
        final FkVector2 v = FkVector2.alloc();
        v.set( m_PosX, m_PosY );
        return v;
    }
    public float get_secondary_pos_x() { return m_SecondaryPosX; }
    public float get_secondary_pos_y() { return m_SecondaryPosY; }
    public void get_secondary_pos( float[] dst, int offset )
    {
        dst[offset + 0] = m_SecondaryPosX;
        dst[offset + 1] = m_SecondaryPosY;
    }

    public float get_capture_pos_x() { return m_CapturePosX; }
    public float get_capture_pos_y() { return m_CapturePosY; }
    public void get_capture_pos( float[] dst, int offset )
    {
        dst[offset + 0] = m_CapturePosX;
        dst[offset + 1] = m_CapturePosY;
    }

    public FkVector2 get_capture_pos()
    {
        final FkVector2 v = FkVector2.alloc();
        v.set( m_CapturePosX, m_CapturePosY );
        return v;
    }

    public FkVector2 get_secondary_pos()
    {
        final FkVector2 v = FkVector2.alloc();
        v.set( m_SecondaryPosX, m_SecondaryPosY );
        return v;
    }

    
    /**
     * The secondary position becomes (0, 0), so get_drag_x and get_drag_y then equal the plain
     * position.
     */
    public void set( int event_id, int pointer_id, float pos_x, float pos_y, float capture_x, float capture_y )
    {
        set( event_id, pointer_id, pos_x, pos_y, capture_x, capture_y, 0.0f, 0.0f );
    }
    public void set( int event_id, int pointer_id, float pos_x, float pos_y, float capture_x, float capture_y,  float sec_pos_x, float sec_pos_y )
    {
        m_EventId = event_id;
        m_PointerId = pointer_id;
        m_PosX = pos_x;
        m_PosY = pos_y;
        m_CapturePosX = capture_x;
        m_CapturePosY = capture_y;
        m_SecondaryPosX = sec_pos_x;
        m_SecondaryPosY = sec_pos_y;
    }

    /**
     * Offset from the secondary position, e.g. a position of (120, 80) and a secondary position of
     * (100, 50) give a drag of (20, 30).
     */
    public float get_drag_x() { return m_PosX - m_SecondaryPosX; }
    public float get_drag_y() { return m_PosY - m_SecondaryPosY; }
    
    public void get_drag( float[] dst, int offset )
    {
        dst[offset + 0] = get_drag_x();
        dst[offset + 1] = get_drag_y();
    }
    public FkVector2 get_drag()
    {
        final FkVector2 v = FkVector2.alloc();
        v.set( get_drag_x(), get_drag_y() );
        return v;
    }
    /**
     * Squared length of the drag with no square root; for the (20, 30) example it is 400+900=1300,
     * so compare it against a squared threshold.
     */
    public float get_drag_distance_2()
    {
        final float s2 = get_drag_x() * get_drag_x() + get_drag_y() * get_drag_y();
        return s2;
    }
}
