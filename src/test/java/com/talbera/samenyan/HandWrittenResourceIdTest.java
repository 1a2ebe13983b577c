/*
 * Checks that the hand-written resource id constants of the engine libraries resolve in the built
 * app. Every raw id must open a shader source, and every id in the app-utility library's id class
 * must find a CheckBox in its debug layout. Fields are read by reflection, so added constants are
 * covered without changing the test.
 */
package com.talbera.samenyan;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids that the engine libraries' hand-written R classes hold open their resources in the built app. */
@RunWith(RobolectricTestRunner.class)
public class HandWrittenResourceIdTest {
	private static final Class<?>[] RAW_CLASSES = {
		com.talbera.fkapputil.R.raw.class, com.talbera.fkeffect.R.raw.class, com.talbera.fkfont.R.raw.class,
		com.talbera.fkgraphics.R.raw.class, com.talbera.fksprite.R.raw.class };

	@Test
	public void raw_ids_open_shader_sources() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		for (Class<?> c : RAW_CLASSES) {
			for (java.lang.reflect.Field f : c.getFields()) {
				// Each field is a static int, read with a null receiver.
				try (InputStream in = res.openRawResource(f.getInt(null))) {
					String src = new String(in.readAllBytes());
					// A shader source holds a main entry point; the field name labels any failure.
					assertTrue(f.getName(), src.contains("void main"));
				}
			}
		}
	}

	@Test
	public void layouts_inflate_with_their_ids() throws Exception {
		// A plain activity only hosts the inflated layouts.
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		LayoutInflater inflater = activity.getLayoutInflater();
		activity.setContentView(com.talbera.fkapputil.R.layout.fkapp_debug_activity);
		for (java.lang.reflect.Field f : com.talbera.fkapputil.R.id.class.getFields()) {
			assertTrue(f.getName(), activity.findViewById(f.getInt(null)) instanceof android.widget.CheckBox);
		}
		// The app's own ad layout must inflate to a FrameLayout root.
		assertTrue(inflater.inflate(R.layout.amoad, null) instanceof android.widget.FrameLayout);
	}
}
