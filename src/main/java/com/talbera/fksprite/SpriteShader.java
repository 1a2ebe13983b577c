/*
 * Keeps a single sprite shader program built from the vs_sprite and fs_sprite raw resources,
 * created, fetched and released through static methods. setup applies the base state and then sets
 * the texture-scale uniform.
 */
package com.talbera.fksprite;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.talbera.fkgraphics.ShaderBase2dTex;

public class SpriteShader extends ShaderBase2dTex {
	private static SpriteShader m_instance;
	
	public static void create_instance(Resources resources)  {
		m_instance = new SpriteShader();
		m_instance.init(resources);
	}
	
	public static SpriteShader get_instance() {
		return m_instance;
	}
	
	public static void release_instance() {
		if (m_instance != null) {
			m_instance.release_shader();
			m_instance = null;
		}
	}
	
	private SpriteShader() {}
	
	private int m_UlTextureScale;
	
	public void init(Resources resources) {
		init_program_from_resource(resources, R.raw.vs_sprite, R.raw.fs_sprite);
	}
	
	public void setup(int texture_width, int texture_height) {
		super.setup();
		// Passes the reciprocal texture size: a 256×128 texture gives (1/256, 1/128, 0, 0).
		GLES20.glUniform4f(m_UlTextureScale,  1.0f / texture_width, 1.0f / texture_height, 0, 0); 
	}
	
	@Override
	protected void init_uniform_location() {
		super.init_uniform_location();
		// setup writes to the location looked up here.
		m_UlTextureScale = get_uniform_location("u_TextureScale");
	} 
}
