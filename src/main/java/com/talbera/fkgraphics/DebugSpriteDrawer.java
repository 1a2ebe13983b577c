/*
 * Draws one textured, tinted quad at a time, with no batching. draw_impl writes four interleaved
 * vertices into a small direct buffer. setup then binds the shader and points three attributes
 * into that buffer, and a four-vertex triangle strip is drawn immediately. init (or resume) must
 * have run so the shader and buffer exist.
 */
package com.talbera.fkgraphics;

import android.content.res.Resources;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DebugSpriteDrawer {

	/**
	 * Bytes per vertex: 8 for the x, y floats, 4 for the RGBA bytes and 8 for the u, v floats.
	 */
	private static final int VERTEX_BUFFER_STRIDE = 20 ;

	private static DebugSpriteShader m_Shader ;

	private static ByteBuffer m_VertexBuffer ;

	
	
	public static void init( Resources resources ) {

		resume( resources ) ;

		// Room for exactly the four vertices of one quad.
		m_VertexBuffer = ByteBuffer.allocateDirect( 4 * VERTEX_BUFFER_STRIDE ) ;
		m_VertexBuffer.order( ByteOrder.nativeOrder() ) ;
	}

	public static void dispose() {
		suspend() ;

		m_VertexBuffer = null ;
	}

	public static void suspend() {
		if ( m_Shader != null ) {
			m_Shader.release_shader() ;
			m_Shader = null ;
		}
	}

	public static void resume( Resources resources ) {
		if ( m_Shader == null ) {
			m_Shader = new DebugSpriteShader() ;
			m_Shader.init( resources ) ;
		}
	}

	/**
	 * Runs on every draw. It disables depth and culling, uses interpolating alpha blending and
	 * leaves the buffer targets unbound. It then points attribute 0 at byte 0, attribute 2
	 * (normalized colors) at byte 8 and attribute 5 (texture coordinates) at byte 12 of each
	 * 20-byte vertex.
	 */
	private static void setup() {
		if ( m_Shader != null ) {

			m_Shader.setup() ;

			GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 ) ;
			GLES20.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, 0 ) ;

			GLES20.glEnableVertexAttribArray( 0 ) ;
			GLES20.glEnableVertexAttribArray( 2 ) ;
			GLES20.glEnableVertexAttribArray( 5 ) ;

			FkGlUtil.depth_test_enable( false ) ;
			FkGlUtil.depth_write_enable( false ) ;
			FkGlUtil.culling_enable( false ) ;
			FkGlUtil.set_alpha_blend_mode( FkGlUtil.BLEND_MODE_LERP ) ;

			m_VertexBuffer.position( 0 ) ; 
			GLES20.glVertexAttribPointer( 0, 2, GLES20.GL_FLOAT, false,		  VERTEX_BUFFER_STRIDE, m_VertexBuffer ) ;

			m_VertexBuffer.position( 2 * 4 ) ; 
			GLES20.glVertexAttribPointer( 2, 4, GLES20.GL_UNSIGNED_BYTE, true, VERTEX_BUFFER_STRIDE, m_VertexBuffer ) ;

			m_VertexBuffer.position( 2 * 4 + 4 * 1 ) ; 
			GLES20.glVertexAttribPointer( 5, 2, GLES20.GL_FLOAT, false,		  VERTEX_BUFFER_STRIDE, m_VertexBuffer ) ;
		}
	}

	/**
	 * Appends one vertex at the buffer's current position, which the puts advance by 20 bytes in
	 * all; the color int is split as R, G, B, A from the high byte down.
	 */
	private static void put_vertex( float x, float y, float u, float v, int colorRGBA ) {

		ByteBuffer bb = m_VertexBuffer ;
		
		bb.putFloat( x ) ;
		bb.putFloat( y ) ;
		
		byte r = (byte)( ( colorRGBA & 0xFF000000 ) >> 24 ) ; 
		byte g = (byte)( ( colorRGBA & 0x00FF0000 ) >> 16 ) ;
		byte b = (byte)( ( colorRGBA & 0x0000FF00 ) >>  8 ) ;
		byte a = (byte)( ( colorRGBA & 0x000000FF ) ) ;
		
		bb.put( r ) ;
		bb.put( g ) ;
		bb.put( b ) ;
		bb.put( a ) ;
		
		bb.putFloat( u ) ;
		bb.putFloat( v ) ;

	}

	/**
	 * Draws the whole texture (coordinates 0 to 1) with color 0xFFFFFFFF.
	 */
	public static void draw( int glTexId, 
			float spritePosX,
			float spritePosY, 
			float spriteWidth, 
			float spriteHeight ) {
		draw_impl( 
				glTexId,
				spritePosX, spritePosY, 
				spriteWidth, spriteHeight, 
				0,0,1,1,
				0xFFFFFFFF ) ;
	}
	
	public static void draw( int glTexId, 
			float spritePosX,
			float spritePosY, 
			float spriteWidth, 
			float spriteHeight,
			int color 
			) {
		
		draw_impl( 
				glTexId,
				spritePosX, spritePosY, 
				spriteWidth, spriteHeight, 
				0,0,1,1,
				color ) ;
	}

	
	/**
	 * Binds the texture on unit 0. Corners are written in the order top-left, bottom-left,
	 * top-right, bottom-right, so the strip forms two triangles covering (spriteX, spriteY) to
	 * (spriteX + width, spriteY + height).
	 */
	private static void draw_impl(
			int glTexId,
			float spriteX, float spriteY, 
			float spriteWidth, float spriteHeight,
			float texX, float texY,
			float texWidht, float texHeight,
			int color 
			) {
		
	    GLES20.glActiveTexture( GLES20.GL_TEXTURE0 ) ;
		GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, glTexId ) ;
		
		float left  = spriteX ; 
		float top   = spriteY ; 
		float right = spriteX + spriteWidth ;
		float bottom = spriteY + spriteHeight ;

		float texLeft   = texX ; 
		float texTop    = texY ; 
		float texRight  = texX + texWidht ;
		float texBottom = texY + texHeight ;
		
		// Rewinds so the four vertices land at the start of the buffer, where setup's pointers
		// expect them.
		m_VertexBuffer.position( 0 ) ;

		put_vertex( left,  top,    texLeft, texTop,    color ) ;
		put_vertex( left,  bottom, texLeft, texBottom, color ) ;
		put_vertex( right, top,    texRight, texTop,   color ) ;
		put_vertex( right, bottom, texRight, texBottom, color ) ;

		setup() ;
		GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP, 0, 4 ) ;
		
	}
}
