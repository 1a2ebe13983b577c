/*
 * Pooled record of one collision query: poly is the hit polygon index or -1, t is the hit
 * parameter, and P is the hit or resulting position. init_global_pool must run before alloc, and
 * each alloc is paired with free.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkcommon.FkPool;
import com.talbera.fkmath.FkVector3;

public class CollisionResult {

	private static FkPool<CollisionResult> m_Pool;
	
	public static void init_global_pool( int size ) {
		m_Pool = new FkPool<CollisionResult>( size, new FkPool.ObjectGenerator<CollisionResult>() { 
			@Override public CollisionResult generate() {
				return new CollisionResult();
			}
		} );
	}
	public static void dispose_global_pool() {
		m_Pool = null;
	}
	public static CollisionResult alloc() {
		CollisionResult result = m_Pool.alloc();
		// clear resets only poly, so t and P keep values from the previous user and must not be
		// read until a query writes them.
		result.clear();
		return result;
	}
	public static void free( CollisionResult obj ) {
		m_Pool.free( obj );
	}
	
	
	public FkVector3 P;
	public int poly;
	public float t;
	
	private CollisionResult() {
		P = new FkVector3();
	}
	public boolean is_collide() {
		return poly != -1;
	}
	public void copy_from( CollisionResult src ) {
		poly = src.poly;
		t    = src.t;
		P.copy_from( src.P );
	}
	public void clear() {
		poly = -1;
	}
	
	
}
