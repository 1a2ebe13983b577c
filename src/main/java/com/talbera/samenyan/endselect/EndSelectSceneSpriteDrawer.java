/*
 * Static 2D quad drawer for the end-select scene, built on a shared shader, five texture slots and
 * one direct vertex buffer. Each draw writes four interleaved vertices into the buffer, binds the
 * attribute pointers to it with depth and culling off, and draws a triangle strip. A caller is
 * expected to run init first, pick a texture through use_default_texture or setup_texture, then
 * call draw. suspend and resume rebuild only the shader; dispose also releases the buffer and
 * textures.
 */
package com.talbera.samenyan.endselect;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.Texture;
import com.talbera.fkgraphics.TextureManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class EndSelectSceneSpriteDrawer
{
	static final private int	VERTEX_BUFFER_STRIDE = (20);	// stride size of vertex buffer ( x,y float32 + rgba 4 bytes + u,v float32 )

	/**
	 * Reused for every quad: 4 vertices of 20 bytes, 80 bytes in all, refilled from position 0 on
	 * each draw.
	 */
	private static ByteBuffer		m_VertexBuffer;
	private static EndSelectSceneSpriteShader	m_Shader;
	/**
	 * Five slots. set_texture adds a reference to the stored texture and releases the one it
	 * replaces.
	 */
	private static Texture[]	m_texture;	//	テクスチャ

	/**
	 * 初期化
	 */
	public static void init( Resources res )
	{
		// Builds the shader only if none exists.
		resume( res );

		m_texture = new Texture[5];
		
		m_VertexBuffer = ByteBuffer.allocateDirect( VERTEX_BUFFER_STRIDE * 4 ); // 4頂点
		m_VertexBuffer.order( ByteOrder.nativeOrder() );
	}

	public static void dispose()
	{
		suspend();
		m_VertexBuffer = null;
	
		if( m_texture != null ) {
			for( int n=0; n<m_texture.length; n++ ) {
				TextureManager.get_instance().release_texture( m_texture[n] );
				m_texture[n] = null;
			}
			m_texture = null;
		}
	}

	/**
	 * Drops only the shader. Textures and the vertex buffer stay in place until dispose.
	 */
	public static void suspend()
	{
		if( m_Shader != null ) {
			m_Shader.release_shader();
			m_Shader = null;
		}
	}

	public static void resume( Resources res )
	{
		if( m_Shader == null ) {
			m_Shader = new EndSelectSceneSpriteShader();
			m_Shader.init( res );
		}
	}
	
	/**
	 * The index must be 0 to 4, and init must have run. Passing null just empties the slot.
	 */
	public static void set_texture( Texture tex, int index )
	{
		TextureManager.get_instance().release_texture( m_texture[index] );
		m_texture[index] = null;
		
		if( tex != null ) {
			m_texture[index] = tex;
			tex.add_ref();
		}
	}

	private static void setup()
	{
		if( m_Shader != null ) {
			m_Shader.setup();

			// none VBO
			GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );
			GLES20.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, 0 );

			// attribute slots: 0 = position, 2 = color, 5 = uv
			GLES20.glEnableVertexAttribArray( 0 );
			GLES20.glEnableVertexAttribArray( 2 );
			GLES20.glEnableVertexAttribArray( 5 );

			FkGlUtil.depth_test_enable( false );
			FkGlUtil.depth_write_enable( false );

            // カリングなし
			FkGlUtil.culling_enable( false );
			FkGlUtil.set_alpha_blend_mode( 1 );

			((Buffer)m_VertexBuffer).position( 0 );
			GLES20.glVertexAttribPointer( 0, 2, GLES20.GL_FLOAT, false, VERTEX_BUFFER_STRIDE, (Buffer)m_VertexBuffer );

			((Buffer)m_VertexBuffer).position( 8 );
			// The colour bytes are normalised, so 0xFF reaches the shader as 1.0.
			GLES20.glVertexAttribPointer( 2, 4, GLES20.GL_UNSIGNED_BYTE, true, VERTEX_BUFFER_STRIDE, (Buffer)m_VertexBuffer );

			((Buffer)m_VertexBuffer).position( 12 );
			GLES20.glVertexAttribPointer( 5, 2, GLES20.GL_FLOAT, false, VERTEX_BUFFER_STRIDE, (Buffer)m_VertexBuffer );
		}
	}

	public static void use_default_texture( int index )
	{
		setup_texture( m_texture[index] );
	}
	
	public static void setup_texture( Texture texture )
	{
		if( texture != null ) {
			texture.set_to_device( 0 );
		}
	}

	/**
	 * 頂点をバッファリングする
	 */
	private static void put_vertex( float x, float y, float u, float v, int rgba )
	{
		ByteBuffer	data = m_VertexBuffer;
		{
			data.putFloat( x );
			data.putFloat( y );
				
			byte r, g, b, a;
			// The colour is packed as 0xRRGGBBAA; for example, 0xFF8000C0 writes the bytes FF, 80,
			// 00, C0. Each byte cast keeps only the low 8 bits of the shifted value.
			r = (byte)(( rgba  & 0xff000000 ) >> 24 );
			g = (byte)(( rgba  & 0x00ff0000 ) >> 16 );
			b = (byte)(( rgba  & 0x0000ff00 ) >>  8 );
			a = (byte)(( rgba  & 0x000000ff ) >>  0 );
				
			data.put( r );
			data.put( g );
			data.put( b );
			data.put( a );
				
			data.putFloat( u );
			data.putFloat( v );
		}
	}

	/**
	 * スプライトを描画
	 */
	public static void draw( 
			float spritePosX, float spritePosY, float spriteWidth, float spriteHeight,
			float texX, float texY, float texWidht, float texHeight,
			int rgba )
	{
		draw_impl( spritePosX, spritePosY, spriteWidth, spriteHeight, texX, texY, texWidht, texHeight, rgba );
	}

	private static void draw_impl( 
			float spritePosX, float spritePosY, float spriteWidth, float spriteHeight,//位置とサイズ
			float texX, float texY, float texWidht, float texHeight, //テクスチャ座標
			int rgba
			)
	{
		//頂点を決定
		float l = spritePosX;					// (l,t)
		float t = spritePosY;
		// A position of (10,20) with size 100x50 gives l=10, t=20, r=110, b=70. UVs are built the
		// same way from texture origin plus extent.
		float r = spritePosX + spriteWidth;		// (r,b)
		float b = spritePosY + spriteHeight;
		
		//UVを決定
		float l_uv = texX;
		float t_uv = texY;
		float r_uv = texX + texWidht;
		float b_uv = texY + texHeight;

		((Buffer)m_VertexBuffer).position( 0 );
		
		//               X     Y      U     V     RGBA
		put_vertex( l,    t,    l_uv, t_uv, rgba );
		// The order top-left, bottom-left, top-right, bottom-right makes the strip's two triangles
		// cover the rectangle.
		put_vertex( l,    b,    l_uv, b_uv, rgba );
		put_vertex( r,    t,    r_uv, t_uv, rgba );
		put_vertex( r,    b,    r_uv, b_uv, rgba );
	
		// setup must follow the fill, because put_vertex writes at the current position and setup
		// leaves the position at 12.
		EndSelectSceneSpriteDrawer.setup();
		GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP , 0, 4 );
	}
	
}
