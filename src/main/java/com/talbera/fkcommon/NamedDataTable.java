/*
 * Fixed-capacity table that stores objects in insertion order, with their names kept as
 * zero-terminated bytes in one shared byte array, one 64-byte slot per entry. Names are cut at
 * their first dot when added, and lookups scan the slots linearly. Subclasses can hook each
 * removal during clear and any add that fails because the table is full.
 */
package com.talbera.fkcommon;

public class NamedDataTable<T>
{
	private static final int NAME_LENGTH = 64; // include suffix zero.
	
	private T[]    m_Datas;
	private byte[] m_Names;
	private int    m_NumOfDatas;
	
	public NamedDataTable() {
	}
	
	public NamedDataTable(int maxDatas) {
		init_buffer(maxDatas);
	}
	
	@SuppressWarnings("unchecked")
	public void init_buffer(int maxDatas) {
		if (false == is_buffer_initialized()) {
			// The name of slot n starts at n * 64; e.g. maxDatas 10 gives a 640-byte name buffer.
			// A second call does nothing once both arrays exist.
			m_Names = new byte[maxDatas * NAME_LENGTH];
			m_Datas = (T[]) new Object[maxDatas];
		}
	}
	public boolean is_buffer_initialized() {
		return null != m_Datas && null != m_Names;
	}
	
	public void clear() {
		final int num = m_NumOfDatas;
		for (int n = 0; n < num; ++n) {
			on_remove_data(m_Datas[n]);
			m_Datas[n] = null;
			// Zeroing the first byte makes the slot's name empty; the remaining bytes are left as
			// they were.
			m_Names[n * NAME_LENGTH] = 0;
		}
		m_NumOfDatas = 0;
	}
	
	protected void on_remove_data(T data) {
	}
	
	private int add_data_impl(T data)
	{
		int res = -1;
		
		// When full this returns -1, and add_data passes it on to its caller without writing a
		// name.
		if (m_NumOfDatas < m_Datas.length) {
			res = m_NumOfDatas;
			m_NumOfDatas += 1;
			m_Datas[res] = data;
		} else {
			FkLog.warning("data-table is full.");
			on_add_data_failed(data);
		}
		
		return res;
	}
	
	protected void on_add_data_failed(T data) {
	}
	
	public int add_data(T data, String name)
	{
		int cur = add_data_impl(data);
		if (cur >= 0) {
			byte[] names = m_Names;
			FkCStringUtil.string_to_cstring(names, cur * NAME_LENGTH, name);
			remove_name_suffix(cur);
		}
		return cur;
	}
	
	public int add_data(T data, final byte[] name, final int namePos)
	{
		int cur = add_data_impl(data);
		if (cur >= 0) {
			FkCStringUtil.cstring_copy(m_Names, cur * NAME_LENGTH, name, namePos);
			remove_name_suffix(cur);
		}
		return cur;
	}

	/**
	 * Cuts the stored name at its first '.', so "hero.png" is stored as "hero"; only the 64 bytes
	 * of this slot are searched.
	 */
	private void remove_name_suffix(int cur)
	{
		final byte[] names = m_Names;
		final int  offset = cur * NAME_LENGTH;
		for (int n = 0; n < NAME_LENGTH; ++n) {
			if (names[offset + n] == '.') {
				names[offset + n] = 0;
				break;
			}
		}
	}
	
	public int num_of_datas() {
		return m_NumOfDatas;
	}
	
	public int capacity() {
		return m_Datas.length;
	}
	
	public T get_data(int index) {
		return m_Datas[index];
	}
	
	public T get_data(CharSequence name) {
		return get_data(get_data_index(name));
	}
	
	public T get_data(byte[] name, int offset) {
		return get_data(get_data_index(name, offset));
	}
	
	public int get_data_index(CharSequence name) {
		final int num = m_NumOfDatas;
		byte[] names = m_Names;
		for (int n = 0; n < num; ++n) {
			if (FkCStringUtil.cstring_equals(names, n * NAME_LENGTH, name)) {
				return n;
			}
		}
		return -1;
	}
	
	public int get_data_index(byte[] name, int offset) {
		final int num = m_NumOfDatas;
		byte[] names = m_Names;
		for (int n = 0; n < num; ++n) {
			if (FkCStringUtil.cstring_equals(name, offset, names, n * NAME_LENGTH)) {
				return n;
			}
		}
		return -1;
	}
	
	public String get_data_name(int index) {
		return FkCStringUtil.ascii_cstring_to_string(m_Names, index * NAME_LENGTH);
	}
	
	public void print() {
		final int num = m_NumOfDatas;
		FkLog.debug("# of datas = %d", num);
		for (int n = 0; n < num; ++n) {
			FkLog.debug("%d : %s", n, get_data_name(n));
		}
	}
}
