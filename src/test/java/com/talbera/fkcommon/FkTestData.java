package com.talbera.fkcommon;

import android.content.res.ApkAssets;
import android.content.res.AssetManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes engine data files: blocks of a 16-byte header (magic, LE size, 8 unread bytes) and LE data,
 * in the COL, CBT, SKLT, SMOT and ACT layouts the readers read.
 */
public final class FkTestData {
	private final ByteArrayOutputStream m_File = new ByteArrayOutputStream();
	/**
	 * One block's data must fit in these 16 KiB, or the put throws BufferOverflowException.
	 */
	private final ByteBuffer m_Data = ByteBuffer.allocate(1 << 14).order(ByteOrder.LITTLE_ENDIAN);

	public FkTestData i32(int... v) { for (int x : v) m_Data.putInt(x); return this; }
	public FkTestData f32(float... v) { for (float x : v) m_Data.putFloat(x); return this; }
	public FkTestData i16(int... v) { for (int x : v) m_Data.putShort((short)x); return this; }
	public FkTestData u8(int... v) { for (int x : v) m_Data.put((byte)x); return this; }
	public FkTestData name(String s, int slot) {
		byte[] b = s.getBytes(StandardCharsets.US_ASCII);
		// Zero-pads the name to slot bytes. A name longer than slot gives a negative array size
		// and throws.
		m_Data.put(b).put(new byte[slot - b.length]);
		return this;
	}
	/**
	 * Bytes 1, 0 and a 16-bit 0 open every layout, ahead of its own header fields.
	 */
	private FkTestData version() { return u8(1, 0).i16(0); }

	public FkTestData block(String magic) {
		ByteBuffer head = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		// The magic is expected to be four characters, so the size lands at bytes 4 to 7 and bytes
		// 8 to 15 stay zero from allocate. The size counts only the data, not these 16 bytes.
		head.put(magic.getBytes(StandardCharsets.US_ASCII)).putInt(m_Data.position());
		m_File.write(head.array(), 0, 16);
		m_File.write(m_Data.array(), 0, m_Data.position());
		m_Data.clear();
		return this;
	}
	public byte[] bytes() { return m_File.toByteArray(); }
	public InputStream stream() { return new ByteArrayInputStream(bytes()); }
	public String file() throws IOException {
		File f = File.createTempFile("fkdata", ".bin");
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) { out.write(bytes()); }
		return f.getPath();
	}

	/** An AssetManager over (name, byte[] or String) pairs, packed as a zip beside the app's assets. */
	public static AssetManager assets(Object... files) throws IOException {
		File zip = File.createTempFile("fkassets", ".zip");
		zip.deleteOnExit();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			// Arguments come in pairs. An odd count throws at files[n + 1].
			for (int n = 0; n < files.length; n += 2) {
				z.putNextEntry(new ZipEntry("assets/" + files[n]));
				Object data = files[n + 1];
				z.write(data instanceof String ? ((String)data).getBytes(StandardCharsets.US_ASCII) : (byte[])data);
			}
		}
		return new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(zip.getPath())).build();
	}

	/** COL: meshes {polyCount, material}, material flags, triangles {A, B, C}; every normal is the face normal. */
	public FkTestData col(int[][] meshes, int[] flags, float[]... tris) {
		int P = tris.length, M = meshes.length, T = flags.length;
		// 24 is the version plus five ints, where the poly-to-mesh table starts. The last value
		// skips P mesh indices, M four-int mesh entries and T two-int flag entries to reach the
		// triangles. For ground_and_wall: 24 + 4 * (4 + 8 + 4) = 88.
		version().i32(M, T, P, 24, 24 + 4 * (P + 4 * M + 2 * T));
		// One mesh index per polygon, so the poly counts must add up to tris.length for the
		// triangle offset to hold.
		for (int m = 0; m < M; m++) for (int n = 0; n < meshes[m][0]; n++) i32(m);
		// start sums the earlier counts: {{2, 0}, {2, 1}} gives (0, 2, 0, 0) and (2, 2, 1, 0).
		for (int m = 0, start = 0; m < M; start += meshes[m++][0]) i32(start, meshes[m][0], meshes[m][1], 0);
		for (int f : flags) i32(f, 0);
		for (float[] t : tris) {
			// u = B - A and v = C - A. For the ground (-2,0,-2), (-2,0,2), (2,0,2): u = (0,0,4), v
			// = (4,0,4), u x v = (0,16,0), so n = (0,1,0).
			float ux = t[3] - t[0], uy = t[4] - t[1], uz = t[5] - t[2], vx = t[6] - t[0], vy = t[7] - t[1], vz = t[8] - t[2];
			float nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
			float l = (float)Math.sqrt(nx * nx + ny * ny + nz * nz);
			// A degenerate triangle gives l = 0 and NaN normals.
			nx /= l; ny /= l; nz /= l;
			// The plane satisfies n·p + d = 0. With the nine normals below, each triangle takes 40
			// floats, 160 bytes.
			f32(nx, ny, nz, -(nx * t[0] + ny * t[1] + nz * t[2])).f32(t);
			for (int n = 0; n < 9; n++) f32(nx, ny, nz);
		}
		return block("COL ");
	}

	/** Ground 4x4 at y = 0 (mesh 0, ground level 3), wall at x = 1 facing -X from y 0 to 2 (mesh 1). */
	public FkTestData ground_and_wall() {
		// For the wall, u x v = (-8,0,0), so n = (-1,0,0) and d = 1.
		return col(new int[][] {{2, 0}, {2, 1}}, new int[] {0x302, 1},
			new float[] {-2, 0, -2, -2, 0, 2, 2, 0, 2}, new float[] {-2, 0, -2, 2, 0, 2, 2, 0, -2},
			new float[] {1, 0, -2, 1, 0, 2, 1, 2, 2}, new float[] {1, 0, -2, 1, 2, 2, 1, 2, -2});
	}

	/** CBT: nodes {parent, childA, childB, polyStart, polyCount}, polygon indices, boxes {minX, maxX, minZ, maxZ}. */
	public FkTestData cbt(int depth, int[][] nodes, int[] polys, float[]... boxes) {
		// 24 is the version plus five ints. The last value skips five ints per node and one per
		// polygon index to reach the boxes.
		version().i32(depth, nodes.length, polys.length, 24, 24 + 4 * (5 * nodes.length + polys.length));
		for (int[] n : nodes) i32(n);
		i32(polys);
		for (float[] b : boxes) f32(b);
		return block("CBT ");
	}

	/** SKLT: per node name, parent and {px, py, pz, rx, ry, rz, ox, oy, oz}. */
	public FkTestData sklt(String[] names, int[] parents, float[][] nodes, int... palette) {
		// 20 is the version plus four ints. Each node is a 32-byte name, a 4-byte parent and nine
		// floats (72 bytes), so the palette starts at 20 + 72 * names.length.
		version().i32(names.length, palette.length, 20, 20 + 72 * names.length);
		for (int n = 0; n < names.length; n++) name(names[n], 32).i32(parents[n]).f32(nodes[n]);
		return i32(palette).block("SKLT");
	}

	/** SMOT: per node name, anim types {rot, tx, ty, tz, transAll}, bases {rot, tx, ty, tz}; keys x,y,z,w as floats. */
	public FkTestData smot(int frames, String[] names, int[][] types, int[][] bases, float[] quats, float... vecs) {
		// 44 is the version plus ten ints. Per node there are 16 bytes of bases, a 32-byte name
		// and 8 bytes of types. Each key component takes 2 bytes. With one node: names at 60,
		// types at 92, quats at 100.
		int n = names.length, ofsNames = 44 + 16 * n, ofsTypes = ofsNames + 32 * n, ofsQuat = ofsTypes + 8 * n;
		version().i32(frames, n, 0, 44, ofsNames, ofsTypes, ofsQuat, ofsQuat + 2 * quats.length, quats.length, vecs.length);
		for (int[] b : bases) i32(b);
		for (String s : names) name(s, 32);
		// Types are padded to 8 bytes. More than 8 gives a negative array size.
		for (int[] t : types) u8(t).u8(new int[8 - t.length]);
		// Components in -1..1 map to signed 16 bits: 1 gives 32767, 0.5 gives 16384.
		for (float q : quats) i16(Math.round(q * 32767));
		return f32(vecs).block("SMOT");
	}

	/**
	 * ACT: segments {frameLength, playTimes}; events per segment {type, frame, payload...}, where a
	 * PLAY_MOTION or PLAY_SOUND payload starts with an index into strings.
	 */
	public FkTestData act(String[] strings, int[][] segments, int[][][] events) {
		int[] offsets = new int[strings.length];
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		for (int s = 0; s < strings.length; s++) {
			offsets[s] = table.size();
			table.writeBytes(strings[s].getBytes(StandardCharsets.US_ASCII));
			table.write(0);
		}
		// ints[0] is the segment count and ints[1] the index of the segment offset table. Offsets
		// inside ints are int indices, not bytes.
		List<Integer> ints = new ArrayList<>(List.of(segments.length, 2));
		for (int[] s : segments) ints.add(0);
		for (int s = 0; s < segments.length; s++) {
			int seg = ints.size(), num = events[s].length;
			ints.set(2 + s, seg);
			// A segment holds frame length, play times, event count, 0, and the index of its event
			// offset table, which starts right after these five.
			ints.addAll(List.of(segments[s][0], segments[s][1], num, 0, seg + 5));
			for (int k = 0; k < num; k++) ints.add(0);
			for (int k = 0; k < num; k++) {
				int[] e = events[s][k];
				ints.set(seg + 5 + k, ints.size());
				ints.addAll(List.of(e[0], e[1], 0));
				// For type 0 or 1, the first payload value is a string index and is replaced by
				// its byte offset in the table.
				for (int p = 2; p < e.length; p++) ints.add(p == 2 && e[0] <= 1 ? offsets[e[p]] : e[p]);
			}
		}
		// 16 is the version plus three ints, so the strings follow the ints. One segment without
		// events gives 8 ints, so the table starts at 48.
		version().i32(16 + 4 * ints.size(), table.size(), ints.size());
		for (int v : ints) i32(v);
		m_Data.put(table.toByteArray());
		return block("ACT ");
	}
}
