/*
 * One 32-texel square slot in the glyph texture, with the metrics of the character rendered into
 * it. Each instance is a node in two intrusive doubly linked lists. The use list lets GlyphManager
 * keep the slot on its free, current, previous-frame or LRU list. The same-character list chains
 * glyphs of one char across font ids under one table entry. Static work buffers shared by all
 * instances feed the Paint calls, so init_static_field must run before any measuring or rendering.
 */
package com.talbera.fkfont;

import android.graphics.Paint;
import android.graphics.Rect;

public final class GlyphInfo {

	// テクスチャ上の1グリフ分の領域サイズ
	public static final float REGION_SIZE = 32.0f;

	private static char[] m_CharWorkBuf;
	private static float[] m_WidthWorkBuf;
	private static Rect m_RectWork;

	/**
	 * True while the glyph is on GlyphManager's current list, meaning it was already used since
	 * the last begin.
	 */
	private boolean m_CurrentUse;

	private GlyphInfo m_UseListPrev;
	private GlyphInfo m_UseListNext;
	private GlyphInfo m_SameCharListPrev;
	private GlyphInfo m_SameCharListNext;

	private float m_RegionLeft;
	private float m_RegionTop;

	private float m_GlyphWidth;
	private float m_GlyphHeight;
	private float m_Ascent;
	private float m_Descent;
	private float m_LeftSpace;
	private float m_SendWidth;
	private int m_FontId;
	private char m_Char;

	/**
	 * call before first instance constructor
	 */
	public static void init_static_field() {
		m_CharWorkBuf = new char[1];
		m_WidthWorkBuf = new float[1];
		m_RectWork = new Rect();
	}

	/**
	 * call after last instance destructor
	 */
	public static void dispose_static_field() {
		m_CharWorkBuf = null;
		m_WidthWorkBuf = null;
		m_RectWork = null;
	}

	/**
	 * リストのconsセル
	 */
	public static GlyphInfo use_list_cons(GlyphInfo car, GlyphInfo cdr) {
		// Makes car the new head; car's previous link is not reset, so car should already be
		// detached.
		car.m_UseListNext = cdr;
		if (cdr != null) {
			cdr.m_UseListPrev = car;
		}
		return car;
	}

	/**
	 * リストからsrcの先頭要素をとりのぞく
	 */
	public static GlyphInfo use_list_remove_top(GlyphInfo src) {
		// Returns the new head, or null for an empty or one-element list; the removed node loses
		// its forward link.
		if (src != null) {
			GlyphInfo dst = src.m_UseListNext;
			src.m_UseListNext = null;
			if (dst != null) {
				dst.m_UseListPrev = null;
			}
			src = dst;
		}
		return src;
	}

	/**
	 * リストに別のリストをくっつける
	 */
	public static GlyphInfo use_list_append(GlyphInfo list1, GlyphInfo list2) {
		if (list1 == null) {
			list1 = list2;
		} else if (list2 != null) {
			GlyphInfo glyph = list1;
			// Walks to the tail, so the cost grows with the length of list1.
			for (;;) {
				if (glyph.m_UseListNext == null) {
					break;
				}
				glyph = glyph.m_UseListNext;
			}
			glyph.m_UseListNext = list2;
			list2.m_UseListPrev = glyph;
		}
		return list1;
	}

	/**
	 * リストから要素を削除
	 */
	public static void use_list_remove(GlyphInfo list) {
		GlyphInfo prev, next;
		// Only neighbours are relinked; if the node was a head, the caller must replace its own
		// head reference.
		prev = list.m_UseListPrev;
		next = list.m_UseListNext;
		list.m_UseListNext = null;
		list.m_UseListPrev = null;
		if (prev != null) {
			prev.m_UseListNext = next;
		}
		if (next != null) {
			next.m_UseListPrev = prev;
		}
	}

	/**
	 * フラグを全消し
	 */
	public static void clear_current_use(GlyphInfo glyph) {
		while (glyph != null) {
			glyph.set_current_use(false);
			glyph = glyph.m_UseListNext;
		}
	}

	public GlyphInfo use_list_next() {
		return m_UseListNext;
	}

	// ----------

	/**
	 * 同じ文字リストのconsセル
	 */
	public static GlyphInfo same_char_list_cons(GlyphInfo car, GlyphInfo cdr) {
		car.m_SameCharListNext = cdr;
		if (cdr != null) {
			cdr.m_SameCharListPrev = car;
		}
		return car;
	}

	/**
	 * リストから要素を削除して先頭要素をかえす
	 */
	public static GlyphInfo same_char_list_remove(GlyphInfo list) {
		GlyphInfo prev, next;
		prev = list.m_SameCharListPrev;
		next = list.m_SameCharListNext;
		list.m_SameCharListNext = null;
		list.m_SameCharListPrev = null;
		if (prev != null) {
			prev.m_SameCharListNext = next;
		}
		if (next != null) {
			next.m_SameCharListPrev = prev;
		}
		// Returns the head of what remains. For A-B-C, removing B gives A, removing A gives B, and
		// removing a lone node gives null.
		if (prev != null) {
			while (prev.m_SameCharListPrev != null) {
				prev = prev.m_SameCharListPrev;
			}
			next = prev;
		}
		return next;
	}

	/**
	 * リストからフォントIDがパラメータとあうものを取り出す
	 */
	public static GlyphInfo same_char_list_find_font_id(GlyphInfo list,
			int font_id) {
		GlyphInfo glyph = list;
		while (glyph != null) {
			// Linear search that returns null when no glyph with this font id is chained.
			if (glyph.m_FontId == font_id) {
				break;
			}
			glyph = glyph.m_SameCharListNext;
		}
		return glyph;
	}

	// ---------
	
	/**
	 * 領域の初期化。
	 * イニシャライザの駒割程度な初期化のみ。
	 */
	public void init(float x_pos, float y_pos) {
		m_RegionLeft = x_pos;
		m_RegionTop = y_pos;
	}

	/**
	 * 領域の初期化。
	 */
	private void clear(GlyphTexture texture) {
		// Paints the whole slot black, wiping the pixels of whichever glyph used it before.
		texture.clear_region(m_RegionLeft, m_RegionTop, m_RegionLeft
				+ REGION_SIZE, m_RegionTop + REGION_SIZE);
	}

	/**
	 * ある文字のグリフ幅を計算
	 */
	public static float calc_glyph_width(char ch, Paint font) {
		char[] buf = m_CharWorkBuf;
		buf[0] = ch;
		float[] w = m_WidthWorkBuf;
		// Advance width of one char, written through the shared work buffers.
		font.getTextWidths(buf, 0, 1, w);
		return w[0];
	}

	/**
	 * 文字を新規登録 内部情報の構築と 実際のテクスチャへのレンダリングを同時にやる。
	 */
	public void create_glyph(GlyphTexture texture, char ch, Paint font,
			int font_id) {
		// clear texture
		clear(texture);

		// -----
		
		m_FontId = font_id;
		// These identify the slot's content for table removal and for redraw in restore.
		m_Char = ch;

		char[] buf = m_CharWorkBuf;
		buf[0] = ch;
		float[] w = m_WidthWorkBuf;
		Rect rc = m_RectWork;

		// Bounds are relative to the baseline origin, so top is usually negative. E.g. bounds
		// (1,-20,13,5) give ascent -20, descent 5, height 25, width 12 and left space 1.
		font.getTextBounds(buf, 0, 1, rc);
		m_Ascent = rc.top;
		m_Descent = rc.bottom;
		m_GlyphHeight = rc.height();
		m_GlyphWidth = rc.width();
		m_LeftSpace = rc.left;

		font.getTextWidths(buf, 0, 1, w);
		m_SendWidth = w[0];
		
		render_glyph(texture, buf, font);
	}

	/**
	 * コンテキストクリアなどで必要になったらこれを呼ぶ。 内部情報の更新は行わず、テクスチャへ描き戻すのみ。
	 * glyphが割り当てられているのが前提。
	 * (再描画しているだけなんで　どのスロットに割り当てられてるかはここでは重要ではない)
	 */
	public void restore(GlyphTexture texture, Paint font) {
		// Re-rasterizes the stored char with the given Paint and leaves metrics and slot position
		// unchanged.
		char[] buf = m_CharWorkBuf;
		buf[0] = m_Char;
		render_glyph(texture, buf, font);
	}

	/**
	 * 文字をテクスチャへレンダリングする。
	 */
	private void render_glyph(GlyphTexture texture, char[] ch, Paint font) {
		// Moves the origin so the inked bounds start at the slot corner: slot (64,32) with left
		// space 1 and ascent -20 draws at (63,52).
		float x = m_RegionLeft - m_LeftSpace;
		float y = m_RegionTop - m_Ascent;
		texture.draw_glyph(x, y, ch, font);
	}
	
	// ---------

	public boolean is_current_use() {
		return m_CurrentUse;
	}

	public void set_current_use(boolean status) {
		m_CurrentUse = status;
	}

	// -----
	
	public int get_font_id() {
		return m_FontId;
	}

	public char get_char() {
		return m_Char;
	}

	public float texture_left() {
		return m_RegionLeft;
	}

	public float texture_top() {
		return m_RegionTop;
	}

	/**
	 * The texture rectangle is in texels and spans the inked width.
	 */
	public float texture_right() {
		return m_RegionLeft + m_GlyphWidth;
	}

	public float texture_bottom() {
		// The bottom edge reaches half a texel past the glyph height.
		return m_RegionTop + m_GlyphHeight + 0.5f;
	}

	//------
	
	/**
	 * glyph width.
	 */
	public float glyph_width() {
		return m_GlyphWidth;
	}

	/**
	 * glyph height.
	 */
	public float glyph_height() {
		return m_GlyphHeight;
	}

	/**
	 * ascent.
	 */
	public float ascent() {
		return m_Ascent;
	}

	/**
	 * descent.
	 */
	public float descent() {
		return m_Descent;
	}

	/**
	 * left space.
	 */
	public float left_space() {
		return m_LeftSpace;
	}

	/**
	 * send width(文字を連結する上での文字幅).
	 */
	public float send_width() {
		return m_SendWidth;
	}
}
