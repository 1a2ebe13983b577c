/*
 * Implements every query as one linear pass over the polys that get_poly returns. Each query
 * method calls setup on its functor, then runs a pass that feeds each flag-matching poly's corners
 * (and, in the plane pass, its plane) to the functor's do_it, and finally calls finalize on the
 * result. Subclasses supply the data, count and order through get_collision_data, num_of_polys and
 * get_poly. They may also override poly_positions and poly_plane to change the space in which
 * corners and planes reach the functors.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkcommon.GlobalFloatRefPool;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath.FkVector4;

abstract class CollisionQueryBase implements CollisionQuery
{
	/**
	 * One functor per query kind per instance, reused on every call; its state lives from setup to
	 * finalize, so a second query on the same instance must not start before the first ends.
	 */
	private QueryPolySegmentIntersection m_QueryFuncPolySegmentIntersection = new QueryPolySegmentIntersection();
	private QueryPolyRayIntersection m_QueryFuncPolyRayIntersection = new QueryPolyRayIntersection();
	private QueryPolyLineIntersection m_QueryFuncPolyLineIntersection = new QueryPolyLineIntersection();
	private QueryPolyPointClosest m_QueryFuncPolyPointClosest = new QueryPolyPointClosest();
	private QueryPolySpherePenetration m_QueryFuncPolySpherePenetration = new QueryPolySpherePenetration();
	private QueryPolySphereIntersection m_QueryFuncPolySphereIntersection = new QueryPolySphereIntersection();
	private QueryPolyCapsulePenetration m_QueryFuncPolyCapsulePnetration = new QueryPolyCapsulePenetration();

	public CollisionQueryBase()
	{
	}

	/**
	 * Runs func.do_it on every poly matching type, passing corners only; used by the segment, ray
	 * and line queries.
	 */
	protected void query_poly_positions( CollisionResult result, QueryPolyPositionsInterface func, int type, boolean dualSide ){
		int num = num_of_polys();
		CollisionModelData modelData = get_collision_data();
		FkVector3 A = FkVector3.alloc(), B = FkVector3.alloc(), C = FkVector3.alloc();
		// One pooled scratch float slot, shared by every do_it call in the pass and returned with
		// the vectors at the end.
		float[] t = GlobalFloatRefPool.alloc();
		
		for( int n=0; n<num; n++ ){
			int poly = get_poly( n );
			// A poly is skipped unless its material has every bit of type; type 0 keeps all polys.
			if( CollisionPolyDataReader.has_flags( poly, modelData, type )==false ) continue;
			// Goes through the overridable hook, not the reader directly, so
			// CollisionQueryDynamic's transformed corners reach the functor.
			poly_positions( poly, modelData, A, B, C );
			func.do_it( result, t, poly, A, B, C, dualSide );
		}
		
		FkVector3.free(A);
		FkVector3.free(B);
		FkVector3.free(C);
		GlobalFloatRefPool.free(t);
	}

	/**
	 * Same pass as query_poly_positions but also fetches each poly's plane; used by the point,
	 * sphere and capsule queries.
	 */
	protected void query_poly_positions_plane( CollisionResult result, QueryPolyPositionsPlaneInterface func, int type, boolean dualSide ){
		int num = num_of_polys();
		CollisionModelData modelData = get_collision_data();
		FkVector3 A = FkVector3.alloc(), B = FkVector3.alloc(), C = FkVector3.alloc();
		FkVector4 plane = FkVector4.alloc();
		float[] t = GlobalFloatRefPool.alloc();
		
		for( int n=0; n<num; n++ ){
			int poly = get_poly( n );
			if( CollisionPolyDataReader.has_flags( poly, modelData, type )==false ) continue;
			poly_positions( poly, modelData, A, B, C );
			poly_plane( poly, modelData, plane );
			func.do_it( result, t, poly, A, B, C, plane, dualSide );
		}
		
		FkVector3.free(A);
		FkVector3.free(B);
		FkVector3.free(C);
		FkVector4.free(plane);
		GlobalFloatRefPool.free(t);
	}

	
	protected void poly_positions( int poly, CollisionModelData colData, FkVector3 A, FkVector3 B, FkVector3 C ){
		CollisionPolyDataReader.positions( poly, colData, A, B, C );
	}
	protected void poly_plane( int poly, CollisionModelData colData, FkVector4 plane ){
		CollisionPolyDataReader.plane( poly, colData, plane );
	}

	/**
	 * These accessors read the stored data as is; CollisionQueryDynamic overrides them to
	 * transform results by its matrices.
	 */
	public void get_poly_position( float[] dest, int offset, int poly, int vert )
	{
		CollisionPolyDataReader.position( poly, get_collision_data(), vert, dest, offset );
	}
	public void get_poly_face_normal( FkVector3 result, int poly )
	{
		CollisionPolyDataReader.face_normal( poly, get_collision_data(), result );
	}
	public void calc_poly_interpolate_normal( FkVector3 result, int poly, FkVector3 p )
	{
		// The reader takes p before result, the reverse of this method's order.
		CollisionPolyDataReader.calc_interpolate_normal( poly, get_collision_data(), p, result );
	}
	
	public void query_segment( CollisionResult result, FkVector3 P, FkVector3 v, float t, int poly_flags, boolean allow_minus_poly ){
		QueryPolySegmentIntersection func = m_QueryFuncPolySegmentIntersection;
		// Order matters: setup before the pass, finalize after all polys have been tested.
		func.setup( result, P, v, t );
		query_poly_positions( result, func, poly_flags, allow_minus_poly );
		func.finalize( result );
	}
	/**
	 * End-point form: P=(1,0,0), Q=(1,0,4) gives v=(0,0,4) with t=1, covering P to Q; the pooled v
	 * is freed afterwards.
	 */
	public void query_segment( CollisionResult result, FkVector3 P, FkVector3 Q, int poly_flags, boolean allow_minus_poly ){
		FkVector3 v = FkVector3.subtract( Q, P );
		query_segment( result, P, v, 1, poly_flags, allow_minus_poly );
		FkVector3.free( v );
	}
	public void query_ray( CollisionResult result, FkVector3 P, FkVector3 N, int poly_flags, boolean allow_minus_poly ){
		QueryPolyRayIntersection func = m_QueryFuncPolyRayIntersection;
		// Unlike the segment and sphere functors, ray and line setup take no result.
		func.setup( P, N );
		query_poly_positions( result, func, poly_flags, allow_minus_poly );
		func.finalize( result );
	}
	public void query_line( CollisionResult result, FkVector3 P, FkVector3 N, int poly_flags, boolean allow_minus_poly ){
		QueryPolyLineIntersection func = m_QueryFuncPolyLineIntersection; 
		func.setup( P, N );
		query_poly_positions( result, func, poly_flags, allow_minus_poly );
		func.finalize( result );
	}
	public void query_point_closest( CollisionResult result, FkVector3 p, int poly_flags, boolean allow_minus_poly ){
		QueryPolyPointClosest func = m_QueryFuncPolyPointClosest;
		func.setup( p );
		query_poly_positions_plane( result, func, poly_flags, allow_minus_poly );
		func.finalize( result );
	}
	public void query_sphere_penetration( CollisionResult result, FkVector3 p, float r, int poly_flags, boolean allow_minus_poly ){
		QueryPolySpherePenetration func = m_QueryFuncPolySpherePenetration;
		func.setup( result, p, r );
		query_poly_positions_plane( result, func, poly_flags, allow_minus_poly );
		func.finalize( result );
	}
	public void query_sphere_intersection( CollisionResult result, FkVector3 P, FkVector3 v, float r, float t, int poly_flags, boolean allow_minus_poly ){
		QueryPolySphereIntersection func = m_QueryFuncPolySphereIntersection;
		func.setup( result, P, v, r, t );
		query_poly_positions_plane( result, func, poly_flags, allow_minus_poly );
		func.finalize( result );
	}
	public void query_sphere_intersection( CollisionResult result, FkVector3 P, FkVector3 Q, float r, int poly_flags, boolean allow_minus_poly ){
		FkVector3 v = FkVector3.subtract( Q, P );
		query_sphere_intersection( result, P, v, r, 1, poly_flags, allow_minus_poly );
		FkVector3.free( v );
	}
	public void query_capsule_penetration( CollisionResult result, FkVector3 P, FkVector3 Q, float r, int poly_flags, boolean allow_minus_poly ){
		// Capsule axis Q−P; it is freed only after finalize returns.
		FkVector3 N = FkVector3.subtract( Q, P );
		QueryPolyCapsulePenetration func = m_QueryFuncPolyCapsulePnetration;
		func.setup( result, P, N, r );
		query_poly_positions_plane( result, func, poly_flags, allow_minus_poly );
		func.finalize( result );
		FkVector3.free( N );
	}
}
