/*
 * Adds a child list to the base model. Each child is attached to an optional skeleton node and is
 * updated, swapped and drawn after the parent through the base class hooks. The list is taken from
 * ModelPool on the first add_child and given back once remove_child empties it or destroy runs.
 */
package com.talbera.fkmodel;

import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkListNode;
import com.talbera.fkskeleton.Skeleton;

public abstract class ModelParent extends ModelBaseImpl {
	protected FkList<ModelInterface, Object> m_Children;

	@Override
	public void destroy() {
		if (m_Children != null) {
			m_Children.clear();
			ModelPool.release_model_interface_list(m_Children);
			m_Children = null;
		}
		super.destroy();
	}

	@Override
	public void add_child(final ModelInterface model, final int skeleton_node_index, int id) {
		if (null == m_Children) {
			m_Children = ModelPool.create_model_interface_list();
		}
		// upper 16 bits: skeleton node index, lower 16 bits: model id
		id = skeleton_node_index << 16 | id;
		m_Children.add(model, id);
	}

	@Override
	public void remove_child(int id) {
		if (m_Children != null) {
			m_Children.remove_by_id(id);
			if (m_Children.empty()) {
				m_Children.clear();
				ModelPool.release_model_interface_list(m_Children);
				m_Children = null;
			}
		}
	}

	protected void children_draw(int groups) {
		if (m_Children != null) {
			m_Children.for_each_objects(ModelMethod.draw(), groups);
		}
	}

	@Override
	protected void children_update_skeleton() {
		if (m_Children != null) {
			final Skeleton sk = m_Skeleton;
			final float[] buffer = sk.get_node_global_matrix_buffer();
			int node_id, skele_id;
			for (FkListNode<ModelInterface, ?> node = m_Children.get_head(); node != null; node = node.get_next()) {
				skele_id = (int) (node.get_id() & ~0L);
				// The arithmetic shift keeps the sign. So 0xFFFF0007 yields node -1, and the
				// child's argument-free update_skeleton is called. 0x00030007 yields node 3, and
				// the child is positioned by that node's matrix in the parent's buffer.
				node_id = (skele_id & (0xFFFF << 16)) >> 16;
				if (node_id >= 0) {
					node.get_object().update_skeleton(buffer, sk.get_node_global_matrix_update_matrix_offset(node_id));
				} else {
					node.get_object().update_skeleton();
				}
			}
		}
	}

	@Override
	protected void children_update_matrix_palette() {
		if (m_Children != null) {
			m_Children.for_each_objects(ModelMethod.update_matrix_palette());
		}
	}

	@Override
	protected void children_swap_buffer() {
		if (m_Children != null) {
			m_Children.for_each_objects(ModelMethod.swap_buffer());
		}
	}
}
