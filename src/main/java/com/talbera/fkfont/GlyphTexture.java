/*
 * CPU-side RGB_565 bitmap holding all glyph slots, mirrored into one GL texture. Canvas writes
 * only mark it dirty, and update_texture uploads the whole bitmap when dirty. suspend frees
 * texture and bitmap; resume recreates both blank, so glyphs must then be redrawn.
 */
package com.talbera.fkfont;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.talbera.fkgraphics.DebugSpriteDrawer;
import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.TextureManager;

class GlyphTexture {
	
	private int m_TexId = 0;
	private Bitmap m_Bitmap;
	private Canvas m_Canvas;
	private boolean m_isDirty;
	private int m_Width;
	private int m_Height;
	private Paint m_ClearPaint;

	public GlyphTexture() {
	}

	public void init(int width, int height) {
		m_Width = width;
		m_Height = height;
		m_ClearPaint = new Paint();
		m_ClearPaint.setColor(0xFF000000);
		init_render_buffer();
	}

	public void suspend() {
		FkGlUtil.delete_texture_object(m_TexId);
		// A zero id lets init_render_buffer build everything again on resume.
		m_TexId = 0;
		if (m_Bitmap != null) {
			m_Bitmap.recycle();
			m_Bitmap = null;
		}
		m_Canvas = null;
	}

	public void resume() {
		init_render_buffer();
	}

	private void init_render_buffer() {
		// Runs only when no texture exists, so repeating the call without a suspend keeps the
		// current bitmap.
		if (m_TexId == 0) {
			m_Bitmap = Bitmap.createBitmap(m_Width, m_Height,
					Bitmap.Config.RGB_565);
			m_Canvas = new Canvas(m_Bitmap);

			// テクスチャの初期化
			m_Bitmap.eraseColor(0xFF000000);

			// テクスチャ生成
			m_TexId = FkGlUtil.generate_texture_object();

			// テクスチャをGLへ送信
			m_isDirty = true;
			// The upload binds the new texture, so the filter parameters below apply to it.
			update_texture();

			// テクスチャパラメータを設定
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
					GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		}
	}

	public void update_texture() {
		if (m_isDirty && m_Bitmap != null) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TexId);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, m_Bitmap, 0);
			m_isDirty = false;
		}
	}
	
	public void setup_texture(){
		// TextureManager drops its cached binding for unit 0 because the texture is bound here
		// directly.
		TextureManager.get_instance().invalidate_texture_bind_cache(0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, m_TexId);
	}

	public void clear_region(float left, float top, float right, float bottom) {
		// With no canvas while suspended, the write is dropped; resume redraws cached glyphs
		// instead.
		if (m_Canvas != null) {
			m_Canvas.drawRect(left, top, right, bottom, m_ClearPaint);
			m_isDirty = true;
		}
	}

	public void draw_glyph(float x, float y, char[] text, Paint font) {
		if (m_Canvas != null) {
			m_Canvas.drawText(text, 0, 1, x, y, font);
			m_isDirty = true;
		}
	}

	public int get_texture_width() {
		return m_Width;
	}

	public int get_texture_height() {
		return m_Height;
	}
	
	public void debug_render(float x, float y) {
		// Shown at most 512 texels on each side.
		DebugSpriteDrawer.draw(m_TexId, x, y, Math.min(m_Width, 512.0f), Math.min(m_Height, 512.0f));
	}
}
