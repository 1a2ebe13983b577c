/*
 * Counts references from zero; release_ref destroys the model once the count drops to zero or
 * below.
 */
package com.talbera.fkmodel;

public abstract class ModelReferenceCounterImpl implements ModelInterface {
	private int m_ReferenceCounter = 0;

	@Override
	public void add_ref() {
		m_ReferenceCounter++;
	}

	@Override
	public int release_ref() {
		--m_ReferenceCounter;
		if (m_ReferenceCounter <= 0) {
			this.destroy();
		}
		return m_ReferenceCounter;
	}
}
