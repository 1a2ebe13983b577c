/*
 * Object manager that, when its entry pool is empty, deletes the first-listed entry to make room
 * instead of refusing the load.
 */
package com.talbera.fkcommon;

public abstract class FkObjectCache<T, P> extends FkObjectManager<T, P>
{
	public void clear()
	{
		force_delete_all_entries();
	}

	@Override
	protected boolean on_entry_pool_drained()
	{
		delete_one_entry();
		return true;
	}

	@Override
	protected void dispose_entry_object(FkObjectManager<T, P>.Entry entry)
	{
	}
}
