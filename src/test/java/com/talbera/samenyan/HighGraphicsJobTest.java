/*
 * Runs the title-to-main-game path at 1080x1920. It checks that graphics come from sprite/high/
 * and that taps at twice the 540x960 positions hit the same controls.
 */
package com.talbera.samenyan;

import static com.talbera.samenyan.AppProbe.field;
import static com.talbera.samenyan.AppProbe.in_scene;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talbera.samenyan.host.GameDevice;
import com.talbera.samenyan.maingame.GameMainGlobal;
import com.talbera.samenyan.maingame.GameMainScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On a 1080x1920 screen the game loads sprite/high/ and the doubled taps of the 540x960 ones work. */
@RunWith(RobolectricTestRunner.class)
public class HighGraphicsJobTest {
	@Test
	public void high_graphics_loads_high_sprites_and_takes_doubled_taps() throws Exception {
		GameDevice device = GameDevice.start(1080, 1920);
		try {
			assertTrue(device.wait_until(AppProbe::title_waits, 20));
			assertEquals("sprite/high/", SameNyanGlobal.get_instance().get_load_graphics_directory().toString());
			AppProbe.assert_textures("sprite/high/", "title/title", "title/title02", "title/setting",
					GameSettingJobTest.BANNERS[SameNyanGlobal.get_instance().get_baner_index()]);

			// (270,500) doubled: the title's start.
			device.tap(540, 1000);
			assertTrue("title start", device.wait_until(GameSettingJobTest::setting_waits, 20));
			// (270,787) doubled closes the first-play manual.
			device.tap(540, 1574);
			// (421,458) doubled: one colour step, 5 to 7.
			device.tap(842, 916);
			// (270,570) doubled: the setting screen's start.
			device.tap(540, 1140);
			assertTrue("setting start", device.wait_until(() -> in_scene(GameMainScene.class) && field(AppProbe.scene(), "m_phases") != null, 20));
			assertEquals("colours 5 -> 7", 7, SameNyanGlobal.get_instance().get_block_color());
			// Size is never tapped, so the board keeps its 8 columns.
			assertEquals("board 8x12", 8, ((Object[][]) field(GameMainGlobal.scene_objects(), "m_mainBlock"))[0].length);
			AppProbe.assert_textures("sprite/high/", "common/geme", "common/gemebg", "maingame/info01", "maingame/gemeresult",
					"gamesetting/result");
		} finally {
			device.quit();
		}
	}
}
