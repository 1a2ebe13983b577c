/*
 * Draws single textured quads with OpenGL ES 2.0, keeping all state in static fields. init creates
 * the shader and an 80-byte vertex buffer, and set_texture fills up to three texture slots. Each
 * draw call writes four vertices into the buffer, binds the shader and vertex attributes in setup,
 * then draws a triangle strip. suspend drops the shader and resume recreates it, while dispose
 * also releases the textures. init must run before set_texture or any draw.
 */
package com.talbera.samenyan.maingame;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.Texture;
import com.talbera.fkgraphics.TextureManager;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MainGameSpriteDrawer
{
    /**
     * スプライト用シェーダ
     */
    private static MainGameSpriteShader m_Shader;

    /**
     * テクスチャ
     */
    private static Texture[] m_texture;

    /**
     * 頂点バッファ
     */
	private static ByteBuffer m_VertexBuffer;

    /**
     * 頂点ひとつ分のストライドサイズ。単位はバイト
     */
	private final static int VERTEX_BUFFER_STRIDE = 20;

	/**
	 * 初期化
	 */
    public static void init(Resources resources)
    {
    	resume(resources);

    	m_texture = new Texture[3];
    	
        // 頂点バッファ
        m_VertexBuffer = ByteBuffer.allocateDirect(VERTEX_BUFFER_STRIDE * 4);
        m_VertexBuffer.order(ByteOrder.nativeOrder());
    }

    /**
     * 解放
     */
    public static void dispose()
    {
    	suspend();

        m_VertexBuffer = null;
        
        if(m_texture != null){
        	for(int icc = 0; icc < m_texture.length; icc++){
        		TextureManager.get_instance().release_texture(m_texture[icc]);
                m_texture[icc] = null;
            }//next
            m_texture = null;
        }
    }

    /**
     * サスペンデッド状態へ移行
     */
    public static void suspend()
    {
        if(m_Shader != null){
            m_Shader.release_shader();
            m_Shader = null;
        }
    }

    /**
     * リジューム状態へ移行
     */
    public static void resume(Resources resources)
    {
        if(m_Shader == null){
            m_Shader = new MainGameSpriteShader();
            m_Shader.init(resources);
        }
    }

    /**
     * テクスチャの指定
     */
    public static void set_texture(Texture in_texture, int slot)
    {
        // The old texture in the slot is released before the new one is stored, and add_ref
        // matches the release that dispose or the next set_texture will make. slot must be 0, 1 or
        // 2.
        TextureManager.get_instance().release_texture(m_texture[slot]);
        m_texture[slot] = null;

        if(in_texture != null){
            m_texture[slot] = in_texture;
            in_texture.add_ref();
        }
    }

    /**
     * シェーダのセットアップ。
     * 板ポリ以外のものも含めて、スプライトの前後にある描画は、
     * 強制的にステートが上書きされるので注意。
     */
    private static void setup()
    {
    	if(m_Shader != null){
	    	m_Shader.setup();
	
	    	// With no buffer object bound, glVertexAttribPointer reads straight from
	    	// m_VertexBuffer rather than treating the pointer as an offset into a bound buffer.
	    	GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	
			GLES20.glEnableVertexAttribArray(0);
			GLES20.glEnableVertexAttribArray(2);
			GLES20.glEnableVertexAttribArray(5);
	
			// 深度テストとカリングはオフにしておく
			FkGlUtil.depth_test_enable(false);
			FkGlUtil.depth_write_enable(false);
	        // Culling is off, so the quad shows whatever the winding of its corners.
	        FkGlUtil.culling_enable(false);
	        
	        // Every draw sets the blend mode here, which is why draw_alpha_add changes it only
	        // after calling setup.
	        FkGlUtil.set_alpha_blend_mode(1);
	
			// 頂点データのアトリビュート設定
			((Buffer) m_VertexBuffer).position(0);
			// Offsets 0, 8 and 12 match the layout written by put_vertex (position, colour,
			// texture coordinates), and all three use the 20-byte stride.
			GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, VERTEX_BUFFER_STRIDE, m_VertexBuffer);
	
			((Buffer) m_VertexBuffer).position(8);
			GLES20.glVertexAttribPointer(2, 4, GLES20.GL_UNSIGNED_BYTE, true, VERTEX_BUFFER_STRIDE, m_VertexBuffer);
	
			((Buffer) m_VertexBuffer).position(12);
			GLES20.glVertexAttribPointer(5, 2, GLES20.GL_FLOAT, false, VERTEX_BUFFER_STRIDE, m_VertexBuffer);
    	}
    }

    /**
     * 標準テクスチャのセットアップ
     */
    public static void use_default_texture(int slot)
    {
    	setup_texture(m_texture[slot]);
    }

    /**
     * テクスチャのセットアップ
     */
    public static void setup_texture(Texture texture)
    {
        if(texture != null){
        	texture.set_to_device(0);
        }
    }

    /**
     * 頂点を追加する
     */
    private static void put_vertex(float x, float y, float u, float v, int color)
    {
    	ByteBuffer bb = m_VertexBuffer;

    	bb.putFloat(x);
		bb.putFloat(y);

		// The int is read as RGBA with red in the top byte, so 0xFF8000C0 gives red 0xFF, green
		// 0x80, blue 0x00 and alpha 0xC0. The byte cast keeps only the low 8 bits, so the
		// sign-extending shift has no effect.
		byte color_r1 = (byte)((0xFF000000 & color) >> 24);
		byte color_g1 = (byte)((0x00FF0000 & color) >> 16);
		byte color_b1 = (byte)((0x0000FF00 & color) >> 8);
		byte color_a1 = (byte)((0x000000FF & color) >> 0);

    	bb.put(color_r1);
    	bb.put(color_g1);
    	bb.put(color_b1);
    	bb.put(color_a1);

		bb.putFloat(u);
		bb.putFloat(v);
    }

    /**
     * 描画
     */
    public static void draw(float sprite_pos_x, float sprite_pos_y, float sprite_width, float sprite_height)
    {
    	// Draws the whole texture, 0 to 1 on both axes, in opaque white.
    	draw_impl(sprite_pos_x, sprite_pos_y, sprite_width, sprite_height, 0.0f, 0.0f, 1.0f, 1.0f, 0xFFFFFFFF);
    }

    /**
     * 描画
     */
    public static void draw(float sprite_pos_x, float sprite_pos_y, float sprite_width, float sprite_height, int color)
    {
    	draw_impl(sprite_pos_x, sprite_pos_y, sprite_width, sprite_height, 0.0f, 0.0f, 1.0f, 1.0f, color);
    }

	/**
	 * 描画
	 */
	public static void draw(float sprite_pos_x, float sprite_pos_y, float sprite_width, float sprite_height , float tex_tx , float tex_ty , float tex_width , float tex_height, int tex_color)
	{
		draw_impl(sprite_pos_x, sprite_pos_y, sprite_width, sprite_height,tex_tx,tex_ty,tex_width,tex_height, tex_color);
	}

    /**
     * 描画
     */
    private static void draw_impl(float sprite_pos_x, float sprite_pos_y, float sprite_width, float sprite_height, float tex_tx , float tex_ty , float tex_width , float tex_height, int tex_color)
    {
        float px1 = sprite_pos_x;
        float py1 = sprite_pos_y;
        float px2 = sprite_pos_x + sprite_width;
        float py2 = sprite_pos_y + sprite_height;

        float tx1 = tex_tx;
        float ty1 = tex_ty;
        float tx2 = tex_tx + tex_width;
        float ty2 = tex_ty +    tex_height;
        // 頂点データ設定
        ((Buffer) m_VertexBuffer).position(0);
        // The buffer position goes back to 0 first, because four 20-byte vertices fill all 80
        // bytes and another put would overflow. Corners are written as (x1,y1), (x1,y2), (x2,y1),
        // (x2,y2), so the strip forms two triangles covering the rectangle. For position 10,20 and
        // size 100,50 the corners span x 10 to 110 and y 20 to 70.
        put_vertex(px1, py1, tx1, ty1, tex_color);
        put_vertex(px1, py2, tx1, ty2, tex_color);
        put_vertex(px2, py1, tx2, ty1, tex_color);
        put_vertex(px2, py2, tx2, ty2, tex_color);

        // setup must come after the vertices are written, because it moves the buffer position to
        // each attribute's offset.
        setup();
    	GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }



    /**
     * 加算合成で描画
     */
    public static void draw_alpha_add(float sprite_pos_x, float sprite_pos_y, float sprite_width, float sprite_height , float tex_tx , float tex_ty , float tex_width , float tex_height , int tex_color)
    {
        float px1 = sprite_pos_x;
        float py1 = sprite_pos_y;
        float px2 = sprite_pos_x + sprite_width;
        float py2 = sprite_pos_y + sprite_height;

        float tx1 = tex_tx;
        float ty1 = tex_ty;
        float tx2 = tex_tx + tex_width;
        float ty2 = tex_ty + tex_height;
        // 頂点データ設定
        ((Buffer) m_VertexBuffer).position(0);
        put_vertex(px1, py1, tx1, ty1, tex_color);
        put_vertex(px1, py2, tx1, ty2, tex_color);
        put_vertex(px2, py1, tx2, ty1, tex_color);
        put_vertex(px2, py2, tx2, ty2, tex_color);

        setup();

        // Set after setup, which has just switched to mode 1, so this draw uses mode 2.
        FkGlUtil.set_alpha_blend_mode(2);
    	GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
