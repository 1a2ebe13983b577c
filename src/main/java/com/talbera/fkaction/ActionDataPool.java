/*
 * Pools ActionData objects built empty, and drops an object's arrays in free before returning it,
 * so a pooled object keeps no loaded data.
 */
package com.talbera.fkaction;

import com.talbera.fkcommon.FkPool;

public class ActionDataPool extends FkPool<ActionData>
{
	static public ActionDataPool create(int pool_size)
	{
		final ActionDataPool ret = new ActionDataPool(pool_size, 
			// Instance Creator
			new FkPool.ObjectGenerator<ActionData>()
			{
				public ActionData generate()
				{
					ActionData dat = new ActionData();
					return dat;
				}
			}
		);
		return ret;
	}
	
	public ActionDataPool(int pool_size, FkPool.ObjectGenerator<ActionData> gen)
	{
		super(pool_size, gen);
	}
	
	/**
		プールに戻す前にアクションデータのバッファを解放する。
	*/
	public synchronized void free(ActionData obj)
	{
		obj.delete_buffer();
		super.free(obj);
	}
}
