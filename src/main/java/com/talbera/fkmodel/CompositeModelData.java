/*
 * Holds a pooled linked list of mesh data, keyed by caller-chosen ids, that is drawn as one unit
 * against a single skeleton. The list nodes come from the pool passed to the constructor.
 * ModelPool passes its ModelDataListNode pool, and those nodes take a reference on each stored
 * ModelData.
 */
package com.talbera.fkmodel;

import com.talbera.fkcommon.FkList;
import com.talbera.fkcommon.FkListNode;
import com.talbera.fkcommon.FkPool;
import com.talbera.fkmodeldata.ModelData;
import com.talbera.fkmodeldata.ModelDrawPermitter;
import com.talbera.fkskeleton.Skeleton;

public final class CompositeModelData {
	private FkList<ModelData, Object> m_ModelDataList;

	public CompositeModelData(FkPool<ModelDataListNode> pool) {
		m_ModelDataList = new FkList<ModelData, Object>(pool);
	}

	public void add_mesh(ModelData md, int id) {
		m_ModelDataList.add(md, id);
	}

	public void remove_mesh(int id) {
		m_ModelDataList.remove_by_id(id);
	}

	public void clear() {
		m_ModelDataList.clear();
	}

	public void draw(final Skeleton skeleton, final int groups, final ModelDrawPermitter drawDicider) {
		final FkListNode<ModelData, Object> nodes = m_ModelDataList.get_head();
		FkListNode<ModelData, Object> node;
		for (node = nodes; node != null; node = node.get_next()) {
			node.get_object().draw_by_material_shader(skeleton, groups, drawDicider);
		}
	}
}
