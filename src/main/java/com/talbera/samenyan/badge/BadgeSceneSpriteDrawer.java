/*
 * Draws one textured, vertex-coloured quad at a time with its own shader, using static state that
 * every caller shares: one shader, four reference-counted texture slots and an 80-byte client-side
 * vertex buffer. init must run before set_texture, use_default_texture or draw, since they index
 * or write the arrays it allocates. suspend and resume drop and rebuild only the shader, while
 * dispose also releases the textures and the buffer. Each draw writes four vertices, calls setup
 * to bind the shader, render states and attribute pointers, then issues one triangle-strip draw.
 * The texture is bound beforehand through use_default_texture or setup_texture.
 */
package com.talbera.samenyan.badge;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.Texture;
import com.talbera.fkgraphics.TextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

//シーン専用スプライト描画クラス

public class BadgeSceneSpriteDrawer {
	static private BadgeSceneSpriteShader	m_Shader;				//描画シェーダ

	//管理テクスチャ
	static private Texture[]	m_texture;

	//頂点バッファ
	static private ByteBuffer	m_VertexBuffer;
	//頂点バッファ設定
	static private final int	VERTEX_BUFFER_STRIDE = (2 * 4) + (4) + (2 * 4);

	//初期化
	static public void init( Resources res )
	{
		// The shader is built through resume, which does nothing if one already exists, so calling
		// init twice keeps the current shader.
		resume( res );

		//テクスチャ管理
		m_texture = new Texture[ 4 ];

		//頂点バッファ
		m_VertexBuffer = ByteBuffer.allocateDirect( 4 * ( VERTEX_BUFFER_STRIDE ) );
		// Each vertex takes 20 bytes (two position floats, four colour bytes, two UV floats), so 4
		// × 20 = 80 bytes hold exactly one quad. Native byte order is needed because GL reads the
		// floats straight from this memory.
		m_VertexBuffer.order( ByteOrder.nativeOrder() );
	}
	//解放
	static public void dispose()
	{
		suspend();
		m_VertexBuffer = null;

		//管理テクスチャ
		if ( m_texture != null ) {
			for( int i = 0;  i < m_texture.length;  i++ ) {
				// Each slot, empty ones included, is handed to the texture manager to drop the
				// reference taken in set_texture.
				TextureManager.get_instance().release_texture( m_texture[ i ] );
				m_texture[ i ] = null;
			}
			m_texture = null;
		}
	}
	
	//サスペンド
	static public void suspend()
	{
		// The null check lets suspend run twice, or after dispose, without releasing the shader
		// again.
		if ( m_Shader != null ) {
			m_Shader.release_shader();
			m_Shader = null;
		}
	}
	//レジューム
	static public void resume( Resources res )
	{
		// A shader is only created when none exists, so repeated resume calls keep a single
		// program.
		if ( m_Shader == null ) {
			m_Shader = new BadgeSceneSpriteShader();
			m_Shader.init( res );
		}
	}


	//テクスチャセットアップ
	static public void set_texture( Texture texture, int idx )
	{
		//参照カウンタを下げて、テクスチャを解放
		TextureManager.get_instance().release_texture( m_texture[ idx ] );

		// The old texture in the slot is released before being overwritten; passing null just
		// empties the slot. idx must be 0 to 3.
		m_texture[ idx ] = null;
		if ( texture != null ) {
			//新規テクスチャを設定
			m_texture[ idx ] = texture;
			// The drawer holds its own reference, so the texture stays alive until set_texture
			// replaces it or dispose runs.
			texture.add_ref();
		}
	}	


	//--
	//セットアップ
	static private void setup()
	{
		// State is set on every draw, after the vertices are written; with no shader, setup does
		// nothing.
		if ( m_Shader != null ) {

			//シェーダセットアップ
			m_Shader.setup();

			//VBOバインド解除
			GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );
			// Both buffer bindings are cleared so the attribute pointers below read from the
			// client-side ByteBuffer, not from a bound buffer object.
			GLES20.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, 0 );
			//頂点属性を有効化（位置、カラー、UV）
			GLES20.glEnableVertexAttribArray( 0 );
			GLES20.glEnableVertexAttribArray( 2 );
			GLES20.glEnableVertexAttribArray( 5 );

			//固定描画ステート
			FkGlUtil.depth_test_enable( false );
			// Depth test, depth writes and culling are off, so the quad draws over what is already
			// there whatever its winding.
			FkGlUtil.depth_write_enable( false );
			FkGlUtil.culling_enable( false );
			FkGlUtil.set_alpha_blend_mode( 1 );

			//頂点セットアップ
			m_VertexBuffer.position( 0 );
			//頂点ポインタ
			GLES20.glVertexAttribPointer( 0, 2, GLES20.GL_FLOAT, false, VERTEX_BUFFER_STRIDE, m_VertexBuffer );
			// Offsets follow the 20-byte layout written by put_vertex: position at byte 0, colour
			// at byte 8, UV at byte 12.
			m_VertexBuffer.position( 8 );
			//カラー
			GLES20.glVertexAttribPointer( 2, 4, GLES20.GL_UNSIGNED_BYTE, true, VERTEX_BUFFER_STRIDE, m_VertexBuffer );
			// The colour pointer above normalizes its bytes, so a channel of 255 reaches the
			// shader as 1.0; UV starts right after the four colour bytes.
			m_VertexBuffer.position( 12 );
			//UV
			GLES20.glVertexAttribPointer( 5, 2, GLES20.GL_FLOAT, false, VERTEX_BUFFER_STRIDE, m_VertexBuffer );
		}
	}
	/*
		@brief	内部管理テクスチャを設定する
		*/
	static public void use_default_texture( int texno )
	{
		// A slot that was never set, or was cleared, holds null, and setup_texture then binds
		// nothing.
		setup_texture( m_texture[ texno] );
	}

	/*
		@brief	テクスチャを設定する
		*/
	static public void setup_texture( Texture texture )
	{
		// The texture goes to unit 0; a null texture leaves the current binding as it is.
		if ( texture != null ) {
			//テクスチャセットアップ
			texture.set_to_device( 0 );
		}
	}

	//--
	//描画
	//頂点を1つ書き込む（色はRGBAの順）
	static private void put_vertex( float x, float y, float u, float v, int c )
	{
		m_VertexBuffer.putFloat( x );
		m_VertexBuffer.putFloat( y );
		// Colour is packed as 0xRRGGBBAA: 0xFF8000C0 gives r=0xFF, g=0x80, b=0x00, a=0xC0. The
		// byte cast keeps only the low eight bits, so the sign carried by shifting the top byte
		// does not matter.
		byte r = (byte)( ( c & 0xff000000 ) >> 24 );
		byte g = (byte)( ( c & 0xff0000 ) >> 16 );
		byte b = (byte)( ( c & 0xff00 ) >> 8 );
		byte a = (byte)( ( c & 0xff ) );
		m_VertexBuffer.put( r );
		m_VertexBuffer.put( g );
		m_VertexBuffer.put( b );
		m_VertexBuffer.put( a );
		m_VertexBuffer.putFloat( u );
		m_VertexBuffer.putFloat( v );
	}
	
	/*!
	@brief スプライトを描画する
	@param	spritePosX, spritePosY		描画するスプライトの位置
	@param	spriteWidth, spriteHeight	描画するスプライトの描画サイズ
	@param	texX, texY					転送元のテクスチャの座標
	@param	texWidht, texHeight			転送元のテクスチャのサイズ
	@param	color						色(頂点カラーとして渡される
	*/
	static public void draw( 
		float	spritePosX,
		float	spritePosY,
		float	spriteWidth,
		float	spriteHeight,
		float	texX,
		float	texY,
		float	texWidht,
		float	texHeight,
		int		color )
	{
		draw_impl( spritePosX, spritePosY, spriteWidth, spriteHeight, texX, texY, texWidht, texHeight, color );
	}
	
	/*!
	@brief スプライトを描画する(implementation)
	@param	spriteX, spriteY			描画するスプライトの位置
	@param	spriteWidth, spriteHeight	描画するスプライトの描画サイズ
	@param	texX, texY					転送元のテクスチャの座標
	@param	texWidht, texHeight			転送元のテクスチャのサイズ
	@param	color						色(頂点カラーとして渡される
	*/
	static private void draw_impl( 
		float		spriteX,
		float		spriteY,
		float		spriteWidth,
		float		spriteHeight,
		float		texX,
		float		texY,
		float		texWidht,
		float		texHeight,
		int		color )
	{
		//座標計算
		float dx1 = spriteX;
		float dy1 = spriteY;
		// Far corners are start plus size: a sprite at x 10 with width 20 spans 10 to 30. Texture
		// coordinates use the same sum, and a negative size mirrors the quad, which still draws
		// because culling is off.
		float dx2 = spriteX + spriteWidth;
		float dy2 = spriteY + spriteHeight;
		float sx1 = texX;
		float sy1 = texY;
		float sx2 = texX + texWidht;
		float sy2 = texY + texHeight;

		//書き込み開始
		m_VertexBuffer.position( 0 );
		// Writing restarts at byte 0 because setup leaves the position at 12 and earlier writes at
		// 80. The order x1y1, x1y2, x2y1, x2y2 makes the strip triangles 0-1-2 and 1-2-3, which
		// together cover the rectangle.
		put_vertex( dx1, dy1, sx1, sy1, color );
		put_vertex( dx1, dy2, sx1, sy2, color );
		put_vertex( dx2, dy1, sx2, sy1, color );
		put_vertex( dx2, dy2, sx2, sy2, color );

		//シェーダセットアップ
		setup();

		//描画
		GLES20.glDrawArrays( GLES20.GL_TRIANGLE_STRIP, 0, 4 );
	}



}
