/*
 * Loads two meshes onto one arm skeleton and hangs a third, coloured-only model as a child on the
 * hand. It then draws them once through view-volume culling and once with no permitter. Each mesh
 * is wrapped in a one-submesh model whose material type decides the recorded shader: 0 gives
 * lambert, 1 phong and 2 prelighting. The skeleton must be updated, its palette built and its
 * buffers swapped before drawing, because the expected matrices are read back from the draw
 * buffer.
 */
package com.talbera.fkmodel;

import static com.talbera.fkmodeldata.ModelTestFiles.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.talbera.fkgraphics.ShaderUniformVariables;
import com.talbera.fkmath.FkMatrix;
import com.talbera.fkmath.FkMatrixUtil;
import com.talbera.fkmath.ViewVolume;
import com.talbera.fkmodeldata.GlRecorder;
import com.talbera.fkmodeldata.ModelData;
import com.talbera.fkmodeldata.ModelDrawPermitterViewVolumeCulling;
import com.talbera.fkmodeldata.ModelTestFiles;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class ModelMultiMeshTest {
	/**
	 * The mesh has one joint named joint and an alpha separator of 1. It has one material of the
	 * given type with specular power 4, no textures, and an empty texture list.
	 */
	private static byte[][] model(String joint, int type, Sub sub) {
		return new byte[][] { mesh(new String[] { joint }, 1, sub), mate(new int[] { type }, new float[] { 4 }, new String[0]), texl() };
	}

	@Test
	public void meshes_on_one_skeleton_and_a_child_on_its_hand_draw_less_what_lies_outside_the_view() throws Exception {
		init_libraries(RuntimeEnvironment.getApplication());
		// The near box at the origin (half size 0.5) overlaps the orthographic volume; the far box
		// centred at x = 100 lies outside it; the prop submesh has no box.
		AssetManager am = new ModelTestFiles().put("chara.sklt", arm_skeleton())
				.put("near.mdl", model("hand", 0, new Sub(0, 0, 1, 0, POSITION | NORMAL).box(0, 0, 0, 0.5f)))
				.put("far.mdl", model("root", 1, new Sub(0, 0, 1, 0, POSITION | NORMAL).box(100, 0, 0, 0.5f)))
				.put("prop.mdl", model("grip", 2, new Sub(0, 0, 0, 0, POSITION | COLOR)))
				.assets();
		ModelMultiMesh parent = ModelMultiMesh.create(am, "chara.sklt");
		assertTrue(parent.add_mesh(am, "near.mdl", "model/", 1));
		assertTrue(parent.add_mesh(am, "far.mdl", "model/", 2));
		parent.add_child(ModelSimple.create(am, "", "prop.mdl", "model/"), 2, 1);
		// Turns the arm (node 1) 90° about Z, so the hand's global matrix is no longer a plain
		// translation.
		parent.get_skeleton().set_node_local_rotation_xyz(1, 0, 0, (float) (Math.PI / 2));
		parent.update_skeleton();
		parent.update_matrix_palette();
		parent.swap_buffer();

		FkMatrix vp = FkMatrix.alloc();
		// The view volume is a box spanning -3 to 3 in X and Y and -10 to 10 in Z.
		FkMatrixUtil.ortho_right(vp.buf(), 0, -3, 3, -3, 3, -10, 10);
		ShaderUniformVariables.set_view_projection_matrix(vp);
		ViewVolume view = new ViewVolume();
		view.set_view_volume_by_view_projection_matrix(vp);
		ModelDrawPermitterViewVolumeCulling culling = new ModelDrawPermitterViewVolumeCulling();
		culling.set_view_volume(view);

		// Only far.mdl is dropped; the prop, which has no box, is still drawn.
		parent.draw(ModelData.DRAW_ALL_MESH, culling);
		assertEquals(List.of("lambert/0", "prelighting/0"), ModelSimpleTest.shaders());
		// the child's root is the parent's hand
		float[] expected = new float[16];
		parent.get_skeleton().get_node_global_matrix_from_draw_buffer(expected, 0, 2);
		FkMatrixUtil.multiply(expected, 0, vp.buf(), 0, expected, 0);
		// Draw 1 is the prop, so its local-to-projection must be vp times the hand's global
		// matrix.
		assertArrayEquals(expected, GlRecorder.draws.get(1).uniforms.get("u_LocalToProjection"), 1e-5f);

		// The recorder keeps the two earlier draws, so the three new ones sit at 2 to 4.
		parent.draw(ModelData.DRAW_ALL_MESH, null);
		assertEquals(List.of("lambert/0", "phong/0", "prelighting/0"), ModelSimpleTest.shaders().subList(2, 5));
	}
}
