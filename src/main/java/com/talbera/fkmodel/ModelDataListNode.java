/*
 * List node that holds a reference on its ModelData: setting an object releases the old one and
 * takes a reference on the new one if it is not null.
 */
package com.talbera.fkmodel;

import com.talbera.fkcommon.FkListNode;
import com.talbera.fkmodeldata.ModelData;

public final class ModelDataListNode extends FkListNode<ModelData, Object> {
	@Override
	public void set_object(final ModelData obj, final Object key, final long id) {
		if (m_Object != null) {
			m_Object.release_ref();
			m_Object = null;
		}
		super.set_object(obj, key, id);
		if (m_Object != null) {
			m_Object.add_ref();
		}
	}
}
