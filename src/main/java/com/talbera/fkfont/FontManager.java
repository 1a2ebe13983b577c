/*
 * Static owner of the single glyph texture, shader, display list and font list. init creates the
 * GL texture, so it needs a current GL context. suspend frees GL objects but keeps glyph
 * bookkeeping; resume rebuilds them and redraws cached glyphs. swap runs once per frame.
 */
package com.talbera.fkfont;

import android.content.res.Resources;

/**
 * 
 * use global object
 *
 */
public class FontManager {

	private static GlyphTexture m_glyphTexture;
	private static FontShader m_Shader;
	private static FontDisplayList m_DisplayList;
	private static FontList m_fontList;

	public static void init(Resources res, int texture_width, int texture_height){
		m_glyphTexture = new GlyphTexture();
		m_glyphTexture.init(texture_width, texture_height);
		GlyphManager.init(texture_width, texture_height);
		// The shader needs the texture size, so the texture must exist first.
		init_shader(res);
		
		//-----

		m_DisplayList = new FontDisplayList();
		m_DisplayList.init(1024);

		m_fontList = new FontList();
		m_fontList.init();
	}
	
	public static void dispose(){
		GlyphManager.dispose();
		// GL objects are freed through suspend before the references are dropped.
		suspend();
		m_DisplayList = null;
		m_glyphTexture = null;
		m_fontList = null;
	}
	
	public static void suspend() {
		if (m_Shader != null) {
			m_Shader.release_shader();
			m_Shader = null;
		}
		if (m_glyphTexture != null) {
			m_glyphTexture.suspend();
		}
	}

	public static void resume(Resources res) {
		// Skipped before init or after dispose, when no texture exists.
		if (m_glyphTexture != null) {
			m_glyphTexture.resume();
			init_shader(res);
			// Redraws cached glyphs into the fresh bitmap so the upload below contains them.
			GlyphManager.resume(m_glyphTexture, m_fontList);
			m_glyphTexture.update_texture();
		}
	}
	
	private static void init_shader(Resources res){
		m_Shader = new FontShader();
		m_Shader.init(res);
		m_Shader.set_texture_size(m_glyphTexture.get_texture_width(),
				m_glyphTexture.get_texture_height());
	}
	
	// -----

	protected static void draw_setup(){
		// Does nothing while suspended, when the shader is null.
		if (m_Shader != null && m_glyphTexture != null) {
			m_glyphTexture.setup_texture();
			m_Shader.setup();
		}
	}
	
	public static void swap() {
		// Uploads glyphs drawn this frame first. begin then ages the glyph lists, so the next
		// frame starts with no glyph marked current.
		m_glyphTexture.update_texture();
		GlyphManager.begin();
		m_DisplayList.swap();
	}
	
	// -----
	
	protected static GlyphTexture get_glyph_texture(){
		return m_glyphTexture;
	}
	
	public static FontList get_font_list(){
		return m_fontList;
	}

	public static FontDisplayList get_display_list(){
		return m_DisplayList;
	}
	
	// -----
	
	public static void debug_render(float x, float y) {
		m_glyphTexture.debug_render(x, y);
	}
}
