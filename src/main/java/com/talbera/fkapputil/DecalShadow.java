/*
 * Projects shadow decals onto collision geometry and batches the resulting triangles in a
 * client-side vertex buffer drawn with OpenGL ES 2.0. All state is static: init allocates scratch
 * vectors, a 9-vertex work area and a 1024-vertex batch, then loads the shader. setup must run
 * before drawing, because it empties the batch and binds the attribute pointers to the batch
 * buffers. render_decal casts a segment straight down to find the ground and builds a six-plane
 * box around the hit. It then clips each nearby collision triangle against that box and queues the
 * pieces, and flush draws whatever is queued. Every call reuses the same static scratch, so calls
 * must not overlap.
 */
package com.talbera.fkapputil;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.FloatMath;

import com.talbera.fkcollisiondata.CollisionModelData;
import com.talbera.fkcollisiondata.CollisionQuery;
import com.talbera.fkcollisiondata.CollisionResult;
import com.talbera.fkgraphics.FkGlUtil;
import com.talbera.fkgraphics.LinePrimitiveDrawer;
import com.talbera.fkgraphics.Texture;
import com.talbera.fkgraphics.TextureManager;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkOBB;
import com.talbera.fkmath.FkVector2Util;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector3Util;
import com.talbera.fkmath.FkVector4;
import com.talbera.fkmath.GeometryUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

public class DecalShadow
{
	/**
	 * Clipping a triangle against six planes adds at most one vertex per plane, so 3 + 6 = 9 is
	 * the most clip_poly can produce; the scratch arrays in init are sized to hold 9.
	 */
	private final static int MAX_VERTICES = 9;
	
	/**
	 * Vertex layout is x, y, z, u, v: five floats, or 20 bytes in the direct buffer, with the
	 * texture pair starting at float 3.
	 */
	private final static int VERTEX_STRIDE_FLOAT = 5;
	private final static int VERTEX_STRIDE_BYTE  = 20;
	private final static int TEXTURE_COORD_BASE  = 3;
	
	/**
	 * Triangle-list vertices held before a forced flush; colours sit in a parallel int array, one
	 * per vertex.
	 */
	private final static int MAX_KICK_VERTICES = 1024;
	
	/**
	 * The six clip planes written by calc_clipping_box_sub, with the normal in x, y, z and the
	 * offset in w.
	 */
	private static FkVector4 m_planes[];
	/**
	 * Ground hit point and basis from the last calc_clipping_box; render_decal and debug_render
	 * read them right after that call.
	 */
	private static FkVector3 m_position;
	private static FkVector3 m_normal;
	private static FkVector3 m_tangent;
	private static FkVector3 m_binormal;
	
	/**
	 * m_vertices holds the polygon being clipped and, after clipping, its result; m_verticesWork
	 * is the other half of the ping-pong pair.
	 */
	private static float m_vertices[];
	private static float m_verticesWork[];
	
	private static float      m_kickBufferFloat[];
	private static int        m_kickBufferInt[];
	/**
	 * Direct buffers whose memory GL reads at draw time through the pointers set in setup.
	 */
	private static FloatBuffer m_glBufferFloat;
	private static IntBuffer   m_glBufferInt;
	/**
	 * Next free slot in the batch, and also the vertex count passed to glDrawArrays.
	 */
	private static int        m_kickBufferCursor;
	
	private static Texture m_texture;
	
	/**
	 * Equals the 0.8 above plus the 0.8 below the ground used by calc_clipping_box.
	 */
	private static final float BOX_HEIGHT = 1.6f;
	
	private static DecalShadowShader m_shader;
	
	public static void init(Resources resources)
	{
		m_planes = new FkVector4[6];
		
		for(int n = 0; n < 6; n++){
			m_planes[n] = new FkVector4();
		}
		
		m_position = new FkVector3();
		m_normal = new FkVector3();
		m_tangent = new FkVector3();
		m_binormal = new FkVector3();
		
		m_vertices     = new float[VERTEX_STRIDE_FLOAT * 9];
		m_verticesWork = new float[VERTEX_STRIDE_FLOAT * 9];
		
		m_texture = null;
		
		init_kick_buffer();
		
		// resume loads a shader only when none is held.
		resume(resources);
	}
	
	private static void init_kick_buffer(){
	
		m_kickBufferCursor = 0;
		m_kickBufferFloat = new float[MAX_KICK_VERTICES * VERTEX_STRIDE_FLOAT];
		m_kickBufferInt   = new int[MAX_KICK_VERTICES];
		
		{
			// The attribute pointers set in setup refer to this memory directly, so it is
			// allocated direct and in native byte order.
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(MAX_KICK_VERTICES * VERTEX_STRIDE_BYTE);
			byteBuffer.order(ByteOrder.nativeOrder());
			m_glBufferFloat = byteBuffer.asFloatBuffer();
		}
		{
			// One packed 4-byte colour per vertex, read by GL as four normalized unsigned bytes.
			ByteBuffer byteBuffer = ByteBuffer.allocateDirect(MAX_KICK_VERTICES * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			m_glBufferInt = byteBuffer.asIntBuffer();
		}
	}
	
	public static void dispose()
	{
		suspend();
		
		m_planes     = null;
		m_position   = null;
		m_normal     = null;
		m_tangent    = null;
		m_binormal   = null;
		m_vertices   = null;
		m_verticesWork = null;
		
		m_kickBufferFloat = null;
		m_kickBufferInt   = null;
		m_glBufferFloat = null;
		m_glBufferInt = null;
		
		m_texture = null;
	}
	
	public static void suspend()
	{
		// Once m_shader is null, the render methods do nothing until resume.
		if(null != m_shader){
			m_shader.release_shader();
			m_shader = null;
		}
	}
	
	public static void resume(Resources resources)
	{
		if(null == m_shader){
			m_shader = new DecalShadowShader();
			m_shader.load_from_resource(resources);
		}
	}

	public static void set_default_shadow_texture(Texture texture)
	{
		// Drops the held reference before taking the new one; the add_ref below pairs with a later
		// release_texture here.
		TextureManager.get_instance().release_texture(m_texture);
		m_texture = null;
		
		if(null != texture){
			m_texture = texture;
			m_texture.add_ref();
		}
	}
	
	public static void setup()
	{
		// Empties the batch even when there is no shader.
		m_kickBufferCursor = 0;
		
		if(null != m_shader){
			
			m_shader.setup();
			
			// With no GL buffer objects bound, the pointers below read from the client-side
			// buffers.
			GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
			GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
			
			// vertex structure is pos|texcoord|vtxcolor
			
			GLES20.glEnableVertexAttribArray(0);
			// Locations 0, 5 and 2 match the ones bound in DecalShadowShader.
			GLES20.glEnableVertexAttribArray(5);
			GLES20.glEnableVertexAttribArray(2);
			
			FloatBuffer floatFB = m_glBufferFloat;
			floatFB.position(0);
			GLES20.glVertexAttribPointer(0, 3, GLES20.GL_FLOAT, false, VERTEX_STRIDE_BYTE, floatFB);
			// Float offset 3 is byte 12, where u and v start in each 20-byte vertex; GL takes the
			// pointer at the buffer's current position.
			floatFB.position(3);
			GLES20.glVertexAttribPointer(5, 2, GLES20.GL_FLOAT, false, VERTEX_STRIDE_BYTE, floatFB);
			
			IntBuffer intIB = m_glBufferInt;
			intIB.position(0);
			// Colours are a separate, tightly packed stream of 4 bytes per vertex.
			GLES20.glVertexAttribPointer(2, 4, GLES20.GL_UNSIGNED_BYTE, true, 4, intIB);
			
			FkGlUtil.set_alpha_blend_mode(1);
			FkGlUtil.depth_test_enable(true);
			// With depth writes off, decal triangles are still hidden by nearer geometry but leave
			// the depth buffer unchanged for later draws.
			FkGlUtil.depth_write_enable(false);
		}
	}
	
	public static void use_default_texture()
	{
		setup_texture(m_texture);
	}
	
	public static void setup_texture(Texture texture)
	{
		// Vertices already queued belong to the previous texture, so they are drawn before the
		// binding changes.
		flush();
		
		if(null != texture){
			// Unit 0 is the one the shader's sampler is set to.
			texture.set_to_device(0);
		}
	}
	
	public static void render_plane(FkVector3 pos, FkVector3 dir, float width, float depth, int col, CollisionQuery colQuery)
	{
		if(null != m_shader)
		{
			// vertex position buffer (bottom sense)
			float verts[] = m_vertices;
			
			// X = (dir.z, 0, -dir.x) turns dir a quarter turn in the horizontal plane, matching
			// the tangent N × dir for N = (0,1,0); for example, dir (0,0,1) gives X (1,0,0).
			FkVector3 X = FkVector3.alloc(dir.z(), 0,-dir.x());
			FkVector3 P = pos.get_copy();
			P.set_y( P.y() + 0.1f );
			{
				float X_0[] = X.buf();
				float Z_0[] = dir.buf();
				float P_0[] = P.buf();
				
				float hw = width * 0.5f;
				float hd = depth * 0.5f;
				
				int offs = 0;
				
				// Corner 0 = P + hd·dir + hw·X, with uv (0,0); width 2, depth 4 and dir (0,0,1)
				// give P + (1,0,2). The other three corners flip one or both signs.
				FkVector3Util.multiply(verts, offs, Z_0, 0, hd);
				FkVector3Util.madd(verts, offs, X_0, 0, hw);
				FkVector3Util.add(verts, offs, P_0, 0);
				FkVector2Util.set(verts, offs+TEXTURE_COORD_BASE, 0,0);
				
				offs += VERTEX_STRIDE_FLOAT;
				
				FkVector3Util.multiply(verts, offs, Z_0, 0, -hd);
				FkVector3Util.madd(verts, offs, X_0, 0,  hw);
				FkVector3Util.add(verts, offs, P_0, 0);
				FkVector2Util.set(verts, offs+TEXTURE_COORD_BASE, 0,1);
				
				offs += VERTEX_STRIDE_FLOAT;
				
				FkVector3Util.multiply(verts, offs, Z_0, 0, hd);
				FkVector3Util.madd(verts, offs, X_0, 0, -hw);
				FkVector3Util.add(verts, offs, P_0, 0);
				FkVector2Util.set(verts, offs+TEXTURE_COORD_BASE, 1,0);
				
				offs += VERTEX_STRIDE_FLOAT;
				
				FkVector3Util.multiply(verts, offs, Z_0, 0, -hd);
				FkVector3Util.madd(verts, offs, X_0, 0, -hw);
				FkVector3Util.add(verts, offs, P_0, 0);
				FkVector2Util.set(verts, offs+TEXTURE_COORD_BASE, 1,1);
			}
			FkVector3.free(X);
			FkVector3.free(P);
			
			// The quad needs six slots, and push_vertex does not check room, so the batch is
			// flushed first when space is short.
			if(6 > kick_buffer_rest()){
				flush();
			}
			// Triangles (0,1,2) and (2,1,3) cover the quad.
			push_vertex(verts, 0, col);
			push_vertex(verts, 1, col);
			push_vertex(verts, 2, col);
			push_vertex(verts, 2, col);
			push_vertex(verts, 1, col);
			push_vertex(verts, 3, col);
		}
	}
	
	public static void render_decal(FkVector3 pos, FkVector3 dir, float width, float depth, int col, CollisionQuery colQuery)
	{
		// calc_clipping_box also narrows colQuery to nodes near the hit, so num_of_polys below
		// counts only that set.
		if( null != m_shader &&
			true == calc_clipping_box(pos, dir, width, depth, colQuery))
		{
			int numOfPolys = colQuery.num_of_polys();
			
			FkVector4[] planes = m_planes;
			
			// Width and depth must be non-zero, since their reciprocals scale box offsets into
			// texture units.
			float rcw = 1/width;
			float rcd = 1/depth;
			
			FkVector3 T = m_tangent;
			FkVector3 B = m_binormal;
			FkVector3 P = m_position;
			
			for(int n = 0; n < numOfPolys; n++)
			{
				int poly = colQuery.get_poly(n);
				
				// clipping by shadow area
				int clipNum = clip_poly(poly, colQuery, colQuery.get_collision_data(), planes);
				
				// A count below 3 means the triangle was rejected by its slope or clipped away.
				if(3 <= clipNum){
					// calc texture coord
					calc_texture_coord(clipNum, T,B,P, rcw,rcd);
					// push to shader buffer
					push_fan(m_vertices, clipNum, col);
				}
			}
		}
	}
	
	private static int kick_buffer_rest(){
		return MAX_KICK_VERTICES - m_kickBufferCursor;
	}
	
	private static void push_fan(float[] verts, int num, int col)
	{
		// A fan of num vertices yields num − 2 triangles; for example, 5 vertices give 9 list
		// vertices: (0,1,2), (0,2,3), (0,3,4). The 9-vertex maximum needs 21 slots.
		int numTriListVerts = (num - 2)*3;
		if(kick_buffer_rest() < numTriListVerts){
			flush();
		}
		
		for(int n = 2; n < num; n++)
		{
			{
				push_vertex(verts, 0, col);
				push_vertex(verts, n-1, col);
				push_vertex(verts, n,   col);
			}
		}
	}
	
	/**
	 * There is no bounds check here; every caller flushes first when room is short.
	 */
	private static void push_vertex(float[] verts, int vertOffset, int col){
		
		int i     = vertOffset * VERTEX_STRIDE_FLOAT;
		int fbase = m_kickBufferCursor * VERTEX_STRIDE_FLOAT;
		int ibase = m_kickBufferCursor;
		m_kickBufferCursor ++;
		
		for(int n = 0; n < VERTEX_STRIDE_FLOAT; n++){
			m_kickBufferFloat[ fbase + n ] = verts[i + n];
		}
		m_kickBufferInt[ ibase ] = col;
	}
	
	// flush kicked vertices to device
	public static void flush()
	{
		if(0 < m_kickBufferCursor)
		{
			FloatBuffer fbuf = m_glBufferFloat;
			IntBuffer   ibuf = m_glBufferInt;
			
			fbuf.position(0);
			ibuf.position(0);
			// Copies only the used prefix into the direct buffers, starting from position 0.
			fbuf.put(m_kickBufferFloat, 0, m_kickBufferCursor * VERTEX_STRIDE_FLOAT);
			ibuf.put(m_kickBufferInt, 0, m_kickBufferCursor);
			
			// Relies on the pointers set in setup.
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, m_kickBufferCursor);
			
			m_kickBufferCursor = 0;
		}
	}
	
	/**
	 * Fills obb with a width × BOX_HEIGHT × depth box whose axes are tangent, normal and binormal
	 * at the ground hit; when no ground is hit, obb is left untouched.
	 */
	public static boolean calc_clipping_obb(FkOBB obb, FkVector3 pos, FkVector3 dir, float width, float depth, CollisionQuery colQuery){
		
		FkVector3 P = FkVector3.alloc();
		FkVector3 X = FkVector3.alloc();
		FkVector3 Y = FkVector3.alloc();
		FkVector3 Z = FkVector3.alloc();
		
		boolean exist_ground = calc_clipping_box_basis(pos, dir, width, depth, colQuery, P, X, Y, Z);
		
		if(exist_ground)
		{
			obb.init_from_axis(X,Y,Z, P, width, BOX_HEIGHT, depth);
		}
		
		FkVector3.free(P);
		FkVector3.free(X);
		FkVector3.free(Y);
		FkVector3.free(Z);
		
		return exist_ground;
	}

	
	private static boolean calc_clipping_box(FkVector3 pos, FkVector3 dir, float width, float depth, CollisionQuery colQuery)
	{
		// trim far nodes with a segment
		boolean exist_ground = calc_clipping_box_basis(
				pos, 
				dir, 
				width, 
				depth, 
				colQuery,
				m_position,
				m_tangent,
				m_normal,
				m_binormal
				);
		
		if(exist_ground)
		{
			float ground_bias = 0.8f;
			
			// Top and bottom margins of 0.8 each give a slab BOX_HEIGHT tall.
			calc_clipping_box_sub(m_position, m_tangent, m_normal, m_binormal, width, depth, ground_bias, ground_bias);
			
			float hw = width * 0.5f;
			float hd = depth * 0.5f;
			
			// Half-diagonal of the box, so the sphere encloses all of it; for width = depth = 2 it
			// is sqrt(1 + 0.64 + 1) ≈ 1.62.
			float r = FloatMath.sqrt(hw*hw + ground_bias*ground_bias + hd*hd);
			
			colQuery.trim_nodes_by_sphere(m_position, r);
		}
		
		return exist_ground;
	}
	

	private static boolean calc_clipping_box_basis(
			FkVector3 pos, 
			FkVector3 dir, 
			float width, 
			float depth, 
			CollisionQuery colQuery,
			
			FkVector3 P,
			FkVector3 T,
			FkVector3 N,
			FkVector3 B
			)
	{
		boolean exist_ground = true;
		
		// trim far nodes with a segment
		{
			P.copy_from(pos);
			// Starting 0.2 above pos lets the segment hit ground lying slightly above the point.
			P.set_y( P.y() + 0.2f );
			
			FkVector3 V = FkVector3.alloc();
			// Segment reaching 100 units straight down.
			V.set(0, -100.0f,0);
			
			colQuery.trim_nodes_by_segment(P, V, 1.0f);
			
			// calc position and tangent plane from ground model
			
			CollisionResult colResult = CollisionResult.alloc();
			colQuery.query_segment(colResult, P, V, 1.0f, 2, false);
			
			// When this is false, only P has been written, holding the raised start point; T, N
			// and B keep their older values.
			exist_ground = colResult.is_collide();
			
			if(exist_ground)
			{
						// ground position
						P.copy_from(colResult.P);
						// ground normal
						colQuery.calc_poly_interpolate_normal( N, colResult.poly, colResult.P );
						
						// calc tangent
						FkVector3.cross(T, N, dir );
						// T = N × dir lies in the ground plane, and B = T × N completes the basis;
						// for N (0,1,0) and dir (0,0,1), T is (1,0,0) and B is (0,0,1).
						T.normalize_zc();
						// calc binormal
						FkVector3.cross(B, T, N);
			}
			
			CollisionResult.free(colResult);
			
			FkVector3.free(V);
		}

		return exist_ground;
	}
	
	private static void calc_clipping_box_sub(FkVector3 P, FkVector3 T, FkVector3 N, FkVector3 B, float width, float depth, float top, float bottom)
	{
		FkVector4[] planes = m_planes;
		// Taking n·x + w ≥ 0 as inside, planes 0 and 1 keep −width/2 ≤ T·(x − P) ≤ width/2. Planes
		// 2 and 3 do the same along B with depth, and planes 4 and 5 keep −bottom ≤ N·(x − P) ≤
		// top.
		planes[0].set(-T.x(), -T.y(), -T.z(),  width*0.5f + T.dot(P));
		planes[1].set( T.x(),  T.y(),  T.z(),  width*0.5f - T.dot(P));
		planes[2].set(-B.x(), -B.y(), -B.z(), depth*0.5f + B.dot(P));
		planes[3].set( B.x(),  B.y(),  B.z(), depth*0.5f - B.dot(P));
		planes[4].set(-N.x(), -N.y(), -N.z(), top  + N.dot(P));
		planes[5].set( N.x(),  N.y(),  N.z(), bottom  - N.dot(P));
	}

	// no ccw
	private static int clip_poly(int poly, CollisionQuery colQuery, CollisionModelData colData, FkVector4[] planes)
	{
		FkVector3 N = FkVector3.alloc();
		N.copy_from(m_normal);
		
		FkVector3 polyFaceNormal = FkVector3.alloc();
		colQuery.get_poly_face_normal(polyFaceNormal, poly);
		
		// Triangles whose face normal has a dot product below 0.1 with the ground normal are
		// skipped and return 0; that is a tilt of about 84° or more.
		float POLYGON_NORMAL_LIMIT = 0.1f; 
		
		int polyNumWork =0;
		
		// polys inclined too far from the shadow's normal are skipped
		if( !(polyFaceNormal.dot(N) < POLYGON_NORMAL_LIMIT) )
		{
			// to verts work
			float[] verts = m_vertices;
			float[] work  = m_verticesWork;
			// get triangle position
			{
				for(int n = 0; n < 3; n++){
					// Only x, y, z of each corner are filled here; texture coordinates are written
					// later.
					colQuery.get_poly_position(verts, n * VERTEX_STRIDE_FLOAT, poly, n);
				}
			}
			
			polyNumWork = 3;
			
			// The six passes alternate the two arrays; after an even number of swaps, verts refers
			// to m_vertices again, which is where callers read the result.
			for(int n = 0; n < 6; n++)
			{
				// no ccw
				polyNumWork = clip_poly_impl(work, verts, polyNumWork, planes[n]);
				// swap works
				float[] temp = verts;
				verts = work;
				work  = temp;
			}

			// shift original layer
			N.multiply(0.01f);
			{
				// Every vertex moves 0.01 along the ground normal, so the decal sits just off the
				// surface it was cut from.
				for(int n = 0; n < polyNumWork; n++){
					FkVector3Util.add(verts, n * VERTEX_STRIDE_FLOAT, N.buf(), 0);
				}
			}
		}
		
		FkVector3.free(polyFaceNormal);
		FkVector3.free(N);

		return polyNumWork;
	}

	// no ccw
	private static int clip_poly_impl(float[] outPolygon, float[] inPolygon, int inPolyNum, FkVector4 plane)
	{
		int outPolyNum = 0;
		
		// A point counts as inside when its signed distance is ≥ 0, so points lying on the plane
		// are kept.
		boolean isZero0 = GeometryUtil.plane_point_distance(plane, inPolygon, 0 * VERTEX_STRIDE_FLOAT) >= 0;
		
		FkVector3 seg = FkVector3.alloc();
		
		for(int n = 0; n < inPolyNum; n++)
		{
			// get next edge offset value for inpolygon 
			int n1 = (n+1) % inPolyNum;
			
			int i0 = n  * VERTEX_STRIDE_FLOAT;
			int i1 = n1 * VERTEX_STRIDE_FLOAT;
			
			// test next vertex is inside plane
			boolean isZero1 = GeometryUtil.plane_point_distance(plane, inPolygon, i1) >= 0;
			
			// if vertex0 is inside, add to outPolygon
			if(isZero0)
			{
				// Only x, y, z are copied; texture coordinates are not carried through clipping.
				FkVector3Util.copy(outPolygon, outPolyNum * VERTEX_STRIDE_FLOAT, inPolygon, i0);
				outPolyNum ++;
			}
			
			// if edge is overwrapping plane, calc cross point
			if(isZero0 != isZero1)
			{
				float p0_c = 0;
				float p1_c = 0;
				
				FkVector3Util.subtract(seg.buf(), 0, inPolygon, i1, inPolygon, i0);
				
				// t = −d0 / (n·(v1 − v0)), where d0 is v0's distance; the inside flags differ, so
				// the denominator is non-zero. For d0 = 1 and d1 = −3, n·seg = −4 and t = 0.25.
				p0_c = plane.dot_0(seg);
				p1_c = -plane.dot_1(inPolygon, i0);
				
				seg.multiply( p1_c / p0_c );
				
				FkVector3Util.add(outPolygon, outPolyNum * VERTEX_STRIDE_FLOAT, inPolygon, i0, seg.buf(), 0);
				
				outPolyNum++;
			}
			
			// copy next vertex info to current
			isZero0 = isZero1;
		}
		
		FkVector3.free(seg);
		
		return outPolyNum;
	}

	private static void calc_texture_coord(int num, FkVector3 T, FkVector3 B, FkVector3 P, float rcw, float rcd)
	{
		FkVector3 rel = FkVector3.alloc();
		
		float[] vertexBuffer = m_vertices;
		
		// - P is clipping box origin
		// - T is clipping box tangent
		// - B is clipping box binormal
		
		int vtxBase= 0;
		int uvBase = TEXTURE_COORD_BASE;
		
		for(int n = 0; n < num; n++)
		{
			// rel = P − vertex.
			FkVector3Util.subtract(rel.buf(), 0, P.buf(), 0, vertexBuffer, vtxBase);
			
			// calc texture coords
			vertexBuffer[uvBase+0] = 0.5f + rcw * T.dot(rel);
			// u = 0.5 + T·(P − v)/width, so a vertex at P + (width/2)·T gets u = 0 and one at P −
			// (width/2)·T gets u = 1, matching the corners in render_plane.
			vertexBuffer[uvBase+1] = 0.5f + rcd * B.dot(rel);
			
			vtxBase += VERTEX_STRIDE_FLOAT;
			uvBase  += VERTEX_STRIDE_FLOAT;
		}
		
		FkVector3.free(rel);
	}
	
	/**
	 * Draws the basis axes, the box and each clipped piece as a line fan, using the same static
	 * scratch as render_decal; it does not check for a shader.
	 */
	public static void debug_render(FkVector3 pos, FkVector3 dir, float width, float depth, int col, CollisionQuery colQuery){
		
		if(calc_clipping_box(pos, dir, width, depth, colQuery)){

			FkMatrix mat = FkMatrix.alloc();
			mat.local_to_global( m_tangent, m_normal, m_binormal, m_position );
			LinePrimitiveDrawer.draw_axis(mat, 1.0f, 0xFF);
			LinePrimitiveDrawer.draw_cuboid_with_transform(mat, width, BOX_HEIGHT, depth, col);
			
			int numOfPolys = colQuery.num_of_polys();
			FkVector4[] planes = m_planes;
			
			for(int n = 0; n < numOfPolys; n++)
			{
				int poly = colQuery.get_poly(n);
				
				// clipping by shadow area
				int clipNum = clip_poly(poly, colQuery, colQuery.get_collision_data(), planes);
				
				// clipNum is 0 for rejected triangles.
				LinePrimitiveDrawer.draw_triangle_fan(m_vertices, 0, VERTEX_STRIDE_FLOAT, clipNum, 0xFFFF00FF);
			}
			
			FkMatrix.free(mat);
		}
	}
}
