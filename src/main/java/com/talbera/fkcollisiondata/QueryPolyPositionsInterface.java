package com.talbera.fkcollisiondata;

import com.talbera.fkmath.FkVector3;

/**
 * Per-polygon test used by queries that need only the triangle vertices.
 */
interface QueryPolyPositionsInterface {

	/**
	 * ポリゴン一枚との判定
	 * @param result 
	 * @param t_out 作業用エリア
	 * @param poly
	 * @param A
	 * @param B
	 * @param C
	 * @param dualSide true:Two-Sided  false:One-Side  
	 */
	public void do_it( CollisionResult result, float[] t_out, int poly, FkVector3 A, FkVector3 B, FkVector3 C, boolean dualSide );
	
}
