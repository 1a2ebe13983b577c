/*
 * Adds read-only queries over the chain kept by FkListCore: front and back objects, emptiness and
 * counts, and lookups by object reference, id or key. It also gives positions in both directions
 * and runs callbacks over every object from head to tail. Every lookup walks from the head and
 * stops at the first match.
 */
package com.talbera.fkcommon;

/**
 * A core class of linked list
 */
public class FkListCoreBasicFunction<T, K> extends FkListCore<T, K> {

	public T get_front() {
		return (m_Head != null) ? m_Head.get_object() : null;
	}

	public T get_back() {
		return (m_Tail != null) ? m_Tail.get_object() : null;
	}

	public boolean empty() {
		// Only the head is checked, because removing the last node sets head and tail to null
		// together.
		return (m_Head == null);
	}

	public boolean count_is_one() {
		return (m_Head != null) && (m_Head.get_next() == null);
	}

	public int count() {
		int count = 0;
		// Walks the whole chain, one step per node; count_is_one avoids that cost.
		for(FkListNode<T, K> it = m_Head; it != null; it = it.get_next()) {
			count++;
		}
		return count;
	}

	@SuppressWarnings("unchecked")
	public <U> FkListNode<T, K> find(U object) {
		FkListNode<T, K> ret = null;
		for(FkListNode<T, K> it = m_Head; it != null; it = it.get_next()) {
			// Compares references, so an equal but distinct object is not found.
			if(it.get_object() == (T)object) {
				ret = it;
				break;
			}
		}
		return ret;
	}

	public FkListNode<T, K> find_by_id(int id) {
		FkListNode<T, K> ret = null;
		for(FkListNode<T, K> it = m_Head; it != null; it = it.get_next()) {
			if(it.id_is(id)) {
				ret = it;
				break;
			}
		}
		return ret;
	}

	public FkListNode<T, K> find_by_key(K key) {
		FkListNode<T, K> ret = null;
		for(FkListNode<T, K> it = m_Head; it != null; it = it.get_next()) {
			if(it.key_is(key)) {
				ret = it;
				break;
			}
		}
		return ret;
	}

	public <U> boolean contains(U object) {
		return (find(object) != null);
	}

	@SuppressWarnings("unchecked")
	public <U> int get_order(U object) {
		// Zero-based index of the first node holding this reference, or -1 if none does; for
		// objects A, B, C, get_order(C) returns 2.
		int order = 0;
		for(FkListNode<T, K> it = m_Head; it != null; it = it.get_next()) {
			if(it.get_object() == (T)object) {
				return order;
			}
			order++;
		}
		return -1;
	}

	public T at(int order) {
		FkListNode<T, K> it = m_Head;
		// A negative order returns the front object; an order at or past the count returns null,
		// for example at(3) on a three-entry list.
		while(order > 0 && it != null) {
			it = it.get_next();
			order--;
		}
		return (it != null) ? it.get_object() : null;
	}

	public boolean contains_id(int id) {
		return (find_by_id(id) != null);
	}

	public boolean contains_key(K key) {
		return (find_by_key(key) != null);
	}

	public void for_each_objects(FkCallback<T> callback) {
		for(FkListNode<T, K> node = m_Head;
		node != null;
		node = node.get_next()
		) {
			// The next node is read after the callback returns, so a callback that removes the
			// current node ends the walk, because unlinking clears that node's next link.
			callback.do_it(node.get_object());
		}
	}

	public void for_each_objects(FkCallbackInt<T> callback, int param) {
		for(FkListNode<T, K> node = m_Head;
		node != null;
		node = node.get_next()
		) {
			callback.do_it(node.get_object(), param);
		}
	}

}
