/*
 * Checks that the debug activity shows each public flag of four debug-option classes in exactly
 * one checkbox, loads the flags into the boxes on resume, and writes the boxes back to the flags
 * on pause. A nested subclass supplies the game's frame work, and a GameDevice is started for the
 * whole run. The test first lights each flag alone and cycles resume and pause, then clicks every
 * box and checks that every flag turns on.
 */
package com.talbera.fkapputil;

import static org.junit.Assert.*;

import android.widget.CheckBox;

import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.host.GameDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FkLibDebugActivityTest {
	/** The caller: a game's debug screen on the game's frame work. */
	public static class GameDebugActivity extends FkLibDebugActivity {
		/**
		 * The activity obtains the frame work through this override; here it is the game's
		 * singleton.
		 */
		@Override
		protected AppMainFrameWork get_app_frame_work() {
			return SameNyanMain.get_instance();
		}
	}

	/**
	 * The 18 boxes expected to exist; the test requires each one to be lit by some flag.
	 */
	private static final int[] BOXES = {
		R.id.fkda_graphics_disable_texture_bind, R.id.fkda_graphics_disable_texture_bind_cache, R.id.fkda_graphics_skip_dir_light,
		R.id.fkda_graphics_skip_dir_light_transfer, R.id.fkda_modeldata_skip_submesh_draw, R.id.fkda_modeldata_skip_submesh_shader_setup,
		R.id.fkda_modeldata_skip_submesh_draw_kick, R.id.fkda_modeldata_skip_restore_state, R.id.fkda_modeldata_no_lighting,
		R.id.fkda_modeldata_skip_lighting_shader_param, R.id.fkda_modeldata_skip_matrix_palette_setup, R.id.fkda_modeldata_skip_matrix_palette_transfer,
		R.id.fkda_modeldata_skip_submesh_texture_setup, R.id.fkda_modeldata_unroll_matrix_palette_copy, R.id.fkda_modeldata_draw_wireframe,
		R.id.fkda_motion_skip_apply, R.id.fkda_motion_no_blend, R.id.fkda_audio_skip_playback};

	private static List<Field> flags() {
		List<Field> flags = new ArrayList<>();
		for (Class<?> c : new Class<?>[] {com.talbera.fkgraphics.FkGraphicsDebugOptions.class, com.talbera.fkmodeldata.FkModelDataDebugOptions.class,
				com.talbera.fkmotion.FkMotionDebugOptions.class, com.talbera.fksound.FkSoundDebugOptions.class})
			for (Field f : c.getFields()) flags.add(f);
		return flags;
	}

	private static CheckBox box(ActivityController<GameDebugActivity> activity, int id) {
		return (CheckBox) activity.get().findViewById(id);
	}

	@Test
	public void each_flag_shows_in_its_own_box_on_resume_and_the_boxes_set_the_flags_on_pause() throws Exception {
		GameDevice game = GameDevice.start(480, 800);
		List<Field> flags = flags();
		// Built, set up and paused, so the first resume in the loop reads the flags set just
		// before it.
		ActivityController<GameDebugActivity> debug = Robolectric.buildActivity(GameDebugActivity.class).setup().pause();
		Set<Integer> shown = new HashSet<>();
		for (Field flag : flags) {
			// Only the current flag is true.
			for (Field f : flags) f.setBoolean(null, f == flag);
			debug.resume();
			// A checked box already in shown means two flags share one box, and add returns false
			// with the flag's name in the failure message.
			for (int id : BOXES) if (box(debug, id).isChecked()) assertTrue(flag.getName(), shown.add(id));
			debug.pause();
			// The pause writes the boxes back, so every flag must keep the value it had before
			// resume.
			for (Field f : flags) assertEquals(f.getName(), f == flag, f.getBoolean(null));
		}
		assertEquals(BOXES.length, shown.size());
		for (Field f : flags) f.setBoolean(null, false);
		debug.resume();
		// All boxes start unchecked, so one click checks each.
		for (int id : BOXES) box(debug, id).performClick();
		debug.pause();
		for (Field f : flags) assertTrue(f.getName(), f.getBoolean(null));
		// One flag's effect is checked end to end: with all flags on, set_texture_to_device(null,
		// 0) returns false.
		assertFalse(com.talbera.fkgraphics.TextureManager.get_instance().set_texture_to_device(null, 0));
		// The flags are static, so they are cleared before the activity and game are shut down.
		for (Field f : flags) f.setBoolean(null, false);
		debug.stop().destroy();
		game.quit();
	}
}
