/*
 * Turns strings into textured quads on the sprite display list, then draws a range of that list
 * later. Each character is looked up through GlyphManager, which caches glyph images in one
 * texture. Each found glyph adds one quad and moves a pen x forward. kick sets up the glyph
 * texture, shader and render state before drawing.
 */
package com.talbera.fkfont;

import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fksprite.SpriteDisplayList;

public final class FontDisplayList extends SpriteDisplayList {

	public float draw_text(float x, float y, CharSequence text, int font_id, int rgba, float size) {
		int len = text.length();
		// Splits rgba into alpha from the top byte, then red, green and blue; the byte cast keeps
		// only the low eight bits.
		byte a = (byte)((( rgba & 0xFF000000 ) >> 24));
		byte r = (byte)((( rgba & 0x00FF0000 ) >> 16));
		byte g = (byte)((( rgba & 0x0000FF00 ) >> 8));
		byte b = (byte)(( rgba & 0x000000FF ));
		for( int n = 0; n  < len; n++ ){
			GlyphInfo glyph = GlyphManager.get_glyph_info(text, n, font_id);
			// A null glyph means no texture slot was free, so that character is skipped and the
			// pen stays where it is.
			if(glyph != null){
				x = put_glyph(x, y, glyph, a, r, g, b, size, size);
			}
		}
		return x;
	}

	public float draw_text_right(float x, float y, CharSequence text, int font_id, int rgba, float size) {
		// Scaled width, e.g. 40 at size 1.5 gives 60, so text for x=200 starts at and returns 140,
		// the left edge.
		float w = FontManager.get_font_list().calc_text_width(text, font_id) * size;
		x = x - w;
		draw_text(x, y, text, font_id, rgba, size);
		return x;
	}

	public void draw_text_center(float x, float y, CharSequence text, int font_id, int rgba, float size) {
		float w = FontManager.get_font_list().calc_text_width(text, font_id) * size;
		x = x - (w * 0.5f);
		draw_text(x, y, text, font_id, rgba, size);
	}
	
	// ------------------
	
	public void kick(int index_begin, int index_end) {
		// An empty or reversed range draws nothing and skips the state setup.
		if (index_end > index_begin) {
			setup();
			draw_range(index_begin, index_end);
		}
	}

	private void setup() {
		FontManager.draw_setup();
		FkGlUtil.depth_test_enable(false);
		FkGlUtil.depth_write_enable(false);
		FkGlUtil.culling_enable(false);
		FkGlUtil.set_alpha_blend_mode(1);
		super.setup_draw_buffer();
	}

	private float put_glyph(float x, float y, GlyphInfo glyph_info, byte a, byte r, byte g, byte b, float w, float h) {
		// When the display list is full the glyph is dropped and x comes back unchanged.
		if (is_full() == false) {
			// y acts as the baseline, since ascent is the glyph's top relative to it. With size 2,
			// left space 1 and width 12 at x=10, the quad spans x 12 to 36.
			float dw = x + glyph_info.left_space() * w;
			float dh = y + glyph_info.ascent() * h;
			float dw2 = dw + glyph_info.glyph_width() * w;
			float dh2 = dh + glyph_info.glyph_height() * h;
			float tw = glyph_info.texture_left();
			float th = glyph_info.texture_top();
			float tw2 = glyph_info.texture_right();
			float th2 = glyph_info.texture_bottom();
			super.push_quad(dw, dh, dw2, dh2, tw, th, tw2, th2, 0.0f, a, r, g, b);
			// Advance width, not inked width: with send width 15 at size 2 the next glyph starts
			// at 40.
			x += glyph_info.send_width() * w;
		}
		return x;
	}

}
