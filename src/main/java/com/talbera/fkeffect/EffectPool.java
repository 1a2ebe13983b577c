package com.talbera.fkeffect;

import com.talbera.fkcommon.FkPool;

/**
 * Pools Effect objects. Its free resets each non-null effect with clear before handing it to the
 * base pool, and a null is passed on unchanged.
 */
class EffectPool extends FkPool<Effect>
{
	public EffectPool(int size) {
		super();
		
		init(size, new FkPool.ObjectGenerator<Effect>() {
			public Effect generate() {
				return new Effect();
			}
		});
	}

	public synchronized void free(Effect instance) {
		if (instance != null) {
			instance.clear();
		}
		super.free(instance);
	}
}
