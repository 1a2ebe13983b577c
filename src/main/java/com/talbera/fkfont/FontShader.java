/*
 * Font shader program with an extra u_TextureScale uniform holding the reciprocal of the glyph
 * texture size.
 */
package com.talbera.fkfont;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.talbera.fkgraphics.ShaderBase2dTex;

class FontShader extends ShaderBase2dTex {
	
	private int m_UlTextureScale;
	private float m_TextureScaleX;
	private float m_TextureScaleY;
	
	public void init(Resources res) {
		init_program_from_resource(res, R.raw.vs_font, R.raw.fs_font);
	}

	public void set_texture_size(int w, int h) {
		// E.g. width 512 gives 0.001953125; GlyphInfo supplies quad texture coordinates in texels.
		m_TextureScaleX = 1.0f / w;
		m_TextureScaleY = 1.0f / h;
	}

	@Override
	public void setup() {
		super.setup();
		// glUniform4f writes to the program currently in use, so this follows the base setup.
		GLES20.glUniform4f(m_UlTextureScale, m_TextureScaleX,
				m_TextureScaleY, 0.0f, 0.0f);
	}

	@Override
	protected void init_uniform_location() {
		super.init_uniform_location();
		m_UlTextureScale = get_uniform_location("u_TextureScale");
	}
}
