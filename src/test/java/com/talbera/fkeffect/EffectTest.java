/*
 * Tests build effect data in memory (single EFCT files, EFAC archives and list files naming EFCT
 * files), pack it into a zip-backed AssetManager, load it through EffectDataTable or EffectData
 * and hand the generated effects to the EffectManager singleton. frame() is the per-frame call
 * sequence, and the results are read back by reflection from the draw buffers of the billboard
 * display lists for blend 1 and blend 2. init starts the common, math, graphics and effect
 * libraries in that order, and dispose stops them in the reverse order.
 */
package com.talbera.fkeffect;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.AssetManager;

import com.talbera.fkcommon._FkCommonLib;
import com.talbera.fkeffectdata.EffectData;
import com.talbera.fkeffectdata.EffectDataTable;
import com.talbera.fkeffectdata.EffectDataTableBuilderFromArchiveFile;
import com.talbera.fkeffectdata.EffectDataTableBuilderFromListFile;
import com.talbera.fkgraphics._FkGraphicsLib;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath._FkMathLib;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {
	/**
	 * Application context, set in init and handed to the graphics and effect libraries.
	 */
	private Context m_ctx;

	@Before
	public void init() {
		m_ctx = RuntimeEnvironment.getApplication();
		// dispose() stops these libraries in the reverse of this order.
		_FkCommonLib.init();
		_FkMathLib.init();
		_FkGraphicsLib.init(m_ctx, false);
		_FkEffectLib.init(m_ctx);
	}

	@After
	public void dispose() {
		_FkEffectLib.dispose();
		_FkGraphicsLib.dispose();
		_FkMathLib.dispose();
		_FkCommonLib.dispose();
	}

	/**
	 * Each (name, value) pair becomes a zip entry under assets/, with a String value encoded in
	 * the platform default charset. The arguments must come in pairs, or reading the last value
	 * runs past the array. The zip is added with addAssetPath, so names such as fx/spark.efct are
	 * opened relative to assets/.
	 */
	static AssetManager assets(Object... nameAndBytes) throws Exception {
		File zip = File.createTempFile("assets", ".apk");
		zip.deleteOnExit();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (int i = 0; i < nameAndBytes.length; i += 2) {
				out.putNextEntry(new ZipEntry("assets/" + nameAndBytes[i]));
				Object v = nameAndBytes[i + 1];
				out.write(v instanceof String ? ((String) v).getBytes() : (byte[]) v);
			}
		}
		AssetManager am = new AssetManager();
		am.addAssetPath(zip.getPath());
		return am;
	}

	/**
	 * Sums the part lengths, then copies each part at the running offset: concat({1, 2}, {}, {3})
	 * gives {1, 2, 3}.
	 */
	static int[] concat(int[]... parts) {
		int n = 0;
		for (int[] p : parts) n += p.length;
		int[] r = new int[n];
		n = 0;
		for (int[] p : parts) { System.arraycopy(p, 0, r, n, p.length); n += p.length; }
		return r;
	}

	/** A particle: offsets of its 9 properties (12) and commands (48), command count, properties, commands. */
	static int[] particle(int life, int blend, int rgba, int numCommands, int... commands) {
		// The three header ints take 12 bytes, so the properties start at 12, and nine four-byte
		// properties end at 12 + 36 = 48, where the commands begin. numCommands is written as
		// given, not counted from commands, whose entries differ in length.
		return concat(new int[] {12, 48, numCommands, life, blend, 1000, 1000, 0, 0, 16, 16, rgba}, commands);
	}

	/** An EFCT body: particle count, offset of the particle offset table (8), the table, the particles. */
	static int[] body(int[]... particles) {
		// Offsets count bytes from the start of the body: the table begins after the two leading
		// ints (byte 8), and the first particle follows the table. For SPARK the head has 4 ints,
		// so the particles sit at 16 and at 16 + 25 * 4 = 116.
		int[] head = new int[2 + particles.length];
		head[0] = particles.length;
		head[1] = 8;
		int offset = head.length * 4;
		for (int i = 0; i < particles.length; i++) { head[2 + i] = offset; offset += particles[i].length * 4; }
		return concat(head, concat(particles));
	}

	static ByteBuffer le(int size) { return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN); }

	/** A block: magic, data size, 8 unread bytes, then the data. */
	static byte[] block(String magic, ByteBuffer data) {
		// The size field is the buffer's capacity, and the whole backing array is written, so data
		// must be filled exactly. magic must be four single-byte characters for the header to stay
		// 16 bytes.
		return le(16 + data.capacity()).put(magic.getBytes()).putInt(data.capacity()).putLong(0).put(data.array()).array();
	}

	/** An EFCT file: a little-endian version, then the body in big-endian order. */
	static byte[] efct(int[] body) {
		// order() affects only later puts, so the version stays little-endian while every body int
		// is big-endian.
		ByteBuffer data = le(4 + body.length * 4).putInt(1).order(ByteOrder.BIG_ENDIAN);
		for (int v : body) data.putInt(v);
		return block("EFCT", data);
	}

	/** An EFAC archive: version, count, offsets of the body table, the name table and the strings, their length; bodies in big-endian order. */
	static byte[] efac(String[] names, int[][] bodies) {
		int n = names.length;
		// Each name gets a NUL terminator, so spark and smoke give 12 bytes.
		byte[] strings = (String.join("\0", names) + "\0").getBytes();
		// + binds tighter than &, so this rounds the end of the strings up to a multiple of 4:
		// with two names, 24 + 16 + 12 = 52, already aligned.
		int first = 24 + 8 * n + strings.length + 3 & ~3, size = first;
		for (int[] b : bodies) size += b.length * 4;
		// Six header ints (24 bytes) put the body offset table at 24, the name offset table at 24
		// + 4n and the strings at 24 + 8n.
		ByteBuffer data = le(size).putInt(1).putInt(n).putInt(24).putInt(24 + 4 * n).putInt(24 + 8 * n).putInt(strings.length);
		for (int i = 0, o = first; i < n; o += bodies[i++].length * 4) data.putInt(o);
		// Name offsets advance by length() + 1, which matches the byte offsets only for names made
		// of single-byte characters.
		for (int i = 0, o = 0; i < n; o += names[i++].length() + 1) data.putInt(o);
		// position(first) skips the padding, left as zeros, before the big-endian bodies.
		data.put(strings).position(first).order(ByteOrder.BIG_ENDIAN);
		for (int[] b : bodies) for (int v : b) data.putInt(v);
		return block("EFAC", data);
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField searches only the runtime class, not its superclasses.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** One frame as a caller runs it; returns the sprites drawn from the additive and the lerp list. */
	private int[] frame() throws Exception {
		EffectManager manager = EffectManager.get_instance();
		FkMatrix view = new FkMatrix();
		view.identity();
		manager.set_view_matrix(view);
		// Update, swap and render run in this order on every call, and the cursors are read after
		// render, so the counts belong to the frame just run.
		manager.update(1 / 30f, 1);
		manager.swap_render_buffer();
		manager.render();
		// Element 0 is the blend-2 count and element 1 the blend-1 count.
		return new int[] {(int) field(list(2), "m_drawCursor"), (int) field(list(1), "m_drawCursor")};
	}

	private static BillboardSpriteDisplayList list(int blend) {
		return EffectManager.get_instance().get_billboard_sprite_display_list(blend);
	}

	/** The first vertex drawn from a list: local x, y, z, centre x, y, z, u, v, s, t, blend weight. */
	private static float[] vertex(int blend) throws Exception {
		float[] v = new float[11];
		((java.nio.FloatBuffer) field(list(blend), "m_drawFloatBuffer")).get(0, v);
		return v;
	}

	private static int color(int blend) throws Exception {
		return ((java.nio.IntBuffer) field(list(blend), "m_drawIntBuffer")).get(0);
	}

	/** Frame, op (flags in the high 16 bits), operands; sizes, scales and positions x1000. */
	static final int[] SPARK = body(
		particle(30, 2, 0xFF0000FF, 3,
			0, 8, 1000, 2000, 3000,
			0, 3, 0xFF0000FF, 0x0000FFFF, 10,
			5, 4, 0x80),
		particle(3, 1, 0xFFFFFFFF, 0));

	@Test
	public void effect_from_a_list_file_runs_its_particles_and_dies() throws Exception {
		// The list holds a # line and one file name, and the builder gets the fx/ prefix; the
		// effect is then looked up as spark.
		AssetManager am = assets("fx/effects.txt", "# effects\nspark.efct\n", "fx/spark.efct", efct(SPARK));
		EffectDataTable table = new EffectDataTable();
		assertTrue(table.load_effects_from_file(am, "fx/effects.txt", new EffectDataTableBuilderFromListFile("fx/")));
		Effect effect = table.get_data("spark").generate_effect();
		effect.set_position(10, 0, 0);
		EffectManager.get_instance().add_managed_effect(effect);
		for (int n = 0; n < 4; n++) frame();
		// On the fifth frame only the life-30, blend-2 particle draws; the life-3, blend-1
		// particle is gone.
		assertArrayEquals(new int[] {1, 0}, frame());
		// Centre x 11 is the effect's x of 10 plus the first command's 1000 / 1000; the 1000 by
		// 1000 size gives half extents of 0.5.
		assertArrayEquals(new float[] {-0.5f, 0.5f, 0, 11, 2, 3}, java.util.Arrays.copyOf(vertex(2), 6), 1e-5f);
		assertEquals(0x80008080, color(2));
		for (int n = 0; n < 25; n++) frame();
		// 5 + 25 + 1 = 31 frames in all, one more than the first particle's life of 30, so nothing
		// draws and the effect is dead.
		assertArrayEquals(new int[] {0, 0}, frame());
		assertTrue(effect.is_dead());
	}

	@Test
	public void an_archive_a_single_file_and_a_list_file_load_the_same_effect() throws Exception {
		int[] smoke = body(particle(9, 1, 0x11223344, 1, 0, 8, 0, 1000, 0));
		AssetManager am = assets("fx/all.efac", efac(new String[] {"spark", "smoke"}, new int[][] {SPARK, smoke}),
			"fx/list.txt", "spark.efct\nsmoke.efct\n", "fx/spark.efct", efct(SPARK), "fx/smoke.efct", efct(smoke));
		EffectDataTable archive = new EffectDataTable(), listed = new EffectDataTable();
		assertTrue(archive.load_effects_from_file(am, "fx/all.efac", new EffectDataTableBuilderFromArchiveFile()));
		assertTrue(listed.load_effects_from_file(am, "fx/list.txt", new EffectDataTableBuilderFromListFile("fx/")));
		// The same smoke data arrives by three routes (standalone file, archive and list), and
		// spark is read from the archive to check its first entry too.
		EffectData[] datas = {EffectData.create_from_asset(am, "fx/smoke.efct"), archive.get_data("smoke"), listed.get_data("smoke"), archive.get_data("spark")};
		java.util.List<String> drawn = new java.util.ArrayList<>();
		for (EffectData data : datas) {
			EffectManager.get_instance().add_managed_effect(data.generate_effect());
			int[] sprites = frame();
			drawn.add(java.util.Arrays.toString(sprites) + java.util.Arrays.toString(vertex(1)) + color(1));
			// Killing the managed effects between runs keeps each frame's counts to a single
			// effect.
			EffectManager.get_instance().kill_manged_effect();
		}
		assertEquals(drawn.get(0), drawn.get(1));
		assertEquals(drawn.get(0), drawn.get(2));
		// Smoke draws one blend-1 sprite centred at (0, 1, 0) in its own colour.
		assertTrue(drawn.get(0), drawn.get(0).startsWith("[0, 1][-0.5, 0.5, 0.0, 0.0, 1.0, 0.0,") && drawn.get(0).endsWith("]" + 0x11223344));
		// Both spark particles are alive on the first frame.
		assertTrue(drawn.get(3), drawn.get(3).startsWith("[1, 1]"));
	}

	@Test
	public void waits_delay_a_particle_and_a_random_life_rescales_its_command_frames() throws Exception {
		int[] fx = body(
			particle(20, 2, 0xFFFFFFFF, 3, 0, 10, 2, 0, 12, 10, 10, 8, 8, 0, 5000, 0),
			particle(4, 1, 0xFFFFFFFF, 2, 0, 11, 4, 4, 0, 9, 0, 0, 0, 1000, 1000, 1000));
		EffectManager.get_instance().add_managed_effect(EffectData.create_from_asset(assets("a.efct", efct(fx)), "a.efct").generate_effect());
		StringBuilder drawn = new StringBuilder();
		for (int n = 1; n <= 13; n++) {
			int[] sprites = frame();
			drawn.append(sprites[0]).append(sprites[1]).append(' ');
			// The centre y of the blend-2 particle is 0 through frame 5 and 5 from frame 6 on.
			if (sprites[0] == 1) assertEquals("frame " + n, n < 6 ? 0 : 5, vertex(2)[4], 0);
			if (sprites[1] == 1) for (int i = 3; i < 6; i++) assertTrue(vertex(1)[i] >= 0 && vertex(1)[i] < 1);
		}
		// Each pair holds the blend-2 and blend-1 sprite counts, for frames 1 to 13.
		assertEquals("00 10 10 11 11 11 11 11 10 10 10 10 00 ", drawn.toString());
	}

	@Test
	public void animated_forms_run_until_set_forms_replace_them() throws Exception {
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		// A blank 64 by 32 PNG; a u of 0.5 in the vertices is 32 of its 64 pixels.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 32, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", png);
		int[] fx = body(particle(20, 1, 0xFFFFFF00, 6,
			0, 1, 0, 16, 4, 2,
			0, 7, 1000, 1000, 3000, 5000, 10,
			0, 5, 0, 200, 10,
			10, 0, 32, 0,
			10, 2, 0x00FF0000,
			10, 6, 2000, 2000));
		AssetManager am = assets("fx/nocompress/fx.png", png.toByteArray(), "fx/a.efct", efct(fx));
		EffectManager.get_instance().set_billboard_sprite_texture(com.talbera.fkgraphics.TextureManager.get_instance().get_texture("fx", "fx/", am));
		EffectManager.get_instance().add_managed_effect(EffectData.create_from_asset(am, "fx/a.efct").generate_effect());
		for (int n = 0; n < 5; n++) frame();
		// At frame 5 the size is halfway from 1 by 1 to the 3 by 5 of the 10-frame size command,
		// giving half extents 1 and 1.5, and the colour's low byte 0x64 (100) is halfway to 200.
		assertArrayEquals(new float[] {-1, 1.5f, 0, 0, 0, 0, 0.5f, 0.5f, 0.75f, 0.5f, 0.5f}, vertex(1), 1e-5f);
		assertEquals(0xFFFFFF64, color(1));
		for (int n = 0; n < 5; n++) frame();
		// From frame 10 the set commands apply: size 2 by 2, upper colour bytes from 0x00FF0000,
		// and the low byte at 200 (0xC8).
		assertArrayEquals(new float[] {-1, 1, 0, 0, 0, 0, 0.5f, 0, 0.5f, 0, 0.5f}, vertex(1), 1e-5f);
		assertEquals(0x00FF00C8, color(1));
	}
}
