/*
 * Tests two things. First, ModelTextureListManager hands out one shared texture list per file,
 * frees its GL textures only when the last reference is released, and returns null when an image
 * is missing. Second, ModelTextureInfoListManager gives out a separate clone per request.
 */
package com.talbera.fkmodeldata;

import static com.talbera.fkmodeldata.ModelTestFiles.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.talbera.fkgraphics.Texture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelTextureListManagerTest {
	@Test
	public void texture_lists_are_shared_by_file_and_release_their_textures_with_the_last_reference() throws Exception {
		init_libraries(RuntimeEnvironment.getApplication());
		// lost.mdl's texture list names a second image, "lost", that has no file among the assets.
		AssetManager am = chara().put("lost.mdl", texl("skin", "skin", "lost", "lost")).assets();
		ModelTextureListManager m = ModelTextureListManager.get_instance();
		ModelTextureList list = m.get_reference(am, "chara.mdl", "model/");
		// The second get_reference returns the same object, so the list now has two references.
		assertSame(list, m.get_reference(am, "chara.mdl", "model/"));
		Texture skin = list.get_texture(0);
		m.release_reference(list);
		// After one of two releases, the texture still owns a GL object.
		assertTrue(skin.get_gl_texture_object() > 0);
		m.release_reference(list);
		assertEquals(0, skin.get_gl_texture_object());
		assertNull(m.get_reference(am, "lost.mdl", "model/"));

		ModelTextureInfoList a = ModelTextureInfoListManager.get_instance().get_clone(am, "chara.mdl");
		ModelTextureInfoList b = ModelTextureInfoListManager.get_instance().get_clone(am, "chara.mdl");
		assertNotSame(a, b);
		assertEquals(1, b.num_of_textures());
		// Names are matched as NUL-terminated bytes; "skin" is entry 0.
		assertEquals(0, b.get_texture_index_from_name("skin\0".getBytes(), 0));
	}
}
