/*
 * Builds a GL program from vertex and fragment shader text read from raw resources or assets, and
 * gives subclasses hooks to bind attribute slots and look up uniforms. Loading runs read, compile,
 * then link: each source is gathered into one static StringBuilder and compiled, and the two
 * shader objects are attached, linked and then deleted. The builder and the one-int query array
 * are static and shared by every instance, so init_static_field must run before any load, and
 * loads must not interleave. m_Program is set by init_program and dropped by release_shader.
 */
package com.talbera.fkgraphics;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.opengl.GLES20;

import com.talbera.fkcommon.FkLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class ShaderBase {

    private static StringBuilder m_ShaderSourceBuffer;
    private static int[] m_IntBuf;

    /**
     * Zero until init_program runs and again after release_shader; glUseProgram(0) selects no
     * program.
     */
    protected int m_Program = 0;

    protected static void init_static_field() {

        m_ShaderSourceBuffer = new StringBuilder(1024);
        m_IntBuf = new int[1];
    }

    protected static void dispose_static_field() {

        m_ShaderSourceBuffer = null;
        m_IntBuf = null;
    }


    protected ShaderBase() {
    }

    public final void use_program() {

        GLES20.glUseProgram(m_Program);
    }

    protected abstract void init_vertex_attribute_location();

    protected abstract void init_uniform_location();


    protected final void init_program(int vshdr, int pshdr) {

        m_Program = GLES20.glCreateProgram();

        // Attribute bindings only take effect at link time, so the subclass hook runs after the
        // program exists but before glLinkProgram.
        init_vertex_attribute_location();


        GLES20.glAttachShader(m_Program, vshdr);
        GLES20.glAttachShader(m_Program, pshdr);
        GLES20.glLinkProgram(m_Program);
        GLES20.glValidateProgram(m_Program);


        // Uniform locations are only valid once linked; a name absent from the linked program
        // yields -1.
        init_uniform_location();

        // リンク後はシェーダーオブジェクトは不要なので破棄する
        GLES20.glDeleteShader(vshdr);
        GLES20.glDeleteShader(pshdr);
    }

    public final void release_shader() {

        GLES20.glDeleteProgram(m_Program);
        m_Program = 0;
    }

    protected final void bind_vertex_attribute_location(int location, String attribName) {

        GLES20.glBindAttribLocation(m_Program, location, attribName);
    }

    protected final int get_uniform_location(String name) {

        return GLES20.glGetUniformLocation(m_Program, name);
    }

    protected final void init_program_from_resource(Resources res, int vshdr_id, int pshdr_id) {

        // The buffer is cleared before each stage so the fragment source does not inherit the
        // vertex text.
        clear_shader_source_buffer();
        append_shader_source_from_resource(get_shader_source_buffer(), res, vshdr_id);
        int vshdr = compile_shader(GLES20.GL_VERTEX_SHADER, get_shader_source_buffer().toString());

        clear_shader_source_buffer();
        append_shader_source_from_resource(get_shader_source_buffer(), res, pshdr_id);
        int pshdr = compile_shader(GLES20.GL_FRAGMENT_SHADER, get_shader_source_buffer().toString());

        init_program(vshdr, pshdr);
    }

    protected final void init_program_from_asset(AssetManager as, String vshdr_asset_file, String pshdr_asset_file) {

        clear_shader_source_buffer();
        ShaderBase.append_shader_source_from_asset(get_shader_source_buffer(), as, vshdr_asset_file);
        int vshdr = ShaderBase.compile_shader(GLES20.GL_VERTEX_SHADER, get_shader_source_buffer().toString());

        clear_shader_source_buffer();
        ShaderBase.append_shader_source_from_asset(get_shader_source_buffer(), as, pshdr_asset_file);
        int pshdr = ShaderBase.compile_shader(GLES20.GL_FRAGMENT_SHADER, get_shader_source_buffer().toString());

        init_program(vshdr, pshdr);
    }


    public static void clear_shader_source_buffer() {
        m_ShaderSourceBuffer.delete(0, m_ShaderSourceBuffer.length());
    }

    public static StringBuilder get_shader_source_buffer() {

        return m_ShaderSourceBuffer;
    }

    public static boolean append_shader_source_from_resource(StringBuilder dst, Resources res, int rid) {

        InputStream src = res.openRawResource(rid);
        return append_shader_source_from_stream(dst, src);
    }

    public static boolean append_shader_source_from_asset(StringBuilder dst, AssetManager as, String asset_file_path) {

        // Stays false when the asset cannot be opened, leaving dst untouched.
        boolean is_success = false;


        try {
            InputStream src = as.open(asset_file_path);
            is_success = append_shader_source_from_stream(dst, src);
        } catch (IOException e) {

        }

        return is_success;
    }

    public static boolean append_shader_source_from_stream(StringBuilder dst, InputStream src) {

        boolean is_success = false;
        BufferedReader reader = new BufferedReader(new InputStreamReader(src));

        try {
            while (true) {

                String line = reader.readLine();
                if (line == null)
                    break;


                // Lines are trimmed first, so an indented comment line is also dropped; text after
                // code on the same line is kept.
                line = line.trim();
                if (line.startsWith("//"))
                    continue;
                if (line.length() == 0)
                    continue;


                // Re-adding the newline keeps each preprocessor directive on its own line.
                dst.append(line);
                dst.append('\n');
            }

            // Reached only after reading to the end of the stream; on an IOException the lines
            // already appended stay in dst and false is returned.
            is_success = true;
        } catch (IOException e) {

        } finally {
            try {
                reader.close();
                src.close();
            } catch (IOException e) {

            }
        }

        return is_success;
    }

    protected static int compile_shader(int shader_type, String src) {

        int shader = GLES20.glCreateShader(shader_type);
        GLES20.glShaderSource(shader, src);
        GLES20.glCompileShader(shader);
        // m_IntBuf receives the status; zero means the compile failed, after which the log and the
        // source are written out and 0 is returned instead of a shader name.
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, m_IntBuf, 0);
        if (m_IntBuf[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            FkLog.error(log);
            FkLog.error("failed compile shader:\n");
            FkLog.error("%s\n", src);
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        return shader;
    }

}
