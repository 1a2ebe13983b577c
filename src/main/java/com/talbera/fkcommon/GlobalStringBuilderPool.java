/*
 * Static wrapper around one StringBuilder pool; init creates it only if none exists, and alloc or
 * free need init to have run and dispose not to have run since.
 */
package com.talbera.fkcommon;

public class GlobalStringBuilderPool
{
	private static FkStringBuilderPool m_Pool;	
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// public //
	
	/**
	 * initialize.
	 */
	public static void init(int numOfBuffers, int stringBufferCapacity)
	{
		if (null != m_Pool) {
			return;
		}
		m_Pool = FkStringBuilderPool.create(numOfBuffers, stringBufferCapacity);
	}
	
	public static void dispose()
	{
		m_Pool = null;
	}
	
	public static StringBuilder alloc()
	{
		return m_Pool.alloc();
	}
	
	public static void free(StringBuilder item)
	{
		m_Pool.free(item);
	}
}
