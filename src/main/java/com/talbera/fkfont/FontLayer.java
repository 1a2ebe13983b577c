/*
 * Layer over the one shared font display list. Each draw appends quads and records where they end,
 * and kick draws this layer's current range.
 */
package com.talbera.fkfont;

import com.talbera.fksprite.SpriteGroupBase;

public class FontLayer extends SpriteGroupBase<FontDisplayList> {

	public static FontLayer create() {
		// Every layer shares FontManager's single display list.
		FontLayer inst = new FontLayer();
		FontDisplayList display_list = FontManager.get_display_list();
		inst.set_display_list(display_list);
		return inst;
	}
	
	public void draw_text(float x, float y, CharSequence text, int font_id, int rgba, float size) {
		m_displayList.draw_text(x, y, text, font_id, rgba, size);
		// Stores the cursor after these quads so the range later handed to kick covers them.
		m_endNext = m_displayList.get_buffer_cursor();
	}

	public void draw_text_right(float x, float y, CharSequence text, int font_id, int rgba, float size) {
		m_displayList.draw_text_right(x, y, text, font_id, rgba, size);
		m_endNext = m_displayList.get_buffer_cursor();
	}

	public void draw_text_center(float x, float y, CharSequence text, int font_id, int rgba, float size) {
		m_displayList.draw_text_center(x, y, text, font_id, rgba, size);
		m_endNext = m_displayList.get_buffer_cursor();
	}
	
	public void kick() {
		m_displayList.kick(m_startCurrent, m_endCurrent);
	}
}
