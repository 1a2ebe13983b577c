/*
 * Sweeps a sphere of radius r from P along V and records the earliest contact, with t capped by
 * the value given to setup. For each polygon, the plane test picks the case: no hit, or a face
 * contact checked by contact_in_poly. When that contact falls outside the triangle, or the sphere
 * stays touching the plane, the three edges are tested as cylinders. Past an edge's ends, its
 * start vertex is tested as a sphere. Each accepted hit lowers result.t, so later tests accept
 * only nearer contacts, and result.P holds the touched point on the polygon.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkcommon.GlobalFloatRefPool;
import com.talbera.fkmath.FkVector2;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector3Util;
import com.talbera.fkmath.FkVector4;
import com.talbera.fkmath.GeometryUtil;

//移動する球とポリゴンの交差判定

public class QueryPolySphereIntersection implements QueryPolyPositionsPlaneInterface {

	private FkVector3 m_P, m_V; 
	private float m_Radius;
	
	public void setup( CollisionResult result, FkVector3 P, FkVector3 V, float r, float t ) {
		m_P = P;
		m_V = V;
		m_Radius = r;
		result.t = t;
	}
	
	public void finalize( CollisionResult result ) {
		m_P = null;
		m_V = null;
	}
	
	@Override
	public void do_it( CollisionResult result, float[] t_out, int poly, 
						FkVector3 A, FkVector3 B, FkVector3 C, FkVector4 plane, boolean dualSide ) {
		FkVector3 P = m_P;
		FkVector3 V = m_V;
		float r = m_Radius;
		
		// dir records which side of the plane the centre starts on; it later flips the offset from
		// the centre to the contact point.
		float dir = 1f;
		if( GeometryUtil.plane_point_distance( plane, P ) < 0 ) {
			dir = -1f;
		}
		
	    //球が面の裏側にある場合
		if( !dualSide && ( dir < 0 ) ) {
			return; 
		}
		
		//平面と球の交差判定
		int number = GeometryUtil.plane_sphere_intersection_dual_side( t_out, plane, P, V, r );
		if( number == 0 ) {
			//交差しない
		}else if( number == -1 ) {
	    	//平面に接したままなので、全辺と判定する
			collide_test_with_edges( result, P, V, r, A, B, C, poly );
		}else{
            if( t_out[0] > result.t ) {
            	//既に近いものが見つかっている
            }else if( contact_in_poly( result, P, V, r, t_out[0], A, B, C, plane, poly, dir ) ) {
            	//面内に接触した
            }else{
		    	//面内でないので、辺の判定が必要 
            	collide_test_with_edges( result, P, V, r, A, B, C, poly );
            }
		}
	}

	private static void collide_test_with_edges( CollisionResult result, 
							  				     FkVector3 P, FkVector3 V, float r, 
							  				     FkVector3 A, FkVector3 B, FkVector3 C,
							  				     int poly ) {
		// Each vertex is the start of exactly one of these edges, so the vertex fallback in
		// collide_test_with_edge, which tests only A, reaches all three corners.
		collide_test_with_edge( result, P,V,r, A, B, poly );
		collide_test_with_edge( result, P,V,r, B, C, poly );
		collide_test_with_edge( result, P,V,r, C, A, poly );
	}

	private static void collide_test_with_edge( CollisionResult result, 
 					  							FkVector3 P, FkVector3 V, float r, 
 					  							FkVector3 A, FkVector3 B,
 					  							int poly ) {
		FkVector3 D = FkVector3.subtract( B, A );
		FkVector2 T = FkVector2.alloc();
		int edgeIntersection = GeometryUtil.cylinder_line_intersection( T, A, D, r, P, V );
		//T(0) : 移動方向のパラメータ、T(1) : 辺上のパラメータ
		if( edgeIntersection == 1 ) {
			float t = T.at( 0 );
			float s = T.at( 1 );
			// Hits behind the start or beyond the current best t are ignored.
			if( (0f <= t) && (t <= result.t) ) {
				if( (0f <= s) && (s <= 1f) ) {
					//辺の範囲内
					result.t = t;
					result.poly = poly;
					// The contact point is A + sD, on the edge itself.
					result.P.copy_from( A );
					result.P.madd( D, s );
				}else{
					//辺の範囲外なので頂点と判定
					collide_test_with_vertex( result, P, V, r, A, poly );
				}
			}
		}else if( edgeIntersection == -1 ) {
			collide_test_with_vertex( result, P, V, r, A, poly );
		}
		FkVector3.free( D );
		FkVector2.free( T );
	}
	private static void collide_test_with_vertex( CollisionResult result, 
				   							 		  FkVector3 P, FkVector3 V, float r, 
				   							 		  FkVector3 A,
				   							 		  int poly ) {
		// The buffer comes from a shared pool and is returned below on every path.
		float[] t = GlobalFloatRefPool.alloc();
		// result.t is the limit, so only a nearer vertex hit replaces the current one.
		if( GeometryUtil.sphere_segment_intersection( t, A, r, P, V, result.t ) == 1 ) {
			result.t = t[0];
			result.poly = poly;
			result.P.copy_from( A );
		}
		GlobalFloatRefPool.free( t );
	}
	
	private static boolean contact_in_poly( CollisionResult result, 
                                            FkVector3 P, FkVector3 V, float r, float t, 
                                            FkVector3 A, FkVector3 B, FkVector3 C, 
                                            FkVector4 plane, int poly, float dir ) {
		// contact = P + tV - r*dir*normal, the sphere centre at time t moved back to the plane.
		// For example, P (0,2,0), V (0,-2,0), r 1, t 0.5, normal (0,1,0) and dir 1 give (0,0,0).
		FkVector3 contact = FkVector3.multiply( V, t );
		contact.add( P );
		//面のどちら側にいるかで押し出す方向が変わる
		FkVector3Util.madd( contact.buf(), 0, plane.buf(), 0, -r * dir );
		boolean ret = false;
		// Only a contact inside the triangle is accepted; otherwise the caller tries the edges.
		if( GeometryUtil.point_in_triangle( contact, A, B, C ) ) {
			result.t = t;
			result.poly = poly;
			result.P.copy_from( contact );
			ret = true;
		}
		FkVector3.free( contact );
		return ret;
	}
		
	
}
