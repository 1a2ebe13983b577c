package com.talbera.fkcommon;

/**
 * Base for element types that link themselves into a list.
 */
public class FkIntrusiveListNode<T extends FkIntrusiveListNode<T, K>, K> extends FkListNode<T, K> {
	@Override
	public T get_object() {
		return (T) this;
	}

	@Override
	public void set_object(T object, K key, long id) {
	}


	public void set_key(K key, long id) {
		m_Key = key;
		m_Id = id;
	}

	public T get_next_object() {
		return (T) get_next();
	}

	public T get_prev_object() {
		return (T) get_prev();
	}
}
