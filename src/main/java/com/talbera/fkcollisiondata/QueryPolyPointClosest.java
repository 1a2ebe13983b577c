/*
 * Finds the nearest point on the polygons to m_P, storing it in result.P and its squared distance
 * in result.t. A polygon whose plane is already farther than the best so far is skipped before the
 * triangle test, since no triangle point can be nearer than its plane.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector4;
import com.talbera.fkmath.GeometryUtil;

class QueryPolyPointClosest implements QueryPolyPositionsPlaneInterface {

	private FkVector3 m_P; 

	public void setup( FkVector3 P ) {
		m_P = P;
	}
	
	public void finalize( CollisionResult result ) {
		m_P = null;
	}
	
	@Override
	public void do_it( CollisionResult result, float[] t, int poly, 
						FkVector3 A, FkVector3 B, FkVector3 C, FkVector4 plane, boolean dualSide ) {
		
		FkVector3 P = m_P;
		
		float dp = GeometryUtil.plane_point_distance( plane, P );
		// One-sided polygons are ignored when P is behind the plane (dp < 0).
		if( dualSide || !( dp < 0 ) ) {
			//平面までの距離が既に見つかった距離より遠ければ判定しない
			if( result.poly == -1 || !( result.t < dp * dp ) ) {
				FkVector3 R = FkVector3.alloc();
				GeometryUtil.point_triangle_closest( R, P, A, B, C );
				FkVector3 V = FkVector3.subtract( R, P );
				float v2 = V.square_length();
	            if( (result.poly == -1) || ( v2 <= result.t ) ) {
	            	result.poly = poly;
	            	result.P.copy_from( R );
	            	result.t = v2;
	            }
				FkVector3.free( R );
				FkVector3.free( V );
			}
		}
		
	}

}
