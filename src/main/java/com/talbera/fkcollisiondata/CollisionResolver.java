/*
 * Moves a sphere of radius r from P by V against the geometry of a CollisionQuery and writes the
 * end position into R. resolve_collision first pushes the start point out of walls it overlaps (or
 * copies P when walls are ignored), then hands that point to move_on_ground. move_on_ground makes
 * up to three slide_move steps. Each step casts a segment for ground and a swept sphere for walls,
 * stops at the nearer hit, and on the next step bends the remaining motion along the touched
 * polygon. Temporary vectors and results come from pools and are freed before each method returns.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkcommon.FkMisc;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.GeometryUtil;

public class CollisionResolver {

	/**
	 * Same -1 value that CollisionResult uses for "no polygon".
	 */
	private static final int INVALID_POLY_INDEX = -1;
	
	public static final float MIN_HORIZONTAL_MOVE = 0.01f;
	/**
	 * Square of MIN_HORIZONTAL_MOVE (0.01 * 0.01), so length checks need no square root.
	 */
	public static final float MIN_HORIZONTAL_MOVE_SQ = 0.0001f;
	
	public static void resolve_collision( FkVector3 R, CollisionQuery colQuery, 
										  FkVector3  P, FkVector3 V, float r, 
										  int type,
										  boolean ignoreGround,
										  boolean ignoreWall ) {
		if( !ignoreWall ) {
			extract_from_wall( R, colQuery, P, type, r );
		}else{
			R.copy_from( P );
		}
		// R is passed as both output and start point; move_on_ground copies P0 into its own Pt
		// before writing R, so the start value is read first.
		move_on_ground( R, colQuery, R, V, r, type, ignoreGround, ignoreWall );
	}
	
	private static void extract_from_wall( FkVector3 R, CollisionQuery colQuery, 
										   FkVector3 P, int type, float r ) {
		CollisionResult result = CollisionResult.alloc();
		colQuery.trim_nodes_by_sphere( P, r );
		colQuery.query_sphere_penetration(result, P, r, type | 1, true);
        if(result.is_collide()) {
			R.copy_from( result.P );
		}else{
			R.copy_from( P );
		}
		CollisionResult.free( result );
	}

	private static void move_on_ground( FkVector3 R, CollisionQuery colQuery, 
										FkVector3 P0, FkVector3 V0, float r, int type,
										boolean ignoreGround, boolean ignoreWall ) {
		
        // Very short motions are not moved at all. For example, a V0 of length 0.005 gives
        // 0.000025 < 0.0001, so R equals P0.
        if(V0.square_length() < MIN_HORIZONTAL_MOVE_SQ) {
			R.copy_from( P0 );
            return;
        }

		FkVector3 Pt = FkVector3.alloc();
		FkVector3 Vt = FkVector3.alloc();
		FkVector3 Pc = FkVector3.alloc();
		
		Pt.copy_from( P0 );
		Vt.copy_from( V0 );
		
		//少しだけＹを上げてから移動判定し、最後に戻す
		Pt.set_y( Pt.y() + CollisionResolver.MIN_HORIZONTAL_MOVE ); 
		
		int lastPoly = INVALID_POLY_INDEX;
		// At most three slides. A step that touches nothing moves the whole remainder and ends the
		// loop. After a third contact, any leftover motion is not applied.
		for( int n = 0; n < 3; n ++ ){
			Pc.copy_from( Pt ); 
            lastPoly = slide_move( Pt, colQuery, Pc, Vt, r, type, ignoreGround, ignoreWall, lastPoly );
            //接していない場合は全部ステップ
            if(lastPoly == INVALID_POLY_INDEX) {
            	break;
            }else{
            	//残りの移動量＝Vtから移動した分を引いたもの
            	Vt.subtract( Pt );
            	Vt.add( Pc );
            }
		}
		R.copy_from( Pt );
		// Undo the 0.01 lift applied before the loop.
		R.set_y( R.y() - CollisionResolver.MIN_HORIZONTAL_MOVE ); 
		
		FkVector3.free( Pt );
		FkVector3.free( Vt );
		FkVector3.free( Pc );
	}

	private static int slide_move( FkVector3 R, CollisionQuery colQuery, 
								   FkVector3  P0, FkVector3 V0, float r, int type,
								   boolean ignoreGround, boolean ignoreWall,
								   int lastContactPoly) {
		//V0は変更しないのでコピーして使う
		FkVector3 V = FkVector3.alloc();
		V.copy_from( V0 );
		
	    // With a previous contact, the motion is reshaped before the cast. On a polygon with flag
	    // 2 it is made perpendicular to the face normal. Otherwise it is changed only when it
	    // points into the horizontal push-away direction.
	    if(lastContactPoly != INVALID_POLY_INDEX) {
	        CollisionModelData colData = colQuery.get_collision_data();
	        FkVector3 N = FkVector3.alloc();
	        //床ポリの場合は特別処理
	        if( CollisionPolyDataReader.has_flags( lastContactPoly, colData, 2 ) ) {
				colQuery.get_poly_face_normal( N, lastContactPoly );
				V.perpendicular_with( N );
	        }else{
				FkVector3 A = FkVector3.alloc();
				FkVector3 B = FkVector3.alloc();
				FkVector3 C = FkVector3.alloc();
				colQuery.get_poly_position( A.buf(), 0, lastContactPoly, 0 );
				colQuery.get_poly_position( B.buf(), 0, lastContactPoly, 1 );
				colQuery.get_poly_position( C.buf(), 0, lastContactPoly, 2 );
				GeometryUtil.point_triangle_closest( R, P0, A, B, C );
				// N points from the closest triangle point to P0, flattened to the horizontal
				// plane, so a wall bends motion sideways only.
				FkVector3.subtract( N, P0, R );
				N.set_y( 0.0f );
				N.normalize_zc();
				// When P0 lies straight above or below the closest point, the flattened difference
				// vanishes. The face normal, flattened the same way, is used instead.
				if( N.near_zero() ) {
					colQuery.get_poly_face_normal( N, lastContactPoly );
					N.set_y( 0.0f );
					N.normalize_zc();
				}
				FkVector3.free( A );
				FkVector3.free( B );
				FkVector3.free( C );
	        	//壁に向かう場合だけ壁に沿った向きにする
	            if( V.dot( N ) < 0 ) {
	            	V.perpendicular_with( N );
	            }
	        }
			FkVector3.free( N );
	    }
		
		colQuery.trim_nodes_by_segment( P0, V, 1 );

		CollisionResult resultGround = CollisionResult.alloc();
		// A skipped query leaves its result cleared (poly -1), so is_collide() reports no hit.
		if( !ignoreGround ) {
			colQuery.query_segment( resultGround, P0, V, 1, type | 2, true ); 
		}
		CollisionResult resultWall = CollisionResult.alloc();
		if( !ignoreWall ) {
			colQuery.trim_nodes_by_sphere_sweep( P0, r, V, 1 );
			colQuery.query_sphere_intersection( resultWall, P0, V, r, 1, type | 1, true );
		}
		boolean ground = resultGround.is_collide();
		boolean wall   = resultWall.is_collide();
		//両方当たった場合
		if( ground && wall ) {
			//近い方を採用
			if( resultGround.t < resultWall.t ){
				ground = true;
			}else{
				ground = false;
			}
		}
		int poly;		
		if( ground ) {
			// The ground stop is derived from the hit point, the wall stop from the parameter t
			// along V; both pass a 0.01 margin.
			GeometryUtil.back_step( R, P0, resultGround.P, 0.01f );
			poly = resultGround.poly;
		}else if( wall ) {
			GeometryUtil.back_step( R, P0, V, resultWall.t, 0.01f );
			poly = resultWall.poly;
			//tが０の場合は壁の法線方向に少し押し出す
		    if( FkMisc.near_zero( resultWall.t ) ) {
				FkVector3 N = FkVector3.alloc();
				colQuery.get_poly_face_normal( N, poly );
				R.madd( N, 0.01f );
				FkVector3.free( N );
		    }
		}else{
			FkVector3.add( R, P0, V );
			// Returning -1 tells move_on_ground that the full V was travelled.
			poly = INVALID_POLY_INDEX;
		}
		
		CollisionResult.free( resultGround );
		CollisionResult.free( resultWall );
		FkVector3.free( V );
		
		return poly;
	}
	
}
