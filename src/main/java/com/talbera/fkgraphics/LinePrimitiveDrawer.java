/*
 * Collects wireframe line segments in CPU-side arrays and draws them with OpenGL ES 2.0 as
 * GL_LINES. Every shape method ends in push_segment, which writes two vertices into static arrays:
 * three position floats and four color bytes each. flush copies those arrays into direct buffers,
 * draws them with the line shader and resets the segment count, and push_segment calls flush
 * itself once 2048 segments are queued. Circles, spheres and cubes are drawn from unit-sized
 * templates built once in init and transformed per call, with temporaries borrowed from the math
 * library's primitive pools. init must run before any draw call, and resume/suspend create and
 * release the shader.
 */
package com.talbera.fkgraphics;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkMatrixUtil;
import com.talbera.fkmath.FkOBB;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector3Util;
import com.talbera.fkmath.FkVector4;
import com.talbera.fkmath.GeometryUtil;
import com.talbera.fkmath.PrimitivePool;
import com.talbera.fkmath.ViewVolume;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * All state is static, so there is one shared queue for the whole program. Because a full queue
 * flushes from inside a draw call, every draw method as well as flush issues GL calls and needs
 * the GL context current on the calling thread.
 */
public class LinePrimitiveDrawer {
    /**
     * 2048 segments are 4096 vertices, exactly the vertex capacity of the arrays allocated in
     * init, so push_segment flushes when this count is reached.
     */
    private static final int NUM_OF_MAX_SEGMENTS = 2048;
    private static final int CIRCLE_TEMPLATE_DIV = 16;
    /**
     * 16 segments × 2 endpoints × 3 floats = 96 floats per circle.
     */
    private static final int CIRCLE_TEMPLATE_SIZE = 6 * CIRCLE_TEMPLATE_DIV;
    private static final int CUBE_TEMPLATE_SEGMENTS = 12;
    /**
     * 12 cube edges × 2 endpoints × 3 floats = 72 floats.
     */
    private static final int CUBE_TEMPLATE_SIZE = CUBE_TEMPLATE_SEGMENTS * 2 * 3;
    /**
     * Three circles, in the XZ, XY and YZ planes, make the sphere template, 288 floats.
     */
    private static final int SPHERE_TEMPLATE_SIZE = CIRCLE_TEMPLATE_SIZE * 3;

    /**
     * Float offset 360 of the frustum scratch area, right after the sphere circles (floats 0-287)
     * and the cube (288-359).
     */
    private static final int WORK_BUFFER = SPHERE_TEMPLATE_SIZE + CUBE_TEMPLATE_SIZE;
    /**
     * Eight corner points of three floats each.
     */
    private static final int WORK_SIZE = 24;
    private static final int WORK_POINTS = WORK_SIZE / 3;

    /**
     * The single circle is the first sphere circle, the one in the XZ plane, so circles, ellipses,
     * cylinders and cones all lie in a local XZ plane. TEMPLATE_SPHERE shares offset 0 and reads
     * on through all three circles.
     */
    private static final int TEMPLATE_CIRCLE = 0;
    private static final int TEMPLATE_CUBE = SPHERE_TEMPLATE_SIZE;
    private static final int TEMPLATE_SPHERE = 0;

    /**
     * Byte stride of one vertex position, three 4-byte floats; the color stride below is four
     * normalized bytes.
     */
    private static final int VERTEX_BUFFER_STRIDE_FLOAT = 3 * 4;
    private static final int VERTEX_BUFFER_STRIDE_BYTE = 4;
    private static final int VERTEX_BUFFER_STRIDE_FLOAT_COUNT = VERTEX_BUFFER_STRIDE_FLOAT / 4;

    /**
     * Null until resume runs and again after suspend.
     */
    private static LinePrimitiveShader m_Shader;

    /**
     * Direct buffers handed to glVertexAttribPointer; the plain arrays below are filled per
     * segment and copied into these only at flush.
     */
    private static FloatBuffer m_FloatBuffer;
    private static ByteBuffer m_ByteBuffer;
    private static float[] m_FloatArray;
    private static byte[] m_ByteArray;
    /**
     * Segments queued since the last flush; vertex i of the queue lives at float 3i and byte 4i.
     */
    private static int m_SegmentCounter;

    /**
     * Holds the circle and cube templates and, at its tail, the scratch corners that draw_frustum
     * overwrites on each call.
     */
    private static float[] m_TemplateBuffer;


    /**
     * Loads the shader first, then allocates room for 4096 vertices: 16384 color bytes and 12288
     * position floats (49152 bytes). It finally builds the templates. Native byte order lets GL
     * read the direct buffers without byte swapping.
     */
    public static void init(Resources res) {
        resume(res);
        m_ByteBuffer = ByteBuffer.allocateDirect(4096 * VERTEX_BUFFER_STRIDE_BYTE);
        m_ByteBuffer.order(ByteOrder.nativeOrder());

        m_ByteArray = new byte[4096 * VERTEX_BUFFER_STRIDE_BYTE];

        ByteBuffer bb = ByteBuffer.allocateDirect(4096 * VERTEX_BUFFER_STRIDE_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        // The float view is taken after order() is set because asFloatBuffer fixes the byte order
        // current at that moment.
        m_FloatBuffer = bb.asFloatBuffer();

        m_FloatArray = new float[4096 * VERTEX_BUFFER_STRIDE_FLOAT_COUNT];

        m_SegmentCounter = 0;
        init_template();
    }

    /**
     * Releases the shader and drops every buffer. Any draw call after this throws a
     * NullPointerException until init runs again, since push_vertex and the templates use the
     * nulled arrays.
     */
    public static void dispose() {
        suspend();

        m_ByteBuffer = null;
        m_FloatBuffer = null;
        m_ByteArray = null;
        m_FloatArray = null;
        m_TemplateBuffer = null;
    }

    /**
     * Releases the GL shader. Segments already queued stay in the arrays, but the next flush
     * discards them without drawing.
     */
    public static void suspend() {
        if (null != m_Shader) {
            m_Shader.release_shader();
            m_Shader = null;
        }
    }

    /**
     * Creates and loads the shader only when none exists, so repeated calls do no extra work.
     */
    public static void resume(Resources res) {
        if (null == m_Shader) {
            m_Shader = new LinePrimitiveShader();
            m_Shader.load_from_resource(res);
        }
    }

    /**
     * Total is 384 floats: 288 for the three circles, 72 for the cube and 24 for the draw_frustum
     * corners, matching the TEMPLATE_* and WORK_BUFFER offsets.
     */
    private static void init_template() {
        // circles (sphere), cube, then a work area used by draw_frustum
        m_TemplateBuffer = new float[CIRCLE_TEMPLATE_SIZE * 3 + CUBE_TEMPLATE_SIZE + WORK_SIZE];

        init_circle_template();
        init_cube_template();
    }

    /**
     * Writes three unit circles of 16 segments each by rotating one unit vector step by step. Each
     * segment stores the current point, then the rotated point, so each segment starts where the
     * previous one ended.
     */
    private static void init_circle_template() {
        PrimitivePool poolM = FkMatrixUtil.pool();
        PrimitivePool poolV = FkVector3Util.pool();
        float[] bufM = poolM.buffer();
        float[] bufV = poolV.buffer();

        // Temporary matrix and vector slots borrowed from the shared pools and returned at the
        // end.
        int M = poolM.alloc();
        int V = poolV.alloc();

        float[] dest = m_TemplateBuffer;
        int cur = 0;

        // pi / 8, one full turn over CIRCLE_TEMPLATE_DIV segments
        float amount = 0.3926991f;

        // Rotating (0,0,1) about Y keeps y = 0, giving the circle in the XZ plane that
        // TEMPLATE_CIRCLE points to, written at floats 0-95.
        FkMatrixUtil.rotation_y(bufM, M, amount);
        FkVector3Util.set(bufV, V, 0, 0, 1);
        for (int n = 0; n < CIRCLE_TEMPLATE_DIV; n++) {
            FkVector3Util.copy(dest, cur, bufV, V);
            cur += 3;
            // Rotates V in place, so rounding error builds up over the 16 steps and the last
            // endpoint may not equal the first start point exactly.
            FkVector3Util.transform_normal(bufV, V, bufM, M, bufV, V);
            FkVector3Util.copy(dest, cur, bufV, V);
            cur += 3;
        }

        // Second circle: (0,1,0) rotated about Z, lying in the XY plane, written at floats 96-191.
        FkMatrixUtil.rotation_z(bufM, M, amount);
        FkVector3Util.set(bufV, V, 0, 1, 0);
        for (int n = 0; n < CIRCLE_TEMPLATE_DIV; n++) {
            FkVector3Util.copy(dest, cur, bufV, V);
            cur += 3;
            FkVector3Util.transform_normal(bufV, V, bufM, M, bufV, V);
            FkVector3Util.copy(dest, cur, bufV, V);
            cur += 3;
        }

        // Third circle: (0,1,0) rotated about X, lying in the YZ plane, written at floats 192-287.
        FkMatrixUtil.rotation_x(bufM, M, amount);
        FkVector3Util.set(bufV, V, 0, 1, 0);
        for (int n = 0; n < CIRCLE_TEMPLATE_DIV; n++) {
            FkVector3Util.copy(dest, cur, bufV, V);
            cur += 3;
            FkVector3Util.transform_normal(bufV, V, bufM, M, bufV, V);
            FkVector3Util.copy(dest, cur, bufV, V);
            cur += 3;
        }

        poolM.free(M);
        poolV.free(V);
    }

    /**
     * Builds a cube of edge 1 centered at the origin from four front-face corners at z = +0.5.
     * Segments 0-3 are the front ring, 4-7 the back ring at z = -0.5, and 8-11 the edges joining
     * each front corner to the back one.
     */
    private static void init_cube_template() {
        float[] P = m_TemplateBuffer;

        // Only the start point of each front segment is set here; the loop derives every other
        // endpoint from these four.
        FkVector3Util.set(P, TEMPLATE_CUBE + 0 * 6, -0.5f, -0.5f, +0.5f);
        FkVector3Util.set(P, TEMPLATE_CUBE + 1 * 6, -0.5f, +0.5f, +0.5f);
        FkVector3Util.set(P, TEMPLATE_CUBE + 2 * 6, +0.5f, +0.5f, +0.5f);
        FkVector3Util.set(P, TEMPLATE_CUBE + 3 * 6, +0.5f, -0.5f, +0.5f);

        for (int n = 0; n < 4; n++) {
            int cur = n * (2 * 3) + TEMPLATE_CUBE;
            // The & 3 wraps corner 3 back to corner 0 and closes the ring: for n = 3, next = 0, so
            // segment 3 ends where segment 0 starts.
            int next = ((n + 1) & 3) * (2 * 3) + TEMPLATE_CUBE;

            FkVector3Util.set(P, cur + 3,
                    P[next + 0], P[next + 1], P[next + 2]);
            // Offset +24 floats is four segments ahead: the back-face copy of this edge, moved by
            // -1 in z.
            FkVector3Util.set(P, cur + 24,
                    P[cur + 0], P[cur + 1], P[cur + 2] - 1.0f);
            FkVector3Util.set(P, cur + 24 + 3,
                    P[next + 0], P[next + 1], P[next + 2] - 1.0f);
            // Offset +48 is eight segments ahead: the edge from this front corner straight back to
            // its copy at z = -0.5.
            FkVector3Util.set(P, cur + 48,
                    P[cur + 0], P[cur + 1], P[cur + 2]);
            FkVector3Util.set(P, cur + 48 + 3,
                    P[cur + 0], P[cur + 1], P[cur + 2] - 1.0f);
        }
    }

    /**
     * Reads three floats at each offset. The segment is only queued and reaches the screen at the
     * next flush.
     */
    public static void draw_line_p2p(float[] bufA, int offsetA, float[] bufB, int offsetB, int colorABGR) {
        push_segment(bufA, offsetA, bufB, offsetB, colorABGR);
    }

    public static void draw_line_p2p(FkVector3 A, FkVector3 B, int colorABGR) {
        draw_line_p2p(A.buf(), 0, B.buf(), 0, colorABGR);
    }

    public static void draw_line_p2p(float Ax, float Ay, float Az, float Bx, float By, float Bz, int colorABGR) {
        push_segment(Ax, Ay, Az, Bx, By, Bz, colorABGR);
    }

    /**
     * The end point is P + V × length with V used as given, not normalized: V = (0,2,0) with
     * length 3 ends 6 units above P.
     */
    public static void draw_line(float[] P, int offsetP, float[] V, int offsetV, float length, int colorABGR) {
        float x = P[offsetP + 0];
        float y = P[offsetP + 1];
        float z = P[offsetP + 2];

        push_segment(x, y, z,
                x + V[offsetV + 0] * length,
                y + V[offsetV + 1] * length,
                z + V[offsetV + 2] * length,
                colorABGR);
    }

    public static void draw_line(FkVector3 P, FkVector3 V, float length, int colorABGR) {
        draw_line(P.buf(), 0, V.buf(), 0, length, colorABGR);
    }

    public static void draw_line(float Px, float Py, float Pz, float Vx, float Vy, float Vz, float length, int colorABGR) {
        push_segment(Px, Py, Pz,
                Px + Vx * length,
                Py + Vy * length,
                Pz + Vz * length,
                colorABGR);
    }

    /**
     * Reads the origin from floats 12-14 of the matrix and the three axes from floats 0-2, 4-6 and
     * 8-10. Each axis line runs from the origin, scaled by length and by the axis's own magnitude.
     * The X, Y and Z lines put 0xff in the first, second and third color byte, with intensity as
     * the fourth byte, the one push_vertex labels alpha.
     */
    public static void draw_axis(float[] M, int offset, float length, int intensity) {
        float ox = M[offset + 3 * 4 + 0];
        float oy = M[offset + 3 * 4 + 1];
        float oz = M[offset + 3 * 4 + 2];

        // Only the low 8 bits of intensity are kept, so 0x1ff becomes 0xff.
        int A = (intensity & 0xff);
        draw_line(ox, oy, oz, M[offset + 0 * 4 + 0], M[offset + 0 * 4 + 1], M[offset + 0 * 4 + 2], length, 0xff000000 | A);
        draw_line(ox, oy, oz, M[offset + 1 * 4 + 0], M[offset + 1 * 4 + 1], M[offset + 1 * 4 + 2], length, 0x00ff0000 | A);
        draw_line(ox, oy, oz, M[offset + 2 * 4 + 0], M[offset + 2 * 4 + 1], M[offset + 2 * 4 + 2], length, 0x0000ff00 | A);
    }

    /**
     * Uses full intensity, 0xff.
     */
    public static void draw_axis(float[] M, int offset, float length) {
        draw_axis(M, offset, length, 0xff);
    }

    public static void draw_axis(FkMatrix M, float length, int intensity) {
        draw_axis(M.buf(), 0, length, intensity);
    }

    public static void draw_axis(FkMatrix M, float length) {
        draw_axis(M, length, 0xff);
    }

    public static void draw_marker(float[] P, int offset, float length, int colorABGR) {
        draw_marker(P[offset + 0], P[offset + 1], P[offset + 2], length, colorABGR);
    }

    public static void draw_marker(FkVector3 P, float length, int colorABGR) {
        draw_marker(P.buf(), 0, length, colorABGR);
    }

    /**
     * Draws three axis-aligned lines centered on the point, each of total length length: length 2
     * spans px - 1 to px + 1.
     */
    public static void draw_marker(float px, float py, float pz, float length, int colorABGR) {
        float l = length * 0.5f;
        draw_line_p2p(px - l, py, pz, px + l, py, pz, colorABGR);
        draw_line_p2p(px, py - l, pz, px, py + l, pz, colorABGR);
        draw_line_p2p(px, py, pz - l, px, py, pz + l, colorABGR);
    }

    /**
     * Like draw_marker, but each line runs along a matrix axis (floats 0-2, 4-6, 8-10) and is
     * centered on the origin at floats 12-14. A scaled axis lengthens its line by the same factor.
     */
    public static void draw_marker_with_transform(float[] M, int offset, float length, int colorABGR) {
        float px = M[offset + 3 * 4 + 0];
        float py = M[offset + 3 * 4 + 1];
        float pz = M[offset + 3 * 4 + 2];
        for (int n = 0; n < 3; n++) {
            float ax = M[n * 4 + 0 + offset] * length * 0.5f;
            float ay = M[n * 4 + 1 + offset] * length * 0.5f;
            float az = M[n * 4 + 2 + offset] * length * 0.5f;
            draw_line_p2p(px - ax, py - ay, pz - az, px + ax, py + ay, pz + az, colorABGR);
        }
    }

    /**
     * Draws numX + 1 lines parallel to Z and numZ + 1 lines parallel to X in the plane y = Py,
     * centered on (Px, Pz). With sizeX = 1 and numX = 4 the constant-x lines sit at Px - 2, Px -
     * 1, Px, Px + 1 and Px + 2. With numX = 0 a single line passes through Px.
     */
    public static void draw_grid(float Px, float Py, float Pz,
                                 float sizeX,
                                 float sizeZ,
                                 int numX,
                                 int numZ,
                                 int colorABGR) {
        float left = Px - numX * sizeX * 0.5f;
        float right = Px + numX * sizeX * 0.5f;
        float near = Pz + numZ * sizeZ * 0.5f;
        float far = Pz - numZ * sizeZ * 0.5f;

        float x = left;
        // x advances by repeated addition, so with many cells float rounding can leave the last
        // line slightly off right.
        for (int n = 0; n <= numX; n++, x += sizeX) {
            draw_line_p2p(x, Py, near, x, Py, far, colorABGR);
        }

        float z = far;
        for (int n = 0; n <= numZ; n++, z += sizeZ) {
            draw_line_p2p(left, Py, z, right, Py, z, colorABGR);
        }
    }

    public static void draw_grid(float[] P, int offset,
                                 float sizeX,
                                 float sizeZ,
                                 int numX,
                                 int numZ,
                                 int colorABGR) {
        draw_grid(P[offset + 0], P[offset + 1], P[offset + 2],
                sizeX,
                sizeZ,
                numX, numZ,
                colorABGR);
    }

    /**
     * Builds the same grid around the local origin in the local XZ plane and maps each endpoint
     * through M before drawing. The grid therefore follows M's position, rotation and scale.
     */
    public static void draw_grid_with_transform(float[] M, int offset,
                                                float sizeX,
                                                float sizeZ,
                                                int numX,
                                                int numZ, int colorABGR) {
        float left = -sizeX * numX * 0.5f;
        float right = sizeX * numX * 0.5f;
        float near = sizeZ * numZ * 0.5f;
        float far = -sizeZ * numZ * 0.5f;

        PrimitivePool poolV = FkVector3Util.pool();
        float[] bufV = poolV.buffer();
        int A = poolV.alloc();
        int B = poolV.alloc();
        int At = poolV.alloc();
        int Bt = poolV.alloc();

        FkVector3Util.set(bufV, A, left, 0, near);
        FkVector3Util.set(bufV, B, left, 0, far);
        // A and B step in x together, so each pass draws one line of constant x from near to far.
        // The untransformed pair is kept so that At and Bt are recomputed from it on every step.
        for (int n = 0; n <= numX; n++) {
            FkVector3Util.transform_discard_w(bufV, At, M, offset, bufV, A);
            FkVector3Util.transform_discard_w(bufV, Bt, M, offset, bufV, B);
            draw_line_p2p(bufV, At, bufV, Bt, colorABGR);

            bufV[A + 0] += sizeX;
            bufV[B + 0] += sizeX;
        }

        // The second pass restarts at the far edge and steps both ends in z, drawing lines of
        // constant z from left to right.
        FkVector3Util.set(bufV, A, left, 0, far);
        FkVector3Util.set(bufV, B, right, 0, far);
        for (int n = 0; n <= numZ; n++) {
            FkVector3Util.transform_discard_w(bufV, At, M, offset, bufV, A);
            FkVector3Util.transform_discard_w(bufV, Bt, M, offset, bufV, B);
            draw_line_p2p(bufV, At, bufV, Bt, colorABGR);

            bufV[A + 2] += sizeZ;
            bufV[B + 2] += sizeZ;
        }

        poolV.free(A);
        poolV.free(B);
        poolV.free(At);
        poolV.free(Bt);
    }

    public static void draw_grid_with_transform(FkMatrix mat,
                                                float sizeX,
                                                float sizeZ,
                                                int numX, int numZ,
                                                int colorABGR) {
        draw_grid_with_transform(mat.buf(), 0, sizeX, sizeZ, numX, numZ, colorABGR);
    }

    /**
     * Sets P = N × -w, where N is the first three components of plane and w the fourth. When the
     * plane is stored as N·x + w = 0 with unit N, that is the plane point closest to the origin,
     * and the grid is centered there.
     */
    public static void draw_plane(FkVector4 plane,
                                  float u,
                                  float v,
                                  int numU,
                                  int numV,
                                  int colorABGR) {
        // N is filled here only to compute P; the other overload derives N again from plane.
        FkVector3 N = FkVector3.alloc();
        FkVector3 P = FkVector3.alloc();

        N.set(plane.buf(), 0);
        FkVector3.multiply(P, N, -plane.at(3));

        draw_plane(plane, P, u, v, numU, numV, colorABGR);

        FkVector3.free(N);
        FkVector3.free(P);
    }

    /**
     * Builds a frame whose origin is pt moved onto the plane and whose second axis is the plane
     * normal. It then draws a u × v grid in that frame's XZ plane, which is the plane itself.
     */
    public static void draw_plane(FkVector4 plane,
                                  FkVector3 pt,
                                  float u,
                                  float v,
                                  int numU,
                                  int numV,
                                  int colorABGR) {
        FkVector3 U = FkVector3.alloc();
        FkVector3 V = FkVector3.alloc();
        FkVector3 N = FkVector3.alloc();
        FkVector3 P = FkVector3.alloc();

        N.set(plane.buf(), 0);
        // P = pt - d·N with d from dot_1. When d is pt's signed distance from the plane, this
        // drops pt onto the plane along the normal.
        float d = plane.dot_1(pt);
        P.copy_from(pt);
        P.madd(N, -d);

        U.set(1, 0, 0);
        V.set(0, 0, 1);

        // Crosses the normal with whichever of X or Z it is less aligned with, ties going to X, so
        // the first cross product is nonzero for any nonzero normal. For N = (0,1,0) it is a tie:
        // V = X × N = (0,0,1) and U = N × V = (1,0,0), an unrotated horizontal grid. The second
        // cross is of orthogonal vectors and is unit length when N is.
        if (Math.abs(U.dot(N)) <= Math.abs(V.dot(N))) {
            FkVector3.cross(V, U, N);
            V.normalize();
            FkVector3.cross(U, N, V);
        } else {
            FkVector3.cross(U, N, V);
            U.normalize();
            FkVector3.cross(V, U, N);
        }

        FkMatrix M = FkMatrix.alloc();
        // The grid drawn below lies in the frame's local XZ plane, so N, passed as the second
        // axis, is the direction the grid faces.
        M.local_to_global(U, N, V, P);

        draw_grid_with_transform(M, u, v, numU, numV, colorABGR);

        FkMatrix.free(M);
        FkVector3.free(U);
        FkVector3.free(V);
        FkVector3.free(N);
        FkVector3.free(P);
    }

    public static void draw_circle(float[] P, int offset, float radius, int colorABGR) {
        draw_circle(P[offset + 0], P[offset + 1], P[offset + 2], radius, colorABGR);
    }

    public static void draw_circle(FkVector3 P, float radius, int colorABGR) {
        draw_circle(P.buf(), 0, radius, colorABGR);
    }

    public static void draw_circle(float px, float py, float pz, float radius, int colorABGR) {
        draw_ellipse(px, py, pz, radius, radius, colorABGR);
    }

    public static void draw_circle_with_transform(float[] M, int offsetM, float radius, int colorABGR) {
        draw_ellipse_with_transform(M, offsetM, radius, radius, colorABGR);
    }

    public static void draw_circle_with_transform(FkMatrix M, float radius, int colorABGR) {
        draw_circle_with_transform(M.buf(), 0, radius, colorABGR);
    }

    /**
     * Scales the unit XZ circle template by rx along X and rz along Z, then moves it to (px, py,
     * pz) through column 3 of a pooled matrix. The y scale of 1 has no effect because every circle
     * point has y = 0.
     */
    public static void draw_ellipse(float px, float py, float pz, float rx, float rz, int colorABGR) {
        PrimitivePool pool = FkMatrixUtil.pool();
        float[] buf = pool.buffer();
        int M = pool.alloc();

        FkMatrixUtil.scaling(buf, M, rx, 1, rz);
        FkMatrixUtil.set_vector3_as_col(buf, M, px, py, pz, 3);

        draw_line_list(m_TemplateBuffer, TEMPLATE_CIRCLE, CIRCLE_TEMPLATE_DIV, buf, M, colorABGR);

        pool.free(M);
    }

    /**
     * Works on a copy so the caller's matrix is not changed. It scales the first axis (floats 0-2)
     * by rx and the third (8-10) by rz; the second axis is left alone because the circle has y =
     * 0.
     */
    public static void draw_ellipse_with_transform(float[] M, int offsetM, float rx, float rz, int colorABGR) {
        PrimitivePool pool = FkMatrixUtil.pool();
        float[] buf = pool.buffer();
        int T = pool.alloc();

        FkMatrixUtil.copy(buf, T, M, offsetM);
        buf[T + 0] *= rx;
        buf[T + 1] *= rx;
        buf[T + 2] *= rx;
        buf[T + 8] *= rz;
        buf[T + 9] *= rz;
        buf[T + 10] *= rz;

        draw_line_list(m_TemplateBuffer, TEMPLATE_CIRCLE, CIRCLE_TEMPLATE_DIV, buf, T, colorABGR);

        pool.free(T);
    }

    public static void draw_sphere(float px, float py, float pz, float radius, int colorABGR) {
        draw_ellipsoid(px, py, pz, radius, radius, radius, colorABGR);
    }

    public static void draw_sphere(FkVector3 P, float r, int colorABGR) {
        draw_sphere(P.at(0), P.at(1), P.at(2), r, colorABGR);
    }

    public static void draw_sphere_with_transform(float[] M, int offset, float radius, int colorABGR) {
        draw_ellipsoid_with_transform(M, offset, radius, radius, radius, colorABGR);
    }

    public static void draw_sphere_with_transform(FkMatrix M, float radius, int colorABGR) {
        draw_sphere_with_transform(M.buf(), 0, radius, colorABGR);
    }

    /**
     * Draws all 48 segments of the three template circles after scaling by rx, ry and rz. The
     * result is three orthogonal outlines, not a full mesh.
     */
    public static void draw_ellipsoid(float px, float py, float pz, float rx, float ry, float rz, int colorABGR) {
        PrimitivePool pool = FkMatrixUtil.pool();
        float[] buf = pool.buffer();
        int M = pool.alloc();

        FkMatrixUtil.scaling(buf, M, rx, ry, rz);
        FkMatrixUtil.set_vector3_as_col(buf, M, px, py, pz, 3);

        draw_line_list(m_TemplateBuffer, TEMPLATE_SPHERE, CIRCLE_TEMPLATE_DIV * 3, buf, M, colorABGR);

        pool.free(M);
    }

    /**
     * Scales the copy's three axes (floats 0-2, 4-6, 8-10) by rx, ry and rz, so the radii are
     * measured along M's own axes.
     */
    public static void draw_ellipsoid_with_transform(float[] M, int offset, float rx, float ry, float rz, int colorABGR) {
        PrimitivePool pool = FkMatrixUtil.pool();
        float[] buf = pool.buffer();
        int T = pool.alloc();

        FkMatrixUtil.copy(buf, T, M, offset);
        buf[T + 0] *= rx;
        buf[T + 1] *= rx;
        buf[T + 2] *= rx;
        buf[T + 4] *= ry;
        buf[T + 5] *= ry;
        buf[T + 6] *= ry;
        buf[T + 8] *= rz;
        buf[T + 9] *= rz;
        buf[T + 10] *= rz;

        draw_line_list(m_TemplateBuffer, TEMPLATE_SPHERE, CIRCLE_TEMPLATE_DIV * 3, buf, T, colorABGR);

        pool.free(T);
    }

    public static void draw_cube(float[] P, int offset, float size, int colorABGR) {
        draw_cube(P[offset + 0], P[offset + 1], P[offset + 2], size, colorABGR);
    }

    public static void draw_cube_with_transform(float[] M, int offset, float size, int colorABGR) {
        draw_cuboid_with_transform(M, offset, size, size, size, colorABGR);
    }

    public static void draw_cube(float px, float py, float pz, float size, int colorABGR) {
        draw_cuboid(px, py, pz, size, size, size, colorABGR);
    }

    public static void draw_cuboid(float[] P, int offset, float sx, float sy, float sz, int colorABGR) {
        draw_cuboid(P[offset + 0], P[offset + 1], P[offset + 2], sx, sy, sz, colorABGR);
    }

    /**
     * The template cube has edge 1, so sx, sy and sz are full edge lengths: sx = 2 puts the side
     * faces at px - 1 and px + 1.
     */
    public static void draw_cuboid(float px, float py, float pz, float sx, float sy, float sz, int colorABGR) {
        PrimitivePool pool = FkMatrixUtil.pool();
        float[] buf = pool.buffer();
        int M = pool.alloc();

        FkMatrixUtil.scaling(buf, M, sx, sy, sz);
        FkMatrixUtil.set_vector3_as_col(buf, M, px, py, pz, 3);

        draw_line_list(m_TemplateBuffer, TEMPLATE_CUBE, CUBE_TEMPLATE_SEGMENTS, buf, M, colorABGR);

        pool.free(M);
    }

    /**
     * Unlike draw_cuboid, the box takes M's orientation and origin. The sizes scale M's axes on a
     * pooled copy.
     */
    public static void draw_cuboid_with_transform(float[] M, int offset, float sx, float sy, float sz, int colorABGR) {
        PrimitivePool pool = FkMatrixUtil.pool();
        float[] buf = pool.buffer();
        int T = pool.alloc();

        FkMatrixUtil.copy(buf, T, M, offset);
        buf[T + 0] *= sx;
        buf[T + 1] *= sx;
        buf[T + 2] *= sx;
        buf[T + 4] *= sy;
        buf[T + 5] *= sy;
        buf[T + 6] *= sy;
        buf[T + 8] *= sz;
        buf[T + 9] *= sz;
        buf[T + 10] *= sz;
        draw_line_list(m_TemplateBuffer, TEMPLATE_CUBE, CUBE_TEMPLATE_SEGMENTS, buf, T, colorABGR);
        pool.free(T);
    }

    public static void draw_cuboid_with_transform(FkMatrix M, float sx, float sy, float sz, int colorABGR) {
        draw_cuboid_with_transform(M.buf(), 0, sx, sy, sz, colorABGR);
    }

    /**
     * Takes the eight corners of the -1..+1 cube and maps each through the inverse of M with
     * transform_coord, then outlines the result. The corners are listed as the z = -1 ring (0-3),
     * then the z = +1 ring (4-7) in the same order, which is the layout draw_hexahedron expects.
     */
    public static void draw_frustum(float[] M, int offset, int colorABGR) {
        // Writes into the work area at the tail of the shared template buffer, so each call
        // overwrites the previous corners.
        float[] work = m_TemplateBuffer;

        FkVector3Util.set(work, WORK_BUFFER + 0 * 3, -1, -1, -1);
        FkVector3Util.set(work, WORK_BUFFER + 1 * 3, -1, +1, -1);
        FkVector3Util.set(work, WORK_BUFFER + 2 * 3, +1, +1, -1);
        FkVector3Util.set(work, WORK_BUFFER + 3 * 3, +1, -1, -1);
        FkVector3Util.set(work, WORK_BUFFER + 4 * 3, -1, -1, +1);
        FkVector3Util.set(work, WORK_BUFFER + 5 * 3, -1, +1, +1);
        FkVector3Util.set(work, WORK_BUFFER + 6 * 3, +1, +1, +1);
        FkVector3Util.set(work, WORK_BUFFER + 7 * 3, +1, -1, +1);

        PrimitivePool pool = FkMatrixUtil.pool();
        float[] bufM = pool.buffer();
        int INV = pool.alloc();

        FkMatrixUtil.inverse(bufM, INV, M, offset);

        // Each corner is transformed in place, with the same slot as source and destination.
        for (int n = 0; n < WORK_POINTS; n++) {
            int cur = WORK_BUFFER + n * 3;
            FkVector3Util.transform_coord(work, cur, bufM, INV, work, cur);
        }

        draw_hexahedron(work, WORK_BUFFER, colorABGR);

        pool.free(INV);
    }

    public static void draw_frustum(FkMatrix M, int colorABGR) {
        draw_frustum(M.buf(), 0, colorABGR);
    }

    /**
     * Copies the two end points into pooled vectors and delegates to the buffer overload.
     */
    public static void draw_cylinder(float ax, float ay, float az, float bx, float by, float bz, float radius, int colorABGR) {
        PrimitivePool pool = FkVector3Util.pool();
        float[] buf = pool.buffer();
        int A = pool.alloc();
        int B = pool.alloc();
        FkVector3Util.set(buf, A, ax, ay, az);
        FkVector3Util.set(buf, B, bx, by, bz);

        draw_cylinder(buf, A, buf, B, radius, colorABGR);

        pool.free(A);
        pool.free(B);
    }

    /**
     * Builds a frame with local Y along B - A and origin at A, and widens only its X and Z axes by
     * radius. It passes the unscaled axis B - A, so the top circle is the base circle moved by
     * exactly that vector.
     */
    public static void draw_cylinder(float[] bufA, int offsetA, float[] bufB, int offsetB, float radius, int colorABGR) {
        PrimitivePool poolV = FkVector3Util.pool();
        float[] bufV = poolV.buffer();
        int V = poolV.alloc();
        FkVector3Util.subtract(bufV, V, bufB, offsetB, bufA, offsetA);

        PrimitivePool poolM = FkMatrixUtil.pool();
        float[] bufM = poolM.buffer();
        int M = poolM.alloc();
        compute_cylinder_matrix(bufM, M, bufV, V, bufA, offsetA);

        // Scaling floats 0-2 and 8-10 sets the circle radius. The Y axis stays unit, which has no
        // effect here because the circle has y = 0.
        bufM[M + 0] *= radius;
        bufM[M + 1] *= radius;
        bufM[M + 2] *= radius;
        bufM[M + 8] *= radius;
        bufM[M + 9] *= radius;
        bufM[M + 10] *= radius;

        draw_cylinder_impl(bufM, M, bufV, V, colorABGR);
        poolV.free(V);
        poolM.free(M);
    }

    public static void draw_cylinder(FkVector3 A, FkVector3 B, float r, int colorABGR) {
        draw_cylinder(A.buf(), 0, B.buf(), 0, r, colorABGR);
    }

    public static void draw_capsule(float ax, float ay, float az, float bx, float by, float bz, float radius, int colorABGR) {
        PrimitivePool poolV = FkVector3Util.pool();
        float[] bufV = poolV.buffer();
        int A = poolV.alloc();
        int B = poolV.alloc();
        FkVector3Util.set(bufV, A, ax, ay, az);
        FkVector3Util.set(bufV, B, bx, by, bz);

        draw_capsule(bufV, A, bufV, B, radius, colorABGR);

        poolV.free(A);
        poolV.free(B);
    }

    /**
     * Draws the cylinder, then a unit sphere at each end using the same frame. Y is scaled here as
     * well, unlike in draw_cylinder, so the spheres come out round with the given radius.
     */
    public static void draw_capsule(float[] bufA, int offsetA, float[] bufB, int offsetB, float radius, int colorABGR) {
        PrimitivePool poolV = FkVector3Util.pool();
        PrimitivePool poolM = FkMatrixUtil.pool();
        float[] bufV = poolV.buffer();
        float[] bufM = poolM.buffer();

        int V = poolV.alloc();
        int M = poolM.alloc();
        FkVector3Util.subtract(bufV, V, bufB, offsetB, bufA, offsetA);

        compute_cylinder_matrix(bufM, M, bufV, V, bufA, offsetA);
        bufM[M + 0] *= radius;
        bufM[M + 1] *= radius;
        bufM[M + 2] *= radius;
        bufM[M + 4] *= radius;
        bufM[M + 5] *= radius;
        bufM[M + 6] *= radius;
        bufM[M + 8] *= radius;
        bufM[M + 9] *= radius;
        bufM[M + 10] *= radius;

        draw_cylinder_impl(bufM, M, bufV, V, colorABGR);

        // Runs after draw_cylinder_impl while the frame's origin is still A; the next line moves
        // the origin to B for the second sphere.
        draw_sphere_with_transform(bufM, M, 1, colorABGR);
        FkMatrixUtil.set_vector3_as_col(bufM, M, bufB, offsetB, 3);
        draw_sphere_with_transform(bufM, M, 1, colorABGR);

        poolV.free(V);
        poolM.free(M);
    }

    public static void draw_capsule(FkVector3 A, FkVector3 B, float r, int colorABGR) {
        draw_capsule(A.buf(), 0, B.buf(), 0, r, colorABGR);
    }

    /**
     * For each of the 16 circle segments, draws the base segment p0-p1 mapped through M and the
     * top segment q0-q1, where q = p + V.
     */
    private static void draw_cylinder_impl(float[] M, int offsetM, float[] V, int offsetV, int colorABGR) {
        PrimitivePool poolV = FkVector3Util.pool();
        float[] bufV = poolV.buffer();
        int p0 = poolV.alloc();
        int p1 = poolV.alloc();
        int q0 = poolV.alloc();
        int q1 = poolV.alloc();

        float[] circle = m_TemplateBuffer;
        // a side line on the first segment and every fourth one after it
        int k = 0;

        for (int n = 0; n < CIRCLE_TEMPLATE_DIV; n++) {
            int C = n * 2 * 3 + TEMPLATE_CIRCLE;
            FkVector3Util.transform_discard_w(bufV, p0, M, offsetM, circle, C);
            FkVector3Util.transform_discard_w(bufV, p1, M, offsetM, circle, C + 3);
            FkVector3Util.add(bufV, q0, bufV, p0, V, offsetV);
            FkVector3Util.add(bufV, q1, bufV, p1, V, offsetV);
            draw_line_p2p(bufV, p0, bufV, p1, colorABGR);
            draw_line_p2p(bufV, q0, bufV, q1, colorABGR);
            // The countdown decrements first: 0 becomes -1, so a side line is drawn at n = 0 and k
            // resets to 4. It then falls to 3, 2, 1 and 0, so the next draw comes at n = 4, giving
            // side lines at 0, 4, 8 and 12.
            if (--k <= 0) {
                k = 4;
                draw_line_p2p(bufV, p0, bufV, q0, colorABGR);
            }
        }

        poolV.free(p0);
        poolV.free(p1);
        poolV.free(q0);
        poolV.free(q1);
    }

    public static void draw_cone(float ax, float ay, float az, float bx, float by, float bz, float radius, int colorABGR) {
        PrimitivePool pool = FkVector3Util.pool();
        float[] buf = pool.buffer();
        int A = pool.alloc();
        int B = pool.alloc();
        FkVector3Util.set(buf, A, ax, ay, az);
        FkVector3Util.set(buf, B, bx, by, bz);

        draw_cone(buf, A, buf, B, radius, colorABGR);

        pool.free(A);
        pool.free(B);
    }

    /**
     * Draws the base circle of the given radius around A, in the plane perpendicular to B - A.
     * Four lines run from base points n = 0, 4, 8 and 12 to the apex B, using the same k countdown
     * as draw_cylinder_impl.
     */
    public static void draw_cone(float[] bufA, int offsetA, float[] bufB, int offsetB, float radius, int colorABGR) {
        PrimitivePool poolV = FkVector3Util.pool();
        PrimitivePool poolM = FkMatrixUtil.pool();
        float[] bufV = poolV.buffer();
        float[] bufM = poolM.buffer();

        // V is used only to orient the frame; unlike in the cylinder, no top circle is offset by
        // it.
        int V = poolV.alloc();
        int M = poolM.alloc();
        FkVector3Util.subtract(bufV, V, bufB, offsetB, bufA, offsetA);

        compute_cylinder_matrix(bufM, M, bufV, V, bufA, offsetA);
        bufM[M + 0] *= radius;
        bufM[M + 1] *= radius;
        bufM[M + 2] *= radius;
        bufM[M + 8] *= radius;
        bufM[M + 9] *= radius;
        bufM[M + 10] *= radius;

        float[] circle = m_TemplateBuffer;
        int k = 0;

        int p0 = poolV.alloc();
        int p1 = poolV.alloc();

        for (int n = 0; n < CIRCLE_TEMPLATE_DIV; n++) {
            int C = n * 2 * 3 + TEMPLATE_CIRCLE;
            FkVector3Util.transform_discard_w(bufV, p0, bufM, M, circle, C);
            FkVector3Util.transform_discard_w(bufV, p1, bufM, M, circle, C + 3);
            draw_line_p2p(bufV, p0, bufV, p1, colorABGR);
            if (--k <= 0) {
                k = 4;
                draw_line_p2p(bufV, p0, bufB, offsetB, colorABGR);
            }
        }

        poolV.free(p0);
        poolV.free(p1);
        poolV.free(V);
        poolM.free(M);
    }

    public static void draw_arrow(float px, float py, float pz, float vx, float vy, float vz,
                                  float bodyLength,
                                  float bodyRadius,
                                  float headLength,
                                  float headRadius,
                                  int colorABGR) {
        PrimitivePool poolV = FkVector3Util.pool();
        float[] bufV = poolV.buffer();
        int P = poolV.alloc();
        int V = poolV.alloc();
        FkVector3Util.set(bufV, P, px, py, pz);
        FkVector3Util.set(bufV, V, vx, vy, vz);

        draw_arrow(bufV, P, bufV, V, bodyLength, bodyRadius, headLength, headRadius, colorABGR);

        poolV.free(P);
        poolV.free(V);
    }

    /**
     * The body runs from P to B = P + V·bodyLength, and the head cone from base B to apex C = B +
     * V·headLength, so V's length scales both parts. With V = (0,1,0), bodyLength 2 and headLength
     * 0.5, B is P + (0,2,0) and the tip is P + (0,2.5,0).
     */
    public static void draw_arrow(float[] bufP, int offsetP,
                                  float[] bufV, int offsetV,
                                  float bodyLength,
                                  float bodyRadius,
                                  float headLength,
                                  float headRadius,
                                  int colorABGR) {
        PrimitivePool poolV = FkVector3Util.pool();
        float[] work = poolV.buffer();
        int B = poolV.alloc();
        int C = poolV.alloc();
        FkVector3Util.multiply(work, B, bufV, offsetV, bodyLength);
        FkVector3Util.add(work, B, bufP, offsetP, work, B);

        draw_cylinder(bufP, offsetP, work, B, bodyRadius, colorABGR);
        FkVector3Util.multiply(work, C, bufV, offsetV, headLength);
        // C is built from B, so it is computed after B is final and before B's slot is freed.
        FkVector3Util.add(work, C, work, B, work, C);
        draw_cone(work, B, work, C, headRadius, colorABGR);
        poolV.free(B);
        poolV.free(C);
    }

    public static void draw_triangle(float[] A, int offsetA, float[] B, int offsetB, float[] C, int offsetC, int colorABGR) {
        draw_line_p2p(A, offsetA, B, offsetB, colorABGR);
        draw_line_p2p(B, offsetB, C, offsetC, colorABGR);
        draw_line_p2p(C, offsetC, A, offsetA, colorABGR);
    }

    public static void draw_triangle(FkVector3 A, FkVector3 B, FkVector3 C, int colorABGR) {
        draw_triangle(A.buf(), 0, B.buf(), 0, C.buf(), 0, colorABGR);
    }

    /**
     * Reads num consecutive points spaced stride floats apart. It draws the first edge, then for
     * each later point the rim edge from the previous point and the spoke from the first point.
     * num = 4 draws 0-1, 1-2, 0-2, 2-3 and 0-3. num below 2 draws nothing, and num = 2 draws only
     * the edge 0-1.
     */
    public static void draw_triangle_fan(float[] buf, int offset, int stride, int num, int colorABGR) {
        if (num < 2) return;
        int S = offset;
        int A = S + stride;
        draw_line_p2p(buf, S, buf, A, colorABGR);
        int B;
        for (int n = 2; n < num; n++) {
            B = A + stride;
            draw_line_p2p(buf, A, buf, B, colorABGR);
            draw_line_p2p(buf, S, buf, B, colorABGR);
            A = B;
        }
    }

    /**
     * Uses the box's matrix as the cuboid frame. Since the template edge is 1, the values of
     * get_size_x and the others act as full edge lengths. The matrix from get_matrix is freed here
     * after use.
     */
    public static void draw_OBB(FkOBB obb, int colorABGR) {
        FkMatrix mat = obb.get_matrix();
        draw_cuboid_with_transform(mat.buf(), 0,
                obb.get_size_x(),
                obb.get_size_y(),
                obb.get_size_z(),
                colorABGR);
        FkMatrix.free(mat);

    }

    /**
     * Finds each of the eight corners where one of the near or far planes meets one side plane and
     * one of the top or bottom planes. It then draws the near ring, the far ring and the four
     * edges joining them. Plane indices as read here are 0 near, 1 far, 2 left, 3 right, 4 bottom
     * and 5 top.
     */
    public static void draw_view_volume(ViewVolume vv, int colorABGR) {
        FkVector4 near = FkVector4.alloc();
        FkVector4 far = FkVector4.alloc();
        FkVector4 top = FkVector4.alloc();
        FkVector4 bottom = FkVector4.alloc();
        FkVector4 left = FkVector4.alloc();
        FkVector4 right = FkVector4.alloc();

        vv.get_plane(near, 0);
        vv.get_plane(far, 1);
        vv.get_plane(top, 5);
        vv.get_plane(bottom, 4);
        vv.get_plane(left, 2);
        vv.get_plane(right, 3);

        FkVector3 nlt = FkVector3.alloc();
        FkVector3 nrt = FkVector3.alloc();
        FkVector3 nrb = FkVector3.alloc();
        FkVector3 nlb = FkVector3.alloc();
        FkVector3 flt = FkVector3.alloc();
        FkVector3 frt = FkVector3.alloc();
        FkVector3 frb = FkVector3.alloc();
        FkVector3 flb = FkVector3.alloc();

        GeometryUtil.triplane_intersection(nlt, near, left, top);
        GeometryUtil.triplane_intersection(nrt, near, right, top);
        GeometryUtil.triplane_intersection(nrb, near, right, bottom);
        GeometryUtil.triplane_intersection(nlb, near, left, bottom);
        GeometryUtil.triplane_intersection(flt, far, left, top);
        GeometryUtil.triplane_intersection(frt, far, right, top);
        GeometryUtil.triplane_intersection(frb, far, right, bottom);
        GeometryUtil.triplane_intersection(flb, far, left, bottom);

        draw_line_p2p(nlt, nrt, colorABGR);
        draw_line_p2p(nrt, nrb, colorABGR);
        draw_line_p2p(nrb, nlb, colorABGR);
        draw_line_p2p(nlb, nlt, colorABGR);
        draw_line_p2p(flt, frt, colorABGR);
        draw_line_p2p(frt, frb, colorABGR);
        draw_line_p2p(frb, flb, colorABGR);
        draw_line_p2p(flb, flt, colorABGR);
        draw_line_p2p(nlt, flt, colorABGR);
        draw_line_p2p(nrt, frt, colorABGR);
        draw_line_p2p(nrb, frb, colorABGR);
        draw_line_p2p(nlb, flb, colorABGR);

        FkVector4.free(near);
        FkVector4.free(far);
        FkVector4.free(top);
        FkVector4.free(bottom);
        FkVector4.free(left);
        FkVector4.free(right);

        FkVector3.free(nlt);
        FkVector3.free(nrt);
        FkVector3.free(nrb);
        FkVector3.free(nlb);
        FkVector3.free(flt);
        FkVector3.free(frt);
        FkVector3.free(frb);
        FkVector3.free(flb);
    }

    /**
     * Places the corners in the local y = 0 plane, with l and r as x and t and b as z, maps them
     * through mat and joins them in the order A-B-C-D. showCross adds the diagonals A-C and B-D.
     */
    public static void draw_rectangle(float l, float t, float r, float b, FkMatrix mat, int colorABGR, boolean showCross) {
        FkVector3 A = FkVector3.alloc(l, 0, t);
        FkVector3 B = FkVector3.alloc(l, 0, b);
        FkVector3 C = FkVector3.alloc(r, 0, b);
        FkVector3 D = FkVector3.alloc(r, 0, t);

        A.transform_discard_w(mat);
        B.transform_discard_w(mat);
        C.transform_discard_w(mat);
        D.transform_discard_w(mat);
        draw_line_p2p(A, B, colorABGR);
        draw_line_p2p(B, C, colorABGR);
        draw_line_p2p(C, D, colorABGR);
        draw_line_p2p(D, A, colorABGR);

        if (showCross) {
            draw_line_p2p(A, C, colorABGR);
            draw_line_p2p(B, D, colorABGR);
        }

        FkVector3.free(A);
        FkVector3.free(B);
        FkVector3.free(C);
        FkVector3.free(D);
    }

    /**
     * Builds in dest a frame with local Y = normalized V, origin P, and X and Z perpendicular to
     * Y. It starts from X when |Y.x| ≤ |Y.z| and from Z otherwise, so the first cross product is
     * nonzero for any nonzero V. For V = (0,5,0): Y = (0,1,0), Z = X × Y = (0,0,1), X = Y × Z =
     * (1,0,0).
     */
    private static void compute_cylinder_matrix(float[] dest, int offsetDest,
                                                float[] bufV, int offsetV,
                                                float[] bufP, int offsetP) {
        PrimitivePool pool = FkVector3Util.pool();
        float[] work = pool.buffer();

        int X = pool.alloc();
        int Y = pool.alloc();
        int Z = pool.alloc();

        FkVector3Util.normalize(work, Y, bufV, offsetV);
        FkVector3Util.set(work, X, 1, 0, 0);
        FkVector3Util.set(work, Z, 0, 0, 1);

        if (Math.abs(work[Y + 0]) <= Math.abs(work[Y + 2])) {
            FkVector3Util.cross(work, Z, work, X, work, Y);
            FkVector3Util.normalize(work, Z);
            FkVector3Util.cross(work, X, work, Y, work, Z);
        } else {
            FkVector3Util.cross(work, X, work, Y, work, Z);
            FkVector3Util.normalize(work, X);
            // The last axis is the cross of two orthogonal unit vectors, so it needs no normalize.
            FkVector3Util.cross(work, Z, work, X, work, Y);
        }

        FkMatrixUtil.local_to_global(dest, offsetDest, work, X, work, Y, work, Z, bufP, offsetP);
        pool.free(X);
        pool.free(Y);
        pool.free(Z);
    }


    /**
     * Each line in the list is six floats, start point then end point, read consecutively from
     * offsetLine. Both ends are mapped through M with transform_discard_w before being queued.
     */
    private static void draw_line_list(float[] lineList, int offsetLine, int numLines,
                                       float[] M, int offsetM, int colorABGR) {
        PrimitivePool pool = FkVector3Util.pool();
        float[] buf = pool.buffer();
        int A = pool.alloc();
        int B = pool.alloc();
        int cur = offsetLine;

        for (int n = 0; n < numLines; n++) {
            FkVector3Util.transform_discard_w(buf, A, M, offsetM, lineList, cur);
            cur += 3;
            FkVector3Util.transform_discard_w(buf, B, M, offsetM, lineList, cur);
            cur += 3;
            draw_line_p2p(buf, A, buf, B, colorABGR);
        }

        pool.free(A);
        pool.free(B);
    }

    /**
     * Expects eight points of three floats from offset: 0-3 around one face and 4-7 around the
     * opposite face in matching order. It draws the two rings and the edges from n to n + 4,
     * twelve segments in all.
     */
    private static void draw_hexahedron(float[] buf, int offset, int colorABGR) {
        for (int n = 0; n < 4; n++) {
            int next = (n + 1) & 3;
            draw_line_p2p(buf, n * 3 + offset, buf, next * 3 + offset, colorABGR);
            draw_line_p2p(buf, (n + 4) * 3 + offset, buf, (next + 4) * 3 + offset, colorABGR);
            draw_line_p2p(buf, n * 3 + offset, buf, (n + 4) * 3 + offset, colorABGR);
        }
    }

    /**
     * Copies the queued positions and colors into the direct buffers, points attributes 0 and 2 at
     * them and issues one GL_LINES draw of 2 × count vertices. Buffer object 0 is bound first so
     * the attribute pointers refer to client memory. The counter resets even when there is no
     * shader, which discards the queue.
     */
    public static void flush() {
        if (m_Shader != null) {
            m_Shader.setup();
            // prepare vertex buffer
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
            GLES20.glEnableVertexAttribArray(0);
            GLES20.glEnableVertexAttribArray(2);

            // Copies only the used part, 3 floats per vertex and two vertices per segment: 10
            // segments copy 60 floats. put leaves the position after the data, so it is reset to
            // 0; GL then reads from the start, and the next flush's put also starts at 0. Calling
            // position through Buffer binds to the method every Java runtime has, not the
            // FloatBuffer override added in later releases.
            m_FloatBuffer.put(m_FloatArray, 0, m_SegmentCounter * 2 * VERTEX_BUFFER_STRIDE_FLOAT_COUNT);
            ((Buffer) m_FloatBuffer).position(0);
            GLES20.glVertexAttribPointer(0, 3,
                    GLES20.GL_FLOAT, false,
                    VERTEX_BUFFER_STRIDE_FLOAT,
                    m_FloatBuffer);

            // Same copy and rewind for the colors, 4 bytes per vertex: 10 segments copy 80 bytes.
            m_ByteBuffer.put(m_ByteArray, 0, m_SegmentCounter * 2 * VERTEX_BUFFER_STRIDE_BYTE);
            ((Buffer) m_ByteBuffer).position(0);
            // Normalized true turns each unsigned byte into a value from 0.0 to 1.0 in the shader,
            // so 0xff becomes 1.0.
            GLES20.glVertexAttribPointer(2, 4,
                    GLES20.GL_UNSIGNED_BYTE, true,
                    VERTEX_BUFFER_STRIDE_BYTE,
                    m_ByteBuffer);

            // draw array
            GLES20.glDrawArrays(GLES20.GL_LINES, 0, m_SegmentCounter * 2);
        }
        m_SegmentCounter = 0;
    }

    private static void push_segment(float[] bufA, int offsetA, float[] bufB, int offsetB, int colorRGBA) {
        push_segment(
                bufA[offsetA + 0], bufA[offsetA + 1], bufA[offsetA + 2],
                bufB[offsetB + 0], bufB[offsetB + 1], bufB[offsetB + 2],
                colorRGBA);
    }

    /**
     * Writes segment n's endpoints as vertices 2n and 2n + 1. It flushes as soon as the 2048th
     * segment is written, so vertexIndex never passes 4095 and the arrays cannot overflow.
     */
    private static void push_segment(float Ax, float Ay, float Az,
                                     float Bx, float By, float Bz,
                                     int colorRGBA) {
        int vertexIndex = m_SegmentCounter * 2;
        push_vertex(Ax, Ay, Az, colorRGBA, vertexIndex);
        push_vertex(Bx, By, Bz, colorRGBA, vertexIndex + 1);

        // advance counter
        m_SegmentCounter++;
        // An equality test is enough because the counter grows by exactly one here and flush
        // resets it to 0.
        if (m_SegmentCounter == NUM_OF_MAX_SEGMENTS) {
            flush();
        }
    }

    /**
     * Vertex i uses floats 3i to 3i + 2 and bytes 4i to 4i + 3.
     */
    private static void push_vertex(float x, float y, float z, int colorRGBA, int vertexIndex) {
        // set vertex array
        float[] fbuf = m_FloatArray;
        int fbufBase = vertexIndex * VERTEX_BUFFER_STRIDE_FLOAT_COUNT;
        fbuf[fbufBase + 0] = x;
        fbuf[fbufBase + 1] = y;
        fbuf[fbufBase + 2] = z;

        // set color array
        byte[] bbuf = m_ByteArray;
        int bbufBase = vertexIndex * VERTEX_BUFFER_STRIDE_BYTE;
        // Bits 24-31 become the first color byte, down to bits 0-7 as the fourth: 0xff0000ff
        // yields bytes ff, 00, 00, ff. The byte cast keeps only the low 8 bits, so the sign
        // extension from >> on the top byte does not change the result.
        bbuf[bbufBase + 0] = (byte) ((colorRGBA & 0xff000000) >> 24); // R
        bbuf[bbufBase + 1] = (byte) ((colorRGBA & 0x00ff0000) >> 16); // G
        bbuf[bbufBase + 2] = (byte) ((colorRGBA & 0x0000ff00) >> 8); // B
        bbuf[bbufBase + 3] = (byte) ((colorRGBA & 0x000000ff)); // A
    }
}
