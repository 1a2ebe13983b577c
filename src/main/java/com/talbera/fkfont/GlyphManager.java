/*
 * Caches a glyph slot for each char and font id, rasterizing on first use and reusing slots of
 * glyphs not needed lately. Each slot sits on one of four use lists: free, current (used since the
 * last begin), previous frame, or LRU (older, oldest at the head). begin ages the lists by one
 * step and runs from FontManager.swap and resume. A table indexed by char holds each
 * same-character chain.
 */
package com.talbera.fkfont;

import com.talbera.fkcommon.FkLog;

class GlyphManager {
	
	private static GlyphInfo[] m_GlyphTable;

	private static GlyphInfo m_FreeGlyphList;
	private static GlyphInfo m_CurrentUseGlyphList;
	private static GlyphInfo m_PrevUseGlyphList;
	private static GlyphInfo m_LruGlyphList;

	protected static void init(int texture_width, int texture_height) {
		GlyphInfo.init_static_field();

		// E.g. a 512x256 texture gives 16 columns by 8 rows, 128 slots; any remainder under 32
		// texels stays unused.
		int CELL_Y = (int) (texture_height / GlyphInfo.REGION_SIZE);
		int CELL_X = (int) (texture_width / GlyphInfo.REGION_SIZE);

		// One chain head per char value.
		m_GlyphTable = new GlyphInfo[65535];

		for (int y = 0; y < CELL_Y; y++) {
			float y_pos = y * GlyphInfo.REGION_SIZE;
			for (int x = 0; x < CELL_X; x++) {
				GlyphInfo glyph = new GlyphInfo();
				glyph.init(x * GlyphInfo.REGION_SIZE, y_pos);
				m_FreeGlyphList = GlyphInfo.use_list_cons(glyph,
						m_FreeGlyphList);
			}
		}

		m_CurrentUseGlyphList = null;
		m_PrevUseGlyphList = null;
		m_LruGlyphList = null;
	}

	protected static void dispose() {
		m_GlyphTable = null;

		m_FreeGlyphList = null;
		m_CurrentUseGlyphList = null;
		m_PrevUseGlyphList = null;
		m_LruGlyphList = null;

		GlyphInfo.dispose_static_field();
	}

	protected static void resume(GlyphTexture texture, FontList font_list) {
		// After begin the current list is empty, so the redraw comes from the previous and LRU
		// lists; free slots hold nothing.
		begin();
		restore_glyph(m_CurrentUseGlyphList, texture, font_list);
		restore_glyph(m_PrevUseGlyphList, texture, font_list);
		restore_glyph(m_LruGlyphList, texture, font_list);
	}

	private static void restore_glyph(GlyphInfo glyph, GlyphTexture texture,
			FontList font_list) {
		for (;;) {
			if (glyph == null) {
				break;
			}
			glyph.restore(texture, font_list.get_font(glyph.get_font_id()));
			glyph = glyph.use_list_next();
		}
	}

	protected static void begin() {

		// Appending the previous frame to the LRU tail keeps the oldest slots at the LRU head,
		// where get_free_glyph takes first.
		GlyphInfo.clear_current_use(m_CurrentUseGlyphList);

		// LRUリストは末端につなげる
		m_LruGlyphList = GlyphInfo.use_list_append(m_LruGlyphList,
				m_PrevUseGlyphList);

		// カレントをスライド
		m_PrevUseGlyphList = m_CurrentUseGlyphList;
		m_CurrentUseGlyphList = null;
	}

	protected static GlyphInfo get_glyph_info(CharSequence str, int position, int font_id) {
		
		char ch = str.charAt(position);
		GlyphInfo[] table = m_GlyphTable;
		GlyphInfo glyph = GlyphInfo.same_char_list_find_font_id(table[ch], font_id);

		// -----------------

		if (glyph != null) {
			// A glyph already current is left in place. Otherwise it is unlinked from the previous
			// or LRU list. Heads are replaced here because use_list_remove cannot update these
			// static fields.
			if (glyph.is_current_use() == false) {
				if (glyph == m_LruGlyphList) {
					m_LruGlyphList = GlyphInfo
							.use_list_remove_top(m_LruGlyphList);
				} else if (glyph == m_PrevUseGlyphList) {
					m_PrevUseGlyphList = GlyphInfo
							.use_list_remove_top(m_PrevUseGlyphList);
				} else {
					GlyphInfo.use_list_remove(glyph);
				}
				glyph.set_current_use(true);
				m_CurrentUseGlyphList = GlyphInfo.use_list_cons(glyph,
						m_CurrentUseGlyphList);
			}
		}

		// -----------------

		if (glyph == null) {
			// 今回はじめてこの文字を描画する
			glyph = get_free_glyph();
			// First use of this char and font id: the slot is cleared, rasterized, chained under
			// the char and made current.
			if (glyph != null) {
				glyph.create_glyph(
						FontManager.get_glyph_texture(), 
						ch,
						FontManager.get_font_list().get_font(font_id), 
						font_id);
				glyph.set_current_use(true);
				table[ch] = GlyphInfo.same_char_list_cons(glyph, table[ch]);
				m_CurrentUseGlyphList = GlyphInfo.use_list_cons(glyph,
						m_CurrentUseGlyphList);
			} else {
				// 空きスロットが無い
				FkLog.error("glyph buffer is full.");
			}
		}
		return glyph;
	}

	private static GlyphInfo get_free_glyph() {
		GlyphInfo glyph = null;
		// Slots are reused in this order: free ones, then the oldest LRU slot, then a
		// previous-frame slot. Current slots are never taken, so once every slot is used this
		// frame the lookup returns null.
		if (m_FreeGlyphList != null) {
			glyph = m_FreeGlyphList;
			m_FreeGlyphList = GlyphInfo.use_list_remove_top(m_FreeGlyphList);
		} else if (m_LruGlyphList != null) {
			glyph = m_LruGlyphList;
			m_LruGlyphList = GlyphInfo.use_list_remove_top(m_LruGlyphList);
			// The evicted slot leaves its old char chain before it is rebuilt for the new char.
			remove_glyph_from_table(glyph);
		} else if (m_PrevUseGlyphList != null) {
			glyph = m_PrevUseGlyphList;
			m_PrevUseGlyphList = GlyphInfo
					.use_list_remove_top(m_PrevUseGlyphList);
			remove_glyph_from_table(glyph);
		}
		return glyph;
	}

	private static void remove_glyph_from_table(GlyphInfo glyph) {
		if (glyph != null) {
			GlyphInfo[] table = m_GlyphTable;
			table[glyph.get_char()] = GlyphInfo.same_char_list_remove(glyph);
		}
	}
}
