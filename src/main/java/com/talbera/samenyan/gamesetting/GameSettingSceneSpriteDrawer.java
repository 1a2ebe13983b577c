/*
 * Draws single textured, tinted quads with OpenGL ES 2.0, using only static state: a shader, a
 * client-side vertex buffer that holds one quad, and a two-slot texture array. init must run
 * before set_texture or draw, because it allocates the buffer and the slot array. suspend and
 * resume release and recreate only the shader, while dispose releases the shader and every texture
 * slot. Each draw writes four vertices, points the vertex attributes at them in setup, and issues
 * one triangle strip. The texture is bound separately, through use_default_texture or
 * setup_texture.
 */
package com.talbera.samenyan.gamesetting;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.Texture;
import com.talbera.fkgraphics.TextureManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GameSettingSceneSpriteDrawer {

	private static GameSettingSceneSpriteShader m_Shader;

	/**
	 * Bytes per vertex: 8 for the two position floats, 4 for the colour bytes and 8 for the two uv
	 * floats.
	 */
	private static final int VERTEX_BUFFER_STRIDE = 20;
	private static ByteBuffer m_VertexBuffer;

	private static Texture[] m_texture;

	static public void init(Resources res)
	{
		// Creates the shader only if none exists yet.
		resume(res);

		m_texture = new Texture[2];
		// 20 * 4 = 80 bytes, exactly the four vertices of one quad. glVertexAttribPointer needs a
		// direct buffer, and native byte order makes the floats read correctly.
		m_VertexBuffer = ByteBuffer.allocateDirect(VERTEX_BUFFER_STRIDE*4);
		m_VertexBuffer.order(ByteOrder.nativeOrder());
	}

	static public void dispose()
	{
		suspend();
		m_VertexBuffer = null;
		// Each slot goes back to TextureManager before the array is dropped.
		if(m_texture != null)
		{
			for(int n=0; n<m_texture.length; n++)
			{
				TextureManager.get_instance().release_texture( m_texture[n] );
				m_texture[n] = null;
			}
			m_texture=null;
		}
	}

	static public void suspend()
	{
		if(m_Shader != null)
		{
			m_Shader.release_shader();
			m_Shader = null;
		}
	}

	static public void resume(Resources res)
	{
		if(m_Shader == null)
		{
			m_Shader = new GameSettingSceneSpriteShader();
			m_Shader.init(res);
		}

	}

	/**
	 * Releases whatever slot i held, then keeps tex with its own add_ref, which the next
	 * set_texture or dispose balances. i must be 0 or 1, and init must have run.
	 */
	static public void set_texture(Texture tex,int i)
	{
		TextureManager.get_instance().release_texture( m_texture[i] );
		m_texture[i] = null;

		if(tex != null)
		{
			// texture setting
			m_texture[i] = tex;
			tex.add_ref();
		}
	}

	static private void setup()
	{

		// After suspend there is no shader, so no GL state is set here.
		if (m_Shader==null) {
			return;
		}

		// program selection
		//
		m_Shader.setup();

		// reset vbo/ibo
		//
		GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER,         0 );
		// With no buffer object bound, the attribute pointers below read from m_VertexBuffer in
		// client memory.
		GLES20.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, 0 );

		//enable (position, color, uv0)
		GLES20.glEnableVertexAttribArray(0);
		// Attribute indices 0, 2 and 5 match the three glVertexAttribPointer calls below.
		GLES20.glEnableVertexAttribArray(2);
		GLES20.glEnableVertexAttribArray(5);

		//depth test disable
		FkGlUtil.depth_test_enable(false);
		FkGlUtil.depth_write_enable(false);

		//culling disable
		FkGlUtil.culling_enable(false);

		//blend mode
		FkGlUtil.set_alpha_blend_mode(1);


		//setup verte pointer
		//
		m_VertexBuffer.position(0);
		// GL starts reading at the buffer's current position, so the position is set to each
		// attribute's byte offset (0, 8, 12) before its pointer call.
		GLES20.glVertexAttribPointer(
				0,
				2,
				GLES20.GL_FLOAT,
				false,
				VERTEX_BUFFER_STRIDE,
				m_VertexBuffer);
		m_VertexBuffer.position(8);
		// Normalized unsigned bytes map 0..255 to 0.0..1.0.
		GLES20.glVertexAttribPointer(
				2,

				4,
				GLES20.GL_UNSIGNED_BYTE,
				true,
				VERTEX_BUFFER_STRIDE,
				m_VertexBuffer);
		m_VertexBuffer.position(12);
		GLES20.glVertexAttribPointer(
				5,
				2,
				GLES20.GL_FLOAT,
				false,
				VERTEX_BUFFER_STRIDE,
				m_VertexBuffer);
	}

	static public void use_default_texture(int i)
	{
		setup_texture( m_texture[i] );
	}

	static public void setup_texture(Texture tex)
	{
		// texture setting
		if(tex!=null)
		{
			tex.set_to_device(0);
		}
	}

	/**
	 * Writes 20 bytes at the current position and advances it, so four calls fill the 80-byte
	 * buffer. rgba is packed as 0xRRGGBBAA: 0xFF8000FF gives r=0xFF, g=0x80, b=0x00, a=0xFF. The
	 * byte cast drops the sign bits that >> 24 brings in.
	 */
	static private void put_vertex(float x,float y,float u,float v, int rgba)
	{
		ByteBuffer buffer = m_VertexBuffer;

		//pos (8byte)

		buffer.putFloat(x);
		buffer.putFloat(y);

		// color (4byte)
		byte r=(byte)( (rgba & 0xFF000000) >> 24 );
		byte g=(byte)( (rgba & 0x00FF0000) >> 16 );
		byte b=(byte)( (rgba & 0x0000FF00) >> 8  );
		byte a=(byte)( (rgba & 0x000000FF)      );
		buffer.put(r);
		buffer.put(g);
		buffer.put(b);
		buffer.put(a);

		// uv0 (8byte)
		buffer.putFloat(u);
		buffer.putFloat(v);
	}

	static public void draw(float px,float py,float w,float h,float u0,float v0,float w0,float h0,int rgba)
	{
		draw_impl(px,py,w,h, u0,v0,w0,h0, rgba);
	}
	/**
	 * Corners run (x,y), (x,y2), (x2,y), (x2,y2), so the strip makes two triangles covering the
	 * rectangle. For example px=10 and w=20 give x2=30, and uv follows the same pattern.
	 */
	static private void draw_impl(float px,float py,float w,float h,float u0,float v0,float w0,float h0,int rgba)
	{

		float x,y,x2,y2;
		x=px;
		y=py;
		x2=px+w;
		y2=py+h;

		float u,v,u2,v2;
		u=u0;
		v=v0;
		u2=u0+w0;
		v2=v0+h0;

		// 頂点バッファの設定
		m_VertexBuffer.position(0);
		put_vertex( x,y,u,v,rgba);
		put_vertex( x,y2,u,v2,rgba);
		put_vertex( x2,y,u2,v,rgba);
		put_vertex( x2,y2,u2,v2,rgba);


		// setup moves the buffer position again, so it comes after the four writes.
		setup();

		// 描画
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP,0,4);

	}



}
