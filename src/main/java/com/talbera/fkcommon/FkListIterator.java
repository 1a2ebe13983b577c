/*
 * A forward cursor over FkListNode chains that also serves as a java.util.Iterator. reset places
 * it on a node, next returns that node's object and moves on, and is_end reports that it has
 * stepped past the tail. object, id_is and key_is read the current node and need it to be
 * non-null.
 */
package com.talbera.fkcommon;

import java.util.Iterator;

public class FkListIterator<T, K> implements Iterator<T> {
	private FkListNode<T, K> m_Cur;

	public void reset(FkListNode<T, K> head) {
		m_Cur = head;
	}

	public boolean is_end() {
		return (m_Cur == null);
	}

	public void to_next() {
		if(m_Cur != null) {
			m_Cur = m_Cur.get_next();
		}
	}

	public T object() {
		return m_Cur.get_object();
	}

	public boolean id_is(int id) {
		return m_Cur.id_is(id);
	}

	public boolean key_is(K key) {
		return m_Cur.key_is(key);
	}

	public FkListNode<T, K> get_current_node() {
		return m_Cur;
	}

	// Implementation of Iterator -----

	@Override
	public boolean hasNext() {
		return !is_end();
	}

	@Override
	public T next() {
		// At the end the current node is null, so hasNext must be checked before calling next.
		T ret = m_Cur.get_object();
		to_next();
		return ret;
	}

	@Override
	public void remove() {
		// Not Impl.
		throw new NullPointerException();
	}

}
