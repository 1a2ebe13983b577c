/*
 * Declares static methods whose bodies are native code reached through JNI.
 */
package com.talbera.samenyan;

import java.nio.ByteBuffer;

/** C++の関数を叩くためのグルーコード **/
public class JniGlue
{
    public static native void timerTest();
    public static native void matrixTest( ByteBuffer buffer );
}
