/*
 * StringBuilder pool whose builders start with a given capacity and come back from alloc emptied,
 * so text left by a previous user never reaches the next one.
 */
package com.talbera.fkcommon;

public class FkStringBuilderPool extends FkPool<StringBuilder>
{
	static public FkStringBuilderPool create(int numOfBuffers, final int stringBufferCapacity)
	{
		FkStringBuilderPool pool = new FkStringBuilderPool(numOfBuffers, new FkPool.ObjectGenerator<StringBuilder>() {
			@Override
			public StringBuilder generate() {
				// Each builder is created once with this capacity, which is only its initial size.
				return new StringBuilder(stringBufferCapacity);
			}
		});
		return pool;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	// public //
	
	public FkStringBuilderPool(int poolSize, ObjectGenerator<StringBuilder> generator)
	{
		super(poolSize, generator);
	}
	
	/**
	 * alloc with reset buffer.
	 */
	@Override
	public synchronized StringBuilder alloc()
	{
		// When the pool is empty this is null.
		StringBuilder res = super.alloc();
		
		// reset buffer.
		if (res != null)
			res.delete(0, res.length());
		
		return res;
	}
}
