/*
 * Keeps the head and tail of a doubly linked chain of FkListNode and does all the relinking. It
 * inserts before a given node or at the tail, unlinks one node while fixing head and tail, and
 * pops either end. It never allocates or frees nodes; callers own them and pass in unlinked nodes
 * to insert.
 */
package com.talbera.fkcommon;

/**
 * A core class of linked list
 */
public class FkListCore<T, K> {
	protected FkListNode<T, K> m_Head;
	protected FkListNode<T, K> m_Tail;

	public FkListNode<T, K> get_head() {
		return m_Head;
	}

	public FkListNode<T, K> get_tail() {
		return m_Tail;
	}

	/**
	 * Either side may be null, which lets the same call link at the ends of the chain.
	 */
	protected void node_make_link(FkListNode<T, K> left, FkListNode<T, K> right) {
		if(left != null) {
			left.set_next(right);
		}
		if(right != null) {
			right.set_prev(left);
		}
	}

	/**
	 * Joins the node's neighbours to each other, detaches it, and returns its former successor.
	 * Head and tail are not touched here, so node_remove updates them first.
	 */
	public FkListNode<T, K> node_clear_link(FkListNode<T, K> node) {
		FkListNode<T, K> next = null;
		if(node != null) {
			next = node.get_next();
			FkListNode<T, K> prev = node.get_prev();

			node_make_link(prev, next);
			node.clear_link();
		}
		return next;
	}

	public void node_push_front(FkListNode<T, K> node) {
		node_insert(node, m_Head);
	}

	public void node_push_back(FkListNode<T, K> node) {
		node_insert(node, null);
	}

	public void node_insert(FkListNode<T, K> node, FkListNode<T, K> itNode) {
		if(node != null) {
			if(itNode == null) {
				node_make_link(m_Tail, node);
				m_Tail = node;
				// After linking to the old tail, a node with no previous node means the list was
				// empty, so it also becomes the head.
				if(node.get_prev() == null) {
					m_Head = node;
				}
			}
			else {
				FkListNode<T, K> itPrev = itNode.get_prev();
				node_make_link(itPrev, node);
				node_make_link(node, itNode);
				// No previous node means itNode was the head, so the new node takes its place.
				if(itPrev == null) {
					m_Head = node;
				}
			}
		}
	}

	public FkListNode<T, K> node_pop_back() {
		// On an empty list both ends are null, node_remove does nothing, and null is returned.
		FkListNode<T, K> tmp = m_Tail;
		node_remove(m_Tail);
		return tmp;
	}

	public FkListNode<T, K> node_pop_front() {
		FkListNode<T, K> tmp = m_Head;
		node_remove(m_Head);
		return tmp;
	}

	public FkListNode<T, K> node_remove(FkListNode<T, K> node) {
		FkListNode<T, K> ret = null;
		if(node != null) {
			if(node == m_Head) {
				m_Head = node.get_next();
			}
			if(node == m_Tail) {
				m_Tail = node.get_prev();
			}

			ret = node_clear_link(node);
		}
		return ret;
	}

}
