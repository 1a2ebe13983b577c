/*
 * Holds scene-wide shader inputs (the view-projection matrix, eye position, two directional
 * lights, ambient color and a mip bias) in static storage and uploads them to uniform locations on
 * request. Setters write into one 61-float array; light setters also mirror colors into a work
 * area, and bind_light_info fills in the work directions before sending all seven vec3s in one
 * call. init_static_field must run before any setter or bind. Each bind skips a location below
 * zero, the value GL returns for a uniform the program lacks.
 */
package com.talbera.fkgraphics;

import android.opengl.GLES20;

import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkMatrixUtil;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector3Util;

public class ShaderUniformVariables
{
    public static final int MAX_DIRECTIONAL_LIGHTS = 2;

    private static final int VIEW_PROJECTION_MATRIX = 0;
    private static final int STRIDE_VIEW_PROJECTIN_MATRIX = 16;

    private static final int EYE_POSITION = 16;
    private static final int STRIDE_EYE_POSITION = 3;

    private static final int DIRECTIONAL_LIGHT_DIR = 19;
    private static final int STRIDE_DIRECTIONAL_LIGHT_DIR = 6;

    private static final int DIRECTIONAL_LIGHT_COLOR = 25;
    private static final int STRIDE_DIRECTIONAL_LIGHT_COLOR = 6;

    private static final int DIRECTIONAL_LIGHT_COLOR_BACK = 31;
    private static final int STRIDE_DIRECTIONAL_LIGHT_COLOR_BACK = 6;

    private static final int AMBIENT = 37;
    private static final int STRIDE_AMBIENT = 3;

    /**
     * Layout: 0-15 matrix, 16-18 eye, 19-24 light directions, 25-30 colors, 31-36 back colors,
     * 37-39 ambient, then the 21-float work area 40-60 ending at 61.
     */
    private static final int BUFFER_SIZE = 61;

    // 前処理を適用した後のライトの情報をシェーダーへ一括転送する領域
    private static final int LIGHT_WORK_BASE = 40;
    /**
     * Directions, colors, back colors and ambient sit back to back, three floats per vec3, so 40
     * to 60 is one run of 7 vec3s.
     */
    private static final int LIGHT_DIR_WORK = 40;
    private static final int LIGHT_COLOR_WORK = 46;
    private static final int LIGHT_BACK_COLOR_WORK = 52;
    private static final int LIGHT_AMBIENT_WORK = 58;

    private static final int LIGHT_BUFFER_SIZE = 21;

    static private float[] m_floatBuffer;
    /**
     * Scratch shared by the combined-matrix bind and bind_eye_position; its contents are only
     * valid until the next such call.
     */
    static private float[] m_matrixWork;
    static private float m_mipBias = 0.0f;

    static public void init_static_field()
    {

        m_floatBuffer = new float[BUFFER_SIZE];
        m_matrixWork = new float[16];
        m_mipBias = 0.0f;
    }

    static public void dispose_static_field()
    {

        m_floatBuffer = null;
        m_matrixWork = null;
    }

    //! ビュー*プロジェクション変換行列の設定
    static public void set_view_projection_matrix( float[] matrix, int offset )
    {
        FkMatrixUtil.copy( m_floatBuffer, VIEW_PROJECTION_MATRIX, matrix, offset );
        // The native side keeps its own copy, so both stores are updated together.
        ShaderUniformVariablesJniGlue.set_view_projection_matrix( matrix, offset );
    }
    static public void set_view_projection_matrix( FkMatrix matrix )
    {
        FkMatrixUtil.copy( m_floatBuffer, VIEW_PROJECTION_MATRIX, matrix.buf(), 0 );
        ShaderUniformVariablesJniGlue.set_view_projection_matrix( matrix );
    }

    //! ビュー*プロジェクションのバインド
    static public void bind_view_projection_matrix( int location )
    {
        if ( location >= 0 )
        {
            GLES20.glUniformMatrix4fv( location, 1, false, m_floatBuffer, VIEW_PROJECTION_MATRIX );
        }
    }

    //! ビュー*プロジェクションの取得
    static public void get_view_projection_matrix( FkMatrix dst )
    {
        FkMatrixUtil.copy( dst.buf(), 0, m_floatBuffer, VIEW_PROJECTION_MATRIX );
    }

    //! ビュー*プロジェクションのバインド
    static public void bind_view_projection_matrix( int location, float[] matrix, int offset )
    {
        if ( location >= 0 )
        {
            float[] m = m_matrixWork;
            // The product goes to scratch so the stored view-projection stays unchanged for later
            // binds.
            FkMatrixUtil.multiply( m, 0, m_floatBuffer, VIEW_PROJECTION_MATRIX, matrix, offset );
            GLES20.glUniformMatrix4fv( location, 1, false, m, 0 );
        }
    }

    //! 平行光源の方向の設定
    static public void set_directional_light_dir( float[] dir, int offset, int i )
    {
        // Index 2 or higher is ignored; with two lights only 0 and 1 write.
        if ( i < MAX_DIRECTIONAL_LIGHTS )
        {
            // ライト1つあたり3要素
            int idx = DIRECTIONAL_LIGHT_DIR + 3 * i;
            FkVector3Util.copy( m_floatBuffer, idx, dir, offset );
        }
    }
    static public void set_directional_light_dir( FkVector3 dir, int i )
    {
        set_directional_light_dir( dir.buf(), 0, i );
    }

    //! 平行光源パラメータバインド
    static public void bind_light_info( int location, float[] transform, int offset )
    {
        if ( FkGraphicsDebugOptions.skipDirectionalLight )
        {
            return;
        }
        float[] src = m_floatBuffer;
        if ( location >= 0 )
        {
            for ( int i = 0; i < MAX_DIRECTIONAL_LIGHTS; ++i )
            {
                // Each light's three floats use the same offset in the stored and work areas:
                // light 1 reads 22-24 and writes 43-45.
                int idx = i * 3;

                // Directions are kept untransformed and re-transformed on each bind, so a new
                // transform needs no setter call; normalizing afterwards keeps them at unit
                // length.
                FkVector3Util.transform_normal( src, idx + LIGHT_DIR_WORK, transform, offset, src, idx + DIRECTIONAL_LIGHT_DIR );
                FkVector3Util.normalize( src, idx + LIGHT_DIR_WORK );
            }

            // Colors and ambient were already copied into the work area by their setters, so only
            // the directions needed refreshing.
            if ( FkGraphicsDebugOptions.skipDirectionalLightParamTransfer == false )
            {
                // 方向2つ、色2つ、背面色2つ、アンビエント1つの計7つのvec3
                GLES20.glUniform3fv( location, 7, src, LIGHT_WORK_BASE );
            }
        }
    }

    //! 平行光源カラーの設定
    static public void set_directional_light_color( float[] color, int color_offset, float[] mul_color, int mul_offset, int i )
    {
        // Each source supplies four floats: red, green, blue, then a multiplier applied to all
        // three.
        float cr = color[ color_offset + 0 ];
        float cg = color[ color_offset + 1 ];
        float cb = color[ color_offset + 2 ];
        float ci = color[ color_offset + 3 ];

        float bcr = mul_color[ mul_offset + 0 ];
        float bcg = mul_color[ mul_offset + 1 ];
        float bcb = mul_color[ mul_offset + 2 ];
        float bci = mul_color[ mul_offset + 3 ];

        set_directional_light_color( cr, cg, cb, ci, bcr, bcg, bcb, bci, i );
    }
    //! 平行光源カラーの設定
    static public void set_directional_light_color(
            float cr, float cg, float cb, float mul_r,
            float ci, float cg2, float cb2, float mul_r2,
            int i
                                                  )
    {
        if ( i < MAX_DIRECTIONAL_LIGHTS )
        {
            // 背面色は前面色との差分として保持する

            float transfer_cr = cr * mul_r;
            float transfer_cg = cg * mul_r;
            float transfer_cb = cb * mul_r;

            float transfer_rcr = ci * mul_r2;
            float transfer_rcg = cg2 * mul_r2;
            float transfer_rcb = cb2 * mul_r2;


            // Example: front (1, 0.5, 0) times 2 gives (2, 1, 0); back (0.5, 0.5, 0.5) times 1
            // stays the same, so the back slot holds (-1.5, -0.5, 0.5). Light 1 writes its colors
            // at 28 and 34.
            int idx_c = DIRECTIONAL_LIGHT_COLOR + 3 * i;
            int idx_rc = DIRECTIONAL_LIGHT_COLOR_BACK + 3 * i;

            FkVector3Util.set( m_floatBuffer, idx_c, transfer_cr, transfer_cg, transfer_cb );
            FkVector3Util.set( m_floatBuffer, idx_rc, transfer_rcr - transfer_cr, transfer_rcg - transfer_cg, transfer_rcb - transfer_cb );

            // The same values go to the work area so bind_light_info can send them without
            // recomputing.
            idx_c = LIGHT_COLOR_WORK + 3 * i;
            idx_rc = LIGHT_BACK_COLOR_WORK + 3 * i;

            FkVector3Util.set( m_floatBuffer, idx_c, transfer_cr, transfer_cg, transfer_cb );
            FkVector3Util.set( m_floatBuffer, idx_rc, transfer_rcr - transfer_cr, transfer_rcg - transfer_cg, transfer_rcb - transfer_cb );
        }
    }

    //! アンビアント光源カラーの設定
    static public void set_ambient_color( float[] color, int offset )
    {
        float r = color[ offset + 0 ];
        float g = color[ offset + 1 ];
        float b = color[ offset + 2 ];
        float mul = color[ offset + 3 ];
        set_ambient_color( r, g, b, mul );
    }
    static public void set_ambient_color( float r, float g, float b, float mul )
    {

        // Color is premultiplied by the fourth value; (0.2, 0.2, 0.4) with 0.5 stores (0.1, 0.1,
        // 0.2) in both ambient slots.
        float tr = r * mul;
        float tg = g * mul;
        float tb = b * mul;
        FkVector3Util.set( m_floatBuffer, AMBIENT, tr, tg, tb );
        FkVector3Util.set( m_floatBuffer, LIGHT_AMBIENT_WORK, tr, tg, tb );
    }

    //! 視点位置の設定
    static public void set_eye_position( float[] eye_position, int offset )
    {
        FkVector3Util.copy( m_floatBuffer, EYE_POSITION, eye_position, offset );
    }
    static public void set_eye_position( FkVector3 eye_position )
    {
        FkVector3Util.copy( m_floatBuffer, EYE_POSITION, eye_position.buf(), 0 );
    }

    //! 視点位置の取得
    static public void get_eye_position( FkVector3 dst )
    {
        dst.set( m_floatBuffer, EYE_POSITION );
    }

    //! 逆行列を掛けて視点位置をバインドする
    static public void bind_eye_position( int location, float[] inv_transform, int offset )
    {
        if ( location >= 0 )
        {
            float[] effect_eye_position = m_matrixWork;
            // The stored eye is transformed by the given inverse matrix with w discarded, and only
            // the first three scratch floats are uploaded.
            FkVector3Util.transform_discard_w( effect_eye_position, 0, inv_transform, offset, m_floatBuffer, EYE_POSITION );
            GLES20.glUniform3fv( location, 1, effect_eye_position, 0 );
        }
    }

    static public void set_mip_bias( float mip_bias )
    {
        // Kept outside the float array; init_static_field resets it to zero but
        // dispose_static_field leaves it.
        m_mipBias = mip_bias;
    }

    static public void bind_mip_bias( int location )
    {
        if ( location >= 0 )
        {
            GLES20.glUniform1f( location, m_mipBias );
        }
    }
}
