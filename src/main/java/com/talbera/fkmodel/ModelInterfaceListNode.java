/*
 * List node for child models that holds a reference on its model and matches ids by their lower 16
 * bits.
 */
package com.talbera.fkmodel;

import com.talbera.fkcommon.FkListNode;

public final class ModelInterfaceListNode extends FkListNode<ModelInterface, Object> {
	@Override
	public void set_object(final ModelInterface obj, final Object key, final long id) {
		if (m_Object != null) {
			m_Object.release_ref();
			m_Object = null;
		}
		super.set_object(obj, key, id);
		if (m_Object != null) {
			m_Object.add_ref();
		}
	}

	// Only the lower 16 bits (the model id) are compared
	@Override
	public boolean id_is(final long id) {
		// Example: a child added under node 3 with id 7 is stored as 0x00030007, and id_is(7)
		// returns true.
		return ((m_Id & 0xFFFF) == id);
	}
}
