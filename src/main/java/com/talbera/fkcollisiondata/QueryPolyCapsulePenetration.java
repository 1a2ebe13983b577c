/*
 * Pushes a point out of triangles it comes near along a segment. For each polygon, it finds the
 * closest pair between the triangle and the segment from result.P along V. If the pair is within
 * r, result.P moves along the plane normal by r minus their distance. Because result.P changes per
 * polygon, later polygons are tested from the already pushed position.
 */
package com.talbera.fkcollisiondata;

import android.util.FloatMath;

import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector3Util;
import com.talbera.fkmath.FkVector4;
import com.talbera.fkmath.GeometryUtil;

public class QueryPolyCapsulePenetration implements QueryPolyPositionsPlaneInterface {
	
	float m_Radius;
	FkVector3 m_V;
	
	public void setup( CollisionResult result, 
					   FkVector3 P, FkVector3 V, float r ) {
		result.P.copy_from( P );
		m_Radius = r;
		m_V = V;
	}
	
	public void finalize( CollisionResult result ) {
		m_V = null;
	}
	
	@Override
	public void do_it( CollisionResult result, float[] t_out, int poly, 
						FkVector3 A, FkVector3 B, FkVector3 C, FkVector4 plane, boolean dualSide ) {
		
		FkVector3 V = m_V;
		float r = m_Radius;
		
		FkVector3 closeS = FkVector3.alloc();
		FkVector3 closeT = FkVector3.alloc();
		
		GeometryUtil.triangle_segment_closest( closeS, closeT, A,B,C, result.P, V, 1f );
		
		float d2 = FkVector3.square_distance( closeS, closeT );
		if( d2 <= r * r ) {
			float l = GeometryUtil.plane_point_distance( plane, closeS );
			// Closest points behind the plane (l < 0) count only for dual-sided polygons, and push
			// the opposite way.
			if( dualSide || l >= 0 ) {
				float d = FloatMath.sqrt( d2 );
				float penetration = r - d;
				//裏側の場合は逆向きに押し出す
				if( l < 0 ) {
					penetration = -penetration;
				}
				FkVector3Util.madd( result.P.buf(), 0, plane.buf(), 0, penetration );
				result.poly = poly;
			}
		}
		
		FkVector3.free( closeS );
		FkVector3.free( closeT );
		
	}
	

}
