/*
 * Pooled holder for one input message: a type code plus a pointer payload that is built once in
 * the constructor and cleared by reset, so the same objects can be reused.
 */
package com.talbera.fkinput;

// 入力Mesage
public class InputMessage
{
    static public final int MESSAGE_TYPE_POINTER = 0;
    
    private int m_MessageType; // RawInputData.m_DataType に沿う
    
    private InputMessagePointer m_PointerMessage;
    
    public InputMessage()
    {
        m_PointerMessage = new InputMessagePointer();
    }
    public void reset( int message_type )
    {
        m_MessageType = message_type;
        m_PointerMessage.clear();
    }
    public int get_message_type() { return m_MessageType; }
    public InputMessagePointer get_pointer_message() { return m_PointerMessage; }
    public void print()
    {
        // Only the pointer type prints; any other type code prints nothing.
        switch( m_MessageType )
        {
        case MESSAGE_TYPE_POINTER: m_PointerMessage.print(); break;
        }
    }
};
