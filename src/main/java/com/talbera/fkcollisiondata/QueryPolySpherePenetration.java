/*
 * Pushes a sphere centred at result.P out of each polygon it overlaps. Each overlap moves result.P
 * along the plane normal by the depth, so later polygons see the corrected centre. poly ends as
 * the last polygon that pushed.
 */
package com.talbera.fkcollisiondata;

import android.util.FloatMath;

import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector3Util;
import com.talbera.fkmath.FkVector4;
import com.talbera.fkmath.GeometryUtil;

public class QueryPolySpherePenetration implements QueryPolyPositionsPlaneInterface {

	private float m_Radius;
	
	public void setup( CollisionResult result, FkVector3 P, float r ) {
		m_Radius = r;
		result.P.copy_from( P );
	}
	
	public void finalize( CollisionResult result ) {
	}
	
	@Override
	public void do_it( CollisionResult result, float[] t_out, int poly, 
						FkVector3 A, FkVector3 B, FkVector3 C, FkVector4 plane, boolean dualSide ) {
		FkVector3 P = result.P;
		float r = m_Radius;
		
		float dp = GeometryUtil.plane_point_distance( plane, P );
		//平面までの距離が半径未満の場合のみ判定
		if( !(Math.abs( dp ) >= r) && (dualSide || !( dp < 0 )) ) {
			FkVector3 R = FkVector3.alloc();
			GeometryUtil.point_triangle_closest( R, P, A, B, C );
			FkVector3 V = FkVector3.subtract( P, R );
			float d2 = V.square_length();
			if( d2 < r * r ) {
				//面の法線方向に押し出す
				float penetration = r - FloatMath.sqrt( d2 );
				// V is reused to hold the normal, negated when the centre is behind the plane.
				FkVector3Util.copy( V.buf(), 0, plane.buf(), 0 );			
				if( dp < 0 ) {
					V.negative();
				}
				result.poly = poly;
				result.P.madd( V, penetration );
			}
			FkVector3.free( R );
			FkVector3.free( V );
		}
	}

}
