/*
 * Shader with a viewport uniform that scales pixel coordinates, plus position and color attributes
 * in slots 0 and 2.
 */
package com.talbera.fkgraphics;

import android.opengl.GLES20;

public class ShaderBase2d extends ShaderBase
{

    private int m_UlViewportParam;

    public void setup()
    {
        use_program();

        // Example: an 800x480 screen gives 0.0025 and -0.0041667, so a full screen width or height
        // spans 2.0 units.
        float param_x = 2.0f / GraphicsGlobal.get_screen_width();
        float param_y = -2.0f / GraphicsGlobal.get_screen_height();

        // y方向は反転。左上が0,0

        GLES20.glUniform4f(m_UlViewportParam, param_x, param_y, 0.0f, 0.0f);
    }

    protected void init_vertex_attribute_location()
    {
        bind_vertex_attribute_location(0, "a_Position");
        bind_vertex_attribute_location(2, "a_Color");
    }

    protected void init_uniform_location()
    {
        m_UlViewportParam = get_uniform_location("u_Viewport");
    }
}
