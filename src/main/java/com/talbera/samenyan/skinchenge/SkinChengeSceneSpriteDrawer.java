package com.talbera.samenyan.skinchenge;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.Texture;
import com.talbera.fkgraphics.TextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * スプライトレンダラ
 * @file SkinChengeSceneSpriteDrawer.java
 *
 * [頂点フォーマット]
 *	x			: 4byte float
 *	y			: 4byte float
 *	color		: 4byte RGBA
 *	u			: 4byte float
 *	v			: 4byte float
 *
 * 合計20バイト
 */
public class SkinChengeSceneSpriteDrawer
{
	/**
	 * The shader is created before the buffer, and the buffer holds one quad: 4 vertices of 20
	 * bytes each.
	 */
	public static void init( Resources resources )
	{
		resume( resources );

		// Three slots are allocated; set_texture and use_default_texture index into them without a
		// bounds check.
		m_texture = new Texture[3];

		m_VertexBuffer = ByteBuffer.allocateDirect( VERTEX_BUFFER_STRIDE*4 );
		m_VertexBuffer.order( ByteOrder.nativeOrder() );
	}

	public static void dispose()
	{
		// The shader is released first, then each texture reference taken in set_texture is
		// released.
		suspend();

		m_VertexBuffer = null ;

		if( m_texture != null )
		{
			for( int n = 0; n < m_texture.length; n++ ){
				TextureManager.get_instance().release_texture( m_texture[ n ] );
				m_texture[ n ] = null;
			}
			m_texture = null;
		}
	}

	/**
	 * Only the shader is dropped on suspend; resume rebuilds it when it is null, so repeated calls
	 * are harmless.
	 */
	public static void suspend()
	{
		if( m_Shader != null )
		{
			m_Shader.release_shader();
			m_Shader = null;
		}
	}

	public static void resume( Resources resources )
	{
		if( m_Shader == null )
		{
			m_Shader = new SkinChengeSceneSpriteShader();
			m_Shader.init( resources );
		}
	}

	/**
	 * テクスチャを設定する
	 * @param texture	設定するテクスチャ
	 * @param index		どのテクスチャスロットに設定するか	(0 0r 1,2)
	 */
	public static void set_texture( Texture texture, int index )
	{
		// 既に設定されたテクスチャは解放
		TextureManager.get_instance().release_texture( m_texture[ index ] );
		m_texture[ index ] = null;

		if( texture != null )
		{
			m_texture[ index ] = texture;

			// テクスチャの参照カウンタをインクリメント
			m_texture[ index ].add_ref();
		}
	}

	/**
	 * セットアップ
	 */
	private static void setup()
	{
		if( m_Shader != null )
		{
			m_Shader.setup();

			// The attributes below read from client memory, so any bound VBO would make the
			// pointers be taken as offsets into it.
			GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );			//!< バッファのUnbindは重要
			GLES20.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, 0 );

			//----------------------------------------------------
			// バッファとシェーダーの関連付け
			//----------------------------------------------------
			GLES20.glEnableVertexAttribArray( 0 );	//!< position ( 頂点座標は無効にできない!! )
			GLES20.glEnableVertexAttribArray( 2 );	//!< color ( 頂点カラー必須 )
			GLES20.glEnableVertexAttribArray( 5 );	//!< uv ( テクスチャを使用しない場合でも、必須 )

			//----------------------------------------------------
			// 描画状態のディフォルトを設定
			//----------------------------------------------------
			FkGlUtil.depth_test_enable( false );
			FkGlUtil.depth_write_enable( false );
			FkGlUtil.culling_enable( false );
			FkGlUtil.set_alpha_blend_mode( 1 );

			//----------------------------------------------------
			// バッファを設定
			//----------------------------------------------------
			m_VertexBuffer.position( 0 );
			GLES20.glVertexAttribPointer( 0, 2, GLES20.GL_FLOAT, false, VERTEX_BUFFER_STRIDE, m_VertexBuffer );

			// Byte offsets follow the vertex layout: position at 0, colour at 8, and UV at 12, all
			// with a 20-byte stride.
			m_VertexBuffer.position( 8 );
			GLES20.glVertexAttribPointer( 2, 4, GLES20.GL_UNSIGNED_BYTE, true, VERTEX_BUFFER_STRIDE, m_VertexBuffer );

			m_VertexBuffer.position( 12 );
			GLES20.glVertexAttribPointer( 5, 2, GLES20.GL_FLOAT, false, VERTEX_BUFFER_STRIDE, m_VertexBuffer );

		}
	}

	/**
	 * ディフォルトテクスチャを設定
	 * @param index	スロット (0 or 1)
	 */
	public static void use_default_texture( int index )
	{
		// テクスチャを設定
		setup_texture( m_texture[index] );
	}

	/**
	 * テクスチャを設定
	 * @param texture	設定するテクスチャ
	 */
	public static void setup_texture( Texture texture )
	{
		if( texture != null ){
			texture.set_to_device( 0 );
		}
	}

	/**
	 * バッファに頂点情報を書き込む
	 */
	private static void put_vertex( float x, float y, float u, float v, int color_rgba )
	{
		ByteBuffer buf = m_VertexBuffer;

		buf.putFloat( x );
		buf.putFloat( y );

		// The int is split most-significant byte first into R, G, B and A, matching the normalised
		// unsigned-byte colour attribute.
		byte r = (byte)((color_rgba&0xff000000)>>24);
		byte g = (byte)((color_rgba&0x00ff0000)>>16);
		byte b = (byte)((color_rgba&0x0000ff00)>>8);
		byte a = (byte)((color_rgba&0x000000ff));
		
		buf.put( r );
		buf.put( g );
		buf.put( b );
		buf.put( a );

		buf.putFloat( u );
		buf.putFloat( v );
	}

	/**
	 * スプライト描画
	 * @param sprite_pos_x		座標
	 * @param sprite_pos_y		座標
	 * @param sprite_width		スプライトの幅
	 * @param sprite_height		スプライトの高さ
	 * @param tex_x				テキスチャX位置
	 * @param tex_y				テキスチャY位置
	 * @param tex_width			テクスチャの幅
	 * @param tex_height		テクスチャの高さ
	 * @param color_rgba		頂点カラー	RGBAフォーマット
	 */
	public static void draw( float sprite_pos_x, float sprite_pos_y, float sprite_width, float sprite_height,
		float tex_x, float tex_y, float tex_width, float tex_height, int color_rgba )
	{
		draw_impl( sprite_pos_x, sprite_pos_y, sprite_width, sprite_height, tex_x, tex_y, tex_width, tex_height, color_rgba );
	}

	/**
	 * スプライト描画
	 * @param sprite_pos_x		座標
	 * @param sprite_pos_y		座標
	 * @param sprite_width		スプライトの幅
	 * @param sprite_height		スプライトの高さ
	 * @param tex_x				テキスチャX位置
	 * @param tex_y				テキスチャY位置
	 * @param tex_width			テクスチャの幅
	 * @param tex_height		テクスチャの高さ
	 * @param color_rgba		頂点カラー	RGBAフォーマット
	 */
	private static void draw_impl( float sprite_pos_x, float sprite_pos_y, float sprite_width, float sprite_height,
		float tex_x, float tex_y, float tex_width, float tex_height, int color_rgba )
	{

		float x0 = sprite_pos_x;
		float y0 = sprite_pos_y;
		float x1 = sprite_pos_x + sprite_width;
		float y1 = sprite_pos_y + sprite_height;

		float u0 = tex_x;
		float v0 = tex_y;
		float u1 = tex_x + tex_width;
		float v1 = tex_y + tex_height;

		// The buffer is rewound for every sprite, so each draw overwrites the same single quad.
		m_VertexBuffer.position( 0 );
		put_vertex( x0,y0,  u0,v0, color_rgba );
		// The vertex order is top-left, bottom-left, top-right, bottom-right, which forms two
		// triangles as a strip.
		put_vertex( x0,y1,  u0,v1, color_rgba);
		put_vertex( x1,y0,  u1,v0, color_rgba );
		put_vertex( x1,y1,  u1,v1, color_rgba);

		// The setup call runs after the vertices are written because it repositions the buffer for
		// each attribute pointer.
		setup();
		GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP, 0, 4 );
	}
	
	private static final int VERTEX_BUFFER_STRIDE = 20;

	private static SkinChengeSceneSpriteShader	m_Shader = null;
	private static Texture[] m_texture;
	private static ByteBuffer		m_VertexBuffer = null;

}
