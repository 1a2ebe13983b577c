/*
 * Drives the app on a 540x960 device from the title into game setting, back to the title, into
 * setting again and on into the main game. Along the way it checks the manual overlay, the ad
 * view, cursor sounds, the chosen colour count and board size, and the loaded textures. Each step
 * waits on game state read through AppProbe before the next tap. device.quit() runs in finally, so
 * a failed wait still shuts the game down.
 */
package com.talbera.samenyan;

import static com.talbera.samenyan.AppProbe.field;
import static com.talbera.samenyan.AppProbe.in_scene;
import static com.talbera.samenyan.AppProbe.plays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.talbera.samenyan.gamesetting.GameSettingMainGlobal;
import com.talbera.samenyan.gamesetting.GameSettingMainScene;
import com.talbera.samenyan.host.GameDevice;
import com.talbera.samenyan.maingame.GameMainGlobal;
import com.talbera.samenyan.maingame.GameMainScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game setting (540x960 taps); also the title's and the main game's textures at their files' sizes. */
@RunWith(RobolectricTestRunner.class)
public class GameSettingJobTest {
	/**
	 * Indexed by the global banner index; HighGraphicsJobTest reuses this list.
	 */
	static final String[] BANNERS = { "banner/app02", "banner/app01b", "banner/app10" };

	@Test
	public void setting_changes_the_board_of_the_main_game() throws Exception {
		GameDevice device = GameDevice.start(540, 960);
		try {
			assertTrue(device.wait_until(AppProbe::title_waits, 20));
			AppProbe.assert_textures("sprite/mid/", "title/title", "title/title02", "title/setting",
					BANNERS[SameNyanGlobal.get_instance().get_baner_index()]);

			device.tap(270, 500);
			assertTrue("title start", device.wait_until(GameSettingJobTest::setting_waits, 20));
			assertTrue("first play: the manual", (boolean) field(GameSettingMainGlobal.game_setting_sprite(), "m_drawManual"));
			// This lands on setting's start button while the manual is open, and the next tap
			// closes the manual; the cursor of -1 afterwards shows the overlay took the first tap.
			device.tap(270, 570);
			device.tap(270, 787);
			assertTrue("manual closed", device.wait_until(() -> !(boolean) field(GameSettingMainGlobal.game_setting_sprite(), "m_drawManual"), 10));
			assertEquals("the manual kept the start button from the tap", -1, GameSettingMainGlobal.get_cursor());
			device.tap(270, 667);
			assertTrue("back to the title", device.wait_until(AppProbe::title_waits, 20));
			View ad = (View) field(SameNyanMain.get_instance(), "m_amoadView");
			assertTrue("message 0 shows the ad view again", device.wait_until(() -> ad.getVisibility() == View.VISIBLE, 10));
			// Three children after two title visits show the return did not inflate the views
			// again.
			assertEquals("inflated once: surface, privacy strip, ad", 3,
					((ViewGroup) device.activity().findViewById(android.R.id.content)).getChildCount());
			device.tap(270, 500);
			assertTrue(device.wait_until(GameSettingJobTest::setting_waits, 20));
			assertFalse("no manual after the first play", (boolean) field(GameSettingMainGlobal.game_setting_sprite(), "m_drawManual"));

			int cursor = plays("cursor");
			// Two taps on size and three on colours. Size moves once and then stays at 6x9, and
			// colours move twice and then stay at 10, so three changes give three cursor sounds.
			device.tap(111, 332);
			device.tap(111, 332);
			device.tap(421, 458);
			device.tap(421, 458);
			device.tap(421, 458);
			device.tap(270, 570);
			// A non-null m_phases is the sign that the main game has built its state.
			assertTrue("start", device.wait_until(() -> in_scene(GameMainScene.class) && field(AppProbe.scene(), "m_phases") != null, 20));
			assertEquals("a cursor sound a change: size 8x12 -> 6x9 (stays), colours 5 -> 7 -> 10 (stays)", cursor + 3, plays("cursor"));
			assertEquals(10, SameNyanGlobal.get_instance().get_block_color());
			Object board = field(GameMainGlobal.scene_objects(), "m_mainBlock");
			// Columns come from the first row's length, rows from the row count.
			assertEquals("board 6x9", "6x9", ((Object[][]) board)[0].length + "x" + ((Object[][]) board).length);
			AppProbe.assert_textures("sprite/mid/", "common/geme", "common/gemebg", "maingame/info01", "maingame/gemeresult",
					"gamesetting/result");
		} finally {
			device.quit();
		}
	}

	/**
	 * Phase 1 of the setting scene is the one that takes input.
	 */
	static boolean setting_waits() {
		return in_scene(GameSettingMainScene.class) && (int) field(AppProbe.scene(), "m_currentPhase") == 1;
	}
}
