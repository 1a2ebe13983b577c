/*
 * Contract for querying a CollisionModelData's triangles with a point, sphere, sphere sweep,
 * capsule, segment, ray or line, each writing into a CollisionResult. Polys are reached by
 * position through num_of_polys and get_poly; the trim methods take a sphere, sphere sweep or
 * segment.
 */
package com.talbera.fkcollisiondata;

import com.talbera.fkmath.FkVector3;

public interface CollisionQuery {
	public CollisionModelData get_collision_data();

	public int	num_of_polys();
	/**
	 * Maps an order 0..num_of_polys()−1 to a poly index; CollisionQueryDirect returns order
	 * unchanged.
	 */
	public int  get_poly( int order );

	public void get_poly_position( float[] result, int offstet, int poly, int vert );
	public void get_poly_face_normal( FkVector3 result, int poly );
	public void calc_poly_interpolate_normal( FkVector3 result, int poly, FkVector3 p );
	
	public void trim_nodes_by_sphere( FkVector3 p, float radius );
	/**
	 * Sweep given as start, direction and scale; the next overload takes two end points instead.
	 */
	public void trim_nodes_by_sphere_sweep( FkVector3 p, float radius, FkVector3 V, float t );
	public void trim_nodes_by_sphere_sweep( FkVector3 p, FkVector3 q, float radius );
	public void trim_nodes_by_segment( FkVector3 p, FkVector3 v, float t );
	public void trim_nodes_by_segment( FkVector3 p, FkVector3 q );

	/**
	 * In CollisionQueryBase, poly_flags keeps only polys whose material has all those bits, and
	 * allow_minus_poly is handed to each poly test as its dual-side flag.
	 */
	public void query_point_closest( CollisionResult result, FkVector3 p, int poly_flags, boolean allow_minus_poly );
	public void query_sphere_penetration( CollisionResult result, FkVector3 p, float radius, int poly_flags, boolean allow_minus_poly );
	public void query_sphere_intersection( CollisionResult result, FkVector3 p, FkVector3 V, float radius, float t, int poly_flags, boolean allow_minus_poly );
	public void query_sphere_intersection( CollisionResult result, FkVector3 p, FkVector3 q, float radius, int poly_flags, boolean allow_minus_poly );
	public void query_capsule_penetration( CollisionResult result, FkVector3 p, FkVector3 q, float radius, int poly_flags, boolean allow_minus_poly );
	public void query_segment( CollisionResult result, FkVector3 p, FkVector3 v, float t, int poly_flags, boolean allow_minus_poly );
	public void query_segment( CollisionResult result, FkVector3 p, FkVector3 q, int poly_flags, boolean allow_minus_poly );
	public void query_line( CollisionResult result, FkVector3 p, FkVector3 N, int poly_flags, boolean allow_minus_poly );
	public void query_ray( CollisionResult result, FkVector3 p, FkVector3 N, int poly_flags, boolean allow_minus_poly );
}
