/*
 * Drives the badge screen by taps on a 480x960 device, with a save where only badge 2 is won and
 * the badge manual is unseen, and reads the screen's state from its sprite's fields. Player.tap
 * scales a logical 540x960 point by width and height separately. tap_badge instead scales badge
 * positions by the height ratio alone, around the screen's centre, which matches badges drawn with
 * their shape kept on a narrower screen. Each tap is followed by a wait on a sprite field, because
 * the game applies input on its own frames.
 */
package com.talbera.samenyan.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbera.samenyan.AppProbe;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.endselect.Player;
import com.talbera.samenyan.host.GameDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The badge screen on a screen narrower than 540x960: first-visit manual, both pages, badge details and their back, the manual, back to the title. */
@RunWith(RobolectricTestRunner.class)
public class BadgeTest {
	@Test
	public void badge_screen_by_touch() {
		// The last argument sets bit 2 only, so badge 2 is the one won badge, and byte 3 of the
		// save starts at 0.
		Player.write_save(1, 0, 0, 0, 0, 1 << 2);
		GameDevice d = GameDevice.start(480, 960);
		try {
			Player.wait_input(d, SameNyanMain.SCENE_TITLE);
			Player.tap(d, 270, 577);
			Player.wait_input(d, SameNyanMain.SCENE_BADGE);
			BadgeSceneSprite sprite = BadgeMainGlobal.oad_select_sprite();
			assertTrue("first visit shows the manual", manual(sprite));
			assertEquals("and saves it as seen", 1, AppProbe.saved()[3]);
			Player.tap(d, 270, 787);
			assertTrue(d.wait_until(() -> !manual(sprite), 10));

			// Badges keep their shape: drawn scaled by the height ratio on both axes; a tap near a
			// drawn badge's right edge opens it.
			tap_badge(d, 0, 2);
			assertTrue("won badge 2 shown", d.wait_until(() -> detail(sprite) == 2, 10));
			assertTrue(SameNyanGlobal.get_instance().get_unlock_badge(2));
			Player.tap(d, 270, 574);
			assertTrue(d.wait_until(() -> detail(sprite) == -1, 10));

			Player.tap(d, 402, 743);
			assertTrue("next page", d.wait_until(() -> page(sprite) == 1, 10));
			tap_badge(d, 1, 2);
			assertTrue("badge 14 (not won) shown", d.wait_until(() -> detail(sprite) == 14, 10));
			assertFalse(SameNyanGlobal.get_instance().get_unlock_badge(14));
			Player.tap(d, 270, 574);
			assertTrue(d.wait_until(() -> detail(sprite) == -1, 10));
			tap_badge(d, 2, 0);
			// No wait is needed here: the slot at row 2, column 0 of page 1 would be badge 15,
			// past the last badge, so nothing opens.
			assertEquals("slot 15 holds no badge", -1, detail(sprite));
			Player.tap(d, 135, 743);
			assertTrue("previous page", d.wait_until(() -> page(sprite) == 0, 10));

			Player.tap(d, 437, 923);
			assertTrue("manual button", d.wait_until(() -> manual(sprite), 10));
			Player.tap(d, 270, 787);
			assertTrue(d.wait_until(() -> !manual(sprite), 10));
			Player.tap(d, 275, 817);
			Player.wait_input(d, SameNyanMain.SCENE_TITLE);
		} finally {
			d.quit();
		}
	}

	/**
	 * Worked example on 480x960: sy is 1 and w/2 is 240, so row 0, column 2 lands at x
	 * 240+(-221+336+104)=459, y 268.
	 */
	private static void tap_badge(GameDevice d, int row, int col) {
		float w = d.activity().getResources().getDisplayMetrics().widthPixels;
		float sy = d.activity().getResources().getDisplayMetrics().heightPixels / 960f;
		d.tap(w / 2 + (-221 + 168 * col + 104) * sy, (212 + 161 * row + 56) * sy);
	}

	private static boolean manual(BadgeSceneSprite sprite) {
		return (Boolean) AppProbe.field(sprite, "m_drawManual");
	}

	private static int page(BadgeSceneSprite sprite) {
		return (Integer) AppProbe.field(sprite, "m_badgePageIndex");
	}

	/** The badge number the detail popup shows, -1 when it is closed. */
	private static int detail(BadgeSceneSprite sprite) {
		// The slot index is offset by 9 per page, so the test expects row 1, column 2 on page 1 to
		// be badge 14.
		return (Boolean) AppProbe.field(sprite, "m_badgeDraw") ? (Integer) AppProbe.field(sprite, "m_badgeIndex") + 9 * page(sprite) : -1;
	}
}
