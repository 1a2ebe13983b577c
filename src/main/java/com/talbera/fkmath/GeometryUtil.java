/*
 * Static 3D geometry routines: plane, sphere, cylinder and triangle intersection tests,
 * closest-point queries, barycentric coordinates, back-stepping and screen-to-world unprojection.
 * Scratch vectors come from FkVector3.alloc or from the vector-returning subtract/multiply/cross
 * helpers and are passed to FkVector3.free before the method returns, so results go into
 * caller-supplied output objects or one-element float arrays. Intersection methods mostly return
 * an int code: 1 is a hit with its parameter in t[0] (in units of V), 0 is no hit, and -1 marks a
 * start that already overlaps or lies behind a one-sided plane. Higher-level queries are built
 * from lower ones; triangle_segment_closest, for example, combines the segment intersection,
 * segment-segment and point-triangle closest routines.
 */
package com.talbera.fkmath;

import android.util.FloatMath;

import com.talbera.fkcommon.FkMisc;
import com.talbera.fkcommon.GlobalFloatRefPool;

public class GeometryUtil {

	/**
	 * The sign of the result says which side of the plane the point is on; every plane test below
	 * derives its distP from this value.
	 */
	public static float plane_point_distance(FkVector4 plane, FkVector3 point)
	{
		return plane.dot_1(point);
	}

	/**
	 * Same value as the vector overload, but the point is read from buf starting at index
	 * point_start, so no FkVector3 has to be built.
	 */
	public static float plane_point_distance(FkVector4 plane, float buf[], int point_start)
	{
		return plane.dot_1(buf, point_start);
	}

	/**
	 * Projects P onto segment S0-S1 without a square root. Example: S0=(0,0,0), S1=(2,0,0),
	 * P=(1,1,0) gives t=2 and l2=4, so the middle case applies and the result is 2 - 4/4 = 1.
	 */
	public static float point_segment_square_distance(final FkVector3 P, final FkVector3 S0, final FkVector3 S1) {
		FkVector3 S = FkVector3.alloc();
		FkVector3 PS = FkVector3.alloc();
		FkVector3.subtract(S, S1, S0);
		FkVector3.subtract(PS, P, S0);

		float t = S.dot(PS);
		float l2, ret;
		// A projection before S0 makes S0 the nearest point, so the squared distance is just
		// |P-S0|^2.
		if (t <= 0.0f) {
			ret = PS.dot(PS);						// |PS|^2
		}

		else {
			l2 = S.dot(S);
			// A projection beyond S1 makes S1 the nearest point, so PS is rebuilt from S1 instead
			// of S0.
			if (t >= l2) {
				FkVector3.subtract(PS, P, S1);
				// |PS|^2
				ret = PS.dot(PS);
			}

			else {
				// |PS|^2 - t^2/|S|^2
				ret = (PS.dot(PS) - (t*t)/l2);
			}
		}

		FkVector3.free(S);
		FkVector3.free(PS);
		return ret;
	}

	/**
	 * Writes the closest point on segment S0-S1 into C and returns its fraction t along the
	 * segment, in the range 0 to 1.
	 */
	public static float point_segment_closest(FkVector3 C, final FkVector3 P, final FkVector3 S0, final FkVector3 S1)
	{
		FkVector3 V = FkVector3.alloc();
		FkVector3.subtract(V, S1, S0);
		float t = GeometryUtil.point_segment_closest(P, S0, V);
		FkVector3.free(V);

		FkVector3.multiply(C, V, t);
		C.add(S0);
		return t;

	}

	/**
	 * Returns the clamped fraction of the projection of P onto the segment from S along V.
	 * Example: P=(1,1,0), S=(0,0,0), V=(2,0,0) gives t=2 and l2=4, so 0.5 is returned.
	 */
	private static float point_segment_closest(final FkVector3 P, final FkVector3 S, final FkVector3 V)
	{
		FkVector3 PS = FkVector3.alloc();
		FkVector3.subtract(PS, P, S);
		float t = PS.dot(V);
		if (t <= 0.0f) {
			t = 0.0f;
		}
		else {
			float l2 = V.dot(V);
			if (t >= l2) {
				t = 1.0f;
			}
			else {
				t /= l2;
			}
		}

		FkVector3.free(PS);
		return t;

	}

	/**
	 * Sweeps a sphere of radius r from center P along V against both sides of the plane; -1 means
	 * it already touches (t=0), 1 means contact at t[0], and 0 means it moves parallel to or away
	 * from the plane.
	 */
	public static int plane_sphere_intersection_dual_side(float t[/* 1 */], FkVector4 plane, final FkVector3 P, final FkVector3 V, float r)
	{
		float distP = plane_point_distance(plane, P);
		int hit = 0;
		if (Math.abs(distP) <= r)
		{
			hit = -1;
			t[0] = 0.0f;
		}
		else {
			float distV = plane.dot_0(V);
			if (distP * distV >= 0.0f) {
				// P and V has same sign => V is headed away from plane
				t[0] = 0.0f;
			}
			else {
				hit = 1;
				// The sphere touches when its center is r away on the side it starts from, so the
				// offset is subtracted toward that side before solving for t.
				float b_prime = (distP > 0.0f) ? r : -r;
				float a_prime = plane.dot_1(P) - b_prime;
				t[0] = -a_prime / distV;
			}
		}

		return hit;
	}

	/**
	 * One-sided version: a center behind the plane (distP <= 0) is reported as no hit rather than
	 * as a contact. Example: distP=5, r=1, distV=-2 gives t = -(5-1)/-2 = 2, where the center is
	 * exactly r from the plane.
	 */
	public static int plane_sphere_intersection(float t[/* 1 */], FkVector4 plane, final FkVector3 P, final FkVector3 V, float r)
	{
		int hit = 0;
		float a_prime, distP, distV;

		distP = plane_point_distance(plane, P);
		if (distP <= 0.0f)
		{
			// this code does not treat plane to be dual-sided, so distP < 0 is not intersection
			hit = 0;
			t[0] = 0.0f;
		}
		else if (distP <= r) {
			// special case: near zero => already intersecting
			hit = -1;
			t[0] = 0.0f;
		}
		else {
			distV = plane.dot_0(V);
			if (distV >= 0.0f) {
				// P and V has same sign => P is on front plane, and V is headed away from plane
				hit = 0;
				t[0] = 0.0f;
			}
			else {
				hit = 1;
				a_prime = plane.dot_1(P) - r;
				t[0] = -a_prime / distV;
			}
		}

		return hit;
	}

	/**
	 * Returns the fraction along V where the segment from S crosses the plane, or -1 when V is
	 * parallel, S moves away from the plane, or the crossing lies beyond length l. Example:
	 * distP=3 and distV=-6 with l=1 pass every check and give t=0.5.
	 */
	public static float plane_segment_intersection_dual_side(final FkVector4 plane, final FkVector3 S, final FkVector3 V, float l) {

		float distP, distV, t;

		distV = plane.dot_0(V);
		if (FkMisc.near_zero(distV)) {
			return -1;
		}

		distP = plane_point_distance(plane, S);
		if (FkMisc.same_sign(distV, distP)) {
			return -1;
		}

		// Once the sign test has passed, only the magnitudes matter, which lets a single
		// comparison against distV*l cover both sides.
		distV = Math.abs(distV);
		distP = Math.abs(distP);

		if (distP > distV * l) {
			return -1;
		}

		t = distP / distV;
		return t;

	}

	/**
	 * One-sided version: returns -1 when S is behind the plane or the crossing lies beyond l.
	 * distV is negated so that motion toward the front face is positive. Example: distS=4,
	 * dot_0(V)=-2, l=3 gives 4 <= 6, so t=2.
	 */
	public static float plane_segment_intersection(final FkVector4 plane, final FkVector3 S, final FkVector3 V, float l) {
		float distS, distV, t;
		distS = plane_point_distance(plane, S);
		if (distS < 0.0f) {
			return -1;
		}
		distV = -plane.dot_0(V);
		
		if (distS > distV * l) {
			return -1;
		}

		t = distS / distV;
		return t;

	}

	/**
	 * The line is unbounded, so t[0] can be negative when the plane lies behind P along V; -1
	 * means P is behind the plane, 0 means parallel.
	 */
	public static int plane_line_intersection(float t[/* 1 */], final FkVector4 plane, final FkVector3 P, final FkVector3 V)
	{
		float distP = plane_point_distance(plane, P);
		if (distP < 0.0f)
		{
			// P is behind the plane => no intersection
			return -1;
		}

		float distV = plane.dot_0(V);
		if (FkMisc.near_zero(distV))
		{
			// parallel
			return 0;
		}

		t[0] = -distP / distV;
		return 1;
	}

	/**
	 * Both sides count, so only the parallel case is rejected; t[0] again can be negative.
	 */
	public static int plane_line_intersection_dual_side(float t[/* 1 */], final FkVector4 plane, final FkVector3 P, final FkVector3 V)
	{
		float distV, distP;
		distV = plane.dot_0(V);
		if (FkMisc.near_zero(distV))
		{
			// parallel
			return 0;
		}

		distP = plane_point_distance(plane, P);
		t[0] = -distP / distV;
		return 1;
	}

	/**
	 * A ray only counts when P is on the front side and V points toward the plane (distV < 0),
	 * which keeps t[0] positive.
	 */
	public static int plane_ray_intersection(float t[/* 1 */], final FkVector4 plane, final FkVector3 P, final FkVector3 V)
	{
		float distP = plane_point_distance(plane, P);
		if (distP < 0.0f)
		{
			// P is behind the plane => no intersection
			return -1;
		}

		float distV = plane.dot_0(V);
		if (distV > 0.0f || FkMisc.near_zero(distV))
		{
			// parallel / V is headed plane's opposite direction
			return 0;
		}

		t[0] = -distP / distV;
		return 1;
	}

	/**
	 * Either side counts, but distP and distV must have opposite signs, meaning P is moving toward
	 * the plane.
	 */
	public static int plane_ray_intersection_dual_side(float t[/* 1 */], final FkVector4 plane, final FkVector3 P, final FkVector3 V)
	{
		float distP, distV;

		distV = plane.dot_0(V);
		if (FkMisc.near_zero(distV))
		{
			// parallel
			return 0;
		}

		distP = plane_point_distance(plane, P);
		if (FkMisc.same_sign(distV, distP))
		{
			return 0;
		}

		t[0] = -distP / distV;
		return 1;
	}

	/**
	 * Solves |P + tV - C|^2 = r^2 as a*t^2 + 2b*t + c = 0 with a=V.V, b=(P-C).V, c=|P-C|^2 - r^2.
	 * Example: C=0, r=1, P=(-3,0,0), V=(1,0,0) gives b=-3, c=8, d=1, so t=(3-1)/1=2, the point
	 * (-1,0,0).
	 */
	public static int sphere_line_intersection(float t[/* 1 */], final FkVector3 C, float r, final FkVector3 P, final FkVector3 V)
	{
		FkVector3 P_C = FkVector3.alloc();
		FkVector3.subtract(P_C, P, C);
		
		float a, b, c;

		float qq = P_C.dot(P_C);
		float rr = r * r;

		if (qq < rr)
		{
			// P is already inside of the sphere => already intersecting
			t[0] = 0;	// set 0
			FkVector3.free(P_C);
			return -1;
		}

		b = P_C.dot(V);

		float vv = V.dot(V);
		if (FkMisc.near_zero(vv)) {
			// V is zero-length
			FkVector3.free(P_C);
			return 0;
		}
		a = vv;

		c = qq - rr;

		// This is the quarter discriminant, because b is half of the usual linear coefficient; a
		// negative value means the line misses the sphere.
		float d = b * b - a * c;

		if (d < 0.0f)
		{
			FkVector3.free(P_C);
			return 0;
		}

		float d_sqrt = FloatMath.sqrt(d);
		// The smaller root is preferred; the larger one is taken only when the smaller root is
		// negative. a is reused here to hold the root numerator.
		a = -b - d_sqrt;
		if (a < 0) {
			a = -b + d_sqrt;
		}
		t[0] = a / vv;

		FkVector3.free(P_C);

		//Single intersection = Parallel to the surface of the sphere just at a point (tangent)
		//Two intersections = hits the sphere in two places (that are symmetric around the line of the normal).
		return 1;
	}

	/**
	 * Same quadratic as sphere_line_intersection, but rays that start outside and point away (b >
	 * 0) are rejected before the discriminant is computed.
	 */
	public static int sphere_ray_intersection(float t[/* 1 */], final FkVector3 C, float r, final FkVector3 P, final FkVector3 V)
	{
		FkVector3 PC = FkVector3.alloc();
		FkVector3.subtract(PC, P, C);

		float a, b, c;

		c = PC.dot(PC) - r * r;
		if (c < 0.0f)
		{
			// P is already inside of the sphere => already intersecting
			t[0] = 0;	// set 0
			FkVector3.free(PC);
			return -1;
		}

		b = PC.dot(V);
		if (b > 0.0f)
		{
			// ray is headed away from the sphere
			FkVector3.free(PC);
			return 0;
		}

		a = V.dot(V);
		if (FkMisc.near_zero(a)) {
			FkVector3.free(PC);
			return 0;
		}

		float d = b * b - a * c;

		if (d < 0.0f)
		{
			FkVector3.free(PC);
			return 0;
		}

		// atually, (-b + sqrt(d))/a also has t0, but it's always be larger than (-b - sqrt(d))/a
		t[0] = (-b - FloatMath.sqrt(d)) / a;
		FkVector3.free(PC);
		return 1;
	}

	/**
	 * Runs the ray test and discards hits whose parameter exceeds l, in units of V; -1 (start
	 * inside) passes through unchanged.
	 */
	public static int sphere_segment_intersection(float t[/* 1 */], final FkVector3 C, float r, final FkVector3 P, final FkVector3 V, float l)
	{
		int ret = GeometryUtil.sphere_ray_intersection(t, C, r, P, V);
		if (ret == 1 && t[0] > l) {
			ret = 0;
		}
		return ret;
	}

	/**
	 * Precomputes the triangle-only parts of the barycentric solve as (d00, d01, d11,
	 * 1/denominator), so the six-argument barycentric_coord can map many points against one
	 * triangle. A degenerate triangle makes the denominator zero, and float division then gives an
	 * infinity or NaN instead of throwing.
	 */
	public static void barycentric_param(FkVector4 result, final FkVector3 A, final FkVector3 B, final FkVector3 C)
	{
		FkVector3 V0 = FkVector3.alloc();
		FkVector3 V1 = FkVector3.alloc();
		FkVector3.subtract(V0, B, A);
		FkVector3.subtract(V1, C, A);

		float d00 = V0.dot(V0);
		float d01 = V0.dot(V1);
		float d11 = V1.dot(V1);
		float d = 1.0f / (d00 * d11 - d01 * d01);
		result.set(d00, d01, d11, d);

		FkVector3.free(V0);
		FkVector3.free(V1);
	}

	/**
	 * Convenience form that computes the triangle parameters in a pooled FkVector4 for a single
	 * point.
	 */
	public static void barycentric_coord(FkVector3 result, final FkVector3 P, final FkVector3 A, final FkVector3 B, final FkVector3 C)
	{
		FkVector4 bcp = FkVector4.alloc();
		barycentric_param(bcp, A, B, C);
		barycentric_coord(result, P, A, B, C, bcp);
		FkVector4.free(bcp);
	}

	/**
	 * Returns (u, v, w) as the weights of A, B and C. Example: A=(0,0,0), B=(1,0,0), C=(0,1,0),
	 * P=(0.25,0.5,0) gives d=1, v=0.25, w=0.5 and u=0.25.
	 */
	public static void barycentric_coord(FkVector3 result, final FkVector3 P, final FkVector3 A, final FkVector3 B, final FkVector3 C, final FkVector4 bcp)
	{
		FkVector3 V0 = FkVector3.alloc();
		FkVector3 V1 = FkVector3.alloc();
		FkVector3 V2 = FkVector3.alloc();
		FkVector3.subtract(V0, B, A);
		FkVector3.subtract(V1, C, A);
		FkVector3.subtract(V2, P, A);

		float d00 = bcp.at(0);
		float d01 = bcp.at(1);
		float d11 = bcp.at(2);
		
		float d20 = V2.dot(V0);
		float d21 = V2.dot(V1);
		float d = bcp.at(3);
		
		FkVector3.free(V0);
		FkVector3.free(V1);
		FkVector3.free(V2);
		
		float v = (d11 * d20 - d01 * d21) * d;
		float w = (d00 * d21 - d01 * d20) * d;
		float u = 1.0f - v - w;
		result.set(u, v, w);
	}

	/**
	 * Inverse of barycentric_coord: out = A*u + B*v + C*w, with the weights taken from coord
	 * components 0, 1 and 2.
	 */
	public static void barycentric_point(FkVector3 out, final FkVector3 A, final FkVector3 B, final FkVector3 C, final FkVector3 coord)
	{
		FkVector3.multiply(out, A, coord.at(0));
		out.madd(B, coord.at(1));
		out.madd(C, coord.at(2));
	}

	/**
	 * Moves the triangle so that P is the origin and forms the normals of the sub-triangles P-B-C,
	 * P-C-A and P-A-B. P counts as inside when all three normals point the same way (non-negative
	 * dot products), so a point on an edge, where a cross product is zero, also passes.
	 */
	public static boolean point_in_triangle(FkVector3 P, FkVector3 A, FkVector3 B, FkVector3 C)
	{
		FkVector3 a = FkVector3.alloc();
		FkVector3 b = FkVector3.alloc();
		FkVector3 c = FkVector3.alloc();
		FkVector3 u = FkVector3.alloc();
		FkVector3 v = FkVector3.alloc();
		FkVector3 w = FkVector3.alloc();

		FkVector3.subtract(a, A, P);
		FkVector3.subtract(b, B, P);
		FkVector3.subtract(c, C, P);

		FkVector3.cross(u, b, c);
		FkVector3.cross(v, c, a);

		boolean result = true;
		if (u.dot(v) < 0.0f) {
			result = false;
		}
		else {
			// w is computed only when the first check has passed, which saves a cross product on
			// early rejection.
			FkVector3.cross(w, a, b);
			if (u.dot(w) < 0.0f) {
				result = false;
			}

		}

		FkVector3.free(a);
		FkVector3.free(b);
		FkVector3.free(c);
		FkVector3.free(u);
		FkVector3.free(v);
		FkVector3.free(w);

		return result;
	}

	/**
	 * Turns the two cap points into a base point A and an axis vector D = B - A, then delegates to
	 * cylinder_line_intersection.
	 */
	public static int cylinder_p2p_line_intersection(
			FkVector2 result, 
			final FkVector3 A,	// point of P cap base
			final FkVector3 B,	// point of Q cap base
			float r,
			final FkVector3 P,	// line point (parametric)
			final FkVector3 V	// line vector (parametric)
			)
	{
		
		FkVector3 D = FkVector3.subtract(B, A);

		int res = GeometryUtil.cylinder_line_intersection(result, A, D, r, P, V);
		
		FkVector3.free(D);
		return res;
	}

	/**
	 * Tests the line against the infinite cylinder around the axis through A along D and writes
	 * (t, s): t is the line parameter, and s is the axial position in units of D, so the caller
	 * can check 0 <= s <= 1 for the finite body. Returns -1 when P is already inside, 0 on a miss
	 * or a line parallel to the axis.
	 */
	public static int cylinder_line_intersection(
			FkVector2 result, 
			final FkVector3 A,	// cylinder base point
			final FkVector3 D,	// cylinder base vector
			float r,	// cylinder radius (A-B=D made the cylinder height)
			final FkVector3 P,	// line point (parametric)
			final FkVector3 V	// line vector (parametric)
			)

	{
		FkVector3 M = FkVector3.subtract(P, A);
		float dd = D.dot(D);
		float md = M.dot(D);
		float mm = M.dot(M);

		// mm*dd - md*md equals |M x D|^2, which is the squared distance from P to the axis scaled
		// by dd; comparing it with r*r*dd avoids a square root.
		if (mm * dd - md * md < r * r * dd) {
			// P is inside
			FkVector3.free(M);
			return -1;
		}

		float vd = V.dot(D);
		float vv = V.dot(V);

		// The coefficients come from the squared distance of P + tV to the axis, all multiplied by
		// dd. Example: A=0, D=(0,0,2), r=1, P=(-3,0,1), V=(1,0,0) gives a=4, b=-12, c=32, d=16,
		// t=2 and s=0.5.
		float a = dd * vv - vd * vd;
		if (FkMisc.near_zero(a)) {
			// line is parallel to cylinder surface
			FkVector3.free(M);
			return 0;
		}

		float mv = M.dot(V);

		float b = dd * mv - vd * md;
		float c = (mm - r * r) * dd - md * md;

		float d = b * b - a * c;
		if (d < 0.0f) {
			FkVector3.free(M);
			return 0;
		}

		float d_sqrt = FloatMath.sqrt(d);
		float tmp_a = -b - d_sqrt;
		if (tmp_a < 0) {
			tmp_a = -b + d_sqrt;
		}

		float t = tmp_a / a;
		
		FkVector3 C = FkVector3.multiply(V, t);
		C.add(P);
		C.subtract(A);
		
		// s: position of the hit along the cylinder axis, in units of D
		float s = D.dot(C) / dd;
		result.set(t, s);

		FkVector3.free(C);
		FkVector3.free(M);

		return 1;
	}

	/**
	 * Treats the motion as relative: Q moves with Vq - Vp against a sphere of radius rp + rq fixed
	 * at P. A hit is reported only when the contact parameter lies in 0..1 across the step; -1
	 * means the spheres already overlap.
	 */
	public static int sphere_sphere_intersection(
			float[] t,				// intersection time (relative to input line seg.)
			final FkVector3 P,
			final FkVector3 Vp,
			float rp,
			final FkVector3 Q,
			final FkVector3 Vq,
			float rq)
	{
		FkVector3 D = FkVector3.subtract(Q, P);
		float r = rp + rq;
		int res;

		if (D.square_length() < r * r) {
			res = -1;
		}
		else {
			FkVector3 V = FkVector3.alloc();
			FkVector3.subtract(V, Vq, Vp);

			res = GeometryUtil.sphere_line_intersection(t, P, r, Q, V);
			if (res == 1)
			{
				if (0.f <= t[0] && t[0] <= 1.f) {
					// intersection is in line segment
				}
				else {
					res = 0;
				}
			}
			else {
				res = 0;
			}
			FkVector3.free(V);
		}

		FkVector3.free(D);

		return res;
	}

	/**
	 * Expands the 3x3 determinant by the rule of Sarrus: three positive diagonal products minus
	 * three negative ones.
	 */
	private static float det3x3(float f00, float f01, float f02,
								float f10, float f11, float f12,
								float f20, float f21, float f22)
	{
		float a0, a1, a2, s0, s1;
		a0 = f00 * f11 * f22;
		a1 = f01 * f12 * f20;
		a2 = f02 * f10 * f21;
		s0 = f00 * f12 * f21 + f01 * f10 * f22;
		s1 = f02 * f11 * f20;
		return a0 + a1 + a2 - (s0 + s1);
	}

	/**
	 * Solves the three plane equations n.X + buf[3] = 0 by Cramer's rule, using buf[0..2] of each
	 * plane as the normal. Example: planes (1,0,0,-1), (0,1,0,-2) and (0,0,1,-3) give d=1 and
	 * P=(1,2,3). Returns 0 and leaves P untouched when the normals are nearly dependent.
	 */
	public static int triplane_intersection(FkVector3 P, FkVector4 A, FkVector4 B, FkVector4 C)
	{
		float[] bufA = A.buf();
		float[] bufB = B.buf();
		float[] bufC = C.buf();

		float d = det3x3(bufA[0], bufA[1], bufA[2],
						 bufB[0], bufB[1], bufB[2],
					 	 bufC[0], bufC[1], bufC[2]);

		int res;
		if (FkMisc.near_zero(d))
		{
			res = 0;
		}

		else
		{
			float dInv = 1.f / d;
			float x, y, z;
			x = dInv * det3x3(-bufA[3], bufA[1], bufA[2],
							  -bufB[3], bufB[1], bufB[2],
							  -bufC[3], bufC[1], bufC[2]);
			y = dInv * det3x3(bufA[0], -bufA[3], bufA[2],
							  bufB[0], -bufB[3], bufB[2],
							  bufC[0], -bufC[3], bufC[2]);
			z = dInv * det3x3(bufA[0], bufA[1], -bufA[3],
							  bufB[0], bufB[1], -bufB[3],
							  bufC[0], bufC[1], -bufC[3]);

			P.set(x, y, z);
			res = 1;
		}
		return res;
	}

	/**
	 * N is the unnormalized normal AB x AC, d is the scaled signed distance of P, and s is the
	 * rate at which V changes it. The edge tests use triple products against E = AP x V, so no
	 * division happens before a hit is confirmed.
	 */
	private static int triangle_line_intersection_impl(
			float t[/* 1 */],
			final FkVector3 A,
			final FkVector3 B,
			final FkVector3 C,
			final FkVector3 P,
			final FkVector3 V,
			boolean dual_side,
			boolean directed	// if directed, intersection is considered in ray/line-segment manner
			)
	{
		FkVector3 AB = FkVector3.subtract(B, A);
		FkVector3 AC = FkVector3.subtract(C, A);
		FkVector3 N = FkVector3.cross(AB, AC);
		FkVector3 AP = FkVector3.subtract(P, A);

		int res;
		float d, s, b, c;

		d = N.dot(AP);

		if (d < 0.0f && !dual_side) {
			res = -1;
			// P is behind the triangle's plane
		}
		else {

			s = N.dot(V);
			// In directed mode, equal signs of s and d mean the point is moving away from the
			// plane, so nothing ahead can be hit.
			if (directed && FkMisc.same_sign(s, d)) {
				// no intersection
				res = 0;
			}

			else {

				FkVector3 E = FkVector3.cross(AP, V);
				// Flipping E when s is non-negative puts b and c on the same sign as |s|, so the
				// barycentric range checks become 0 <= b <= |s| and 0 <= c <= |s| - b. Example:
				// unit right triangle at the origin, P=(0.25,0.25,1), V=(0,0,-1) gives s=-1,
				// b=0.25, c=0.25 and t=1.
				if (s >= 0.0f) {
					E.negative();
				}
				
				float s_ = (s >= 0.0f) ? s : -s;
				
				b = E.dot(AC);
				if (!FkMisc.in_range(b, 0.0f, s_)) {
					// out of range
					res = 0;
				}

				else {

					c = -E.dot(AB);
					if (!FkMisc.in_range(c, 0.0f, s_ - b)) {
						// out of range
						res = 0;
					}

					else {
						t[0] = -d / s;
						res = 1;
					}
				}

				FkVector3.free(E);
			}
		}

		FkVector3.free(AB);
		FkVector3.free(AC);
		FkVector3.free(N);
		FkVector3.free(AP);
		return res;
	}

	/**
	 * Undirected form: t[0] may be negative when the triangle lies behind P.
	 */
	public static int triangle_line_intersection(
			float t[/* 1 */],
			final FkVector3 A,
			final FkVector3 B,
			final FkVector3 C,
			final FkVector3 P,
			final FkVector3 V,
			boolean dual_side
			)
	{
		return GeometryUtil.triangle_line_intersection_impl(t, A, B, C, P, V, dual_side, false);
	}

	public static int triangle_ray_intersection(
			float t[/* 1 */],
			final FkVector3 A,
			final FkVector3 B,
			final FkVector3 C,
			final FkVector3 P,
			final FkVector3 V,
			boolean dual_side
			)
	{
		return GeometryUtil.triangle_line_intersection_impl(t, A, B, C, P, V, dual_side, true);
	}

	/**
	 * Directed test with an extra check that t[0] lies within 0..l, measured in units of V.
	 */
	public static int triangle_segment_intersection(
			float t[/* 1 */],
			final FkVector3 A,
			final FkVector3 B,
			final FkVector3 C,
			final FkVector3 P,
			final FkVector3 V,
			float l,
			boolean dual_side
			)
	{
		int ret = GeometryUtil.triangle_line_intersection_impl(t, A, B, C, P, V, dual_side, true);
		if (ret == 1) {
			if (!FkMisc.in_range(t[0], 0, l)) {
				ret = 0;
			}
		}
		return ret;
	}

	/**
	 * Classifies P against the Voronoi regions of the triangle, testing vertices first, then
	 * edges, then the face, and writes the closest point into out_pt. Returns the matching REGION_
	 * code. Example: A=0, B=(1,0,0), C=(0,1,0), P=(0.5,-1,0) falls through the vertex checks;
	 * vc=-1 then selects edge AB with the point (0.5,0,0).
	 */
	public static int point_triangle_closest(
			FkVector3 out_pt,
			final FkVector3 P,
			final FkVector3 A,
			final FkVector3 B,
			final FkVector3 C)
	{
		FkVector3 AB = FkVector3.subtract(B, A);
		FkVector3 AC = FkVector3.subtract(C, A);
		FkVector3 BC = FkVector3.subtract(C, B);

		// The finally block frees AB, AC and BC on each of the seven return paths.
		try {
			FkVector3 AP = FkVector3.subtract(P, A);
			float ABdotAP = AB.dot(AP);
			float ACdotAP = AC.dot(AP);
			FkVector3.free(AP);
			float snom = ABdotAP;
			float tnom = ACdotAP;
			if (snom <= 0.0f && tnom <= 0.0f) {
				out_pt.copy_from(A);
				return REGION_VERTEX_A;
			}

			FkVector3 BP = FkVector3.subtract(P, B);
			float ABdotBP = AB.dot(BP);
			float ACdotBP = AC.dot(BP);
			FkVector3.free(BP);
			float unom = ACdotBP - ABdotBP;
			float sdenom = -ABdotBP;

			if (unom <= 0.0f && sdenom <= 0.0f) {
				out_pt.copy_from(B);
				return REGION_VERTEX_B;
			}

			FkVector3 CP = FkVector3.subtract(P, C);
			float ACdotCP = AC.dot(CP);
			float ABdotCP = AB.dot(CP);
			FkVector3.free(CP);
			float udenom = ABdotCP - ACdotCP;
			float tdenom = -ACdotCP;

			if (udenom <= 0.0f && tdenom <= 0.0f) {
				out_pt.copy_from(C);
				return REGION_VERTEX_C;
			}

			// P is not in a vertex region

			float vc = ABdotAP * ACdotBP - ABdotBP * ACdotAP;
			if ((vc <= 0.0f) && (snom >= 0.0f) && (sdenom >= 0.0f)) {
				FkVector3.multiply(out_pt, AB, snom / (snom + sdenom));
				out_pt.add(A);
				return REGION_EDGE_AB;
			}

			float va = ABdotBP * ACdotCP - ABdotCP * ACdotBP;
			if ((va <= 0.0f) && (unom >= 0.0f) && (udenom >= 0.0f)) {
			  FkVector3.multiply(out_pt, BC, unom / (unom + udenom));
			  out_pt.add(B);
			  return REGION_EDGE_BC;
			}

			float vb = ABdotCP * ACdotAP - ABdotAP * ACdotCP;
			if ((vb <= 0.0f) && (tnom >= 0.0f) && (tdenom >= 0.0f)) {
			  FkVector3.multiply(out_pt, AC, tnom / (tnom + tdenom));
			  out_pt.add(A);
			  return REGION_EDGE_CA;
			}

			// P projects inside face region
			float vd = 1.0f / (va + vb + vc);
			float u = va * vd;
			float v = vb * vd;
			float w = 1.0f - u - v;

			FkVector3.multiply(out_pt, A, u);
			out_pt.madd(B, v);
			out_pt.madd(C, w);

		} finally {

			FkVector3.free(AB);
			FkVector3.free(AC);
			FkVector3.free(BC);

		}

		return REGION_PLANE;
	}

	/**
	 * Finds the parameters of the closest points between P0 + V0*t0 (0 <= t0 <= l0) and P1 + V1*t1
	 * (0 <= t1 <= l1). The directions are prescaled by the lengths, so x0 and x1 work in 0..1 and
	 * are scaled back at the end. Example: P0=0, V0=(1,0,0), l0=2, P1=(1,1,-1), V1=(0,0,1), l1=2
	 * gives x0=x1=0.5, so t0=t1=1.
	 */
	public static void segment_segment_closest(
			float[] t0,
			float[] t1,
			final FkVector3 P0,
			final FkVector3 V0,
			float l0,
			final FkVector3 P1,
			final FkVector3 V1,
			float l1
			)
	{
		float a, b, c, e, f;

		FkVector3 R = FkVector3.subtract(P0, P1);

		a = V0.dot(V0) * l0 * l0;
		b = V0.dot(V1) * l0 * l1;
		c = V0.dot(R) * l0;
		e = V1.dot(V1) * l1 * l1;
		f = V1.dot(R) * l1;

		FkVector3.free(R);

		float x0, x1;
		float det = a * e - b * b;
		// if seg directions are parallel, select x0=0
		if (!FkMisc.near_zero(det))
		{
			x0 = FkMisc.clamp((b * f - c * e) / det, 0.0f, 1.0f);
		}
		else {
			x0 = 0.0f;
		}

		// x1 is kept unscaled (times e) so that the range test against 0..e needs no division;
		// when it falls outside, x1 is clamped and x0 is solved again for that fixed endpoint.
		x1 = b * x0 + f;

		if (x1 < 0.0f)
		{
			x1 = 0.0f;
			x0 = FkMisc.clamp(-c / a, 0.0f, 1.0f);
		}
		else
		{
			if (x1 > e)
			{
				x1 = 1.0f;
				x0 = FkMisc.clamp((b - c) / a, 0.0f, 1.0f);
			}
			else
			{
				x1 /= e;
			}
		}

		t0[0] = x0 * l0; t1[0] = x1 * l1;
	}

	/**
	 * Turns the parameters from the float[] overload into points; the two one-element arrays are
	 * borrowed from GlobalFloatRefPool and returned to it.
	 */
	public static void segment_segment_closest(FkVector3 result0, FkVector3 result1,
											   final FkVector3 P0, final FkVector3 V0, float l0,
											   final FkVector3 P1, final FkVector3 V1, float l1)
	{
		float[] t0 = GlobalFloatRefPool.alloc();
		float[] t1 = GlobalFloatRefPool.alloc();
		GeometryUtil.segment_segment_closest(t0, t1, P0, V0, l0, P1, V1, l1);
		FkVector3.multiply(result0, V0, t0[0]);
		result0.add(P0);
		FkVector3.multiply(result1, V1, t1[0]);
		result1.add(P1);

		GlobalFloatRefPool.free(t0);
		GlobalFloatRefPool.free(t1);
	}

	/**
	 * When the segment crosses the triangle (either side counts), both outputs are set to the
	 * crossing point. Otherwise the nearest pair is chosen from five candidates: the segment
	 * against each of the three edges, and each segment endpoint against the triangle. A candidate
	 * replaces the current best only when it is strictly closer, so on a tie the earlier candidate
	 * wins.
	 */
	public static int triangle_segment_closest(
			FkVector3 closest_on_segment,
			FkVector3 closest_on_triangle,
			final FkVector3 A,
			final FkVector3 B,
			final FkVector3 C,
			final FkVector3 P0,
			final FkVector3 V0,
			float l0)
	{
		int ret = 0;
		boolean definite_region = false;
		float[] t = GlobalFloatRefPool.alloc();

		// segment-triangle intersection
		if (GeometryUtil.triangle_segment_intersection(t, A, B, C, P0, V0, l0, true) == 1)
		{
			closest_on_segment.copy_from(P0);
			closest_on_segment.madd(V0, t[0]);
			closest_on_triangle.copy_from(closest_on_segment);
			ret = REGION_PLANE;

			// edge case detection
			if(FkMisc.near_zero(GeometryUtil.point_segment_square_distance(closest_on_triangle, A, B))){
				ret = REGION_EDGE_AB;
			}
			else if(FkMisc.near_zero(GeometryUtil.point_segment_square_distance(closest_on_triangle, B, C))){
				ret = REGION_EDGE_BC;
			}
			else if(FkMisc.near_zero(GeometryUtil.point_segment_square_distance(closest_on_triangle, C, A))){
				ret = REGION_EDGE_CA;
			}
			else {
				definite_region = true;
			}
		}

		// closest among triangle edges and segment end points
		else {
			int face_ret;
			FkVector3 AB = FkVector3.subtract(B, A);
			FkVector3 BC = FkVector3.subtract(C, B);
			FkVector3 CA = FkVector3.subtract(A, C);
			// Q0 is P0 + V0 * l0, the end of the segment. The intersection test above also
			// scales V0 by l0.
			FkVector3 Q0 = FkVector3.multiply(V0, l0);
			Q0.add(P0);

			// --- edge AB
			GeometryUtil.segment_segment_closest(closest_on_segment, closest_on_triangle, P0, V0, l0, A, AB, 1.0f);
			ret = REGION_EDGE_AB;

			FkVector3 Cs = FkVector3.alloc();
			FkVector3 Ct = FkVector3.alloc();

			// --- edge BC
			GeometryUtil.segment_segment_closest(Cs, Ct, P0, V0, l0, B, BC, 1.0f);
			if (GeometryUtil.triangle_segment_closest_sub(closest_on_segment, closest_on_triangle, Cs, Ct))
			{
				ret = REGION_EDGE_BC;
			}

			// --- edge CA
			GeometryUtil.segment_segment_closest(Cs, Ct, P0, V0, l0, C, CA, 1.0f);
			if (GeometryUtil.triangle_segment_closest_sub(closest_on_segment, closest_on_triangle, Cs, Ct))
			{
				ret = REGION_EDGE_CA;
			}

			// --- segment start point
			face_ret = GeometryUtil.point_triangle_closest(Ct, P0, A, B, C);
			if (GeometryUtil.triangle_segment_closest_sub(closest_on_segment, closest_on_triangle, P0, Ct))
			{
				ret = face_ret;
				definite_region = true;
			}

			// --- segment end point
			face_ret = GeometryUtil.point_triangle_closest(Ct, Q0, A, B, C);
			if (GeometryUtil.triangle_segment_closest_sub(closest_on_segment, closest_on_triangle, Q0, Ct))
			{
				ret = face_ret;
				definite_region = true;
			}

			FkVector3.free(AB);
			FkVector3.free(BC);
			FkVector3.free(CA);
			FkVector3.free(Q0);
			FkVector3.free(Cs);
			FkVector3.free(Ct);

		}

		// overwrite in vertex case
		if (!definite_region) {
			if (closest_on_triangle.equals(A)) { ret = REGION_VERTEX_A; }
			else if (closest_on_triangle.equals(B)) { ret = REGION_VERTEX_B; }
			else if (closest_on_triangle.equals(C)) { ret = REGION_VERTEX_C; }
		}

		GlobalFloatRefPool.free(t);
		// The return value is a REGION_ code: the face, edge AB, BC or CA, or vertex A, B or C.
		return ret;
	}

	/**
	 * Replaces the pair (seg, tri) with (seg_tmp, tri_tmp) when the new pair is strictly closer;
	 * it returns true only when the pair was replaced.
	 */
	private static boolean triangle_segment_closest_sub(
			FkVector3 seg,
			FkVector3 tri,
			FkVector3 seg_tmp,
			FkVector3 tri_tmp)
	{
		boolean ret = false;

		FkVector3 D0 = FkVector3.subtract(seg, tri);
		FkVector3 D1 = FkVector3.subtract(seg_tmp, tri_tmp);
		if (D1.square_length() < D0.square_length())
		{
			seg.copy_from(seg_tmp);
			tri.copy_from(tri_tmp);
			ret = true;
		}

		FkVector3.free(D0);
		FkVector3.free(D1);

		return ret;
	}


    /**
     * Region codes hold the class in the high bits (16 face, 32 edge, 64 vertex) and the edge or
     * vertex index in the low four bits. Example: REGION_EDGE_BC is 33; 33 & REGION_SUB_MASK is 1
     * and 33 & REGION_EDGE is non-zero.
     */
    public static final int REGION_PLANE = 16;
    public static final int REGION_EDGE = 32;
    public static final int REGION_VERTEX = 64;
    public static final int REGION_SUB_MASK = 15;
    public static final int REGION_EDGE_AB = (REGION_EDGE | 0);
    public static final int REGION_EDGE_BC = (REGION_EDGE | 1);
    public static final int REGION_EDGE_CA = (REGION_EDGE | 2);
    public static final int REGION_VERTEX_A = (REGION_VERTEX | 0);
    public static final int REGION_VERTEX_B = (REGION_VERTEX | 1);
    public static final int REGION_VERTEX_C = (REGION_VERTEX | 2);

	/**
	 * Moves back from P1 toward P0 by a distance of step. When the two points are closer than
	 * step, P0 is returned so the result never passes the start. Example: P0=0, P1=(10,0,0),
	 * step=2 gives (8,0,0).
	 */
	public static void back_step(FkVector3 result, final FkVector3 P0, final FkVector3 P1, float step)
	{
		FkVector3 D = FkVector3.subtract(P1, P0);
		float d2 = D.square_length();
		if (d2 < step * step) {
			result.copy_from(P0);
		}
		else {
			float d = FloatMath.sqrt(d2);
			result.copy_from(P1);
			result.madd(D, -step / d);
		}
		FkVector3.free(D);
	}

	/**
	 * Same as the point form with P1 = P + V*t, for use with a hit parameter returned by the
	 * intersection tests.
	 */
	public static void back_step(FkVector3 result, final FkVector3 P, final FkVector3 V, float t, float step)
	{
		FkVector3 Q = FkVector3.alloc();
		Q.copy_from(P);
		Q.madd(V, t);
		GeometryUtil.back_step(result, P, Q, step);
		FkVector3.free(Q);
	}

	// maps screen coordinates (0..1, y pointing down) to normalized device coordinates
	// and unprojects them onto the near and far planes
	public static void screen_to_world_near_and_far(
			FkVector3 near, FkVector3 far,
			final FkMatrix matViewProj,
			float screen_x, float screen_y)	// both 0~1
	{
		// Example: screen (0.5, 0.5) maps to (0, 0), and screen (0, 0), the top-left corner, maps
		// to (-1, 1), because y is flipped.
		float x = 2.f * screen_x - 1.f;
		float y = 1.f - 2.f * screen_y;

		FkMatrix m = FkMatrix.alloc();
		FkMatrix.inverse(m, matViewProj);

		// z of -1 and 1 select the near and far clip planes before the inverse view-projection
		// carries both points back to world space.
		near.set(x, y, -1.f);
		far.set(x, y, 1.f);

		near.transform_coord(m);
		far.transform_coord(m);

		FkMatrix.free(m);
	}

}
