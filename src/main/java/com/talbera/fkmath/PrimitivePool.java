/*
 * Hands out fixed-size slices of one float array as integer offsets, keeping a stack of free
 * offsets so alloc and free take constant time. alloc pops and free pushes, both under a lock on
 * the stack array, and callers reach the slice through buffer() at the returned offset.
 */
package com.talbera.fkmath;

/**
プリミティブプールです。

プリミティブは配列のインデックスで表現されます。
プールは単一の float[] バッファを持ち、
バッファの子要素を分割して提供します。

alloc()により、プールからプリミティブを取り出します。
プールに戻すには、プリミティブを free() します。

 */
public class PrimitivePool
{
	private int[]				m_FreeStack;
	private float[]				m_DataBuffer;
	private int					m_StackCursor;

	
	//-----------------------------------------------------------------------------
	/**
	 * プールのサイズを指定して作成します。
	 * <p>
	 * dataUnit はプリミティブ１つあたりの float のデータ数です。
	 * </p>
	 * 
	 * @param numOfPrimitives
	 * @param dataUnit
	 */
	//-----------------------------------------------------------------------------
	public PrimitivePool( int numOfPrimitives, int dataUnit )
	{
		m_FreeStack       = new int[ numOfPrimitives ];
		m_DataBuffer      = new float[ numOfPrimitives * dataUnit ];

		for ( int i = 0; i < numOfPrimitives; i++ )
		{
			// Slot i starts at float i * dataUnit; with 32 slots of 4 floats the offsets are 0, 4,
			// ..., 124.
			m_FreeStack[ i ] = i * dataUnit;
		}

		m_StackCursor  = 0;
	}

	// バッファを取得します。
	public float[] buffer()
	{
		return m_DataBuffer;
	}


	//-----------------------------------------------------------------------------
	/**
	 * プリミティブを割り当てます。
	 */
	//-----------------------------------------------------------------------------
	public int alloc()
	{
		synchronized( m_FreeStack )
		{
			// Slots come back last-freed-first; one more outstanding alloc than there are slots
			// indexes past the stack and throws ArrayIndexOutOfBoundsException.
			return m_FreeStack[ m_StackCursor++ ];
		}
	}


	//-----------------------------------------------------------------------------
	/**
	 * プリミティブを解放します。
	 */
	//-----------------------------------------------------------------------------
	public void free( int id )
	{
		synchronized( m_FreeStack )
		{
			m_FreeStack[ --m_StackCursor ] = id;
		}
	}
}
