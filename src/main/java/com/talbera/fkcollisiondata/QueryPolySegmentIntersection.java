/*
 * Finds the first polygon crossed by the segment P + tV, with t up to the limit given to setup.
 * finalize writes the hit point into result.P.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.GeometryUtil;

class QueryPolySegmentIntersection implements QueryPolyPositionsInterface {

	private FkVector3 m_P;
	private FkVector3 m_V;
	
	public void setup( CollisionResult result, FkVector3 P, FkVector3 V, float v ) {
		result.t = v;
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
		// result.t is passed as the current limit. For example, with limit 1 and a hit at 0.6,
		// later polygons are tested only up to 0.6.
		int number = GeometryUtil.triangle_segment_intersection( t_out, A, B, C, m_P, m_V, result.t, dualSide );
		if( number == 1 ) {
			//判定範囲を縮めていく
			result.t = t_out[0];
			result.poly = poly;
		}
	}

}
