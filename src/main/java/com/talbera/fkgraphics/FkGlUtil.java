/*
 * Static helpers over GLES20 for creating and deleting buffer and texture objects, uploading
 * vertex and index data, setting attribute pointers and render state, and reporting GL errors.
 * Object creation and deletion share a one-element scratch array, so init_static_field must run
 * before them. The blend, depth and cull helpers only toggle GL state and keep no record of it.
 */
package com.talbera.fkgraphics;

import android.opengl.GLES20;

import com.talbera.fkcommon.FkLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class FkGlUtil {

    /**
     * Treated as a two-byte component type by set_vertex_attribute_pointer.
     */
    public static final int GL_HALF_FLOAT_OES = 0x8D61 ;

    /**
     * Modes understood by set_alpha_blend_mode.
     */
    public static final int BLEND_MODE_DISABLE = 0 ;
    public static final int BLEND_MODE_LERP    = 1 ;
    public static final int BLEND_MODE_ADD     = 2 ;
    
    /**
     * Scratch array for the single-id glGen and glDelete calls; null until init_static_field runs.
     */
    private static int[] m_work ;
    public static void init_static_field() {
        m_work = new int[ 1 ] ;
    }
    public static void dispose_static_field() {
        m_work = null ;
    }

    /**
     * The slot is zeroed first, so the caller gets 0 rather than a stale id if GL writes nothing.
     */
    public static int generate_vbo() {
        m_work[ 0 ] = 0 ;
        GLES20.glGenBuffers( 1, m_work, 0) ;
        return m_work[ 0 ] ;
    }
    /**
     * Ids of 0 or below are ignored, so an unset handle can be passed.
     */
    public static void delete_vbo(int vbo) {
        if ( vbo > 0 ) {
            m_work[ 0 ] = vbo ;
            GLES20.glDeleteBuffers( 1, m_work, 0 ) ;
        }
    }

    public static int generate_texture_object() {
        m_work[ 0 ] = 0 ;
        GLES20.glGenTextures( 1, m_work, 0 ) ;
        return m_work[ 0 ] ;
    }
    public static void delete_texture_object(int to) {
        if (to> 0) {
            m_work[0] = to ;
            GLES20.glDeleteTextures( 1, m_work, 0 ) ;
        }
    }

    /**
     * Uploads size bytes starting at offset, because slice makes a view whose position 0 is
     * offset; b's own position is left at offset.
     */
    public static void copy_vertex_data( int vbo , ByteBuffer b, int offset, int size ) {
        b.position( offset ) ;
        copy_vertex_data( vbo, b.slice(), size ) ; 
    }

    public static void copy_index_data( int ibo, ByteBuffer b, int offset, int size ) {
        b.position( offset ) ;
        copy_index_data( ibo, b.slice(), size ) ; 
    }
    
    public static void copy_vertex_data( int vbo, Buffer b, int size ) {
        copy_to_vbo_impl( GLES20.GL_ARRAY_BUFFER, vbo, b, size ) ;
    }
    
    public static void copy_index_data( int ibo, Buffer b, int size ) {
        copy_to_vbo_impl( GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo, b, size ) ;
    } 
    
    /**
     * Binds, uploads with GL_STATIC_DRAW and unbinds, so the target's binding is 0 afterwards
     * rather than whatever it was before.
     */
    private static void copy_to_vbo_impl( int target, int vbo, Buffer b, int size ) {
        GLES20.glBindBuffer( target, vbo ) ;
        GLES20.glBufferData( target, size, b, GLES20.GL_STATIC_DRAW ) ;
        GLES20.glBindBuffer( target, 0 ) ;
    }

    
    
    public static void bind_vbo_and_ibo( int vbo, int ibo ) {
        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, vbo ) ;
        GLES20.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, ibo ) ;
    }

    /**
     * Enables the attribute, points it at offset bytes into the currently bound array buffer, and
     * returns the attribute's size in bytes so callers can sum offsets. For example, GL_FLOAT with
     * 3 elements returns 12; unlisted types return 0.
     */
    public static int set_vertex_attribute_pointer( int attributeIndex, int numElements,
            int type, boolean normalized, int stride, int offset ) {
        int stride2 = 0 ;
        GLES20.glEnableVertexAttribArray( attributeIndex ) ;
        GLES20.glVertexAttribPointer( attributeIndex, numElements, type, normalized, stride, offset ) ;
        switch ( type ) {
        case GLES20.GL_UNSIGNED_BYTE:
        case GLES20.GL_BYTE:
            stride2 = 1 ;
            break ;
        case GLES20.GL_FLOAT:
        case GLES20.GL_INT:
        case GLES20.GL_UNSIGNED_INT:
        	stride2 = 4 ;
        	break ;
        case GLES20.GL_SHORT:
        case GLES20.GL_UNSIGNED_SHORT:
        case GL_HALF_FLOAT_OES:
        	stride2 = 2 ;
        	break ;
        }
        return ( stride2 * numElements ) ;
    }


    /**
     * Sets front-face winding, the culled face, depth writes on and the depth test on with LEQUAL;
     * culling itself is not enabled here.
     */
    public static void set_default_state() {
        GLES20.glFrontFace( GLES20.GL_CCW ) ;
        GLES20.glCullFace( GLES20.GL_BACK ) ;
        GLES20.glDepthMask( true ) ;
        GLES20.glEnable( GLES20.GL_DEPTH_TEST ) ;
        GLES20.glDepthFunc( GLES20.GL_LEQUAL ) ;
    }

    
    public static void culling_enable( boolean enable ) {
        if ( enable ) {
            GLES20.glEnable( GLES20.GL_CULL_FACE ) ;
        }
        else {
            GLES20.glDisable( GLES20.GL_CULL_FACE ) ;
        }
    }
    
    /**
     * LERP gives src·alpha + dst·(1 − alpha) and ADD gives src·alpha + dst. Any other nonzero
     * value enables blending but keeps the previous blend function.
     */
    public static void set_alpha_blend_mode( int blend_mode ) {
    	if ( blend_mode == BLEND_MODE_DISABLE ) {
    		 GLES20.glDisable( GLES20.GL_BLEND ) ;
    	}
    	else {
    		GLES20.glEnable( GLES20.GL_BLEND ) ;
        	
    		switch ( blend_mode ) {
    		case BLEND_MODE_LERP:
    			GLES20.glBlendFunc( GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA ) ;
    			break ;
    		case BLEND_MODE_ADD:
    			GLES20.glBlendFunc( GLES20.GL_SRC_ALPHA, GLES20.GL_ONE ) ;
    			break ;
    		}
    	}
    }
    
    public static void depth_write_enable( boolean enable ) {
        GLES20.glDepthMask( enable ) ;
    }
    

    public static void depth_test_enable( boolean enable ) {
        if ( enable ) {
        	GLES20.glEnable( GLES20.GL_DEPTH_TEST ) ;
        }
        else {
        	GLES20.glDisable( GLES20.GL_DEPTH_TEST ) ;
        }
	}

    public static void set_clear_color_and_depth( float r, float g, float b, float a, float depth ) {
        GLES20.glClearColor( r, g, b, a ) ;
		GLES20.glClearDepthf( 1.0f ) ;
    }

    public static void clear_color_and_depth_buffer() {
        GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT );
    }
	
    
    /**
     * Logs each name in the space-separated extension string.
     */
    public static void print_gl_extensions() {
        String[] exts = GLES20.glGetString( GLES20.GL_EXTENSIONS ).split( " " ) ;
        for ( int i = 0 ; i < exts.length ; i ++ ) {
            FkLog.info( exts[ i ] ) ;
        }
    }
    
    /**
     * Searches the whole extension string returned by GL for the given text.
     */
    public static boolean is_extension_supported( CharSequence extension ) {
        final String exts = GLES20.glGetString( GLES20.GL_EXTENSIONS ) ;
        return exts.contains( extension ) ;
    }


    /**
     * glGetError reports and clears one error per call, so it is polled until GL_NO_ERROR.
     */
    public static void flush_gl_error() {
        while ( GLES20.glGetError() != GLES20.GL_NO_ERROR ) { ; }
    }
    

    /**
     * Logs every pending error tagged with name and returns false if there was at least one, true
     * otherwise; the error queue is empty afterwards.
     */
    public static boolean check_gl_error( CharSequence name ) {
        boolean success = true ;
        int error = GLES20.glGetError() ;
        if ( error != GLES20.GL_NO_ERROR ) {
            success = false ;
            while ( error != GLES20.GL_NO_ERROR ) {
                FkLog.error(  "glError[0x%X] %s", error, name ) ;
                error = GLES20.glGetError() ;
            }
        }
        return success ;
    }
    
}
