/*
 * Reads and writes per-triangle collision records held in a CollisionModelData. Each poly owns one
 * int in the int buffer, found from poly_int_base() and holding its mesh index. It also owns a
 * 40-float block in the float buffer holding its plane, three corner positions and three sets of
 * three normals. Material lookups go poly → mesh index → material index → material data through
 * CollisionMeshDataReader and CollisionMaterialDataReader. write_poly fills a record, the
 * accessors and interpolators read it back, and the debug methods draw it with
 * LinePrimitiveDrawer.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkgraphics.LinePrimitiveDrawer;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector3Util;
import com.talbera.fkmath.FkVector4;
import com.talbera.fkmath.FkVector4Util;
import com.talbera.fkmath.GeometryUtil;

public class CollisionPolyDataReader
{
	/**
	 * One int per poly: poly n's mesh index sits at poly_int_base() + n.
	 */
	public static final int INT_STRIDE = 1;
	/**
	 * Floats per poly: 4 plane + 9 positions + 9 normals + 9 shared normals + 9 edge normals = 40,
	 * so poly 3's block starts at float 120; resizing any block means changing this and every
	 * later offset.
	 */
	public static final int FLOAT_STRIDE = 10*4;

	private static final int OFFSET_MESH_INDEX = 0;
	
	/**
	 * Plane takes floats 0..3; its first three floats are also what face_normal returns.
	 */
	private static final int OFFSET_PLANE = 0;
	/**
	 * Positions take floats 4..12, with vertex v at 4 + 3v.
	 */
	private static final int OFFSET_POSITIONS = 4;
	/**
	 * Per-vertex normals take floats 13..21.
	 */
	private static final int OFFSET_NORMALS = 9+4;
	/**
	 * Shared normals take floats 22..30.
	 */
	private static final int OFFSET_SHARED_NORMALS = 9+9+4;
	/**
	 * Edge normals take floats 31..39, edge e at 31 + 3e, ending exactly at the stride.
	 */
	private static final int OFFSET_EDGE_NORMALS = 9+9+9+4;
	
	public static int mesh_index( int poly, CollisionModelData modelData ){
		int base = modelData.poly_int_base() + poly * INT_STRIDE;
		return modelData.int_buffer()[base+OFFSET_MESH_INDEX];
	}
	
	public static void plane( int poly, CollisionModelData modelData, float[] dest, int offset ){
		// Unlike the int record, float records start at index 0 of the float buffer with no base
		// offset added.
		int base = poly * FLOAT_STRIDE;
		FkVector4Util.copy( dest, offset, modelData.float_buffer(), base+OFFSET_PLANE );
	}
	public static void plane( int poly, CollisionModelData modelData, FkVector4 dest ){
		plane( poly, modelData, dest.buf(), 0 );
	}
	
	public static void face_normal( int poly, CollisionModelData modelData, float[] dest, int offset ){
		int base = poly * FLOAT_STRIDE;
		// Reads the same offset as plane but copies only three floats, the xyz part.
		FkVector3Util.copy( dest, offset, modelData.float_buffer(), base+OFFSET_PLANE );
	}
	public static void face_normal( int poly, CollisionModelData modelData, FkVector3 dest ){
		face_normal( poly, modelData, dest.buf(), 0 );
	}

	
	/**
	 * vert is not range-checked: vert 3 would give offset 4 + 9 = 13, the first vertex normal.
	 */
	public static void position( int poly, CollisionModelData modelData, int vert, float[] dest, int offset ){
		int base = poly * FLOAT_STRIDE + OFFSET_POSITIONS;
		FkVector3Util.copy( dest, offset, modelData.float_buffer(), base + vert*3 );
	}
	/**
	 * Fills all three corners from one buffer lookup, A from vertex 0, B from 1, C from 2.
	 */
	public static void positions( int poly, CollisionModelData modelData, FkVector3 A, FkVector3 B, FkVector3 C ){
		int base = poly * FLOAT_STRIDE + OFFSET_POSITIONS;
		float[] buf = modelData.float_buffer();
		A.set( buf, base+0 );
		B.set( buf, base+3 );
		C.set( buf, base+6 );
	}
	public static void position( int poly, CollisionModelData modelData, int vert, FkVector3 dest ){
		position( poly, modelData, vert, dest.buf(), 0 );
	}

	public static void normal( int poly, CollisionModelData modelData, int vert, float[] dest, int offset ){
		int base = poly * FLOAT_STRIDE + OFFSET_NORMALS;
		FkVector3Util.copy( dest, offset, modelData.float_buffer(), base + vert*3 );
	}
	public static void normal( int poly, CollisionModelData modelData, int vert, FkVector3 dest ){
		normal( poly, modelData, vert,dest.buf(), 0 );
	}
	public static void normals( int poly, CollisionModelData modelData, FkVector3 U, FkVector3 V, FkVector3 W){
		int base = poly * FLOAT_STRIDE + OFFSET_NORMALS;
		float[] buf = modelData.float_buffer();
		U.set( buf, base+0 );
		V.set( buf, base+3 );
		W.set( buf, base+6 );
	}

	public static void shared_normal( int poly, CollisionModelData modelData, int vert, float[] dest, int offset ){
		int base = poly * FLOAT_STRIDE + OFFSET_SHARED_NORMALS;
		FkVector3Util.copy( dest, offset, modelData.float_buffer(), base + vert*3 );
	}
	public static void shared_normal( int poly, CollisionModelData modelData, int vert, FkVector3 dest ){
		shared_normal( poly, modelData, vert, dest.buf(), 0 );
	}
	public static void shared_normals( int poly, CollisionModelData modelData, FkVector3 U, FkVector3 V, FkVector3 W){
		int base = poly * FLOAT_STRIDE + OFFSET_SHARED_NORMALS;
		float[] buf = modelData.float_buffer();
		U.set( buf, base+0 );
		V.set( buf, base+3 );
		W.set( buf, base+6 );
	}

	/**
	 * Edge normals are private here, and within this class only debug_draw_normal reads them.
	 */
	private static void edge_normal( int poly, CollisionModelData modelData, int edge, float[] dest, int offset ){
		int base = poly * FLOAT_STRIDE + OFFSET_EDGE_NORMALS;
		FkVector3Util.copy( dest, offset, modelData.float_buffer(), base + edge*3 );
	}
	private static void edge_normal( int poly, CollisionModelData modelData, int edge, FkVector3 dest ){
		edge_normal( poly, modelData, edge, dest.buf(), 0 );
	}
	
	
	public static int material_flags( int poly, CollisionModelData modelData ){
		int mesh = mesh_index( poly, modelData );
		int material = CollisionMeshDataReader.material_index( mesh, modelData );
		return CollisionMaterialDataReader.flags( material, modelData );
	}
	/**
	 * True only when every requested bit is set: material flags 0b0110 with flags 0b0010 gives
	 * true, with 0b0011 gives false; flags 0 is true for any poly.
	 */
	public static boolean has_flags( int poly, CollisionModelData modelData, int flags ){
		int mesh = mesh_index( poly, modelData );
		int material = CollisionMeshDataReader.material_index( mesh, modelData );
		int materialFlags = CollisionMaterialDataReader.flags( material, modelData );
		return (materialFlags & flags )==flags;
	}
	public static int ground_level( int poly, CollisionModelData modelData ){
		int mesh = mesh_index( poly, modelData );
		int material = CollisionMeshDataReader.material_index( mesh, modelData );
		return CollisionMaterialDataReader.ground_level( material, modelData );
	}
	
	/**
	 * Blends the three vertex normals by P's barycentric weights in the triangle and normalizes
	 * the sum into result.
	 */
	public static void calc_interpolate_normal( int poly, CollisionModelData modelData, FkVector3 P, FkVector3 result ){
		FkVector3 bc = FkVector3.alloc();
		FkVector3 A=FkVector3.alloc(),B=FkVector3.alloc(),C=FkVector3.alloc();

		positions( poly, modelData, A, B, C );
		GeometryUtil.barycentric_coord( bc, P, A, B, C );
		// A, B, C are reused: after the barycentric step they no longer hold corners but vertex
		// normals.
		normals( poly, modelData, A, B, C );

		// bc.at(0), at(1), at(2) weight the first, second and third vertex normal.
		FkVector3.multiply( result, A, bc.at(0) );
		result.madd( B, bc.at(1) );
		result.madd( C, bc.at(2) );
		result.normalize_zc();
		
		// Each vector taken from the pool must go back with free, including on every path added
		// later.
		FkVector3.free(A);FkVector3.free(B);FkVector3.free(C);
		FkVector3.free(bc);
	}
	/**
	 * Same blend as calc_interpolate_normal, but over the shared normals.
	 */
	public static void calc_interpolate_shared_normal( int poly, CollisionModelData modelData, FkVector3 P, FkVector3 result ){
		FkVector3 bc = FkVector3.alloc();
		FkVector3 A=FkVector3.alloc(),B=FkVector3.alloc(),C=FkVector3.alloc();

		positions( poly, modelData, A, B, C );
		GeometryUtil.barycentric_coord( bc, P, A, B, C );
		shared_normals( poly, modelData, A, B, C );

		FkVector3.multiply( result, A, bc.at(0) );
		result.madd( B, bc.at(1) );
		result.madd( C, bc.at(2) );
		result.normalize_zc();
		
		FkVector3.free(A);FkVector3.free(B);FkVector3.free(C);
		FkVector3.free(bc);
	}


	/**
	 * Stores a full record for poly: mesh index, corners, plane, and every normal slot set to the
	 * face normal. Until other values are written, both interpolators therefore return that face
	 * normal.
	 */
	static public void write_poly( CollisionModelData modelData, int poly, FkVector3 A, FkVector3 B, FkVector3 C, int meshIndex ){
		int base = modelData.poly_int_base() + poly * INT_STRIDE;
		modelData.int_buffer()[ base+OFFSET_MESH_INDEX ] = meshIndex;
		base = poly * FLOAT_STRIDE;
		float[] buf = modelData.float_buffer();
		FkVector3Util.copy( buf, base+OFFSET_POSITIONS+0, A.buf(), 0 );
		FkVector3Util.copy( buf, base+OFFSET_POSITIONS+3, B.buf(), 0 );
		FkVector3Util.copy( buf, base+OFFSET_POSITIONS+6, C.buf(), 0 );
		FkVector3 AB = FkVector3.subtract( B, A );
		FkVector3 AC = FkVector3.subtract( C, A );
		// The normal is (B−A)×(C−A), so corner order sets its direction: A=(0,0,0), B=(1,0,0),
		// C=(0,1,0) gives (0,0,1), and swapping B and C gives (0,0,−1).
		FkVector3 N = FkVector3.cross( AB, AC );
		N.normalize_zc();
		// The plane is built from the normalized N and corner A.
		FkVector4Util.calc_plane( buf, base+OFFSET_PLANE, N.buf(), 0, A.buf(), 0 );
		FkVector3.free( AB );
		FkVector3.free( AC );
		FkVector3Util.copy( buf, base+OFFSET_NORMALS+0, N.buf(), 0 );
		FkVector3Util.copy( buf, base+OFFSET_NORMALS+3, N.buf(), 0 );
		FkVector3Util.copy( buf, base+OFFSET_NORMALS+6, N.buf(), 0 );
		
		FkVector3Util.copy( buf, base+OFFSET_SHARED_NORMALS+0, N.buf(), 0 );
		FkVector3Util.copy( buf, base+OFFSET_SHARED_NORMALS+3, N.buf(), 0 );
		FkVector3Util.copy( buf, base+OFFSET_SHARED_NORMALS+6, N.buf(), 0 );

		FkVector3Util.copy( buf, base+OFFSET_EDGE_NORMALS+0, N.buf(), 0 );
		FkVector3Util.copy( buf, base+OFFSET_EDGE_NORMALS+3, N.buf(), 0 );
		FkVector3Util.copy( buf, base+OFFSET_EDGE_NORMALS+6, N.buf(), 0 );

		FkVector3.free( N );
	}

	/**
	 * Draws the triangle's outline in its material colour, reached through mesh and material
	 * indices.
	 */
	static public void debug_draw_poly( int poly, CollisionModelData modelData, FkMatrix mat ){
		int mesh = CollisionPolyDataReader.mesh_index( poly, modelData );
		int material = CollisionMeshDataReader.material_index( mesh, modelData );
		int color = CollisionMaterialDataReader.color( material, modelData );

		FkVector3 A = FkVector3.alloc();
		FkVector3 B = FkVector3.alloc();
		FkVector3 C = FkVector3.alloc();
		positions( poly, modelData, A, B, C );
		
		// With a null mat the corners are drawn in the model data's own space.
		if( mat!=null ){
			A.transform_discard_w( mat );
			B.transform_discard_w( mat );
			C.transform_discard_w( mat );
		}
			
		LinePrimitiveDrawer.draw_triangle( A, B, C, color );
		
		FkVector3.free(A);
		FkVector3.free(B);
		FkVector3.free(C);
	}
	/**
	 * For each of the three corners, draws that corner's vertex and shared normals from the
	 * corner, and the edge normal from the edge midpoint.
	 */
	static public void debug_draw_normal( int poly, CollisionModelData modelData, FkMatrix mat ){
		FkVector3 P = FkVector3.alloc();
		FkVector3 Q = FkVector3.alloc();
		FkVector3 N0 = FkVector3.alloc(), N1 = FkVector3.alloc(), N2 = FkVector3.alloc();
		
		for( int n=0; n<3; n++ ){
			position( poly, modelData, n, P );
			// Q becomes the midpoint of edge n → n+1; for n = 2 the edge wraps back to vertex 0.
			position( poly, modelData, (n+1)%3, Q ); Q.add(P); Q.multiply(0.5f);
			normal( poly, modelData, n, N0 );
			shared_normal( poly, modelData, n, N1 );
			edge_normal( poly, modelData, n, N2 );

			if( mat!=null ){
				P.transform_discard_w( mat );
				Q.transform_discard_w( mat );
				// Normals use transform_normal rather than the point transform used for P and Q.
				N0.transform_normal( mat );
				N1.transform_normal( mat );
				N2.transform_normal( mat );
			}

			LinePrimitiveDrawer.draw_line( P, N0, 1, 0xff0000ff );
			LinePrimitiveDrawer.draw_line( P, N1, 1, 0x0000ffff );
			LinePrimitiveDrawer.draw_line( Q, N2, 1, 0x00ff00ff );
		}
		
		FkVector3.free(P);
		FkVector3.free(N0);
		FkVector3.free(N1);
		FkVector3.free(N2);
		FkVector3.free(Q);
	}
}
