/*
 * Walks the title screen at 540x960 through its panels: settings with music, sound effect and
 * privacy controls, the how-to-play overlay, the banner link, and the menu to badges and back.
 * Network state is set through the shadow ConnectivityManager. There is none at start, so no ad
 * view is made; it is connected before the trip to badges, so returning to the title creates one.
 * Each tap is followed by a wait on state read through AppProbe, and device.quit() runs in
 * finally.
 */
package com.talbera.samenyan;

import static com.talbera.samenyan.AppProbe.bgm_playing;
import static com.talbera.samenyan.AppProbe.field;
import static com.talbera.samenyan.AppProbe.in_scene;
import static com.talbera.samenyan.AppProbe.plays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.talbera.samenyan.badge.BadgeMainScene;
import com.talbera.samenyan.host.GameDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The title: ad view, settings panel, privacy strip, how-to-play, banner, menu to badges (540x960 taps). */
@RunWith(RobolectricTestRunner.class)
public class TitleJobTest {
	@Test
	public void title_panels_links_and_menu() throws Exception {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// No active network before start, so the end of the title's fade-in makes no ad view.
		shadowOf(cm).setActiveNetworkInfo(null);
		GameDevice device = GameDevice.start(540, 960);
		try {
			SameNyanMain main = SameNyanMain.get_instance();
			View privacy = (View) field(device.activity(), "m_rlayout");
			assertTrue("fade-in ends", device.wait_until(AppProbe::title_waits, 20));
			// A short extra wait so the check below sees anything created right after the fade-in.
			device.wait_seconds(0.1);
			assertNull("no network: no ad view", field(main, "m_amoadView"));
			assertTrue(bgm_playing());

			device.tap(270, 660);
			assertTrue("settings shows the privacy strip", device.wait_until(() -> privacy.getVisibility() == View.VISIBLE, 10));
			assertTrue("with its sound", device.wait_until(() -> plays("button_ok") == 1, 10));
			// Music off; the next tap turns it on and the one after turns it off again, leaving it
			// off for the save.
			device.tap(326, 451);
			assertTrue("music off", device.wait_until(() -> !bgm_playing(), 10));
			device.tap(214, 451);
			assertTrue("music on", device.wait_until(AppProbe::bgm_playing, 10));
			device.tap(326, 451);
			// Sound effects off, then the privacy link.
			device.tap(326, 561);
			device.tap(270, 675);
			assertTrue("privacy link", device.wait_until(() -> shadowOf(device.activity()).peekNextStartedActivity() != null, 10));
			Intent link = shadowOf(device.activity()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals("https", link.getData().getScheme());
			// Close; sound effects went off before it, so no cancel sound plays.
			device.tap(108, 312);
			assertTrue("close hides the privacy strip", device.wait_until(() -> privacy.getVisibility() == View.GONE, 10));
			assertTrue("close saves", device.wait_until(() -> AppProbe.save_file().length() == 113, 10));
			byte[] saved = AppProbe.saved();
			// Bytes 0 and 1 of the save hold the music and sound effect options.
			assertEquals("music off, sound effects off", "0,0", saved[0] + "," + saved[1]);
			assertEquals("sound effects off: no close sound", 0, plays("button_cancel"));
			assertFalse(bgm_playing());

			// Read as a static field of the title screen class, not from the scene.
			Object sprite = AppProbe.static_field(Class.forName("com.talbera.samenyan.title.TitleScreen"), "m_titleSprite");
			device.tap(270, 770);
			assertTrue("how to play", device.wait_until(() -> (boolean) field(sprite, "m_drawManual"), 10));
			// The start button's position, tapped while the overlay is open; the next tap closes
			// the overlay.
			device.tap(270, 500);
			device.tap(270, 619);
			assertTrue("its close", device.wait_until(() -> !(boolean) field(sprite, "m_drawManual"), 10));
			// State 1 means the title is still waiting for input, so the start tap did nothing.
			assertEquals("the overlay kept the start button from the tap", 1, (int) field(AppProbe.scene(), "m_state"));

			device.tap(270, 900);
			assertTrue("banner", device.wait_until(() -> shadowOf(device.activity()).peekNextStartedActivity() != null, 10));
			String[] apps = { "nekoosero", "nyanto", "nekotatu" };
			// The store link's app follows the same banner index that picks the banner image.
			assertEquals("market://details?id=com.talbera." + apps[SameNyanGlobal.get_instance().get_baner_index()],
					shadowOf(device.activity()).getNextStartedActivity().getDataString());

			// The network comes up now, so the next title visit can create the ad view.
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			device.tap(270, 580);
			assertTrue("menu to badges", device.wait_until(() -> in_scene(BadgeMainScene.class) && (int) field(AppProbe.scene(), "m_currentPhase") == 1, 10));
			// These two taps lead back to the title, per the wait below.
			device.tap(270, 790);
			device.tap(270, 830);
			assertTrue("back to the title: the ad view comes", device.wait_until(() -> field(main, "m_amoadView") != null, 20));
			View ad = (View) field(main, "m_amoadView");
			assertEquals(View.VISIBLE, ad.getVisibility());
			// The ad view is attached under the content view.
			assertTrue(((ViewGroup) device.activity().findViewById(android.R.id.content)).indexOfChild(ad) >= 0);
		} finally {
			device.quit();
		}
	}
}
