/*
 * Draws one textured, tinted quad per call with GLES20, using only static state: a shared shader,
 * four texture slots and an 80-byte direct vertex buffer. init must run before any draw or
 * set_texture, and dispose releases the buffer and the texture references. suspend and resume drop
 * and rebuild only the shader, so textures and the buffer survive. draw_impl writes four vertices
 * into the buffer, and setup then points the shader attributes at it before one triangle-strip
 * draw call.
 */
package com.talbera.samenyan.title;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.Texture;
import com.talbera.fkgraphics.TextureManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TitleSceneDrawer {

	
	private static TitleSceneShader m_Shader;

	/**
	 * Bytes per vertex: two position floats (8), four color bytes (4) and two uv floats (8),
	 * giving 20.
	 */
	private static final int VERTEX_BUFFER_STRIDE = 20;

	/**
	 * Holds exactly one quad and is rewritten from offset 0 on every draw.
	 */
	private static ByteBuffer m_VertexBuffer;

	/**
	 * The four slots keep a reference taken with add_ref, which is released when the slot is
	 * replaced or on dispose.
	 */
	private static Texture[] m_texture;
	
	//--------------------------------------------------------------------------------
	public static void init(Resources res){
		// resume builds the shader only when none exists, so calling init again does not create a
		// second one.
		resume(res);
		
		m_texture = new Texture[4];
		
		// 4 vertices per sprite
		m_VertexBuffer = ByteBuffer.allocateDirect((VERTEX_BUFFER_STRIDE*4));
		// Native byte order lets GL read the floats written by putFloat correctly.
		m_VertexBuffer.order(ByteOrder.nativeOrder());
	}
	//--------------------------------------------------------------------------------
	public static void dispose(){
		suspend();
		m_VertexBuffer = null;
    	// The null check lets dispose run before init, or twice.
    	if(m_texture!=null){
    		for(int i=0;i<m_texture.length;i++){
    			TextureManager.get_instance().release_texture(m_texture[i]);
    			m_texture[i] = null;
    		}
    		
    		m_texture = null;
    	}
	}
	//--------------------------------------------------------------------------------
    public static void suspend(){
    	if(m_Shader!=null){
    		m_Shader.release_shader();
    		m_Shader = null;
    	}
    }
	//--------------------------------------------------------------------------------
    public static void resume(Resources res){
    	if(m_Shader==null){
    		m_Shader = new TitleSceneShader();
    		m_Shader.init(res);
    	}
    }
	//--------------------------------------------------------------------------------
    public static void set_texture(Texture texture, int index){
    	// index must be 0 to 3. The old texture is released before the new one is stored, and
    	// passing null just empties the slot.
    	TextureManager.get_instance().release_texture(m_texture[index]);
    	m_texture[index] = null;
    	if(texture != null){
        	m_texture[index] = texture;
        	texture.add_ref();
    	}
    }
	//--------------------------------------------------------------------------------
	private static void setup(){
    	// Nothing is bound until resume has built a shader.
    	if(m_Shader!=null){
    		
    		m_Shader.setup();

			// With no buffer object bound, the attribute pointers below refer to client memory in
			// m_VertexBuffer.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

			GLES20.glEnableVertexAttribArray(0);
	    	GLES20.glEnableVertexAttribArray(2);
	    	GLES20.glEnableVertexAttribArray(5);

			FkGlUtil.depth_test_enable(false);
			FkGlUtil.depth_write_enable(false);
			FkGlUtil.culling_enable(false);
			FkGlUtil.set_alpha_blend_mode(1);

			((Buffer) m_VertexBuffer).position(0);	// x, y
			GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, VERTEX_BUFFER_STRIDE, m_VertexBuffer);
			((Buffer) m_VertexBuffer).position(8);	// color
			// Normalization maps each color byte from 0 to 255 onto 0.0 to 1.0.
			GLES20.glVertexAttribPointer(2, 4, GLES20.GL_UNSIGNED_BYTE, true, VERTEX_BUFFER_STRIDE, m_VertexBuffer);
			((Buffer) m_VertexBuffer).position(12);	// uv
			GLES20.glVertexAttribPointer(5, 2, GLES20.GL_FLOAT, false, VERTEX_BUFFER_STRIDE, m_VertexBuffer);		
    	}
	}
	//--------------------------------------------------------------------------------
    public static void use_default_texture(int index){
    	setup_texture(m_texture[index]);
    }
	//--------------------------------------------------------------------------------
    public static void setup_texture(Texture i_texture){
    	if(i_texture!=null){
        	// The texture is always bound to unit 0.
        	i_texture.set_to_device(0);
    	}
    }
    //--------------------------------------------------------------------------------
    private static void put_vertex(float x, float y, float tx, float ty, int color){
    	ByteBuffer bb = m_VertexBuffer;
    	
    	bb.putFloat(x);
    	bb.putFloat(y);
    	// color is packed as 0xRRGGBBAA. For example, 0xFF8000FF gives r=255, g=128, b=0 and
    	// a=255, and the byte casts keep only the low 8 bits after the shift.
    	byte r = (byte)((color & 0xFF000000) >> 24);
    	byte g = (byte)((color & 0x00FF0000) >> 16);
    	byte b = (byte)((color & 0x0000FF00) >> 8);
    	byte a = (byte)((color & 0x000000FF) >> 0);
    	bb.put(r);
    	bb.put(g);
    	bb.put(b);
    	bb.put(a);
    	bb.putFloat(tx);
    	bb.putFloat(ty);
    }
    //--------------------------------------------------------------------------------
	public static void draw(
			float sprite_pos_x, float sprite_pos_y,
			float sprite_size_x, float sprite_size_y, 
			float sprite_uv_pos_x, float sprite_uv_pos_y,
			float sprite_uv_size_x, float sprite_uv_size_y,
			int color){
		
		draw_impl(sprite_pos_x, sprite_pos_y,
				sprite_size_x, sprite_size_y,
				sprite_uv_pos_x, sprite_uv_pos_y,
				sprite_uv_size_x, sprite_uv_size_y,
				color);
	}
    //--------------------------------------------------------------------------------
    private static void draw_impl(
    		float sprite_pos_x, float sprite_pos_y,
			float sprite_size_x, float sprite_size_y, 
			float sprite_uv_pos_x, float sprite_uv_pos_y,
			float sprite_uv_size_x, float sprite_uv_size_y,
			int color){
    	
    	float model_x = sprite_pos_x;
    	float model_y = sprite_pos_y;
    	float model_size_x = sprite_size_x;
    	float model_size_y = sprite_size_y;
    	
    	// Position and size are used unchanged. For example, position (10,20) with size (100,50)
    	// gives x from 10 to 110 and y from 20 to 70.
    	float x_0 = model_x;
    	float x_1 = model_x + model_size_x;

    	float y_0 = model_y;
    	float y_1 = model_y + model_size_y;

    	float uv_x_0 = sprite_uv_pos_x;
    	float uv_x_1 = uv_x_0 + sprite_uv_size_x;

    	float uv_y_0 = sprite_uv_pos_y;
    	float uv_y_1 = uv_y_0 + sprite_uv_size_y;


    	((Buffer) m_VertexBuffer).position(0);
    	
    	// The order (x0,y0), (x0,y1), (x1,y0), (x1,y1) makes a triangle strip of two triangles
    	// that covers the rectangle.
    	put_vertex(x_0, y_0, uv_x_0, uv_y_0, color);
    	put_vertex(x_0, y_1, uv_x_0, uv_y_1, color);
    	put_vertex(x_1, y_0, uv_x_1, uv_y_0, color);
    	put_vertex(x_1, y_1, uv_x_1, uv_y_1, color);
    	
    	// This has to come after the writes, because setup moves the buffer position to the
    	// attribute offsets; if it ran first, put_vertex would start writing at offset 12.
    	setup();

    	GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, (4));	
    }
	//--------------------------------------------------------------------------------
	//--------------------------------------------------------------------------------
}
