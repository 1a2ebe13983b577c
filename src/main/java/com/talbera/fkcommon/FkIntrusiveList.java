/*
 * A list whose nodes are the stored objects themselves. Each add takes a node from the pool given
 * to the constructor, links it, and returns it for the caller to fill. Each removal unlinks the
 * node and gives it back to that pool. The pool must produce T nodes, because the constructor
 * casts it unchecked.
 */
package com.talbera.fkcommon;

public class FkIntrusiveList<T extends FkIntrusiveListNode<T, K>, K> extends FkListCoreBasicFunction<T, K>
{
	private FkPool<T> m_nodePool;

	public FkIntrusiveList(FkPool<?> node_pool) {
		m_nodePool = (FkPool<T>) node_pool;
	}

	public boolean has_space() {
		return (0 < m_nodePool.remain());
	}

	public T insert_before(T insert_at) {
		T node = m_nodePool.alloc();
		node_insert(node, insert_at);
		return node;
	}

	public T insert_after(T insert_at) {
		T node = m_nodePool.alloc();
		// Inserting before the following node puts the new one after insert_at; a tail or null
		// insert_at gives null, which appends.
		node_insert(node, (insert_at != null) ? insert_at.get_next_object() : insert_at);
		return node;
	}

	public T push_front() {
		T node = m_nodePool.alloc();
		node_push_front(node);
		return node;
	}

	public T push_back() {
		T node = m_nodePool.alloc();
		node_push_back(node);
		return node;
	}

	public T remove(T itNode) {
		T ret = null;
		if(itNode != null) {
			// Returns the node that followed the removed one, so a loop can continue from it.
			ret = (T) node_remove(itNode);
			m_nodePool.free(itNode);
		}
		return ret;
	}

	public void pop_front() {
		if(!empty()) {
			m_nodePool.free((T) node_pop_front());
		}
	}

	public void pop_back() {
		if(!empty()) {
			m_nodePool.free((T) node_pop_back());
		}
	}

	public void clear() {
		while(!empty()) {
			pop_front();
		}
	}

	public T get_head_object() {
		return (T) m_Head;
	}

	public T get_tail_object() {
		return (T) m_Tail;
	}

}
