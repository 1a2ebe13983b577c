/*
 * Holds one Android Paint per font id and measures text using the glyph cache's advance widths.
 */
package com.talbera.fkfont;

import android.graphics.Paint;
import android.graphics.Typeface;

public class FontList {

	private static final int MAX_FONTS = 4;
	
	private Paint[] m_fonts;

	protected void init() {
		// Valid font ids are 0 to 3. Slot 0 gets the default typeface at size 27; the others keep
		// Paint's default size and typeface until registered.
		m_fonts = new Paint[MAX_FONTS];
		for (int n = 0; n < MAX_FONTS; n++) {
			m_fonts[n] = new Paint();
			m_fonts[n].setColor(0xFF00FF00);
			m_fonts[n].setAntiAlias(true);
		}
		register_font(0, Typeface.create(Typeface.DEFAULT, Typeface.NORMAL), 27.0f);
	}

	public Paint get_font(int font_id) {
		return m_fonts[font_id];
	}

	public void register_font(int font_id, Typeface typeface, float size) {
		// Glyphs already cached for this id keep the metrics and pixels they were built with.
		m_fonts[font_id].setTextSize(size);
		m_fonts[font_id].setTypeface(typeface);
	}

	// -----

	public float get_font_height(int font_id) {
		// Android reports ascent as negative, so this adds its magnitude to descent.
		return m_fonts[font_id].descent() - m_fonts[font_id].ascent();
	}

	public float get_font_ascent(int font_id) {
		return m_fonts[font_id].ascent();
	}
	
	public float calc_text_width(CharSequence text, int font_id) {
		int len = text.length();
		float w = 0.0f;
		for( int n = 0; n  < len; n++ ){
			// Measuring caches the glyph and marks it used this frame, the same as drawing; a null
			// glyph adds nothing.
			GlyphInfo glyph = GlyphManager.get_glyph_info(text, n, font_id);
			if(glyph != null){
				w += glyph.send_width();
			}
		}
		return w;
	}
}
