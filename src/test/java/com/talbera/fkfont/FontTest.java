/*
 * Tests start the common, math and graphics libraries and then the font library, draw text through
 * FontLayer or DebugHUD, and check the results by reading private state through reflection. That
 * state is the static glyph table indexed by character, the glyph texture's bitmap and the draw
 * float buffers of display lists. A frame runs begin, draw_text, the layer's swap,
 * FontManager.swap and then kick; the quads are read after the swaps.
 */
package com.talbera.fkfont;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Typeface;

import com.talbera.fkapputil.DebugHUD;
import com.talbera.fkcommon._FkCommonLib;
import com.talbera.fkgraphics._FkGraphicsLib;
import com.talbera.fkmath._FkMathLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Native graphics, so glyphs get real bounds and pixels in the glyph texture. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class FontTest {
	@Before
	public void init() {
		Context ctx = RuntimeEnvironment.getApplication();
		_FkCommonLib.init();
		_FkMathLib.init();
		_FkGraphicsLib.init(ctx, false);
		_FkFontLib.init(ctx, 128, 64);
	}

	@After
	public void dispose() {
		_FkFontLib.dispose();
		_FkGraphicsLib.dispose();
		_FkMathLib.dispose();
		_FkCommonLib.dispose();
	}

	/**
	 * The class is passed in so that fields declared in a superclass can be read, and o is null
	 * for static fields.
	 */
	static Object field(Class<?> c, Object o, String name) throws Exception {
		java.lang.reflect.Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static GlyphInfo glyph(char c) throws Exception {
		// Entries are indexed by char code and are null for glyphs that hold no cell, as the
		// eviction test shows.
		return ((GlyphInfo[]) field(GlyphManager.class, null, "m_GlyphTable"))[c];
	}

	/** Pixels of the glyph texture with ink (glyphs are drawn green on black) inside a cell, or anywhere for null. */
	private static int ink(GlyphInfo cell) throws Exception {
		android.graphics.Bitmap bmp = (android.graphics.Bitmap) field(GlyphTexture.class, FontManager.get_glyph_texture(), "m_Bitmap");
		int n = 0;
		// A cell is taken as 32 by 32 from its texture corner; with cell null the whole bitmap
		// counts, so equal totals mean no ink falls outside the cells.
		for (int y = 0; y < bmp.getHeight(); y++) for (int x = 0; x < bmp.getWidth(); x++) {
			boolean in = cell == null || x >= cell.texture_left() && x < cell.texture_left() + 32 && y >= cell.texture_top() && y < cell.texture_top() + 32;
			// Bits 8 to 15 hold the green byte.
			if (in && (bmp.getPixel(x, y) & 0xFF00) != 0) n++;
		}
		return n;
	}

	/** Quad i of a display list as last swapped: left, top, right, bottom, u0, v0. */
	static float[] quad(com.talbera.fksprite.SpriteDisplayList list, int i) throws Exception {
		java.nio.FloatBuffer f = (java.nio.FloatBuffer) field(com.talbera.fksprite.SpriteDisplayList.class, list, "m_floatBufferDraw");
		// Each quad spans 30 floats: floats 0 and 1 are the top-left corner, 25 and 26 the
		// bottom-right corner, and 3 and 4 the first texture coordinate.
		return new float[] {f.get(i * 30), f.get(i * 30 + 1), f.get(i * 30 + 25), f.get(i * 30 + 26), f.get(i * 30 + 3), f.get(i * 30 + 4)};
	}

	private static void frame(FontLayer layer, String text, int font) {
		layer.begin();
		layer.draw_text(10, 40, text, font, 0xFFFFFFFF, 1.0f);
		layer.swap();
		FontManager.swap();
		layer.kick();
	}

	@Test
	public void a_layer_draws_text_from_glyphs_rendered_into_the_glyph_texture() throws Exception {
		FontManager.get_font_list().register_font(1, Typeface.MONOSPACE, 24);
		FontLayer layer = FontLayer.create();
		frame(layer, "HELLO", 1);
		java.util.Set<String> cells = new java.util.HashSet<>();
		int inCells = 0;
		for (char c : "HELO".toCharArray()) {
			GlyphInfo g = glyph(c);
			assertEquals(1, g.get_font_id());
			// HELO are the distinct letters of HELLO, and add fails on a repeated cell, so each
			// letter must have its own cell.
			assertTrue(cells.add(g.texture_left() + "," + g.texture_top()));
			assertTrue(ink(g) > 20);
			inCells += ink(g);
		}
		assertEquals(inCells, ink(null));
		// Five sprites, one per character, so the second L reuses its glyph rather than taking a
		// new cell.
		assertEquals(5, field(com.talbera.fksprite.SpriteGroupBase.class, layer, "m_endCurrent"));
		GlyphInfo h = glyph('H'), e = glyph('E');
		// u0 and v0 equal the cell's corner in pixels.
		assertArrayEquals(new float[] {10 + h.left_space(), 40 + h.ascent(), 10 + h.left_space() + h.glyph_width(), 40 + h.ascent() + h.glyph_height(), h.texture_left(), h.texture_top()},
			quad(FontManager.get_display_list(), 0), 1e-4f);
		// The second quad starts at the pen advanced by H's send_width, plus E's left_space.
		assertEquals(10 + h.send_width() + e.left_space(), quad(FontManager.get_display_list(), 1)[0], 1e-4f);
	}

	@Test
	public void a_full_glyph_texture_reuses_the_cells_of_glyphs_unused_for_two_frames() throws Exception {
		FontLayer layer = FontLayer.create();
		frame(layer, "ABCD", 0);
		frame(layer, "EFGH", 0);
		GlyphInfo a = glyph('A'), c = glyph('C'), d = glyph('D');
		float cx = c.texture_left(), cy = c.texture_top(), dx = d.texture_left(), dy = d.texture_top();
		frame(layer, "AIJ", 0);
		assertSame(a, glyph('A'));
		assertNull(glyph('C'));
		assertNull(glyph('D'));
		assertArrayEquals(new float[] {dx, dy, cx, cy}, new float[] {glyph('I').texture_left(), glyph('I').texture_top(), glyph('J').texture_left(), glyph('J').texture_top()}, 0);
		assertNotNull(glyph('B'));
	}

	/** The HUD's quads as last swapped, each its left, top, right, bottom. */
	private static float[][] hud_quads() throws Exception {
		FontDisplayList list = (FontDisplayList) field(DebugHUD.class, null, "m_DisplayList");
		// m_BufferCursorDraw gives the number of quads in the swapped buffer.
		float[][] q = new float[(int) field(DebugHUD.class, null, "m_BufferCursorDraw")][];
		for (int i = 0; i < q.length; i++) q[i] = quad(list, i);
		return q;
	}

	@Test
	public void debug_hud_prints_into_its_four_regions() throws Exception {
		com.talbera.fkapputil._FkAppUtilLib.init(RuntimeEnvironment.getApplication());
		DebugHUD.set_region_top(0, 0, 960, 100);
		DebugHUD.set_region_left(0, 100, 480, 440);
		DebugHUD.set_region_right(480, 100, 960, 440);
		DebugHUD.set_region_bottom(0, 440, 960, 540);
		// One swap comes before printing; the prints then go out through a second swap and
		// FontManager.swap.
		DebugHUD.swap();
		DebugHUD.print_left(-1, "L1");
		DebugHUD.print_left(-1, "L%d", 2);
		DebugHUD.print_right(-1, "R");
		DebugHUD.print_top(-1, "T");
		DebugHUD.print_bottom(-1, "B");
		DebugHUD.swap();
		FontManager.swap();
		DebugHUD.kick();
		float[][] q = hud_quads();
		// 2 + 2 + 1 + 1 + 1 = 7 quads, in print order: L1, L2, R, T, B.
		assertEquals(7, q.length);
		float[][] regions = {{0, 100, 480, 440}, {0, 100, 480, 440}, {0, 100, 480, 440}, {0, 100, 480, 440}, {480, 100, 960, 440}, {0, 0, 960, 100}, {0, 440, 960, 540}};
		for (int i = 0; i < 7; i++) {
			String at = i + ": " + java.util.Arrays.toString(q[i]);
			assertTrue(at, q[i][0] >= regions[i][0] && q[i][1] >= regions[i][1] && q[i][2] <= regions[i][2] && q[i][3] <= regions[i][3]);
		}
		// A line is the font height scaled by 0.9.
		float lineHeight = FontManager.get_font_list().get_font_height(0) * 0.9f;
		assertEquals(lineHeight, q[2][1] - q[0][1], 1e-3f);
		// Text in the right region ends within 20 of its right edge at 960.
		assertTrue(q[4][2] > 940);
		// Bottom text starts more than a quarter of a line below the region's top.
		assertTrue(q[6][1] > 440 + lineHeight / 4);
		com.talbera.fkapputil._FkAppUtilLib.dispose();
	}

	@Test
	public void debug_hud_starts_a_new_column_or_row_when_a_region_is_full() throws Exception {
		com.talbera.fkapputil._FkAppUtilLib.init(RuntimeEnvironment.getApplication());
		float lineHeight = FontManager.get_font_list().get_font_height(0) * 0.9f;
		// Two and a half lines tall, so the third print does not fit in the first column.
		DebugHUD.set_region_left(0, 0, 480, 2.5f * lineHeight);
		// Only 70 wide, so the second BB goes to a new row under the first.
		DebugHUD.set_region_top(0, 300, 70, 400);
		DebugHUD.swap();
		for (String text : new String[] {"AA", "A", "A"}) DebugHUD.print_left(-1, text);
		for (int n = 0; n < 2; n++) DebugHUD.print_top(-1, "BB");
		DebugHUD.swap();
		FontManager.swap();
		float[][] q = hud_quads();
		// 2 + 1 + 1 + 2 + 2 = 8 quads.
		assertEquals(8, q.length);
		GlyphInfo a = glyph('A');
		assertEquals(q[0][1] + lineHeight, q[2][1], 1e-3f);
		// The third A opens a new column, at the width of AA scaled by 0.9 plus 32, back at the
		// first line's top.
		assertArrayEquals(new float[] {(2 * a.send_width() + a.left_space()) * 0.9f + 32, q[0][1]}, new float[] {q[3][0], q[3][1]}, 1e-3f);
		assertArrayEquals(new float[] {q[4][0], q[4][1] + lineHeight}, new float[] {q[6][0], q[6][1]}, 1e-3f);
		com.talbera.fkapputil._FkAppUtilLib.dispose();
	}
}
