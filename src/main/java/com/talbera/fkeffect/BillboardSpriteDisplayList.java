/*
 * Collects billboard sprites into a CPU-side staging array during a frame, then copies them into
 * direct buffers that OpenGL reads as client-side vertex arrays. push_sprite writes six vertices
 * (two triangles) per sprite into the float array, plus one packed color per vertex into the int
 * array. swap copies the written part into the draw buffers and resets the write cursor. kick sets
 * up the shader through the EffectManager singleton, points attributes 0 to 5 at the draw buffers
 * and issues a single draw call. init_buffer must run first, and set_texture_size before pushing,
 * because the texture reciprocals start at 0 and every UV would be 0.
 */
package com.talbera.fkeffect;

import android.opengl.GLES20;

import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkmath.FkVector2Util;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector3Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

///ビルボードスプライトをエフェクトマネージャの持つビルボードシェーダを使って表示する
class BillboardSpriteDisplayList
{
	/**
	 * Six vertices because each quad is drawn as two separate triangles with GL_TRIANGLES and no
	 * index buffer.
	 */
	private static final int VERTICES_PER_SPRITE = 6;
	private static final int VERTEX_POSITION_BASE = 0;
	private static final int CENTER_POSITION_BASE = VERTEX_POSITION_BASE + 3;
	private static final int TEXTURE_COORD_0_BASE = CENTER_POSITION_BASE + 3;
	private static final int TEXTURE_COORD_1_BASE = TEXTURE_COORD_0_BASE + 2;
	private static final int TEXTURE_BLEND_WEIGHT_BASE = TEXTURE_COORD_1_BASE + 2;
	/**
	 * Per-vertex float layout is position 3 floats at offset 0, center 3 at 3, texcoord0 2 at 6,
	 * texcoord1 2 at 8 and blend weight 1 at 10, giving a stride of 11 floats.
	 */
	private static final int VERTEX_STRIDE_FLOAT_BUFFER = TEXTURE_BLEND_WEIGHT_BASE + 1;
	/**
	 * 11 floats times 4 bytes gives a 44-byte stride, used by every float attribute in kick.
	 */
	private static final int VERTEX_STRIDE_FLOAT_BUFFER_AS_BYTE = VERTEX_STRIDE_FLOAT_BUFFER * Float.SIZE/8;

	/**
	 * Each vertex holds its color as one int, so the color stride is 4 bytes.
	 */
	private static final int VERTEX_STRIDE_INT_BUFFER = 1;
	private static final int VERTEX_STRIDE_INT_BUFFER_AS_BYTE = VERTEX_STRIDE_INT_BUFFER * Integer.SIZE/8;

	/**
	 * push_sprite writes only the update arrays, and the draw buffers change only in swap, so
	 * sprites pushed after a swap do not alter what kick draws.
	 */
	private float[] m_updateFloatBuffer;
	private FloatBuffer m_drawFloatBuffer;
	private int[] m_updateIntBuffer;
	private IntBuffer m_drawIntBuffer;
	private float m_invTextureWidth;
	private float m_invTextureHeight;
	/**
	 * Both cursors count sprites, not floats or vertices.
	 */
	private int m_updateCursor;
	private int m_drawCursor;
	private int m_maxSprites;
	private int m_blendMode;

	public void init_buffer(int max_sprites)
	{
		m_maxSprites = max_sprites;

		m_updateCursor = 0;
		m_drawCursor = 0;

		// With 256 sprites this is 256 * 6 * 11 = 16896 floats.
		m_updateFloatBuffer = new float[VERTICES_PER_SPRITE * max_sprites * VERTEX_STRIDE_FLOAT_BUFFER];

		// Direct memory in native order, so GL can read the floats straight from this buffer.
		ByteBuffer tmp_float_buffer = ByteBuffer.allocateDirect(VERTEX_STRIDE_FLOAT_BUFFER_AS_BYTE * VERTICES_PER_SPRITE * max_sprites);
		tmp_float_buffer.order(ByteOrder.nativeOrder());
		m_drawFloatBuffer = tmp_float_buffer.asFloatBuffer();

		m_updateIntBuffer = new int[VERTEX_STRIDE_INT_BUFFER * VERTICES_PER_SPRITE * max_sprites];

		ByteBuffer tmp_int_buffer = ByteBuffer.allocateDirect(VERTEX_STRIDE_INT_BUFFER_AS_BYTE * VERTICES_PER_SPRITE * max_sprites);
		// Big-endian stores the int's highest byte first, so the four bytes read by attribute 5
		// follow the int from most to least significant byte; a color packed as 0xRRGGBBAA arrives
		// as R, G, B, A.
		tmp_int_buffer.order(ByteOrder.BIG_ENDIAN);
		m_drawIntBuffer = tmp_int_buffer.asIntBuffer();
	}

	public void set_blend_mode(int mode)
	{
		m_blendMode = mode;
	}

	public void swap()
	{
		// Only the first drawCursor sprites are copied; older data past that point stays in the
		// buffer but is outside the count passed to glDrawArrays.
		m_drawCursor = m_updateCursor;
		
		int vertex_num = m_drawCursor * VERTICES_PER_SPRITE;

		m_drawFloatBuffer.position(0);
		m_drawFloatBuffer.put(m_updateFloatBuffer, 0, vertex_num * VERTEX_STRIDE_FLOAT_BUFFER);

		m_drawIntBuffer.position(0);
		m_drawIntBuffer.put(m_updateIntBuffer, 0, vertex_num * VERTEX_STRIDE_INT_BUFFER);

		// Restarts filling for the next frame.
		m_updateCursor = 0;
	}

	public void set_texture_size(int width, int height)
	{
		// Reciprocals let push_sprite turn pixel coordinates into normalized UVs with a multiply.
		m_invTextureWidth = 1.0f / (float)width;
		m_invTextureHeight = 1.0f / (float)height;
	}

	//平面ビルボードスプライトとして追加
	public void push_sprite
	(
		FkVector3 billboard_pos_world,
		float width, float height,
		float tex_pos_x, float tex_pos_y,
		float next_tex_pos_x, float next_tex_pos_y, float tex_blend_weight, //Lerp モード用
		float tex_width, float tex_height,
		int color_rgba
	)
	{
		// Sprites past capacity are dropped without notice until the next swap.
		if ( m_updateCursor >= m_maxSprites )
		{
			return;
		}
		
		// Float index of this sprite's first vertex; sprite 2 starts at 2 * 6 * 11 = 132.
		int cur = m_updateCursor * VERTICES_PER_SPRITE * VERTEX_STRIDE_FLOAT_BUFFER;
		
		// Despite the names, these are the positive half width and half height, and the corners
		// use them with either sign.
		float left = width * 0.5f;
		float top = height * 0.5f;

		// Example: tex_pos_x 64 on a 256-wide texture gives u0 = 0.25, and with tex_width 32, u1 =
		// 0.375.
		float u0 = tex_pos_x * m_invTextureWidth;
		float v0 = tex_pos_y * m_invTextureHeight;
		float u1 = (tex_pos_x + tex_width) * m_invTextureWidth;
		float v1 = (tex_pos_y + tex_height) * m_invTextureHeight;
		// The second UV set uses the same size at the next position, so the shader can mix two
		// frames by tex_blend_weight.
		float s0 = next_tex_pos_x * m_invTextureWidth;
		float t0 = next_tex_pos_y * m_invTextureHeight;
		float s1 = (next_tex_pos_x + tex_width) * m_invTextureWidth;
		float t1 = (next_tex_pos_y + tex_height) * m_invTextureHeight;

		//左上
		cur = push_vertex
		(
			cur,
			billboard_pos_world,
			-left, top,
			u0, v0,
			s0, t0,
			tex_blend_weight
		);

		//左下
		cur = push_vertex
		(
			cur,
			billboard_pos_world,
			-left, -top,
			u0, v1,
			s0, t1,
			tex_blend_weight
		);

		//右上
		cur = push_vertex
		(
			cur,
			billboard_pos_world,
			left, top,
			u1, v0,
			s1, t0,
			tex_blend_weight
		);

		//右上
		cur = push_vertex
		(
			cur,
			billboard_pos_world,
			left, top,
			u1, v0,
			s1, t0,
			tex_blend_weight
		);

		//左下
		cur = push_vertex
		(
			cur,
			billboard_pos_world,
			-left, -top,
			u0, v1,
			s0, t1,
			tex_blend_weight
		);

		//右下
		cur = push_vertex
		(
			cur,
			billboard_pos_world,
			left, -top,
			u1, v1,
			s1, t1,
			tex_blend_weight
		);

		//色書き込み
		cur = m_updateCursor * VERTICES_PER_SPRITE * VERTEX_STRIDE_INT_BUFFER;
		// Color index is sprite * 6 * 1, and all six vertices get the same color.
		int[] buffer = m_updateIntBuffer;
		for ( int i = 0; i < VERTICES_PER_SPRITE; i++ )
		{
			buffer[cur + i] = color_rgba;
		}

		// Advanced only after both arrays are filled for this sprite.
		m_updateCursor++;
	}
	
	/**
	 * Writes one vertex's 11 floats at cur and returns the index of the next vertex, so calls
	 * chain. The corner offset (z = 0) and the world center are stored separately in every vertex.
	 */
	private int push_vertex
	(
		int cur,
		FkVector3 billboard_pos_world,
		float local_x, float local_y,
		float u0, float v0,
		float u1, float v1,
		float tex_weight
	)
	{
		float[] buffer = m_updateFloatBuffer;

		//ローカル座標系でのビルボード
		FkVector3Util.set( buffer, cur + VERTEX_POSITION_BASE, local_x, local_y, 0 );

		//スプライトの中心
		FkVector3Util.copy( buffer, cur + CENTER_POSITION_BASE, billboard_pos_world.buf(), 0 );
		
		//テクスチャ頂点座標 0
		FkVector2Util.set( buffer, cur + TEXTURE_COORD_0_BASE, u0, v0 );
		
		//テクスチャ頂点座標1
		FkVector2Util.set( buffer, cur + TEXTURE_COORD_1_BASE, u1, v1 );
		
		//ブレンドウェイト
		buffer[ cur + TEXTURE_BLEND_WEIGHT_BASE] = tex_weight;

		cur += VERTEX_STRIDE_FLOAT_BUFFER;

		return cur;
	}

	public void kick()
	{
		// Nothing was published by the last swap.
		if ( m_drawCursor == 0 )
		{
			return;
		}

		// False while the shader is missing, for example after suspend.
		if ( !EffectManager.get_instance().setup_billboard_shader() )
		{
			return;
		}

		// With no buffer bound, glVertexAttribPointer treats the Java Buffer as client memory.
		GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );
		GLES20.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, 0 );

		GLES20.glEnableVertexAttribArray( 0 );
		GLES20.glEnableVertexAttribArray( 1 );
		GLES20.glEnableVertexAttribArray( 2 );
		GLES20.glEnableVertexAttribArray( 3 );
		GLES20.glEnableVertexAttribArray( 4 );
		GLES20.glEnableVertexAttribArray( 5 );

		//頂点座標
		FloatBuffer buf = m_drawFloatBuffer;
		// The buffer position picks the attribute's first float, and the 44-byte stride steps from
		// vertex to vertex.
		buf.position( VERTEX_POSITION_BASE );
		GLES20.glVertexAttribPointer( 0, 3, GLES20.GL_FLOAT, false, VERTEX_STRIDE_FLOAT_BUFFER_AS_BYTE, buf );

		//スプライトの中心
		buf.position( CENTER_POSITION_BASE );
		GLES20.glVertexAttribPointer( 1, 3, GLES20.GL_FLOAT, false, VERTEX_STRIDE_FLOAT_BUFFER_AS_BYTE, buf );

		//テクスチャ座標 0
		buf.position( TEXTURE_COORD_0_BASE );
		GLES20.glVertexAttribPointer( 2, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE_FLOAT_BUFFER_AS_BYTE, buf );

		//テクスチャ座標 1
		buf.position( TEXTURE_COORD_1_BASE );
		GLES20.glVertexAttribPointer( 3, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE_FLOAT_BUFFER_AS_BYTE, buf );

		//ブレンドウェイト
		buf.position( TEXTURE_BLEND_WEIGHT_BASE );
		GLES20.glVertexAttribPointer( 4, 1, GLES20.GL_FLOAT, false, VERTEX_STRIDE_FLOAT_BUFFER_AS_BYTE, buf );

		//色
		IntBuffer int_buffer = m_drawIntBuffer;
		int_buffer.position( 0 );
		// Four normalized unsigned bytes, so each channel reaches the shader as 0.0 to 1.0.
		GLES20.glVertexAttribPointer( 5, 4, GLES20.GL_UNSIGNED_BYTE, true, VERTEX_STRIDE_INT_BUFFER_AS_BYTE, int_buffer );

		FkGlUtil.set_alpha_blend_mode( m_blendMode );
		FkGlUtil.depth_test_enable( true );
		// Depth test stays on so solid geometry hides sprites, but depth writes are off so sprites
		// do not hide each other.
		FkGlUtil.depth_write_enable( false );

		//プリミティブ描画
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, m_drawCursor * VERTICES_PER_SPRITE );

		return;
	}

}
