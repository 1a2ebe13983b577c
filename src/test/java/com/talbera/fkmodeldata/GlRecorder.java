/*
 * Replaces GLES20 under Robolectric with static state that mimics what a draw reads. Shader
 * sources are stored under the negated shader id and are concatenated into the program's entry on
 * attach. Each glGetUniformLocation hands out a location that encodes a "program name" record; the
 * glUniform calls decode it into a per-program name-to-values map. glDrawElements takes a snapshot
 * of the current program name, uniforms, arrays, culling and constant colour. All of this state is
 * static and shared between tests until reset clears it.
 */
package com.talbera.fkmodeldata;

import android.opengl.GLES20;

import com.talbera.samenyan.host.ShadowGLES20Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in GL that keeps the state a draw depends on and records each glDrawElements with it:
 * the program (named by its sources), uniforms by name, enabled attribute arrays, culling.
 * Uniforms absent from a program's sources have location -1, as in GL.
 */
@Implements(GLES20.class)
public class GlRecorder extends ShadowGLES20Strings {
	/**
	 * One recorded draw, copied at glDrawElements time so later GL calls cannot change it.
	 */
	public static final class Draw {
		public final String shader;
		public final int mode, count, offset;
		public final boolean culling;
		/** The constant colour attribute (slot 2), which applies while its array is disabled. */
		public final float[] color;
		public final Map<String, float[]> uniforms;
		/** Enabled arrays by slot: {size, type, normalized 0/1, stride, offset}. */
		public final Map<Integer, int[]> arrays;

		Draw(String shader, int mode, int count, int offset) {
			this.shader = shader;
			this.mode = mode;
			this.count = count;
			this.offset = offset;
			// The snapshot copies culling, colour, uniforms and arrays, so later state changes do
			// not alter draws already recorded.
			this.culling = s_Culling;
			this.color = s_Color.clone();
			this.uniforms = new HashMap<>(s_Uniforms.get(s_Program));
			this.arrays = new TreeMap<>(s_Arrays);
		}
	}

	/**
	 * Grows with every glDrawElements until reset.
	 */
	public static final List<Draw> draws = new ArrayList<>();
	/**
	 * Negated shader ids hold single shader sources, and program ids hold the joined program
	 * source.
	 */
	private static final Map<Integer, String> s_Sources = new HashMap<>();
	/**
	 * Per program: the uniform name, or name[n] for array element n, mapped to the floats last
	 * set.
	 */
	private static final Map<Integer, Map<String, float[]>> s_Uniforms = new HashMap<>();
	/**
	 * Entry i is "program name" for location (i+1)·16; a repeated lookup of the same name gets a
	 * new entry.
	 */
	private static final List<String> s_Locations = new ArrayList<>();
	private static final Map<Integer, int[]> s_Arrays = new HashMap<>();
	private static int s_Program;
	private static boolean s_Culling;
	/**
	 * GL's default current value for a generic vertex attribute.
	 */
	private static float[] s_Color = { 0, 0, 0, 1 };

	/**
	 * Returns every static field to its start value; init_libraries calls this before each test.
	 */
	public static void reset() {
		draws.clear();
		s_Sources.clear();
		s_Uniforms.clear();
		s_Locations.clear();
		s_Arrays.clear();
		s_Program = 0;
		s_Culling = false;
		s_Color = new float[] { 0, 0, 0, 1 };
	}

	/** "prelighting", "lambert" or "phong", then "/" texture count, then "/skinning" for skinning. */
	static String shader_name(String src) {
		// The specular uniform is tested first, so a source holding both markers is named phong.
		String kind = src.contains("u_SpecularPower") ? "phong" : src.contains("fkmd_diffuse") ? "lambert" : "prelighting";
		// Takes the one character right after "TEX_NUM ", so only a single-digit count is read.
		String tex = src.substring(src.indexOf("TEX_NUM ") + 8, src.indexOf("TEX_NUM ") + 9);
		return kind + "/" + tex + (src.contains("u_MatrixPalette") ? "/skinning" : "");
	}

	@Implementation
	protected static void glShaderSource(int shader, String src) {
		s_Sources.put(-shader, src);
	}

	@Implementation
	protected static void glAttachShader(int program, int shader) {
		// Attaching appends the shader's text to the program's, so the source holds every attached
		// stage in attach order.
		s_Sources.merge(program, s_Sources.get(-shader), String::concat);
		// Each attach starts the program's uniform map afresh.
		s_Uniforms.put(program, new HashMap<>());
	}

	@Implementation
	protected static void glUseProgram(int program) {
		s_Program = program;
	}

	@Implementation
	protected static int glGetUniformLocation(int program, String name) {
		// The leading space makes only a word-start occurrence count; otherwise it returns -1, as
		// GL does for an unknown uniform.
		if (!s_Sources.get(program).contains(" " + name)) return -1;
		s_Locations.add(program + " " + name);
		// 16 locations a name, so that an array's element n is at location + n
		return s_Locations.size() * 16;
	}

	private static void set(int location, float[] v, int offset, int count) {
		// Locations below 16 include -1, so writes to absent uniforms are ignored, as in GL.
		if (location < 16) return;
		// Example: location 33 gives record 33/16-1 = 1 and element 33%16 = 1, so the values are
		// stored under "name[1]".
		String[] pn = s_Locations.get(location / 16 - 1).split(" ");
		float[] value = new float[count];
		System.arraycopy(v, offset, value, 0, count);
		s_Uniforms.get(Integer.parseInt(pn[0])).put(pn[1] + (location % 16 == 0 ? "" : "[" + location % 16 + "]"), value);
	}

	@Implementation
	protected static void glUniform1f(int location, float x) {
		set(location, new float[] { x }, 0, 1);
	}

	/**
	 * Integer uniforms such as sampler units are stored as floats beside the others.
	 */
	@Implementation
	protected static void glUniform1i(int location, int x) {
		set(location, new float[] { x }, 0, 1);
	}

	/**
	 * count is in vectors, so the stored length is 3·count floats; the 4fv and matrix versions use
	 * 4 and 16.
	 */
	@Implementation
	protected static void glUniform3fv(int location, int count, float[] v, int offset) {
		set(location, v, offset, 3 * count);
	}

	@Implementation
	protected static void glUniform4fv(int location, int count, float[] v, int offset) {
		set(location, v, offset, 4 * count);
	}

	@Implementation
	protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] v, int offset) {
		set(location, v, offset, 16 * count);
	}

	@Implementation
	protected static void glEnable(int cap) {
		// Only face culling is tracked; other caps are ignored, here and in glDisable.
		if (cap == GLES20.GL_CULL_FACE) s_Culling = true;
	}

	@Implementation
	protected static void glDisable(int cap) {
		if (cap == GLES20.GL_CULL_FACE) s_Culling = false;
	}

	@Implementation
	protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset) {
		// A slot joins the recorded arrays when its pointer is set and leaves when it is disabled.
		s_Arrays.put(index, new int[] { size, type, normalized ? 1 : 0, stride, offset });
	}

	@Implementation
	protected static void glVertexAttrib4f(int index, float x, float y, float z, float w) {
		// Only slot 2, the colour, is kept as a constant attribute.
		if (index == 2) s_Color = new float[] { x, y, z, w };
	}

	@Implementation
	protected static void glDisableVertexAttribArray(int index) {
		s_Arrays.remove(index);
	}

	@Implementation
	protected static void glDrawElements(int mode, int count, int type, int offset) {
		// The shader name is derived from the bound program's joined source at the moment of the
		// draw.
		draws.add(new Draw(shader_name(s_Sources.get(s_Program)), mode, count, offset));
	}
}
