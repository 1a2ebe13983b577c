/*
 * Native lifecycle entry points called by the library's init, dispose, suspend and resume.
 */
package com.talbera.fksprite;

class FkSpriteLibJniGlue {
	public static native void     init();
	public static native void 	dispose();
	
	public static native void   suspend();
	public static native void    resume();
}
