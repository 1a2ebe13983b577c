/*
 * Batches flat-colored 2D debug shapes into client-side vertex arrays and draws them as GLES20
 * triangles. Outline rectangles and circles become thin quads through push_segment, while filled
 * shapes and gradient frames become plain triangles. Every path ends in push_triangle, which
 * writes scaled positions into m_FloatArray and RGBA bytes into m_ByteArray. All state is static
 * and shared, so init (or resume) must run before begin, and shapes are drawn between begin and
 * end. flush copies the staged data into the direct buffers and issues the draw, either when 256
 * vertices would be exceeded or when end is called.
 */
package com.talbera.fkgraphics;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.FloatMath;

import com.talbera.fkcommon.FkMisc;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Debug2dDrawer {
    
    /**
     * Number of segments used to approximate a circle; each step rotates by 360 / 24 = 15 degrees.
     */
    private static final int CIRCLE_DIV = 24 ;
    
    /**
     * Each vertex has two position floats; the stride below is that size in bytes (2 × 4 = 8), as
     * glVertexAttribPointer expects.
     */
    private static final int VERTEX_BUFFER_STRIDE_FLOAT_COUNT = 2 ;
    private static final int VERTEX_BUFFER_STRIDE_FLOAT = VERTEX_BUFFER_STRIDE_FLOAT_COUNT * 4 ;
    /**
     * Byte stride of the color stream: four unsigned bytes per vertex, in R, G, B, A order.
     */
    private static final int VERTEX_BUFFER_STRIDE_BYTE  = 4 ;

    /**
     * Capacity of one batch in vertices; because triangles are pushed three at a time, a batch
     * holds at most 85 triangles (255 vertices) before push_triangle flushes.
     */
    private static final int BUFFER_MAX_VERTEX_COUNT = 256 ;


    private static Debug2dShader m_Shader ;
    
    /**
     * The direct buffers are what GL reads; the plain arrays are CPU-side staging copies that
     * shapes are written into, and flush copies only the used prefix across.
     */
    private static ByteBuffer  m_ByteBuffer ;
    private static FloatBuffer m_FloatBuffer ;
    private static float[] m_FloatArray ;
    private static byte[]  m_ByteArray ;
    /**
     * Vertices staged since the last begin or flush; always a multiple of three.
     */
    private static int m_VertexCounter ;
    
    
    /**
     * Creates the shader first, then the buffers: 1024 bytes is 256 vertices × 4 color bytes, and
     * 256 × 8 bytes is 256 vertices × 2 floats, matching BUFFER_MAX_VERTEX_COUNT. Also resets the
     * screen scale to 1.
     */
    public static void init( Resources resources ) {

        resume( resources ) ;

        m_ByteBuffer = ByteBuffer.allocateDirect( 1024 ) ;
        m_ByteBuffer.order( ByteOrder.nativeOrder() ) ;
        m_ByteArray = new byte[ 1024 ] ;

        m_FloatBuffer = ByteBuffer.allocateDirect( 256 * 8  ).order( ByteOrder.nativeOrder() ).asFloatBuffer() ;
        m_FloatArray = new float[ BUFFER_MAX_VERTEX_COUNT * 2 ] ;

        m_VertexCounter = 0 ;
        
        
        m_screenScaleX = 1.0f ;
        m_screenScaleY = 1.0f ;
    }

    /**
     * Factors applied to every staged position; push_segment divides its width offset by them so
     * lines keep the same width after scaling.
     */
    static private float m_screenScaleX = 1.0f ;
    static private float m_screenScaleY = 1.0f ;
    public static void set_screen_scale( float sx , float sy ) {
        m_screenScaleX = sx ;
        m_screenScaleY = sy ;
    }
    /**
     * Screen size in the units callers draw with, since positions are multiplied by the scale; for
     * example, a 1080-pixel width with scale 2 gives 540.
     */
    public static float get_logical_screen_width() {
        return GraphicsGlobal.get_screen_width() / m_screenScaleX ;
    }
    public static float get_logical_screen_height() {
        return GraphicsGlobal.get_screen_height() / m_screenScaleY ;
    }
    

    /**
     * Releases the shader and drops the buffers; init must run again before any further drawing.
     */
    public static void dispose() {
        suspend() ;

        m_ByteBuffer = null ;
        m_FloatBuffer = null ;

        m_ByteArray = null ;
        m_FloatArray = null ;
    }

    /**
     * Releases the GL program and clears the reference so a later resume builds a new one; the
     * buffers are kept.
     */
    public static void suspend() {
        if ( m_Shader != null ) {
            m_Shader.release_shader() ;
            m_Shader = null ;
        }
    }

    /**
     * Builds the shader only when none exists, so repeated calls do not create a second program.
     */
    public static void resume( Resources resources ) {

        if ( m_Shader == null ) {
            m_Shader = new Debug2dShader() ;
            m_Shader.init( resources ) ;
        }

    }


    /**
     * Prepares GL state for a batch: binds the shader, disables depth and culling, and applies the
     * blend mode. It then points attribute 0 (positions) and attribute 2 (colors) at the direct
     * buffers. Unbinding both buffer targets first makes GL read these pointers as client memory
     * rather than as VBO offsets. The counter is reset even without a shader.
     */
    public static void begin( int blendMode ) {

        if ( m_Shader != null ) {
            
            m_Shader.setup() ;
            
            GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 ) ;
            GLES20.glBindBuffer( GLES20.GL_ELEMENT_ARRAY_BUFFER, 0 ) ;

            GLES20.glEnableVertexAttribArray( 0 ) ;
            GLES20.glEnableVertexAttribArray( 2 ) ;

            FkGlUtil.depth_test_enable( false ) ;
            FkGlUtil.depth_write_enable( false ) ;
            FkGlUtil.culling_enable( false ) ;
            FkGlUtil.set_alpha_blend_mode( blendMode ) ;
            
            m_FloatBuffer.position( 0 ) ;
            GLES20.glVertexAttribPointer( 0, 2, GLES20.GL_FLOAT, false, VERTEX_BUFFER_STRIDE_FLOAT, m_FloatBuffer ) ;

            m_ByteBuffer.position( 0 ) ;
            // Colors are normalized, so a byte of 255 reaches the shader as 1.0.
            GLES20.glVertexAttribPointer( 2, 4, GLES20.GL_UNSIGNED_BYTE, true, VERTEX_BUFFER_STRIDE_BYTE, m_ByteBuffer ) ;
        }

        m_VertexCounter = 0 ;
    }
    /**
     * Same as begin with interpolating alpha blending (src × alpha + dst × (1 − alpha)).
     */
    public static void begin() {
        begin( FkGlUtil.BLEND_MODE_LERP ) ;
    }

    
    /**
     * Copies only the staged prefix into the direct buffers, draws it as independent triangles and
     * empties the batch. With no staged vertices it issues no draw call.
     */
    private static void flush() {

        if ( m_VertexCounter > 0 ) {

            // Positions are rewound before put because put advances them, and begin pointed the
            // attributes at offset zero.
            m_ByteBuffer.position( 0 ) ;
            m_ByteBuffer.put( m_ByteArray, 0, m_VertexCounter * VERTEX_BUFFER_STRIDE_BYTE ) ;

            m_FloatBuffer.position( 0 ) ;
            m_FloatBuffer.put( m_FloatArray, 0, m_VertexCounter * VERTEX_BUFFER_STRIDE_FLOAT_COUNT ) ;

            GLES20.glDrawArrays( GLES20.GL_TRIANGLES, 0, m_VertexCounter ) ;

            m_VertexCounter = 0 ;
        }

    }

    /**
     * Draws anything still staged and disables the color attribute; the position attribute is left
     * enabled.
     */
    public static void end() {
        flush() ;
        GLES20.glDisableVertexAttribArray( 2 ) ;
    }

    
    /**
     * Draws the outline as four one-unit-wide segments in the order top, right, bottom, left edge.
     */
    public static void draw_rect( float left, float top, float right, float bottom, int colorRGBA ) {

        float x0 = left ;
        float y0 = top ;

        float x1 = right ;
        float y1 = top ;

        float x2 = right ;
        float y2 = bottom ;

        float x3 = left ;
        float y3 = bottom ;
        
        
        push_segment( x0,y0, x1,y1, colorRGBA ) ;
        
        push_segment( x1,y1, x2,y2, colorRGBA ) ;

        push_segment( x2,y2, x3,y3, colorRGBA ) ;

        push_segment( x3,y3, x0,y0, colorRGBA ) ;
    }
    
    /**
     * Fills with two triangles sharing the diagonal from (left, top) to (right, bottom); begin
     * turns culling off, so winding does not matter.
     */
    public static void fill_rect( float left, float top, float right, float bottom, int colorRGBA ) {
        
        float x0 = left ;
        float y0 = top ;

        float x1 = right ;
        float y1 = top ;

        float x2 = right ;
        float y2 = bottom ;

        float x3 = left ;
        float y3 = bottom ;


        push_triangle(
            x0,y0,
            x1,y1,
            x2,y2,
            colorRGBA ) ;

        push_triangle(
            x0,y0,
            x2,y2,
            x3,y3,
            colorRGBA ) ;
    }


    /**
     * Outlines a circle by repeatedly rotating the point (r, 0) with a fixed 15-degree rotation,
     * instead of calling cos and sin for each vertex.
     */
    public static void draw_circle( float cx, float cy, float r, int colorRGBA ) {

        float theta = (float)Math.toRadians( 360.0f / CIRCLE_DIV ) ;

        float c        = FloatMath.cos( theta ) ;
        float s        = FloatMath.sin( theta ) ;
        

        float x0 = r ;
        float y0 = 0.0f ;
        
        int i = 0 ;
        // Only 23 rotations are done; the final segment closes back to the exact start (r, 0), so
        // rounding drift in the repeated rotation cannot leave a gap.
        for( ; i < CIRCLE_DIV - 1 ; i ++ ) {
            
            // Rotation by theta: for r = 10, the first step gives (10·cos 15°, 10·sin 15°) ≈
            // (9.66, 2.59).
            float x1 = x0 * c - y0 * s ;
            float y1 = x0 * s + y0 * c ;
            
            push_segment(
                x0 + cx, y0 + cy,
                x1 + cx, y1 + cy, 
                colorRGBA ) ;
            
            x0 = x1 ;
            y0 = y1 ;
        }
        
        push_segment(
            x0 + cx, y0 + cy,
            r  + cx, 0  + cy, 
            colorRGBA ) ;

    }

    /**
     * Fills the circle as a fan of 24 triangles from the centre. The rim point steps with the same
     * rotation as draw_circle, and the last triangle closes on the exact start point (r, 0).
     */
    public static void fill_circle( float cx, float cy, float r, int colorRGBA ) {
        
        float theta = (float)Math.toRadians( 360.0f / CIRCLE_DIV ) ;
        
        float c        = FloatMath.cos( theta ) ;
        float s        = FloatMath.sin( theta ) ;
        
        
        float x0 = r ;
        float y0 = 0.0f ;
        
        int i = 0 ;
        for( ; i < CIRCLE_DIV - 1 ; i ++ ) {
            
            float x1 = x0 * c - y0 * s ;
            float y1 = x0 * s + y0 * c ;
            
            push_triangle(
                cx, cy,
                x0 + cx, y0 + cy,
                x1 + cx, y1 + cy, 
                colorRGBA ) ;
            
            x0 = x1 ;
            y0 = y1 ;
        }
        
        
        push_triangle(
            cx, cy,
            x0 + cx, y0 + cy,
            r  + cx, 0  + cy, 
            colorRGBA ) ;
        
    }
    
    
    /**
     * Fills the band between the outer rectangle and an inner one inset by thicknessH horizontally
     * and thicknessV vertically, assuming left < right and top < bottom. outerCol goes on the
     * outer corners and innerCol on the inner ones, so GL interpolates a gradient across the band;
     * the inner rectangle stays unfilled. Example: (0, 0, 100, 50) with thicknesses 10 and 5 gives
     * inner corners (10, 5) to (90, 45).
     */
    public static void draw_gradient_frame(
        float left, 
        float top, 
        float right, 
        float bottom, 
        float thicknessH,
        float thicknessV,
        int   outerCol,
        int   innerCol) {
                float Ax = left ;
                float Ay = top ;

                float Bx = left ;
                float By = bottom ;

                float Cx = right ;
                float Cy = bottom ;

                float Dx = right ;
                float Dy = top ;

                float iAx = Ax + thicknessH ;
                float iAy = Ay + thicknessV ;

                float iBx = Bx + thicknessH ;
                float iBy = By - thicknessV ;

                float iCx = Cx - thicknessH ;
                float iCy = Cy - thicknessV ;

                float iDx = Dx - thicknessH ;
                float iDy = Dy + thicknessV ;

                
                
                
                
                // Eight triangles, two per side (left, top, right, then bottom), each pair
                // covering the quad between two outer and two inner corners.
                push_triangle( 
                    Ax,  Ay, outerCol,
                    Bx,  By, outerCol,
                    iBx, iBy, innerCol ) ;
                push_triangle( 
                    Ax,  Ay, outerCol,
                    iBx, iBy, innerCol,
                    iAx, iAy, innerCol ) ;
                push_triangle( 
                    Ax,  Ay,  outerCol,
                    iAx, iAy, innerCol,
                    Dx,  Dy,  outerCol ) ;

                push_triangle( 
                    Dx,  Dy,  outerCol,
                    iAx, iAy, innerCol,
                    iDx, iDy, innerCol ) ;
                push_triangle( 
                    Dx,  Dy,  outerCol,
                    iDx, iDy, innerCol,
                    Cx,  Cy,  outerCol ) ;

                push_triangle( 
                    iDx, iDy,  innerCol,
                    iCx, iCy,  innerCol,
                    Cx, Cy,     outerCol ) ;

                push_triangle( 
                    iCx, iCy,  innerCol,
                    Bx, By,    outerCol,
                    Cx, Cy,    outerCol ) ;

                push_triangle( 
                    iCx, iCy,  innerCol,
                    iBx, iBy,  innerCol,
                    Bx, By,    outerCol ) ;

    }


    
    /**
     * Writes the three corners at the current vertex slot, multiplied by the screen scale. It does
     * not move m_VertexCounter, so the caller must advance it after also writing the colors.
     */
    private static void push_triangle_position(
        float Ax, float Ay, 
        float Bx, float By, 
        float Cx, float Cy ) {

            float[] fbuf = m_FloatArray ;
            

            int index = m_VertexCounter * 2 ;

            fbuf[ index++ ] = Ax * m_screenScaleX ;
            fbuf[ index++ ] = Ay * m_screenScaleY ;
            
            fbuf[ index++ ] = Bx * m_screenScaleX ;
            fbuf[ index++ ] = By * m_screenScaleY ;
            
            fbuf[ index++ ] = Cx * m_screenScaleX ;
            fbuf[ index ] = Cy * m_screenScaleY ;

    }
    
    /**
     * Unpacks each 0xRRGGBBAA int into four bytes in R, G, B, A order at the same vertex slot. For
     * example, 0xFF8000FF gives FF, 80, 00, FF, which the shader sees as about (1.0, 0.5, 0.0,
     * 1.0).
     */
    private static void push_triangle_color( int colorA, int colorB, int colorC ) {
        byte[] bbuf = m_ByteArray ;

        int index = m_VertexCounter * 4 ;
        bbuf[ index++ ] = (byte)( (colorA & 0xFF000000 ) >> 24 ) ;
        bbuf[ index++ ] = (byte)( (colorA & 0x00FF0000 ) >> 16 ) ;
        bbuf[ index++ ] = (byte)( (colorA & 0x0000FF00 ) >>  8 ) ;
        bbuf[ index++ ] = (byte)( (colorA & 0x000000FF ) )       ;

        bbuf[ index++ ] = (byte)( (colorB & 0xFF000000 ) >> 24 ) ;
        bbuf[ index++ ] = (byte)( (colorB & 0x00FF0000 ) >> 16 ) ;
        bbuf[ index++ ] = (byte)( (colorB & 0x0000FF00 ) >>  8 ) ;
        bbuf[ index++ ] = (byte)( (colorB & 0x000000FF ) )       ;

        bbuf[ index++ ] = (byte)( (colorC & 0xFF000000 ) >> 24 ) ;
        bbuf[ index++ ] = (byte)( (colorC & 0x00FF0000 ) >> 16 ) ;
        bbuf[ index++ ] = (byte)( (colorC & 0x0000FF00 ) >>  8 ) ;
        bbuf[ index ] = (byte)( (colorC & 0x000000FF ) ) ;

    }


    /**
     * Flushes first when the next three vertices would exceed the 256-vertex arrays, so the writes
     * below stay in bounds; one color is used for all three corners.
     */
    private static void push_triangle(
        float Ax, float Ay, 
        float Bx, float By, 
        float Cx, float Cy,
        int   colorRGBA ) {
        
        if ( m_VertexCounter + 3 > BUFFER_MAX_VERTEX_COUNT ) {
            flush() ;
        }
        
        push_triangle_position( Ax, Ay, Bx, By, Cx, Cy ) ;
        push_triangle_color( colorRGBA, colorRGBA, colorRGBA ) ;

        m_VertexCounter += 3 ;

    }

    /**
     * Same as above, but with a separate color per corner, which draw_gradient_frame uses for its
     * gradient.
     */
    private static void push_triangle(
        float Ax, float Ay, int colorA, 
        float Bx, float By, int colorB, 
        float Cx, float Cy, int colorC ) {
        
        if ( m_VertexCounter + 3 > BUFFER_MAX_VERTEX_COUNT ) {
            flush() ;
        }
        
        push_triangle_position( Ax, Ay, Bx, By, Cx, Cy ) ;
        push_triangle_color( colorA, colorB, colorC ) ;
        
        m_VertexCounter += 3 ;
        
    }
    
    
    
    /**
     * Turns a line into a thin quad of two triangles. (vx, vy) is the segment direction rotated 90
     * degrees; scaling it by 1 / (2·length) makes it half a unit long. Dividing by the screen
     * scale cancels the later multiplication, so the quad is one unit wide in scaled space.
     * Example: (0, 0) to (10, 0) gives (vx, vy) = (0, −10) and length 10, hence an offset of (0,
     * −0.5 / scaleY). Zero-length segments are skipped, which also avoids dividing by zero.
     */
    private static void push_segment(
        float x0, float y0, 
        float x1, float y1, 
        int   colorRGBA ) {
        
        float vx = y1 - y0 ;
        float vy = x0 - x1 ;
        
        float length = FloatMath.sqrt( vx * vx + vy * vy ) ;
        if ( FkMisc.near_zero( length ) ) {
            return ;
        }
        float s  = 1.0f / ( 2.0f * length ) ;
        vx *= s / m_screenScaleX ;
        vy *= s / m_screenScaleY ;
        
        float Ax = x0 - vx ;
        float Ay = y0 - vy ;
        float Bx = x1 - vx ;
        float By = y1 - vy ;
        float Cx = x1 + vx ;
        float Cy = y1 + vy ;
        float Dx = x0 + vx ;
        float Dy = y0 + vy ;
        
        push_triangle( Ax, Ay, Bx, By, Cx, Cy, colorRGBA ) ;
        push_triangle( Ax, Ay, Cx, Cy, Dx, Dy, colorRGBA ) ;
        
        
    }

    
    
    
    
}
