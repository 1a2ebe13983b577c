/*
 * Opens the skin screen from the title and changes skin and costume with taps on their arrows. It
 * checks that OK writes both values to the save. It also checks that cancel leaves the save bytes
 * unchanged and that the title reloads the saved skin. Before tapping, each open waits for the
 * title to take input, switches scenes, then waits for the skin screen.
 */
package com.talbera.samenyan.skinchenge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbera.samenyan.AppProbe;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.endselect.Player;
import com.talbera.samenyan.host.GameDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The skin and costume screen, which no button leads to: entered by change_scene between two
 * frames (Player.between_frames) from the title. Badges 0, 1 and 2 unlock skins 0..2 and
 * costumes 0..1.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinChengeTest {
	@Test
	public void skin_and_costume_by_touch() {
		Player.write_save(1, 1, 0, 0, 0, 0b111);
		GameDevice d = GameDevice.start(540, 960);
		try {
			SameNyanGlobal g = open(d);
			// Three taps up must stop at skin 2, the highest skin these badges unlock.
			tap(d, 427, 335, 3);
			assertTrue("skin up to its unlocked maximum", d.wait_until(() -> g.get_skin_index() == 2, 10));
			// One tap brings the skin down to 1; the costume goes down once and up twice and must
			// end at 1.
			tap(d, 107, 335, 1);
			tap(d, 107, 481, 1);
			tap(d, 427, 481, 2);
			assertTrue(d.wait_until(() -> g.get_skin_index() == 1 && g.get_cos_index() == 1, 10));
			tap(d, 270, 572, 1);
			Player.wait_input(d, SameNyanMain.SCENE_TITLE);
			byte[] saved = AppProbe.saved();
			// Bytes 68 and 69 of the save hold the skin and costume indexes.
			assertEquals("OK saves the skin", 1, saved[68]);
			assertEquals("and the costume", 1, saved[69]);

			// open returns the same global instance, so g still observes the new screen's choices.
			open(d);
			tap(d, 107, 335, 1);
			assertTrue(d.wait_until(() -> g.get_skin_index() == 0, 10));
			// Cancel at (270, 672) must restore the skin from the save rather than keep 0.
			tap(d, 270, 672, 1);
			Player.wait_input(d, SameNyanMain.SCENE_TITLE);
			assertArrayEquals("cancel saves nothing", saved, AppProbe.saved());
			assertEquals("the title reloads the saved skin", 1, SameNyanGlobal.get_instance().get_skin_index());
		} finally {
			d.quit();
		}
	}

	private static SameNyanGlobal open(GameDevice d) {
		Player.wait_input(d, SameNyanMain.SCENE_TITLE);
		Player.between_frames(d, () -> SameNyanMain.get_instance().change_scene(SameNyanMain.SCENE_SKINCHENGE));
		Player.wait_input(d, SameNyanMain.SCENE_SKINCHENGE);
		return SameNyanGlobal.get_instance();
	}

	/**
	 * Taps the same point the given number of times; zero does nothing.
	 */
	private static void tap(GameDevice d, float x, float y, int times) {
		for (int i = 0; i < times; i++) {
			Player.tap(d, x, y);
		}
	}
}
