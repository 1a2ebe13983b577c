/*
 * Compiles the line-primitive shader pair from raw resources and, on setup, makes it current and
 * uploads the view-projection matrix held by ShaderUniformVariables.
 */
package com.talbera.fkgraphics;

import android.content.res.Resources;

class LinePrimitiveShader extends ShaderBase
{
    private int m_ViewProjeciton;

    public void setup()
    {
        use_program();

        ShaderUniformVariables.bind_view_projection_matrix( m_ViewProjeciton );
    }

    public void load_from_resource( Resources res )
    {
        init_program_from_resource(res, R.raw.vs_line_primitive, R.raw.fs_line_primitive );
    }

    @Override
    protected void init_vertex_attribute_location()
    {
        // Slots 0 and 2 match those ShaderBase2d binds, so position and color feed the same
        // attribute indices.
        bind_vertex_attribute_location( 0, "vaPosition" );
        bind_vertex_attribute_location( 2, "vaColor" );
    }

    @Override
    protected void init_uniform_location()
    {
        m_ViewProjeciton = get_uniform_location( "matWorldToProjection" );
    }
}
