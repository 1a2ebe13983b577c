/*
 * Tests CollisionResolver.resolve_collision, which moves a sphere by a displacement against
 * collision data and writes where the sphere ends up. The first test also builds the
 * ground-and-wall mesh with CollisionModelDataBuilder and checks that both of its buffers match
 * the file version. The other tests cover pushing a sphere out of the wall, and sliding through a
 * query moved by a matrix.
 */
package com.talbera.fkcollisiondata;

import static org.junit.Assert.assertArrayEquals;

import com.talbera.fkcommon.FkTestData;
import com.talbera.fkcommon._FkCommonLib;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkVector3;
import com.talbera.fkmath._FkMathLib;

import org.junit.Before;
import org.junit.Test;

public class CollisionResolverTest
{
	@Before
	public void init()
	{
		_FkCommonLib.init();
		_FkMathLib.init();
		_FkCollisionDataLib.init();
	}

	private static FkVector3 v(float x, float y, float z)
	{
		FkVector3 V = new FkVector3();
		V.set(x, y, z);
		return V;
	}

	@Test
	public void builtMeshEqualsTheFileAndSlidesASphereAlongTheWallAndOntoTheGround()
	{
		// The builder is used in order: prepare, then the materials, then for each mesh push_mesh
		// followed by its polygons, then get_result.
		CollisionModelDataBuilder.prepare(2, 2, 4);
		int ground = CollisionModelDataBuilder.push_material(CollisionConst.TYPE_GROUND, 3, 0);
		int wall = CollisionModelDataBuilder.push_material(CollisionConst.TYPE_WALL, 0, 0);
		CollisionModelDataBuilder.push_mesh(ground);
		CollisionModelDataBuilder.push_quad(v(-2, 0, -2), v(-2, 0, 2), v(2, 0, 2), v(2, 0, -2));
		CollisionModelDataBuilder.push_mesh(wall);
		CollisionModelDataBuilder.push_vertical_quad(v(1, 5, -2), v(1, 5, 2), 2, 0);
		CollisionModelData built = CollisionModelDataBuilder.get_result();
		CollisionModelData file = CollisionQueryTest.load(new FkTestData().ground_and_wall());
		// Equal buffers mean the builder produces the same layout as the loaded file, so either
		// can stand in for the other.
		assertArrayEquals(file.int_buffer(), built.int_buffer());
		assertArrayEquals(file.float_buffer(), built.float_buffer(), 1e-6f);

		CollisionQueryDirect q = new CollisionQueryDirect();
		q.set_collision_data(built);
		FkVector3 R = new FkVector3();
		// A radius-0.25 sphere moving (2, 0, 1) is stopped by the wall at x ≈ 0.741, just short of
		// 1 - 0.25. It slides the full 1 in z, and y stays at 0.3 because that is above the ground
		// by more than the radius.
		CollisionResolver.resolve_collision(R, q, v(0, 0.3f, 0), v(2, 0, 1), 0.25f, 0, false, false);
		assertArrayEquals(new float[] {0.741056f, 0.3f, 1}, R.buf(), 1e-4f);
		CollisionResolver.resolve_collision(R, q, v(-1, 0.5f, 0), v(1, -1, 0), 0.25f, 0, false, false);
		// x moves its full 1, but the downward move ends near y = 0 instead of at -0.5.
		assertArrayEquals(new float[] {0, -0.00293f, 0}, R.buf(), 1e-4f);
	}

	@Test
	public void sphereInsideTheWallIsPushedOutBeforeItMovesOrStays()
	{
		CollisionQueryDirect q = new CollisionQueryDirect();
		q.set_collision_data(CollisionQueryTest.load(new FkTestData().ground_and_wall()));
		FkVector3 R = new FkVector3();
		CollisionResolver.resolve_collision(R, q, v(0.8f, 0.5f, 0), v(0, 0, 1), 0.5f, 0, false, false);
		// The radius-0.5 sphere at x = 0.8 overlaps the wall by 0.3, so it is pushed to x = 0.5
		// and then moves the full 1 in z.
		assertArrayEquals(new float[] {0.5f, 0.5f, 1}, R.buf(), 1e-4f);
		CollisionResolver.resolve_collision(R, q, v(0.8f, 0.5f, 0), v(0, 0, 0.005f), 0.5f, 0, false, false);
		// A 0.005 move still gets the push-out, but z stays at 0.
		assertArrayEquals(new float[] {0.5f, 0.5f, 0}, R.buf(), 1e-4f);
	}

	@Test
	public void sphereSlidesAlongTheWallOfARoomMovedByTheQueryMatrix()
	{
		CollisionQueryDynamic q = new CollisionQueryDynamic();
		q.set_collision_data(CollisionQueryTest.load(new FkTestData().ground_and_wall()));
		FkMatrix m = new FkMatrix();
		m.identity();
		m.set(0, 3, 10);
		q.set_matrix(m);
		FkVector3 R = new FkVector3();
		CollisionResolver.resolve_collision(R, q, v(10, 0.3f, 0), v(2, 0, 1), 0.25f, 0, false, false);
		// The same slide as in the first test, shifted by the matrix's 10 in x.
		assertArrayEquals(new float[] {10.741056f, 0.3f, 1}, R.buf(), 1e-4f);
	}
}
