/*
 * Plays a full small game from a save that is one play short of badge 9, then checks end select.
 * It checks the save bytes written at the game's end, the first-badge explanation shown over the
 * badge popup, the market intent from the banner, a retry into a fresh board, and the menu back to
 * the title. A second game then checks that the explanation, once saved as seen, does not show
 * again. Popups are closed from the highest slot down, and each close is awaited before the next
 * tap.
 */
package com.talbera.samenyan.endselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.talbera.samenyan.AppProbe;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.host.GameDevice;
import com.talbera.samenyan.maingame.GameBlockObject;
import com.talbera.samenyan.maingame.GameMainGlobal;

import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** End select after a played game: the first-badge explanation and badge popup, the banner, retry to a new game, menu to the title. */
@RunWith(RobolectricTestRunner.class)
public class EndSelectTest {
	@Test
	public void end_select_after_a_game() {
		// Played 49 games: the 50th wins badge 9; the first-badge explanation was never shown.
		Player.write_save(1, 0, 0, 0, 49, 0);
		GameDevice d = GameDevice.start(540, 960);
		try {
			Player.start_small_game(d);
			Player.play_to_end(d);
			SameNyanGlobal g = SameNyanGlobal.get_instance();
			EndSelectSceneSprite sprite = EndSelectMainGlobal.end_sprite();
			byte[] save = AppProbe.saved();
			assertEquals("explanation seen, saved", 1, save[3]);
			// In write_save's layout the play count is a little-endian int at byte 70 and the 15
			// badge flags start at byte 94, so the count 50 sits in the low byte.
			assertEquals("50 plays saved", 50, save[70]);
			assertEquals("badge 9 saved", 1, save[94 + 9]);
			assertTrue("badge 9 pops up", IntStream.range(0, 5).anyMatch(i -> g.get_badge_popup_index(i) == 9));

			assertTrue((Boolean) AppProbe.field(sprite, "m_drawManual"));
			// The popup's OK point is tapped while the explanation is on top and the popup must
			// stay, so taps reach only the explanation until its own OK at (270, 787) closes it.
			Player.tap(d, 270, 640);
			assertTrue("the explanation takes only its OK", g.get_badge_popup_flg());
			Player.tap(d, 270, 787);
			assertTrue(d.wait_until(() -> !(Boolean) AppProbe.field(sprite, "m_drawManual"), 10));
			close_popups(d);
			assertFalse("popups closed by OK", g.get_badge_popup_flg());

			Player.tap(d, 270, 900);
			// The banner index picks one of three package names, and the tapped banner must open
			// that app's market page while the scene stays at end select.
			String app = new String[] { "nekoosero", "nyanto", "nekotatu" }[g.get_baner_index()];
			assertTrue(d.wait_until(() -> shadowOf(d.activity()).peekNextStartedActivity() != null, 10));
			Intent market = shadowOf(d.activity()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, market.getAction());
			assertEquals(Uri.parse("market://details?id=com.talbera." + app), market.getData());
			assertEquals(SameNyanMain.SCENE_ENDSELECT, Player.scene());

			Player.tap(d, 270, 588);
			Player.wait_input(d, SameNyanMain.SCENE_MAINGAME);
			GameBlockObject[][] board = (GameBlockObject[][]) AppProbe.field(GameMainGlobal.scene_objects(), "m_mainBlock");
			assertEquals("a new 6x9 board", 9 * 6, count_blocks(board));
			assertEquals(0, g.get_now_score());

			Player.play_to_end(d);
			assertFalse("no explanation again", (Boolean) AppProbe.field(EndSelectMainGlobal.end_sprite(), "m_drawManual"));
			close_popups(d);
			Player.tap(d, 270, 683);
			Player.wait_input(d, SameNyanMain.SCENE_TITLE);
		} finally {
			d.quit();
		}
	}

	/** Taps each popup's OK until none is left. */
	private static void close_popups(GameDevice d) {
		SameNyanGlobal g = SameNyanGlobal.get_instance();
		for (int i = 4; i >= 0; i--) {
			if (g.get_badge_popup_index(i) != -1) {
				Player.tap(d, 270, 640);
				// The loop variable is copied because the lambda needs an effectively final value.
				int last = i;
				assertTrue(d.wait_until(() -> g.get_badge_popup_index(last) == -1, 10));
			}
		}
	}

	private static int count_blocks(GameBlockObject[][] board) {
		int n = 0;
		for (GameBlockObject[] row : board) {
			for (GameBlockObject b : row) {
				n += b.get_block_num() == -1 ? 0 : 1;
			}
		}
		return n;
	}
}
