/*
 * Per-pointer state machine that turns raw down, up and move entries into pointer messages and
 * adds timed gestures. deal_raw_input_data handles one raw entry and emits DOWN or DOUBLE_TAP, UP,
 * or MOVE. end runs once per frame after all raw entries. If the pointer stayed down with no down
 * or up that frame, it emits HOLD plus any REPEAT and LONG_TAP that are due. begin must run before
 * the frame's raw entries so that m_PointerStateChanged reflects only that frame. Every message is
 * taken from a shared pool and appended to a shared list.
 */
package com.talbera.fkinput;

import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkPool;

// 入力Message状態遷移管理
class InputMessagePointerState
{
    private static final int POINTER_STATE_UP = 0;
    private static final int POINTER_STATE_DOWN = 1;
    
    // double-tap
    private static final int DOUBLE_TAP_STATE_STANDBY = 0;
    private static final int DOUBLE_TAP_STATE_1ST_DOWN = 1;
    private static final int DOUBLE_TAP_STATE_UP = 2;
    /**
     * In milliseconds: the up must follow the first down within this window, and after that up the
     * second down gets only DOUBLE_TAP_2ND_DOWN_INTERVAL.
     */
    private static final long DOUBLE_TAP_UP_INTERVAL = 500;
    private static final long DOUBLE_TAP_2ND_DOWN_INTERVAL = 150;
    /**
     * Distance from the last down point in position units; in_range_from_last_down compares it
     * squared.
     */
    private static final float DOUBLE_TAP_RANGE_LIMIT = 30.0f;
    
    // repeat
    private static final long REPEAT_DELAY = 400;
    private static final long REPEAT_INTERVAL = 80;

    /**
     * LONG_TAP fires once after 1200 ms down, and only if the pointer stays within 30 units of its
     * down point.
     */
    private static final long LONG_TAP_INTERVAL = 1200;
    private static final float LONG_TAP_RANGE_LIMIT = 30.0f;
    
    // pointer
    private int m_PointerStateCurrent;
    private float m_PosXCurrent;
    private float m_PosYCurrent;
    private float m_LastDownPosX;
    private float m_LastDownPosY;
    
    // state
    private int m_PointerStateLastFrame;
    /**
     * Set by on_down and on_up and cleared by begin; when true, end() emits no HOLD this frame.
     */
    private boolean m_PointerStateChanged;

    // double-tap
    private int m_DoubleTapState;
    /**
     * Deadline for the next step of the double-tap sequence, compared against raw event times;
     * reset sets it to -1.
     */
    private long m_DoubleTapLimitTime;
    
    // repeat
    private long m_RepeatNextTime;
    
    // long-tap
    private long m_LongTapNextTime;
    
    
    /**
     * Puts the pointer back to up with all gesture timers disabled at -1; m_PointerStateChanged is
     * left alone because begin sets it every frame.
     */
    public void reset()
    {
        m_PointerStateCurrent = POINTER_STATE_UP;
        m_PosXCurrent = 0.0f;
        m_PosYCurrent = 0.0f;
        m_LastDownPosX = 0.0f;
        m_LastDownPosY = 0.0f;
        m_PointerStateLastFrame = POINTER_STATE_UP;
        
        m_DoubleTapState = DOUBLE_TAP_STATE_STANDBY;
        m_DoubleTapLimitTime = -1;
        m_RepeatNextTime = -1 ;
        m_LongTapNextTime = -1;
    }
    
    public void begin()
    {
        m_PointerStateChanged = false;
    }
    public void end( FkList<InputMessage, Object> message_list, FkPool<InputMessage> message_pool, int pointer_id, long current_time_milli )
    {
        final float pos_x = m_PosXCurrent;
        final float pos_y = m_PosYCurrent;
        
        // A down or up this frame suppresses HOLD; a pointer that was down last frame and is still
        // down with no transition gets HOLD, then repeat and long tap are checked against the
        // frame time.
        if( !m_PointerStateChanged )
        {
            if( ( m_PointerStateLastFrame == POINTER_STATE_DOWN ) && ( m_PointerStateCurrent == POINTER_STATE_DOWN ) )
            {
                final InputMessage message = alloc_message( message_list, message_pool );
                message.get_pointer_message().set_event( InputMessagePointer.EVENT_HOLD, pointer_id, pos_x, pos_y );
                message_list.push_back( message );
                issue_repeat( message_list, message_pool, pointer_id, pos_x, pos_y, current_time_milli );
                issue_long_tap( message_list, message_pool, pointer_id, pos_x, pos_y, current_time_milli );
            }
        }
        
        // Kept for the next frame's still-down test, so it runs whether or not a transition
        // happened.
        m_PointerStateLastFrame = m_PointerStateCurrent;
    }

    public void deal_raw_input_data( FkList<InputMessage, Object> message_list, FkPool<InputMessage> message_pool, RawInputData raw_data )
    {
        final RawInputDataPointer raw_pointer_data = raw_data.get_pointer_data();
        
        final int raw_action = raw_pointer_data.get_action();
        final float pos_x = raw_pointer_data.get_pos_x();
        final float pos_y = raw_pointer_data.get_pos_y();
        final long time = raw_data.get_time();
        final int pointer_id = raw_pointer_data.get_id();
        
    	// Raw action codes 1, 2 and 3 map to down, up and move; any other code is ignored.
    	switch( raw_action )
    	{
    	case 1: on_down( message_list, message_pool, pointer_id, pos_x, pos_y, time ); break;
    	case 2: on_up( message_list, message_pool, pointer_id, pos_x, pos_y, time ); break;
    	case 3: on_move( message_list, message_pool, pointer_id, pos_x, pos_y, time ); break;
    	}
    }
    private InputMessage alloc_message( FkList<InputMessage, Object> message_list, FkPool<InputMessage> message_pool )
    {
        // When the pool is empty, the oldest queued message is popped from the list first, so a
        // full queue drops its oldest message.
        if( message_pool.empty() ) message_list.pop_front();
        final InputMessage message = message_pool.alloc();
        message.reset( InputMessage.MESSAGE_TYPE_POINTER );
        return message;
    }
    private boolean in_range_from_last_down( float pos_x, float pos_y, float range )
    {
        final float sdx = pos_x - m_LastDownPosX;
        final float sdy = pos_y - m_LastDownPosY;
        // Squared distances avoid a square root; e.g. an offset of (18, 24) gives 324+576=900,
        // which equals 30² and still counts as in range.
        if( ( sdx*sdx + sdy*sdy ) > (range*range) ) return false;
        return true;
    }
    private void on_down( FkList<InputMessage, Object> message_list, FkPool<InputMessage> message_pool, int pointer_id, float pos_x, float pos_y, long time_milli )
    {
        boolean double_tap_issued = false;
        {
            // double-tap?
            if( m_DoubleTapState == DOUBLE_TAP_STATE_UP )
            {
                // The second down is a double tap only if the first tap's up armed the sequence,
                // this down comes no later than the deadline, and it lands within 30 units of the
                // first down.
                if( m_DoubleTapLimitTime >= time_milli )
                {
                    if( in_range_from_last_down( pos_x, pos_y, DOUBLE_TAP_RANGE_LIMIT ) )
                    {
                        final InputMessage message = alloc_message( message_list, message_pool );
                        message.get_pointer_message().set_event( InputMessagePointer.EVENT_DOUBLE_TAP, pointer_id, pos_x, pos_y );
                        message_list.push_back( message );
                        double_tap_issued = true;
                        // The sequence is consumed, so a third quick tap starts a new sequence
                        // instead of giving another double tap.
                        m_DoubleTapState = DOUBLE_TAP_STATE_STANDBY;
                    }
                }
            }
        }
        
        // A double tap replaces the DOWN message for this down; otherwise a new sequence starts
        // with a 500 ms deadline for the up, e.g. a down at t=1000 sets the deadline to 1500.
        if( !double_tap_issued )
        {
            m_DoubleTapState = DOUBLE_TAP_STATE_1ST_DOWN;
            m_DoubleTapLimitTime = time_milli + DOUBLE_TAP_UP_INTERVAL;
            
        	final InputMessage message = alloc_message( message_list, message_pool );
        	message.get_pointer_message().set_event( InputMessagePointer.EVENT_DOWN, pointer_id, pos_x, pos_y );
            message_list.push_back( message );
        }

        m_PointerStateCurrent = POINTER_STATE_DOWN;
        m_PosXCurrent = pos_x;
        m_PosYCurrent = pos_y;
        m_PointerStateChanged = true;
        
        // Reference point for the double-tap and long-tap range checks; it is updated on every
        // down, including the second down of a double tap.
        m_LastDownPosX = pos_x;
        m_LastDownPosY = pos_y;
        
        // Arms repeat and long tap relative to the down time; e.g. for a down at 1000, REPEAT
        // fires once the time passes 1400 and LONG_TAP fires from 2200.
        m_RepeatNextTime = time_milli + REPEAT_DELAY;
        m_LongTapNextTime = time_milli + LONG_TAP_INTERVAL;
    }
    private void on_up( FkList<InputMessage, Object> message_list, FkPool<InputMessage> message_pool, int pointer_id, float pos_x, float pos_y, long time_milli )
    {
    	final InputMessage message = alloc_message( message_list, message_pool );
    	message.get_pointer_message().set_event( InputMessagePointer.EVENT_UP, pointer_id, pos_x, pos_y );
        message_list.push_back( message );
        
        // An up within the deadline and near the first down arms the second-down window at up time
        // + 150; e.g. an up at 1300 allows a second down up to 1450.
        if( ( m_DoubleTapLimitTime >= time_milli ) && ( m_DoubleTapState == DOUBLE_TAP_STATE_1ST_DOWN ) )
        {
            if( in_range_from_last_down( pos_x, pos_y, DOUBLE_TAP_RANGE_LIMIT ) )
            {
                //(時間的に余裕あるが、上限を絞る)
                m_DoubleTapLimitTime = time_milli + DOUBLE_TAP_2ND_DOWN_INTERVAL;
                m_DoubleTapState = DOUBLE_TAP_STATE_UP;
            }
            else
            {
                m_DoubleTapState = DOUBLE_TAP_STATE_STANDBY;
            }
        }
        else
        {
            m_DoubleTapState = DOUBLE_TAP_STATE_STANDBY;
        }
        
        // Catches up on repeat and long tap at the up itself, using the up time, before the
        // pointer is marked up.
        if( m_PointerStateCurrent == POINTER_STATE_DOWN )
        {
            issue_repeat( message_list, message_pool, pointer_id, pos_x, pos_y, time_milli );
            issue_long_tap( message_list, message_pool, pointer_id, pos_x, pos_y, time_milli );
        }
        m_PointerStateCurrent = POINTER_STATE_UP;
        m_PosXCurrent = pos_x;
        m_PosYCurrent = pos_y;
        m_PointerStateChanged = true;
    }
    private void on_move( FkList<InputMessage, Object> message_list, FkPool<InputMessage> message_pool, int pointer_id, float pos_x, float pos_y, long time_milli )
    {
        final InputMessage message = alloc_message( message_list, message_pool );
        message.get_pointer_message().set_event( InputMessagePointer.EVENT_MOVE, pointer_id, pos_x, pos_y );
        message_list.push_back( message );
        
        // Moving more than 30 units from the last down cancels any pending double tap, whatever
        // phase it is in.
        if( !in_range_from_last_down( pos_x, pos_y, DOUBLE_TAP_RANGE_LIMIT ) )
        {
            m_DoubleTapState = DOUBLE_TAP_STATE_STANDBY;
        }
        
        if( m_PointerStateCurrent == POINTER_STATE_DOWN )
        {
            issue_repeat( message_list, message_pool, pointer_id, pos_x, pos_y, time_milli );
            issue_long_tap( message_list, message_pool, pointer_id, pos_x, pos_y, time_milli );
        }
        
        // Only the position is updated; m_PointerStateChanged is not set, so a frame with nothing
        // but moves still yields HOLD in end().
        m_PosXCurrent = pos_x;
        m_PosYCurrent = pos_y;
    }
    
    private void issue_repeat( FkList<InputMessage, Object> message_list, FkPool<InputMessage> message_pool, int pointer_id, float pos_x, float pos_y, long time_milli )
    {
        // A negative time means repeat is disabled.
        if( m_RepeatNextTime < 0 ) return;
        { //(暴走抑制)
            // Emits at most ten REPEAT messages per call, each advancing the schedule by 80 ms, so
            // a long gap cannot flood the list.
            int w = 10;
            do
            {
                if( m_RepeatNextTime >= time_milli ) break;
                m_RepeatNextTime += REPEAT_INTERVAL;
                final InputMessage message = alloc_message( message_list, message_pool );
                message.get_pointer_message().set_event( InputMessagePointer.EVENT_REPEAT, pointer_id, pos_x, pos_y );
                message_list.push_back( message );
            } while( --w > 0 );
            // If the cap was reached, the schedule restarts one interval after now; e.g. with
            // next=1000 and now=2000, ten messages are sent (next reaches 1800) and the next
            // repeat moves to 2080.
            if( w <= 0 ) m_RepeatNextTime = time_milli + REPEAT_INTERVAL;
        }
    }
    
    private void issue_long_tap( FkList<InputMessage, Object> message_list, FkPool<InputMessage> message_pool, int pointer_id, float pos_x, float pos_y, long time_milli )
    {
        // Drifting more than 30 units from the down point cancels long tap for the rest of this
        // press; this check runs first, so a far position never fires.
        if( !in_range_from_last_down( pos_x, pos_y, LONG_TAP_RANGE_LIMIT ) ) m_LongTapNextTime = -1;
        if( m_LongTapNextTime < 0 ) return;
        // Fires once the time reaches the deadline, then is disabled so each press gives at most
        // one.
        if( m_LongTapNextTime > time_milli ) return;
        final InputMessage message = alloc_message( message_list, message_pool );
        message.get_pointer_message().set_event( InputMessagePointer.EVENT_LONG_TAP, pointer_id, pos_x, pos_y );
        message_list.push_back( message );
        m_LongTapNextTime = -1; // 二度は出さない
    }
}
