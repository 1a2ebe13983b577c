/*
 * Keeps named objects in a list of entries drawn from a fixed-size pool, where each entry wraps an
 * object made once by generate_object and reused across loads. get_entry returns an existing entry
 * by name, or takes a free one and lets the subclass fill it through initialize_entry_object; if
 * that fails, the entry goes back to the pool. The release paths drop a reference count and, at
 * zero or below, dispose the object, free the entry and unlink it. When the pool is empty,
 * on_entry_pool_drained decides whether loading may go on.
 */
package com.talbera.fkcommon;

import android.content.res.AssetManager;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

abstract public class FkObjectManager<T, P>
{
	/**
	 * Holds a pooled object with its name, its reference count and whether it was loaded with an
	 * asset manager.
	 */
	public final class Entry {
		private String  m_Name;
		private T       m_Object;
		private int     m_RefCount;
		private boolean m_loadFromAsset;

		public Entry(T obj) {
			m_Object = obj;
		}
		public String name() {
			return m_Name;
		}
		public T object() {
			return m_Object;
		}
		public void add_ref() {
			++m_RefCount;
		}
		public int release_ref() {
			return --m_RefCount;
		}
		public boolean is_load_from_asset() {
			return m_loadFromAsset;
		}
	}

	private FkPool<Entry>  m_EntriePool;
	private List<Entry>    m_Entries;

	//////////////////////////////////////////////////////////////////////////////////////////////
	// final public - system //

	final protected void initialize_object_manager(int maxEntries) {
		// All maxEntries objects are created here, so generate_object runs before any entry is
		// used.
		m_EntriePool = new FkPool<Entry>(maxEntries, new FkPool.ObjectGenerator<Entry>()
		{
			@Override
			public Entry generate()
			{
				return new Entry(generate_object());
			}
		});
		m_Entries = new LinkedList<Entry>();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// final public - get_entry //

	final public Entry get_entry(CharSequence name) {
		for (Entry ent: m_Entries) {
			if (ent.m_Name.equals(name.toString())) {
				return ent;
			}
		}
		return null;
	}

	final public void debug_print() {
		FkLog.info("--- %s ---", manager_name());
		int number = 0;
		for (Entry entry: m_Entries) {
			FkLog.info("[%03d]%s", number, entry.m_Name);
			number += 1;
		}
	}

	final protected FkObjectManager<T, P>.Entry get_entry(
			final CharSequence   name,
			final AssetManager   assets) {
		return get_entry(name, assets, null);
	}

	public final Entry get_entry(final CharSequence name, AssetManager assets, P initParam) {
		Entry ent = get_entry(name);
		if (null != ent) {
			return ent;
		}

		// A true return from the hook is taken to mean room was made; false makes the load fail
		// with null.
		if (m_EntriePool.remain() == 0) {
			if (false == on_entry_pool_drained()) {
				FkLog.error("%s pool has drained. faile to get_entry %s", manager_name(), name);
				return null;
			}
		}

		ent = m_EntriePool.alloc();
		ent.m_Name = name.toString();
		// Counts start at zero; get_entry itself adds no reference.
		ent.m_RefCount = 0;
		ent.m_loadFromAsset = null != assets ? true : false;

		if (true == initialize_entry_object(ent, assets, initParam)) {
			m_Entries.add(ent);
		} else {
			FkLog.error("fail to %s add %s", manager_name(), name);
			ent.m_RefCount = 0;
			m_EntriePool.free(ent);
			ent = null;
		}

		return ent;
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// final - release //

	final private void release_entry(final Entry ent) {
		if (ent.release_ref() <= 0) {
			dispose_entry_object(ent);
			m_EntriePool.free(ent);
			m_Entries.remove(ent);
		}
	}

	final protected void release_entry_by_object(final T object) {
		if (null == object) {
			return;
		}

		for (Entry ent: m_Entries) {
			if (ent.m_Object == object) {
				release_entry(ent);
				// release_entry may have just changed the list, so the loop must stop here before
				// the iterator moves on.
				break;
			}
		}
	}

	final protected void release_entry_by_name(String name) {
		for (Entry ent: m_Entries) {
			if (ent.m_Name.equals(name)) {
				release_entry(ent);
				break;
			}
		}
	}

	final protected void force_delete_all_entries() {
		for (Entry ent: m_Entries) {
			ent.m_RefCount = 0;
			dispose_entry_object(ent);
			// Freeing into the pool does not touch the list, so clearing it once after the loop is
			// enough.
			m_EntriePool.free(ent);
		}
		m_Entries.clear();
	}

	final protected void delete_one_entry() {
		if (m_Entries.size() != 0) {
			Entry entry = m_Entries.get(0);
			// Zeroing first makes release_ref return -1, so the entry is dropped even if
			// references were held.
			entry.m_RefCount = 0;
			release_entry(entry);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// final - for reference //

	protected Iterator<FkObjectManager<T, P>.Entry> entry_iterator() {
		return m_Entries.iterator();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// abstract //
	abstract protected String manager_name();
	abstract protected T generate_object();
	abstract protected boolean initialize_entry_object(
					Entry ent, AssetManager assets, P initParam);
	abstract protected void dispose_entry_object(Entry ent);
	abstract protected boolean on_entry_pool_drained();
}
