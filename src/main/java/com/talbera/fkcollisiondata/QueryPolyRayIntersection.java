/*
 * Finds the polygon hit first by the ray P + tV, keeping the smallest t from
 * triangle_ray_intersection. finalize converts the kept t into result.P.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.GeometryUtil;

class QueryPolyRayIntersection implements QueryPolyPositionsInterface {

	private FkVector3 m_P;
	private FkVector3 m_V;
	
	public void setup( FkVector3  P, FkVector3 V ) {
		m_P = P;
		m_V = V;
	}
	
	public void finalize( CollisionResult result ) {
		if( result.poly != -1 ) {
			result.P.copy_from( m_P );
			result.P.madd( m_V, result.t );
		}
		m_P = null;
		m_V = null;
	}

	@Override
	public void do_it( CollisionResult result, float[] t_out, int poly, FkVector3 A, FkVector3 B, FkVector3 C, boolean dualSide ) {
		int number = GeometryUtil.triangle_ray_intersection( t_out, A, B, C, m_P, m_V, dualSide );
		if( number == 1 ) {
			//近い方を採用
            if( (result.poly == -1) || ( result.t >= t_out[0] ) ) {		
				result.poly = poly;
				result.t = t_out[0];
            }
		}
	}

}
