/*
 * Hands out shared objects by file name with reference counts: get_reference adds one,
 * release_reference drops one, and reaching zero disposes the entry.
 */
package com.talbera.fkcommon;

import android.content.res.AssetManager;

/**
 * model < entry object.
 */
abstract public class FkObjectManagerReference <T, P> extends FkObjectManager<T, P>
{
	public T get_reference(AssetManager assets, CharSequence fileName) {
		return get_reference(assets, fileName, null);
	}

	public T get_reference(
			AssetManager   assets,
			CharSequence   fileName,
			P              initParam) {
		FkObjectManager<T, P>.Entry ent = get_entry(fileName, assets, initParam);
		if (null == ent) {
			return null;
		}
		ent.add_ref();
		return ent.object();
	}

	public void release_reference(T content) {
		release_entry_by_object(content);
	}

	@Override
	protected boolean on_entry_pool_drained() {
		// A full pool makes get_reference return null rather than evict objects that are still
		// referenced.
		return false;
	}
}
