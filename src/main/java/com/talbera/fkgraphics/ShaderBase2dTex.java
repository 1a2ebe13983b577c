/*
 * Extends the 2D shader with texture coordinates in attribute slot 5 and a sampler fixed to
 * texture unit 0.
 */
package com.talbera.fkgraphics;

import android.opengl.GLES20;

public class ShaderBase2dTex extends ShaderBase2d {

    private int m_UlSampler;

    public void setup() {

        super.setup();

        // The sampler is set after super.setup, which has already made this program current.
        GLES20.glUniform1i(m_UlSampler, 0);
    }


    protected void init_vertex_attribute_location() {

        super.init_vertex_attribute_location();

        bind_vertex_attribute_location(5, "a_TextureCoord");
    }

    protected void init_uniform_location() {

        super.init_uniform_location();

        m_UlSampler = get_uniform_location("u_Sampler");
    }
}
