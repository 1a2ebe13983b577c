/*
 * Per-polygon test callback like QueryPolyPositionsInterface, but also given the polygon's plane
 * as a FkVector4.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector4;

interface QueryPolyPositionsPlaneInterface {

	public void do_it( CollisionResult result, float[] t_out, int poly, FkVector3 A, FkVector3 B, FkVector3 C, FkVector4 plane, boolean dualSide );
	
}
