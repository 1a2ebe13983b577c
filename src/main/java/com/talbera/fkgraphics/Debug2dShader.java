/*
 * Shader program for Debug2dDrawer, built from the vs_debug_2d and fs_debug_2d raw resources.
 */
package com.talbera.fkgraphics;

import android.content.res.Resources;

class Debug2dShader extends ShaderBase2d {

	public void init( Resources resources ) {
		init_program_from_resource(
				resources,
				R.raw.vs_debug_2d, 
				R.raw.fs_debug_2d ) ;
	}
}
