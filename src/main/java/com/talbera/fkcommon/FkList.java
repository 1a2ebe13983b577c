/*
 * A doubly linked list of object references whose nodes come from an FkPool given to the
 * constructor. Each added object is wrapped in a pooled node with an optional key and id. Each
 * removal clears the node and returns it to that pool. Lookups and removals walk from the head and
 * compare by reference, id or key. has_space reports whether the pool still has a free node for
 * one more entry.
 */
package com.talbera.fkcommon;

import java.util.Iterator;

/**
 * Linked list.
 */
public class FkList<T, K> extends FkListCoreBasicFunction<T, K> implements Iterable<T>
{
	/**
	 * The id stored when the caller gives none and when a node is released, so remove_by_id(-1)
	 * matches every entry added without an id.
	 */
	private static final int INVALID_ID = -1;

	private FkPool<FkListNode<T, K>> m_NodePool;

	public FkList(FkPool<?> node_pool) {
		m_NodePool = (FkPool<FkListNode<T, K>>)node_pool;
	}

	@Override
	public Iterator<T> iterator() {
		// Each call makes a new iterator starting at the current head.
		FkListIterator<T, K> it = new FkListIterator<T, K>();
		reset_iterator(it);
		return it;
	}

	public boolean has_space() {
		return (0 < m_NodePool.remain());
	}

	public void push_back(T object, K key, long id) {
		FkListNode<T, K> node = m_NodePool.alloc();
		node.set_object(object, key, id);
		node_push_back(node);
	}

	public void push_front(T object, K key, long id) {
		FkListNode<T, K> node = m_NodePool.alloc();
		node.set_object(object, key, id);
		node_push_front(node);
	}

	public void pop_back() {
		FkListNode<T, K> node = node_pop_back();
		if(node != null) {
			// The node is emptied before it goes back to the pool, so the free node holds no
			// object or key reference.
			node.set_object(null, null, INVALID_ID);
			m_NodePool.free(node);
		}
	}

	public void pop_front() {
		FkListNode<T, K> node = node_pop_front();
		if(node != null) {
			node.set_object(null, null, INVALID_ID);
			m_NodePool.free(node);
		}
	}

	public void clear() {
		while(!empty()) {
			pop_front();
		}
	}


	@SuppressWarnings("unchecked")
	public <U> void remove(U object) {
		// Moving on through remove_impl's return value keeps the walk valid after unlinking. It
		// removes every node holding this exact reference, not just the first.
		for(FkListNode<T, K> node = m_Head; node != null;) {
			if(node.get_object() == (T)object) {
				node = remove_impl(node);
			}
			else {
				node = node.get_next();
			}
		}
	}

	public void remove_by_id(long id) {
		for(FkListNode<T, K> node = m_Head; node != null;) {
			if(node.id_is(id)) {
				node = remove_impl(node);
			}
			else {
				node = node.get_next();
			}
		}
	}

	public void remove_by_key(K key) {
		for(FkListNode<T, K> node = m_Head; node != null;) {
			// A node with a null key never matches, even when the argument is null.
			if(node.key_is(key)) {
				node = remove_impl(node);
			}
			else {
				node = node.get_next();
			}
		}
	}

	/**
	 * Returns the successor of the removed node, or null when that node was the tail or null.
	 */
	public FkListNode<T, K> remove_impl(FkListNode<T, K> node) {
		FkListNode<T, K> ret = null;
		if(node != null) {
			ret = node_remove(node);
			node.set_object(null, null, INVALID_ID);
			m_NodePool.free(node);
		}
		return ret;
	}

	public void reset_iterator(FkListIterator<T, K> it) {
		it.reset(m_Head);
	}

	public void add(T object) {
		push_back(object, null, INVALID_ID);
	}

	public void add(T object, K key) {
		push_back(object, key, INVALID_ID);
	}

	public void add(T object, int id) {
		push_back(object, null, id);
	}

	public void add(T object, K key, int id) {
		push_back(object, key, id);
	}

	public void push_back(T object) {
		push_back(object, null, INVALID_ID);
	}

	public void push_back(T object, K key) {
		push_back(object, key, INVALID_ID);
	}

	public void push_back(T object, int id) {
		push_back(object, null, id);
	}

	public void push_front(T object) {
		push_front(object, null, INVALID_ID);
	}

	public void push_front(T object, K key) {
		push_front(object, key, INVALID_ID);
	}

	public void push_front(T object, int id) {
		push_front(object, null, id);
	}

	/**
	 * append src to this list
	 * @param src
	 */
	public void append(FkList<T, K> src) {
		// Copies object, key and id into new nodes from this list's pool; src keeps its own nodes.
		for(FkListNode<T, K> node = src.m_Head;
		node != null;
		node = node.get_next()) {
			push_back(node.get_object(), node.get_key(), node.get_id());
		}
	}

	public void remove(FkListIterator<T, K> it) {
		// The iterator is placed on the node after the removed one, so it already points at the
		// next entry.
		it.reset(remove_impl(it.get_current_node()));
	}

	public void insert(FkListNode<T, K> itNode, T object, K key, long id) {
		FkListNode<T, K> node = m_NodePool.alloc();
		node.set_object(object, key, id);
		// A null itNode appends at the tail; otherwise the new node goes right before itNode.
		node_insert(node, itNode);
	}

	public void insert(FkListNode<T, K> itNode, T object) {
		insert(itNode, object, null, INVALID_ID);
	}

	public void insert(FkListNode<T, K> itNode, T object, long id) {
		insert(itNode, object, null, id);
	}

	public void insert(FkListNode<T, K> itNode, T object, K key) {
		insert(itNode, object, key, INVALID_ID);
	}

	public void insert(FkListIterator<T, K> it, T object, K key, long id) {
		// An iterator already past the end gives null here, so the object is appended.
		FkListNode<T, K> itNode = it.get_current_node();
		insert(itNode, object, key, id);
	}

	public void insert(FkListIterator<T, K> it, T object) {
		insert(it, object, null, INVALID_ID);
	}

	public void insert(FkListIterator<T, K> it, T object, long id) {
		insert(it, object, null, id);
	}

	public void insert(FkListIterator<T, K> it, T object, K key) {
		insert(it, object, key, INVALID_ID);
	}

}
