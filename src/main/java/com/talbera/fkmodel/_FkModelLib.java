/*
 * init sets up ModelPool and ModelMethod for the model layer, and dispose drops them again.
 */
package com.talbera.fkmodel;

public class _FkModelLib {
	public static void init() {
		ModelPool.init();
		ModelMethod.init();
	}

	public static void dispose() {
		ModelPool.dispose();
		ModelMethod.dispose();
	}
}
