/*
 * Declares static native entry points for setup, teardown, suspend, resume and screen size;
 * calling them requires a matching native library to be loaded.
 */
package com.talbera.fkgraphics;

public class FkGraphicsLibJniGlue {

    public static native void init( boolean enableGraphicsDebug ) ;
    public static native void dispose() ;
    public static native void resume() ;
    public static native void suspend() ;

    public static native void setScreenSize( float x, float y, float w, float h ) ;
    
}
