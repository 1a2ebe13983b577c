/*
 * Covers the back key's exit dialog and leaving and returning to the activity. The first test
 * answers the dialog no and then yes, and checks that the game thread stops and the singletons are
 * cleared. The second pauses and resumes the activity controller and checks that BGM, sound pool
 * and GL textures are released and restored. Both wait on state through AppProbe and quit the
 * device in finally.
 */
package com.talbera.samenyan;

import static com.talbera.samenyan.AppProbe.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.View;

import com.talbera.fkgraphics.Texture;
import com.talbera.fksound.SoundStreamPlayer;
import com.talbera.samenyan.audio.SoundManagerSameNyan;
import com.talbera.samenyan.host.GameDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8 and 9: the back key's exit dialog, and leaving the activity (onPause) and coming back (onResume). */
@RunWith(RobolectricTestRunner.class)
public class LifecycleJobTest {
	@Test
	public void back_key_asks_pauses_and_ends_the_game() throws Exception {
		GameDevice device = GameDevice.start(540, 960);
		// Kept here because get_instance returns null once the game has exited.
		SameNyanMain main = SameNyanMain.get_instance();
		try {
			assertTrue(device.wait_until(AppProbe::title_waits, 20));
			device.back();
			assertTrue("exit dialog", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			// The game stays paused while the dialog is open.
			assertTrue("the game pauses", device.wait_until(main::is_on_pause, 10));
			device.answer_dialog(false);
			assertTrue("no: the game goes on", device.wait_until(() -> !main.is_on_pause(), 10));
			assertFalse(device.activity().isFinishing());
			device.back();
			device.answer_dialog(true);
			assertTrue("yes: the activity finishes", device.activity().isFinishing());
		} finally {
			device.quit();
		}
		assertNull("post_exit released the framework", SameNyanMain.get_instance());
		// Waits up to 10 seconds for the game thread to finish.
		main.join(10000);
		assertFalse("the game thread ended", main.isAlive());
		assertNull("on_exit: GameLib.dispose", SameNyanGlobal.get_instance());
		assertNull(SoundManagerSameNyan.get_instance());
	}

	@Test
	public void pause_suspends_and_resume_goes_on() throws Exception {
		GameDevice device = GameDevice.start(540, 960);
		try {
			assertTrue(device.wait_until(AppProbe::title_waits, 20));
			// Lets the BGM play a little so its saved position is above 0.
			device.wait_seconds(0.3);
			// Taken before pausing, as this player object outlives the suspend while its
			// MediaPlayer does not.
			SoundStreamPlayer bgm = SoundManagerSameNyan.get_instance().get_bgm_stream_player();
			// The first in-use texture, the title's.
			Texture title = AppProbe.textures().get(0);
			assertNotEquals(0, title.get_gl_texture_object());

			device.controller().pause();
			assertTrue("BGM released", device.wait_until(() -> AppProbe.bgm() == null, 10));
			int position = (int) field(bgm, "m_PositionOnSuspend");
			assertTrue("BGM position kept", position > 0);
			assertNull("sounds released", field(SoundManagerSameNyan.get_instance().get_se_pool(), "m_SoundPool"));
			assertEquals("textures released", 0, title.get_gl_texture_object());

			device.controller().resume();
			assertTrue("BGM back", device.wait_until(AppProbe::bgm_playing, 10));
			MediaPlayer mp = AppProbe.bgm();
			// Playback restarts at or after the position saved on suspend.
			assertTrue("from where it was", mp.getCurrentPosition() >= position);
			assertNotEquals("textures back", 0, title.get_gl_texture_object());
			View privacy = (View) field(device.activity(), "m_rlayout");
			// A settings tap shows that input still works after resume.
			device.tap(270, 660);
			assertTrue("play goes on: settings", device.wait_until(() -> privacy.getVisibility() == View.VISIBLE, 10));
			assertTrue("with its sound", device.wait_until(() -> AppProbe.plays("button_ok") == 1, 10));
		} finally {
			device.quit();
		}
	}
}
