/*
 * Copies the view-projection matrix into a direct byte buffer and hands it to native code, doing
 * nothing unless the native library is in use.
 */
package com.talbera.fkgraphics;

import com.talbera.fkcommon._FkCommonLib;
import com.talbera.fkmath.FkMatrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ShaderUniformVariablesJniGlue
{

    static private ByteBuffer m_transferBuffer = null;

    static public void init()
    {

        if ( _FkCommonLib.is_use_native_lib() == false ) return;

        // 4x4のfloat行列分
        m_transferBuffer = ByteBuffer.allocateDirect( 64 );
        // The order is set before asFloatBuffer is taken, so each of the 16 floats is written
        // little-endian into the 64 bytes.
        m_transferBuffer.order( ByteOrder.LITTLE_ENDIAN );
    }

    static public void dispose()
    {

        m_transferBuffer = null;
    }

    static public void set_view_projection_matrix( FkMatrix matViewProjection )
    {
        set_view_projection_matrix( matViewProjection.buf(), 0 );
    }

    static public void set_view_projection_matrix( float[] matViewProjection, int offset )
    {

        if ( _FkCommonLib.is_use_native_lib() == false ) return;

        // asFloatBuffer starts at the byte buffer's current position, so rewinding keeps the
        // matrix at byte 0.
        m_transferBuffer.rewind();
        m_transferBuffer.asFloatBuffer().put( matViewProjection, offset, 16 );
        setViewProjectionMatrixImpl( m_transferBuffer );
    }

    static private native void setViewProjectionMatrixImpl( ByteBuffer matBuffer );

}
