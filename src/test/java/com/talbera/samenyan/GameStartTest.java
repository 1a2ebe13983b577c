package com.talbera.samenyan;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.talbera.fksound.SoundEffectPool;
import com.talbera.samenyan.audio.SoundManagerSameNyan;
import com.talbera.samenyan.host.GameDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SameNyanMainActivity starts the game: frames run, the sound list loads, the title's fade-in ends in UI message 0. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	@Test
	public void title_scene_runs_after_start() throws Exception {
		GameDevice device = GameDevice.start(540, 960);
		try {
			title_runs(device, SameNyanMain.get_instance());
		} finally {
			device.quit();
		}
	}

	private static void title_runs(GameDevice device, SameNyanMain main) throws Exception {
		// A finite get_fps() is taken as the sign that frames have been timed.
		assertTrue("frames advance", device.wait_until(() -> Float.isFinite(main.get_fps()), 20));

		SoundEffectPool se = SoundManagerSameNyan.get_instance().get_se_pool();
		for (String name : new String[] { "button_ok", "button_cancel", "cursor", "win" }) {
			// sound_index returns -1 for a name missing from the loaded list.
			assertNotEquals(name, -1, se.sound_index(name));
		}
		// neko00 to neko09.
		for (int i = 0; i < 10; i++) {
			assertNotEquals(-1, se.sound_index("neko0" + i));
		}

		// Message 0 (end of the fade-in) inflates the ad stand-in once a network is connected.
		assertTrue("message 0 handled", device.wait_until(() -> AppProbe.field(main, "m_amoadView") != null, 20));
	}
}
