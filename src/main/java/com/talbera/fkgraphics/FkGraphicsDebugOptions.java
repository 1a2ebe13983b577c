/*
 * Global static boolean switches, all off by default, that any code can set at runtime.
 */
package com.talbera.fkgraphics;

public class FkGraphicsDebugOptions {
    
    public static boolean skipDirectionalLight = false ;
    
    public static boolean skipDirectionalLightParamTransfer = false ;

    public static boolean disableTextureBind = false ;
    
    public static boolean disableTextureBindCache = false ;

}
