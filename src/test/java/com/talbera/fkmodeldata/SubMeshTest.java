/*
 * Binds chara's meshes to a cloned arm skeleton and checks the results. Joint names must become
 * palette entries, and a joint the skeleton lacks must make binding return null. Each present
 * vertex attribute must be pointed at its slot with the offsets mesh() lays out, and the debug
 * flags change the primitive, leave arrays enabled, or suppress draws. The flags are static and
 * are cleared after every test.
 */
package com.talbera.fkmodeldata;

import static com.talbera.fkmodeldata.ModelTestFiles.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.AssetManager;
import android.opengl.GLES20;

import com.talbera.fkskeleton.Skeleton;
import com.talbera.fkskeleton.SkeletonManager;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class SubMeshTest {
	private AssetManager m_Assets;
	private Skeleton m_Skeleton;

	@Before
	public void load() throws Exception {
		init_libraries(RuntimeEnvironment.getApplication());
		// Both extra meshes name "tail", which the skeleton lacks: tail.mdl uses it as a skinning
		// joint, and nowhere.mdl as its transform.
		m_Assets = chara()
				.put("tail.mdl", mesh(new String[] { "arm", "tail" }, 1, new Sub(0, 0, 1, 0, POSITION, 0, 1)))
				.put("nowhere.mdl", mesh(new String[] { "tail" }, 1, new Sub(0, 0, 1, 0, POSITION)))
				.assets();
		m_Skeleton = SkeletonManager.get_instance().get_clone(m_Assets, "chara.sklt");
	}

	/**
	 * Clears the static debug flags even when a test fails, so they cannot leak into other tests.
	 */
	@After
	public void reset_options() {
		FkModelDataDebugOptions.wireFrame = false;
		FkModelDataDebugOptions.skipDisablingVertexAttrArray = false;
		FkModelDataDebugOptions.skipSubmeshDraw = false;
	}

	/**
	 * Renders slot and {size, type, normalized, stride, offset} pairs in ascending slot order,
	 * because Draw.arrays is a TreeMap.
	 */
	private static String arrays(GlRecorder.Draw d) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Integer, int[]> e : d.arrays.entrySet()) sb.append(e.getKey()).append(Arrays.toString(e.getValue()));
		return sb.toString();
	}

	@Test
	public void binding_turns_joint_names_into_palette_entries_and_fails_on_a_joint_the_skeleton_lacks() {
		ModelMeshList list = ModelMeshListManager.get_instance().get_reference(m_Assets, "chara.mdl", m_Skeleton);
		// joints "arm", "hand" (names 2 and 0) are palette entries 0 and 1
		assertEquals(2, list.submesh_num_of_matrix_palette_entries(1));
		assertEquals(0, list.submesh_palette_index(1, 0));
		assertEquals(1, list.submesh_palette_index(1, 1));
		// Fails whether the missing joint is a skinning joint (this line) or the transform (the
		// next line).
		assertNull(ModelMeshListManager.get_instance().get_reference(m_Assets, "tail.mdl", m_Skeleton));
		assertNull(ModelMeshListManager.get_instance().get_reference(m_Assets, "nowhere.mdl", m_Skeleton));
	}

	@Test
	public void draw_points_each_present_attribute_in_slot_order_then_disables_them() {
		ModelData md = ModelDataManager.get_instance().load_model_data(m_Assets, "chara.mdl", "chara.mdl", "model/", m_Skeleton);
		md.draw_by_material_shader(m_Skeleton, ModelData.DRAW_ALL_MESH, null);
		// {size, type (5126 float, 5121 unsigned byte), normalized, stride, offset}
		assertEquals("0[3, 5126, 0, 32, 0]1[3, 5126, 0, 32, 12]5[2, 5126, 0, 32, 24]", arrays(GlRecorder.draws.get(0)));
		// Submesh 1 starts at 96 with a stride of 12+12+4+4 = 32; weights are normalized bytes at
		// 120 and indices raw bytes at 124.
		assertEquals("0[3, 5126, 0, 32, 96]1[3, 5126, 0, 32, 108]3[4, 5121, 1, 32, 120]4[4, 5121, 0, 32, 124]", arrays(GlRecorder.draws.get(1)));
		// Submesh 2 starts at 96+96 = 192 with a stride of 12+4 = 16, and its colour bytes at 204.
		assertEquals("0[3, 5126, 0, 16, 192]2[4, 5121, 1, 16, 204]", arrays(GlRecorder.draws.get(2)));
		// Submesh 0 has no colour array, so the constant colour set for slot 2 applies.
		assertArrayEquals(new float[] { 1, 1, 1, 1 }, GlRecorder.draws.get(0).color, 0);
	}

	@Test
	public void debug_options_draw_wire_frames_keep_arrays_enabled_or_skip_the_draw() {
		ModelData md = ModelDataManager.get_instance().load_model_data(m_Assets, "chara.mdl", "chara.mdl", "model/", m_Skeleton);
		FkModelDataDebugOptions.wireFrame = true;
		FkModelDataDebugOptions.skipDisablingVertexAttrArray = true;
		md.draw_by_material_shader(m_Skeleton, ModelData.DRAW_OPAQUE_MESH, null);
		assertEquals(GLES20.GL_LINE_STRIP, GlRecorder.draws.get(0).mode);
		// Slot 5 from submesh 0 is never disabled, so it is still enabled during submesh 1's draw.
		assertEquals("[0, 1, 3, 4, 5]", GlRecorder.draws.get(1).arrays.keySet().toString());
		FkModelDataDebugOptions.skipSubmeshDraw = true;
		md.draw_by_material_shader(m_Skeleton, ModelData.DRAW_ALL_MESH, null);
		// With submesh draws skipped, nothing is added to the two opaque draws.
		assertEquals(2, GlRecorder.draws.size());
	}
}
