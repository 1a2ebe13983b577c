/*
 * Turns the raw input buffer into pointer messages once per update. init builds static pools, the
 * message list and one state per pointer, and must run before update. Each update drains the
 * current raw buffer and routes pointer entries to the state indexed by pointer id. It then lets
 * every pointer state emit time-based messages at one shared uptime. Messages collect in the list
 * returned by get_message_list, and dispose drops all references.
 */
package com.talbera.fkinput;

import android.os.SystemClock;

import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkListNodePooledData;
import com.talbera.fkcommon.FkPool;

// 入力Message管理
public class InputMessageManager
{
    static private FkPool<InputMessage> m_MessagePool;
    static private FkList<InputMessage, Object> m_MessageList;
    static private InputMessagePointerState[] m_PointerStates;
    
    static public void init()
    {
        // The pool holds 64 messages; when it runs dry, the pointer states pop the oldest queued
        // message before allocating.
        m_MessagePool = new FkPool<InputMessage>( 64, new FkPool.ObjectGenerator<InputMessage>() { public InputMessage generate() { return new InputMessage(); } } );
        final FkPool<FkListNodePooledData<InputMessage, Object>> node_pool = FkListNodePooledData.create_list_node_pool( 64, m_MessagePool );
        m_MessageList = new FkList<InputMessage, Object>( node_pool );
        // One state per pointer id; raw pointer ids index this array directly, so they must be
        // below RawInputManager.MAX_POINTERS.
        m_PointerStates = new InputMessagePointerState[ RawInputManager.MAX_POINTERS ];
        for( int n=0; n<m_PointerStates.length; n++ ) m_PointerStates[n] = new InputMessagePointerState();
    }
    static public void dispose()
    {
        m_PointerStates = null;
        m_MessageList = null;
        m_MessagePool = null;
    }
    
    static public FkList<InputMessage, Object> get_message_list() { return m_MessageList; }
    
    static public void update()
    {
        // Clears each state's changed flag so that end() can tell whether a down or up arrived
        // this frame.
        for( InputMessagePointerState state: m_PointerStates ) state.begin();
        
        final FkList<RawInputData, Object> rawinput_list = RawInputManager.get_current_buffer();
        final FkList<InputMessage, Object> message_list = m_MessageList;
        final FkPool<InputMessage> pool = m_MessagePool;
        // Consumes the raw buffer front to back until it is empty; entries of other data types are
        // dropped without effect.
        while( !rawinput_list.empty() )
        {
            final RawInputData rawinput_data = rawinput_list.get_front();
            switch( rawinput_data.get_data_type() )
            {
            case 0: // pointer
                {
                    final RawInputDataPointer info = rawinput_data.get_pointer_data();
                    final int action = info.get_action();
                    // Action 0 is skipped; the pointer state handles actions 1, 2 and 3 as down,
                    // up and move.
                    if( action != 0 )
                    {
                        m_PointerStates[ info.get_id() ].deal_raw_input_data( message_list, pool, rawinput_data );
                    }
                }
                break;
            }
            rawinput_list.pop_front();
        }
        // A single timestamp serves all pointers, so the hold, repeat and long-tap checks in end()
        // compare against the same instant; the array index n is passed as the pointer id.
        final long time = SystemClock.uptimeMillis();
        for( int n=0; n<m_PointerStates.length; n++ )
        {
            m_PointerStates[n].end( message_list, pool, n, time ); 
        }
    }
}
