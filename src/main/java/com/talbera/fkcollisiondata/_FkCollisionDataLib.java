/*
 * Creates the shared CollisionResult pool with 16 entries at init and drops it at dispose.
 */
package com.talbera.fkcollisiondata;

public class _FkCollisionDataLib {

	public static void init() {
		CollisionResult.init_global_pool( 16 );
	}

	public static void dispose() {
		CollisionResult.dispose_global_pool();
	}
	
}
