package com.talbera.samenyan.host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Stand-in for the GPU driver's strings, which Robolectric's GLES20 leaves null: a plain
 * OpenGL ES 2.0 device without extensions. Registered in robolectric.properties.
 */
@Implements(GLES20.class)
public class ShadowGLES20Strings extends ShadowGLES20 {
	@Implementation
	protected static String glGetString(int name) {
		switch (name) {
			case GLES20.GL_VERSION: return "OpenGL ES 2.0";
			case GLES20.GL_EXTENSIONS: return "";
			// GL gives null for unknown names.
			default: return "stand-in";
		}
	}
}
