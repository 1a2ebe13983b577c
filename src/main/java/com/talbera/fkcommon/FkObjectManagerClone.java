package com.talbera.fkcommon;

import android.content.res.AssetManager;

/**
 * clone object < entry object
 */
abstract public class FkObjectManagerClone<T, P> extends FkObjectCache<T, P>
{
	/**
	 * Clones come from their own pool, separate from the entry pool, and are sized by
	 * maxCloneInstance.
	 */
	private FkPool<T> m_ClonePool;

	protected void init_clone_object_manager(
					int maxEntries, int maxCloneInstance) {
		initialize_object_manager(maxEntries);
		m_ClonePool = new FkPool<T>(maxCloneInstance, new FkPool.ObjectGenerator<T>() {
			@Override
			public T generate() {
				return generate_object();
			}
		});
	}

	public T get_clone(CharSequence name) {
		// This overload never loads: a name that is not already cached returns null.
		FkObjectManager<T, P>.Entry src = get_entry(name);
		if (null == src) {
			return null;
		}
		// When the clone pool is empty, this gives null, which is then returned.
		T clone = m_ClonePool.alloc();
		if (null == clone) {
			return null;
		}
		cloning(clone, src.object());
		return clone;
	}

	public T get_clone(AssetManager assets, CharSequence name) {
		FkObjectManager<T, P>.Entry src = get_entry(name, assets);
		if (null == src) {
			return null;
		}
		T clone = m_ClonePool.alloc();
		if (null == clone) {
			return null;
		}
		cloning(clone, src.object());
		return clone;
	}

	public void  release_clone(T clone) {
		// null (a load that got no clone) is ignored, as release_reference ignores it. The clone
		// is not checked for ownership or double release before it goes back to the pool.
		if (null == clone) {
			return;
		}
		m_ClonePool.free(clone);
	}

	protected T alloc_clone() {
		return m_ClonePool.alloc();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// abstract //
	abstract protected void cloning(T clone, T transSource);

	//////////////////////////////////////////////////////////////////////////////////////////////
	// for FkObjectCache //
	@Override
	protected void dispose_entry_object(FkObjectManager<T, P>.Entry ent) {
	}
	@Override
	protected boolean on_entry_pool_drained() {
		delete_one_entry();
		return true;
	}
}
