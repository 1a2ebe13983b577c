package com.talbera.fkmodeldata;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;

import com.talbera.fkcommon._FkCommonLib;
import com.talbera.fkgraphics._FkGraphicsLib;
import com.talbera.fkmath._FkMathLib;
import com.talbera.fkmodel._FkModelLib;
import com.talbera.fkskeleton.SkeletonManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Writes small skeleton, model and texture files in the formats the engine reads, and serves them
 * as assets (a package-like zip) or from a folder.
 */
public final class ModelTestFiles {
	/**
	 * Bit a of an attribute mask selects ATTRIBUTE_BYTES[a].
	 */
	public static final int POSITION = 1, NORMAL = 2, COLOR = 4, WEIGHTS = 8, INDICES = 16, TEXCOORD0 = 32;
	/**
	 * Bytes per vertex: position and normal are 3 floats, colour, weights and indices 4 bytes
	 * each, texcoord 2 floats; POSITION|NORMAL|TEXCOORD0 gives stride 32.
	 */
	private static final int[] ATTRIBUTE_BYTES = { 12, 12, 4, 4, 4, 8 };

	/**
	 * Insertion order fixes the zip entry order; a second put under the same name replaces the
	 * file.
	 */
	private final Map<String, byte[]> m_Files = new LinkedHashMap<>();

	/** Managers and libraries as a caller of the model library creates them, on a fresh GlRecorder. */
	public static void init_libraries(Context context) {
		// Reset comes first, so draws and GL state from an earlier test are gone.
		GlRecorder.reset();
		_FkCommonLib.init();
		_FkMathLib.init();
		_FkGraphicsLib.init(context, false);
		_FkModelLib.init();
		SkeletonManager.create_instance(8, 8);
		ModelDataManager.create_instance(8);
		ModelMeshListManager.create_instance(8);
		ModelMaterialListManager.create_instance(8, 8);
		ModelTextureInfoListManager.create_instance(8, 8);
		ModelTextureListManager.create_instance(8);
		ModelShaderCollection.create_instance(context.getResources());
	}

	/** root; arm at (0,1,0) on root; hand at (1,0,0) on arm. Palette: arm, hand. */
	public static byte[] arm_skeleton() {
		return skeleton(new String[] { "root", "arm", "hand" }, new int[] { -1, 0, 1 },
				new float[][] { { 0, 0, 0, 0, 0, 0 }, { 0, 1, 0, 0, 0, 0 }, { 1, 0, 0, 0, 0, 0 } }, 1, 2);
	}

	/**
	 * chara.sklt (arm_skeleton) and chara.mdl, whose joint names are hand, root, arm, with texture
	 * skin in model/nocompress/skin.png. Submeshes: 0 rigid on arm, material 0 (lambert, texture
	 * skin), lit and back-face culled; 1 skinned on arm and hand, material 1 (phong, specular power
	 * 8), lit; 2 translucent (after the alpha separator) on hand, material 0 unlit, coloured,
	 * alpha reference 0.5.
	 */
	public static ModelTestFiles chara() throws IOException {
		return new ModelTestFiles().put("chara.sklt", arm_skeleton())
				.put("chara.mdl", mesh(new String[] { "hand", "root", "arm" }, 2,
						new Sub(0, 2, 3, 0, POSITION | NORMAL | TEXCOORD0),
						new Sub(1, 2, 1, 0, POSITION | NORMAL | WEIGHTS | INDICES, 2, 0),
						new Sub(0, 0, 0, 0.5f, POSITION | COLOR)),
						mate(new int[] { 0, 1 }, new float[] { 0, 8 }, new String[] { "skin" }, new String[0]),
						texl("skin", "skin"))
				.put("model/nocompress/skin.png", png());
	}

	/**
	 * The blocks are joined into one file in argument order.
	 */
	public ModelTestFiles put(String name, byte[]... blocks) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] b : blocks) out.write(b);
		m_Files.put(name, out.toByteArray());
		return this;
	}

	public AssetManager assets() throws IOException {
		File zip = File.createTempFile("fkmd", ".zip");
		zip.deleteOnExit();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			for (Map.Entry<String, byte[]> e : m_Files.entrySet()) {
				// Entries under "assets/" are what AssetManager serves as assets.
				z.putNextEntry(new ZipEntry("assets/" + e.getKey()));
				z.write(e.getValue());
			}
		}
		AssetManager am = new AssetManager();
		am.addAssetPath(zip.getPath());
		return am;
	}

	/** Writes the files into a new folder and returns its path with a trailing '/'. */
	public String folder() throws IOException {
		File dir = Files.createTempDirectory("fkmd").toFile();
		for (Map.Entry<String, byte[]> e : m_Files.entrySet()) {
			File f = new File(dir, e.getKey());
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), e.getValue());
		}
		return dir.getPath() + "/";
	}

	public static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 2x2 ARGB image; only a readable PNG is needed.
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", out);
		return out.toByteArray();
	}

	/** SKLT: node n has names[n], parents[n] and pose[n] = {x, y, z, rx, ry, rz} (no joint orient). */
	public static byte[] skeleton(String[] names, int[] parents, float[][] pose, int... palette) {
		// 20 header bytes (the 4 from data() included), 72 per node (32 name, 4 parent, 24 pose,
		// 12 zero) and 4 per palette entry; arm_skeleton gives 20 + 216 + 8 = 244.
		ByteBuffer b = data(20 + names.length * 72 + palette.length * 4);
		b.putInt(names.length).putInt(palette.length).putInt(20).putInt(20 + names.length * 72);
		for (int n = 0; n < names.length; n++) {
			name(b, names[n], 32);
			b.putInt(parents[n]);
			for (float f : pose[n]) b.putFloat(f);
			b.putFloat(0).putFloat(0).putFloat(0);
		}
		for (int p : palette) b.putInt(p);
		return block("SKLT", b);
	}

	/** A submesh record of one triangle (zero vertex bytes); mesh() lays out its vertices and indices. */
	public static final class Sub {
		final int[] m_Ints;
		final int[] m_Joints;
		float[] m_Box;

		/** joints: numbers into the mesh's joint names, as is transform. */
		public Sub(int material, int transform, int flags, float alpha_ref, int attributes, int... joints) {
			// Slots 3 (first joint), 6 (vertex offset), 7 (stride) and 9 (index byte offset) are
			// filled by mesh(); the last is the index count, 3.
			m_Ints = new int[] { material, transform, joints.length, 0, flags, Float.floatToIntBits(alpha_ref), 0, 0, attributes, 0, 3 };
			m_Joints = joints;
		}

		/** A bounding box: centre and half size (axes along x, y, z). */
		public Sub box(float x, float y, float z, float half) {
			// 15 floats = 60 bytes: centre, three axis vectors, then the half sizes.
			m_Box = new float[] { x, y, z, 1, 0, 0, 0, 1, 0, 0, 0, 1, half, half, half };
			return this;
		}
	}

	/** MESH: one mesh holding every submesh; boxes are written when the first submesh has one. */
	public static byte[] mesh(String[] joint_names, int alpha_separator, Sub... subs) {
		int joints = 0, vbytes = 0;
		for (int i = 0; i < subs.length; i++) {
			Sub s = subs[i];
			// Each submesh's joints follow the previous ones in the joint table.
			s.m_Ints[3] = joints;
			s.m_Ints[9] = 6 * i;
			joints += s.m_Joints.length;
			int stride = 0;
			for (int a = 0; a < ATTRIBUTE_BYTES.length; a++) if ((s.m_Ints[8] & (1 << a)) != 0) stride += ATTRIBUTE_BYTES[a];
			s.m_Ints[6] = vbytes;
			s.m_Ints[7] = stride;
			// Three vertices per submesh; chara's strides 32, 32 and 16 give vertex offsets 0, 96
			// and 192.
			vbytes += 3 * stride;
		}
		int n = subs.length, ibytes = n * 6;
		// Section offsets for chara: submeshes 120, table 252, vertices 260, indices 500, names
		// 518, index table 646, boxes 658.
		int meshes = 88, submeshes = meshes + 32, table = submeshes + n * 44, vertices = table + joints * 4;
		int indices = vertices + vbytes, names = indices + ibytes, index_table = names + 32 * (1 + joint_names.length);
		// When the first submesh has a box every submesh must have one, or the box loop below
		// finds a null.
		int boxes = index_table + n * 4, end = boxes + (subs[0].m_Box != null ? (n + 1) * 60 : 0);
		ByteBuffer b = data(end);
		b.putInt(1).putInt(n).putInt(joints).putInt(alpha_separator).putInt(joint_names.length);
		// Header bytes 24 to 47 stay zero.
		b.position(48);
		b.putInt(vbytes).putInt(ibytes).putInt(meshes).putInt(submeshes).putInt(table).putInt(vertices).putInt(indices)
				.putInt(names).putInt(index_table).putInt(end > boxes ? boxes : 0);
		// The position is now 88, the mesh record: submesh count, then the first submesh 0.
		b.putInt(n).putInt(0);
		b.position(submeshes);
		for (Sub s : subs) for (int v : s.m_Ints) b.putInt(v);
		for (Sub s : subs) for (int j : s.m_Joints) b.putInt(j);
		b.position(indices);
		// Each submesh indexes vertices 0, 1 and 2 of its own vertex range.
		for (int i = 0; i < n; i++) b.putShort((short) 0).putShort((short) 1).putShort((short) 2);
		name(b, "mesh", 32);
		for (String j : joint_names) name(b, j, 32);
		for (int i = 0; i < n; i++) b.putInt(i);
		if (end > boxes) {
			// The first 60-byte box slot stays zero; submesh boxes follow it.
			b.position(boxes + 60);
			for (Sub s : subs) for (float f : s.m_Box) b.putFloat(f);
		}
		return block("MESH", b);
	}

	/** MATE: material n has types[n], specular power powers[n] and the TEXL names textures[n]. */
	public static byte[] mate(int[] types, float[] powers, String[]... textures) {
		// One name string per material plus one per texture name.
		int m = types.length, strings = m;
		for (String[] t : textures) strings += t.length;
		// 20 header bytes, 64 per material record, 32 per string, then a 16-byte block per
		// material holding its specular power.
		ByteBuffer b = data(20 + m * 64 + strings * 32 + m * 16);
		b.putInt(m).putInt(20 + m * 64).putInt(20).putInt(20 + m * 64 + strings * 32);
		// str is the material's offset inside the string area, advancing 32 bytes for its name and
		// each texture name.
		for (int i = 0, str = 0; i < m; str += 32 * (1 + textures[i].length), i++) {
			b.position(20 + i * 64);
			b.putInt(types[i]).putInt(-1).putInt(-1).putInt(-1).putInt(0).putInt(textures[i].length).putInt(str);
			b.position(20 + m * 64 + str);
			name(b, "material" + i, 32);
			for (String t : textures[i]) name(b, t, 32);
			// An absolute put, so the position used for strings does not move.
			b.putFloat(20 + m * 64 + strings * 32 + i * 16, powers[i]);
		}
		return block("MATE", b);
	}

	/** TEXL: entries as name, image file pairs, repeating in both directions. */
	public static byte[] texl(String... name_file) {
		// Integer division drops a trailing unpaired name.
		int t = name_file.length / 2;
		// 92 bytes a texture: 64 for its name and file, 8 for the two wrap modes, 20 for five
		// floats.
		ByteBuffer b = data(20 + t * (64 + 8 + 20));
		b.putInt(t).putInt(20).putInt(20 + t * 64).putInt(20 + t * 72);
		for (String s : name_file) name(b, s, 32);
		for (int i = 0; i < t; i++) b.putInt(GLES20.GL_REPEAT).putInt(GLES20.GL_REPEAT);
		for (int i = 0; i < t; i++) b.putFloat(1).putFloat(1).putFloat(0).putFloat(0).putFloat(0);
		return block("TEXL", b);
	}

	private static ByteBuffer data(int size) {
		// Little-endian throughout; the 4 bytes written here count toward each caller's size.
		ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 1).put((byte) 0).putShort((short) 0);
		return b;
	}

	private static void name(ByteBuffer b, String s, int length) {
		int p = b.position();
		// Names must fit in length bytes; the rest of the field stays zero from allocate.
		b.put(s.getBytes());
		b.position(p + length);
	}

	/** Header (magic, data size, 8 unread bytes), then the data. */
	private static byte[] block(String magic, ByteBuffer data) {
		ByteBuffer b = ByteBuffer.allocate(16 + data.capacity()).order(ByteOrder.LITTLE_ENDIAN);
		// The 4-byte magic, then the data size; position 16 leaves 8 zero bytes.
		b.put(magic.getBytes()).putInt(data.capacity()).position(16);
		b.put(data.array());
		return b.array();
	}
}
