/*
 * Checks DecalShadow against a collision level built in code: a ground quad and a wall crossing
 * it. Each test calls setup, renders a decal or plane, and then reads DecalShadow's private static
 * batch buffers through reflection. From these it checks vertex count, summed triangle area,
 * height above the ground, texture coordinates and colour. flush empties the batch and fills the
 * GL-side buffers. Libraries start in @Before and are disposed in reverse order in @After.
 */
package com.talbera.fkapputil;

import static org.junit.Assert.*;

import android.content.Context;

import com.talbera.fkcollisiondata.CollisionModelDataBuilder;
import com.talbera.fkcollisiondata.CollisionQueryDirect;
import com.talbera.fkcollisiondata._FkCollisionDataLib;
import com.talbera.fkcommon._FkCommonLib;
import com.talbera.fkfont._FkFontLib;
import com.talbera.fkgraphics._FkGraphicsLib;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath._FkMathLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DecalShadowTest {
	/**
	 * Shared by all tests; build_level replaces its collision data each time.
	 */
	private final CollisionQueryDirect m_query = new CollisionQueryDirect();

	@Before
	public void init() {
		Context ctx = RuntimeEnvironment.getApplication();
		_FkCommonLib.init();
		_FkMathLib.init();
		_FkCollisionDataLib.init();
		_FkGraphicsLib.init(ctx, false);
		_FkFontLib.init(ctx, 64, 64);
		_FkAppUtilLib.init(ctx);
	}

	@After
	public void dispose() {
		_FkAppUtilLib.dispose();
		_FkFontLib.dispose();
		_FkGraphicsLib.dispose();
		_FkCollisionDataLib.dispose();
		_FkMathLib.dispose();
		_FkCommonLib.dispose();
	}

	private static FkVector3 v(float x, float y, float z) { FkVector3 v = new FkVector3(); v.set(x, y, z); return v; }

	/** Ground (material type 2) as a 20x20 quad through height 0 rising by slope per unit x, and a wall (type 1) standing on it. */
	private void build_level(float slope) {
		// Starts a fresh build. The level needs two materials, two meshes and the polygons of two
		// quads.
		CollisionModelDataBuilder.prepare(2, 2, 4);
		// push_material returns the material index, and the following push_mesh uses it for the
		// quads pushed after it.
		CollisionModelDataBuilder.push_mesh(CollisionModelDataBuilder.push_material(2, 0, -1));
		// Corners at x = ±10 sit at height ±10·slope, so the ground is the plane y = slope·x; with
		// slope 0 it is flat at y = 0.
		CollisionModelDataBuilder.push_quad(v(-10, -10 * slope, -10), v(-10, -10 * slope, 10), v(10, 10 * slope, 10), v(10, 10 * slope, -10));
		CollisionModelDataBuilder.push_mesh(CollisionModelDataBuilder.push_material(1, 0, -1));
		// The wall stands along z = 0.5 from x = -10 to 10.
		CollisionModelDataBuilder.push_vertical_quad(v(-10, 0, 0.5f), v(10, 0, 0.5f), 3, -3);
		m_query.set_collision_data(CollisionModelDataBuilder.get_result());
	}

	/** The vertices batched since setup, each x, y, z, u, v. */
	private static float[][] batched() throws Exception {
		// The cursor counts the batched vertices, and the float buffer holds 5 floats per vertex.
		// Both fields are static, hence get(null).
		java.lang.reflect.Field cursor = DecalShadow.class.getDeclaredField("m_kickBufferCursor"), buf = DecalShadow.class.getDeclaredField("m_kickBufferFloat");
		cursor.setAccessible(true);
		buf.setAccessible(true);
		float[][] v = new float[cursor.getInt(null)][];
		// Vertex i occupies floats 5i to 5i+5 of the buffer.
		for (int i = 0; i < v.length; i++) v[i] = java.util.Arrays.copyOfRange((float[]) buf.get(null), i * 5, i * 5 + 5);
		return v;
	}

	/** The summed area of the batched triangles. */
	private static float area(float[][] v) {
		float sum = 0;
		// Assumes the vertices come in whole triangles of three.
		for (int i = 0; i < v.length; i += 3) {
			float ax = v[i + 1][0] - v[i][0], ay = v[i + 1][1] - v[i][1], az = v[i + 1][2] - v[i][2];
			float bx = v[i + 2][0] - v[i][0], by = v[i + 2][1] - v[i][1], bz = v[i + 2][2] - v[i][2];
			float cx = ay * bz - az * by, cy = az * bx - ax * bz, cz = ax * by - ay * bx;
			// Half the cross product's length is the triangle's area. For (0,0,0), (1,0,0),
			// (0,0,1) the cross product is (0, -1, 0), which gives 0.5.
			sum += Math.sqrt(cx * cx + cy * cy + cz * cz) / 2;
		}
		return sum;
	}

	@Test
	public void a_decal_covers_the_ground_under_its_box_and_maps_the_texture_across_it() throws Exception {
		build_level(0);
		DecalShadow.setup();
		// The 2-by-2 decal centred at x = 0.5, z = 0.25 covers x from -0.5 to 1.5 and z from -0.75
		// to 1.25.
		DecalShadow.render_decal(v(0.5f, 1, 0.25f), v(0, 0, 1), 2, 2, 0x000000FF, m_query);
		float[][] verts = batched();
		// 12 vertices make four triangles, and their total area of 4 is exactly the 2-by-2
		// footprint.
		assertEquals(12, verts.length);
		assertEquals(4, area(verts), 1e-4f);
		for (float[] p : verts) {
			assertTrue(p[0] >= -0.5f && p[0] <= 1.5f && p[2] >= -0.75f && p[2] <= 1.25f);
			// Each vertex sits 0.01 above the flat ground. u runs from 1 at x = -0.5 to 0 at x =
			// 1.5, and v runs from 1 at z = -0.75 to 0 at z = 1.25.
			assertArrayEquals(new float[] {0.01f, 0.5f - (p[0] - 0.5f) / 2, 0.5f - (p[2] - 0.25f) / 2}, new float[] {p[1], p[3], p[4]}, 1e-5f);
		}
		java.lang.reflect.Field colors = DecalShadow.class.getDeclaredField("m_kickBufferInt");
		colors.setAccessible(true);
		// One int colour per vertex; index 11 is the last of the 12 vertices.
		assertEquals(0x000000FF, ((int[]) colors.get(null))[11]);
		DecalShadow.flush();
		// After flush the batch cursor is back at zero.
		assertEquals(0, batched().length);
	}

	@Test
	public void the_shader_reads_the_flushed_vertex_colour_as_rgba() throws Exception {
		build_level(0);
		DecalShadow.setup();
		DecalShadow.render_decal(v(0.5f, 1, 0.25f), v(0, 0, 1), 2, 2, 0x336699FF, m_query);
		DecalShadow.flush();
		// attribute 2 gets the bytes of the colour buffer as they lie in memory
		java.lang.reflect.Field ints = DecalShadow.class.getDeclaredField("m_glBufferInt");
		ints.setAccessible(true);
		// Rebuilds the four bytes of the first flushed colour in native byte order, as the GPU
		// would read them from memory.
		byte[] attribute = java.nio.ByteBuffer.allocate(4).order(java.nio.ByteOrder.nativeOrder())
			.putInt(((java.nio.IntBuffer) ints.get(null)).get(0)).array();
		String src = new String(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.vs_decal_shadow).readAllBytes());
		// Finds the shader line that copies the vertex colour, with an optional four-letter
		// swizzle; with no swizzle the components are taken as xyzw.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("v_Color = a_VertexColor(\\.(\\w{4}))?;").matcher(src);
		assertTrue(m.find());
		String swizzle = m.group(2) == null ? "xyzw" : m.group(2);
		byte[] rgba = new byte[4];
		// Component i of the shader colour is the byte its swizzle letter selects. For example,
		// "wzyx" would select bytes 3, 2, 1, 0.
		for (int i = 0; i < 4; i++) rgba[i] = attribute["xyzw".indexOf(swizzle.charAt(i))];
		assertArrayEquals(new byte[] {0x33, 0x66, (byte) 0x99, (byte) 0xFF}, rgba);
	}

	@Test
	public void a_decal_follows_sloped_ground_and_needs_ground_below_while_a_plane_does_not() throws Exception {
		build_level(0.5f);
		DecalShadow.setup();
		// At z = -3 the footprint (z from -4 to -2) stays clear of the wall at z = 0.5 and lies on
		// ground rising by 0.5 per unit x.
		DecalShadow.render_decal(v(0, 3, -3), v(0, 0, 1), 2, 2, -1, m_query);
		float[][] verts = batched();
		assertEquals(4, area(verts), 1e-3f);
		// The distance of (x, y, z) from the plane y = 0.5x is (y - 0.5x)/√1.25, and every vertex
		// must be 0.01 off it.
		for (float[] p : verts) assertEquals(0.01f, (p[1] - 0.5f * p[0]) / (float) Math.sqrt(1.25), 1e-5f);
		// A second setup discards the earlier batch, which the empty result below confirms.
		DecalShadow.setup();
		// x = 30 is beyond the ground's edge at x = 10, so the decal finds nothing to cover and
		// batches no vertices.
		DecalShadow.render_decal(v(30, 3, 0), v(0, 0, 1), 2, 2, -1, m_query);
		assertEquals(0, batched().length);
		// render_plane needs no ground. It batches two triangles spanning 2 along x and 4 along z
		// (area 8), all at y = 3.1, 0.1 above the given point.
		DecalShadow.render_plane(v(30, 3, 0), v(0, 0, 1), 2, 4, -1, m_query);
		verts = batched();
		assertEquals(6, verts.length);
		assertEquals(8, area(verts), 1e-4f);
		for (float[] p : verts) assertTrue(p[1] == 3.1f && Math.abs(Math.abs(p[0] - 30) - 1) < 1e-5f && Math.abs(Math.abs(p[2]) - 2) < 1e-5f);
	}
}
