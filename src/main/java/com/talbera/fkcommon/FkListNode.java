/*
 * A node holding an object reference, an optional key and long id, and links to its neighbours;
 * the list classes set and clear the links. create_list_node_pool builds a pool of the given size
 * whose generator makes empty nodes.
 */
package com.talbera.fkcommon;

/**
 * Linked list node class
 * @see FkList
 */
public class FkListNode<T, K> {
	private FkListNode<T, K> m_Next;
	private FkListNode<T, K> m_Prev;
	protected T m_Object;


	public static <T, K> FkPool<FkListNode<T, K>> create_list_node_pool(int size)
	{
		return new FkPool<FkListNode<T, K>>(size,
			new FkPool.ObjectGenerator<FkListNode<T, K>>()
			{
				@Override
				public FkListNode<T, K> generate() {
					return new FkListNode<T, K>();
				}
			}
		);
	}

	public FkListNode<T, K> get_next() {
		return m_Next;
	}

	public FkListNode<T, K> get_prev() {
		return m_Prev;
	}

	public boolean has_next() {
		return (m_Next != null);
	}

	public boolean has_prev() {
		return (m_Prev != null);
	}

	public boolean has_link() {
		return (m_Next != null || m_Prev != null);
	}

	public T get_object() {
		return m_Object;
	}

	public boolean id_is(long id) {
		return (m_Id == id);
	}

	public boolean key_is(K key) {
		// A null stored key never matches; otherwise the stored key's equals decides.
		return (m_Key != null && m_Key.equals(key));
	}

	public long get_id() {
		return m_Id;
	}

	public K get_key() {
		return m_Key;
	}


	public void set_next(FkListNode<T, K> node) {
		m_Next = node;
	}

	public void set_prev(FkListNode<T, K> node) {
		m_Prev = node;
	}

	/**
	 * Lists call this both to fill a node and, with null values, to empty it before pooling, so
	 * overrides see both uses.
	 */
	public void set_object(T object, K key, long id) {
		m_Object = object;
		m_Key = key;
		m_Id = id;
	}

	public void clear_link() {
		// Only the links are reset; object, key and id stay until set_object replaces them.
		m_Next = null;
		m_Prev = null;
	}


	protected K m_Key;		//Optional. a key to find from all list nodes
	protected long m_Id;	//Optional. an id variable that has type of long
}
