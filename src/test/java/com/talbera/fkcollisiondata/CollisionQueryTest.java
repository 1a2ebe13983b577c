/*
 * Tests collision queries over the shared ground-and-wall mesh. In the expected hits, polygons 0
 * and 1 form the ground at y = 0 over x and z in [-2, 2], and polygon 2 lies on a wall at x = 1
 * facing -X. The result r is reset by at() before each query. load and assert_hit are also used by
 * the other collision tests. Further tests cover a mesh moved by a matrix, normal interpolation,
 * and filtering by flags and back faces.
 */
package com.talbera.fkcollisiondata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbera.fkcommon.FkTestData;
import com.talbera.fkcommon._FkCommonLib;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkMatrixUtil;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath._FkMathLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollisionQueryTest
{
	private CollisionResult r;
	private final FkVector3 P = new FkVector3(), V = new FkVector3();

	@Before
	public void init()
	{
		_FkCommonLib.init();
		_FkMathLib.init();
		_FkCollisionDataLib.init();
		r = CollisionResult.alloc();
	}

	/**
	 * Fails the test at once if the stream does not load.
	 */
	static CollisionModelData load(FkTestData file)
	{
		CollisionModelData data = new CollisionModelData();
		assertTrue(data.load_from_stream(file.stream()));
		return data;
	}

	/**
	 * Checks the polygon index and the hit point to within 1e-4.
	 */
	static void assert_hit(CollisionResult r, int poly, float x, float y, float z)
	{
		assertEquals(poly, r.poly);
		assertArrayEquals(new float[] {x, y, z}, r.P.buf(), 1e-4f);
	}

	/**
	 * Sets the shared P and V, clears the previous hit, and returns r so a query can take it
	 * inline.
	 */
	private CollisionResult at(float x, float y, float z, float vx, float vy, float vz)
	{
		P.set(x, y, z);
		V.set(vx, vy, vz);
		r.clear();
		return r;
	}

	@Test
	public void meshLoadedFromAssetsAnswersRayLineSegmentClosestAndSphereQueries() throws Exception
	{
		byte[] col = new FkTestData().ground_and_wall().bytes();
		CollisionModelData data = new CollisionModelData();
		assertTrue(data.load_from_asset(FkTestData.assets("stage/floor.col", col), "stage/floor.col"));
		assertEquals(2, data.num_of_meshes());
		assertEquals(3, CollisionPolyDataReader.ground_level(1, data));
		CollisionQueryDirect q = new CollisionQueryDirect();
		q.set_collision_data(data);

		q.query_ray(at(-0.5f, 1, 0.5f, 0, -1, 0), P, V, 0, false);
		assert_hit(r, 0, -0.5f, 0, 0.5f);
		// V has unit length, so t = 1 is the one-unit drop from y = 1 to the ground.
		assertEquals(1, r.t, 1e-5f);
		// The direction points up, yet a line extends both ways and still hits the ground below.
		q.query_line(at(0.5f, 1, -0.5f, 0, 1, 0), P, V, 0, false);
		assert_hit(r, 1, 0.5f, 0, -0.5f);
		// The length factor scales V: 0.5·4 = 2 reaches past the wall at x = 1, while 0.2·4 = 0.8
		// stops short of it.
		q.query_segment(at(0, 0.5f, 0, 4, 0, 0), P, V, 0.5f, 0, false);
		assert_hit(r, 2, 1, 0.5f, 0);
		q.query_segment(at(0, 0.5f, 0, 4, 0, 0), P, V, 0.2f, 0, false);
		assertEquals(-1, r.poly);
		q.query_point_closest(at(0.8f, 0.5f, 0, 0, 0, 0), P, 0, false);
		assert_hit(r, 2, 1, 0.5f, 0);
		// 0.04 is the squared distance, 0.2², from x = 0.8 to the wall.
		assertEquals(0.04f, r.t, 1e-5f);
		q.query_sphere_penetration(at(0.8f, 0.5f, 0, 0, 0, 0), P, 0.3f, 0, false);
		// The radius-0.3 sphere overlaps the wall by 0.1 and is pushed back to x = 1 - 0.3 = 0.7.
		assert_hit(r, 2, 0.7f, 0.5f, 0);
		q.query_sphere_intersection(at(0, 0.5f, 0, 1, 0, 0), P, V, 0.25f, 1, 0, false);
		assert_hit(r, 2, 1, 0.5f, 0);
		// A radius-0.25 sphere moving along +X first touches the wall when its centre reaches
		// 0.75, so t = 0.75.
		assertEquals(0.75f, r.t, 1e-5f);
		FkVector3 Q = new FkVector3();
		Q.set(0.9f, 0.5f, 0);
		q.query_capsule_penetration(at(0.5f, 0.5f, 0, 0, 0, 0), P, Q, 0.2f, 0, false);
		// The capsule from x = 0.5 to 0.9 with radius 0.2 overlaps the wall by 0.1; the reported
		// point is its start shifted back to 0.4.
		assert_hit(r, 2, 0.4f, 0.5f, 0);
	}

	@Test
	public void streamLoadedMeshTurnedAndMovedByMatrixIsQueriedWhereItWasPut()
	{
		CollisionQueryDynamic q = new CollisionQueryDynamic();
		q.set_collision_data(load(new FkTestData().ground_and_wall()));
		FkMatrix m = new FkMatrix();
		// Half a turn about Y, then a shift by (10, 1, 0), maps local (x, y, z) to (10 - x, y + 1,
		// -z). The wall therefore moves to x = 9 and faces +X.
		FkMatrixUtil.rotation_xyz(m.buf(), 0, 0, (float)Math.PI, 0);
		m.set(0, 3, 10);
		m.set(1, 3, 1);
		q.set_matrix(m);

		q.query_ray(at(10.5f, 3, -0.5f, 0, -1, 0), P, V, 0, false);
		// World (10.5, 1, -0.5) is local (-0.5, 0, 0.5), the same ground point polygon 0 gave
		// before.
		assert_hit(r, 0, 10.5f, 1, -0.5f);
		q.query_sphere_penetration(at(9.2f, 1.5f, 0, 0, 0, 0), P, 0.3f, 0, false);
		// The sphere at x = 9.2 overlaps the moved wall by 0.1 and is pushed out to 9.3.
		assert_hit(r, 2, 9.3f, 1.5f, 0);
		FkVector3 N = new FkVector3();
		q.get_poly_face_normal(N, 2);
		assertArrayEquals(new float[] {1, 0, 0}, N.buf(), 1e-5f);
	}

	@Test
	public void movedMeshInterpolatesVertexNormalsAtThePointGivenInWorldSpace()
	{
		CollisionModelData data = load(new FkTestData().ground_and_wall());
		// ground triangle (-2,0,-2) (-2,0,2) (2,0,2): its second vertex's normal turns to +X
		System.arraycopy(new float[] {1, 0, 0}, 0, data.float_buffer(), 16, 3);
		CollisionQueryDynamic q = new CollisionQueryDynamic();
		q.set_collision_data(data);
		FkMatrix m = new FkMatrix();
		m.identity();
		m.set(0, 3, 10);
		q.set_matrix(m);
		FkVector3 N = new FkVector3();
		P.set(10, 0, 1);
		q.calc_poly_interpolate_normal(N, 0, P);
		// (1, 3, 0)/√10: the turned normal blended 1 to 3 with the upward ones, then normalised.
		assertArrayEquals(new float[] {0.316228f, 0.948683f, 0}, N.buf(), 1e-5f);
	}

	@Test
	public void queriesKeepPolygonsWithAllRequestedFlagsAndBackFacesOnlyWhenAllowed()
	{
		CollisionQueryDirect q = new CollisionQueryDirect();
		q.set_collision_data(load(new FkTestData().ground_and_wall()));

		q.query_ray(at(0, 0.5f, 0, 1, 0, 0), P, V, CollisionConst.TYPE_WALL, false);
		// The wall polygon has the TYPE_WALL flag, so the ray keeps it.
		assertEquals(2, r.poly);
		q.query_ray(at(0, 0.5f, 0, 1, 0, 0), P, V, CollisionConst.TYPE_GROUND, false);
		assertEquals(-1, r.poly);
		q.query_ray(at(-0.5f, 1, 0.5f, 0, -1, 0), P, V, CollisionConst.TYPE_GROUND | CollisionConst.TYPE_WALL, false);
		// No polygon has both flags, so requiring both matches nothing.
		assertEquals(-1, r.poly);
		q.query_ray(at(2, 0.5f, 0, -1, 0, 0), P, V, 0, false);
		// From x = 2 heading -X the ray meets the wall's back face, which is skipped unless the
		// last argument is true.
		assertEquals(-1, r.poly);
		q.query_ray(at(2, 0.5f, 0, -1, 0, 0), P, V, 0, true);
		assert_hit(r, 2, 1, 0.5f, 0);
	}
}
