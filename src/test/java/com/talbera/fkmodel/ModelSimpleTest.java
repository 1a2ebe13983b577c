/*
 * Drives ModelSimple end to end on the recording GL: it poses chara's arm, draws the opaque,
 * translucent and all-mesh sets, and checks each recorded draw's shader, index range, uniforms and
 * culling state. A second test shows that a missing skeleton or mesh file yields null or false
 * without disturbing a later model that loads and draws. The view-projection is set to identity,
 * so each u_LocalToProjection equals a global matrix read back from the skeleton.
 */
package com.talbera.fkmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import com.talbera.fkgraphics.ShaderUniformVariables;
import com.talbera.fkmath.FkMatrixUtil;
import com.talbera.fkmodeldata.FkModelDataDebugOptions;
import com.talbera.fkmodeldata.GlRecorder;
import com.talbera.fkmodeldata.ModelData;
import com.talbera.fkmodeldata.ModelTestFiles;
import com.talbera.fkskeleton.Skeleton;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class ModelSimpleTest {
	private static final float EPS = 1e-5f;

	/**
	 * Lists recorded shader names in draw order, across every draw since the last
	 * GlRecorder.reset.
	 */
	static List<String> shaders() {
		List<String> names = new ArrayList<>();
		for (GlRecorder.Draw d : GlRecorder.draws) names.add(d.shader);
		return names;
	}

	@Test
	public void a_model_draws_each_submesh_with_its_material_shader_on_the_posed_skeleton() throws Exception {
		ModelTestFiles.init_libraries(RuntimeEnvironment.getApplication());
		ShaderUniformVariables.set_view_projection_matrix(FkMatrixUtil.E, 0);
		ModelSimple model = ModelSimple.create(ModelTestFiles.chara().assets(), "chara.sklt", "chara.mdl", "model/");
		Skeleton s = model.get_skeleton();
		// Rotates the arm (node 1) 90° about Z so that the arm and hand matrices differ from the
		// bind pose.
		s.set_node_local_rotation_xyz(1, 0, 0, (float) (Math.PI / 2));
		model.update_skeleton();
		model.update_matrix_palette();
		model.swap_buffer();

		// Submeshes 0 and 1 lie before chara's alpha separator of 2, so only they are opaque.
		model.draw(ModelData.DRAW_OPAQUE_MESH, null);
		assertEquals(List.of("lambert/1", "phong/0/skinning"), shaders());
		model.draw(ModelData.DRAW_TRANSLUCENT_MESH, null);
		assertEquals(List.of("lambert/1", "phong/0/skinning", "prelighting/1"), shaders());
		for (int i = 0; i < 3; i++) {
			GlRecorder.Draw d = GlRecorder.draws.get(i);
			assertEquals(GLES20.GL_TRIANGLES, d.mode);
			assertEquals(3, d.count);
			// Each submesh has three 16-bit indices, so submesh i starts 6·i bytes into the index
			// buffer.
			assertEquals(6 * i, d.offset);
		}
		List<GlRecorder.Draw> d = GlRecorder.draws;
		// the rigid submesh follows the arm; the skinned one gets the arm's and the hand's palette entries
		float[] arm = new float[16];
		s.get_node_global_matrix_from_draw_buffer(arm, 0, 1);
		// Submesh 0 has transform 2, which is "arm" in chara's joint names {hand, root, arm}.
		assertArrayEquals(arm, d.get(0).uniforms.get("u_LocalToProjection"), EPS);
		// Two palette entries, arm and hand, filling the 24 floats the skinning shader receives.
		float[] palette = new float[24];
		s.get_palette_matrix(palette, 0, 0, s.get_palette_base());
		s.get_palette_matrix(palette, 1, 1, s.get_palette_base());
		assertArrayEquals(palette, d.get(1).uniforms.get("u_MatrixPalette"), EPS);
		// The skinned submesh gets its joint transforms from the palette, so with identity
		// view-projection its local-to-projection is identity.
		assertArrayEquals(FkMatrixUtil.E, d.get(1).uniforms.get("u_LocalToProjection"), EPS);
		assertEquals(8, d.get(1).uniforms.get("u_SpecularPower")[0], 0);
		// Comes from the translucent submesh's alpha reference of 0.5.
		assertEquals(0.5f, d.get(2).uniforms.get("u_AlphaRef")[0], 0);
		assertTrue(d.get(0).culling);
		assertFalse(d.get(2).culling);

		// A static switch, reset in finally so a failing draw cannot leave it on for other tests.
		FkModelDataDebugOptions.forcePrelighting = true;
		try {
			model.draw(ModelData.DRAW_ALL_MESH, null);
		} finally {
			FkModelDataDebugOptions.forcePrelighting = false;
		}
		// Forcing prelighting keeps each submesh's texture count and skinning and changes only the
		// shader kind.
		assertEquals(List.of("prelighting/1", "prelighting/0/skinning", "prelighting/1"), shaders().subList(3, 6));
	}

	@Test
	public void a_model_with_a_missing_file_is_null_and_the_next_model_loads_and_draws() throws Exception {
		ModelTestFiles.init_libraries(RuntimeEnvironment.getApplication());
		ShaderUniformVariables.set_view_projection_matrix(FkMatrixUtil.E, 0);
		android.content.res.AssetManager assets = ModelTestFiles.chara().assets();
		// A missing skeleton file makes create return null, and so does a missing mesh file on the
		// next line.
		assertNull(ModelSimple.create(assets, "missing.sklt", "chara.mdl", "model/"));
		assertNull(ModelSimple.create(assets, "chara.sklt", "missing.mdl", "model/"));
		ModelMultiMesh multi = ModelMultiMesh.create(assets, "chara.sklt");
		assertFalse(multi.add_mesh(assets, "missing.mdl", "model/", 0));
		multi.destroy();

		ModelSimple model = ModelSimple.create(assets, "chara.sklt", "chara.mdl", "model/");
		model.update_skeleton();
		model.update_matrix_palette();
		model.swap_buffer();
		model.draw(ModelData.DRAW_ALL_MESH, null);
		// init_libraries reset the recorder, so the failed loads recorded nothing and the count is
		// just this model's three submeshes.
		assertEquals(3, GlRecorder.draws.size());
	}
}
