package com.talbera.samenyan.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbera.samenyan.AppProbe;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.endselect.Player;
import com.talbera.samenyan.host.GameDevice;
import com.talbera.samenyan.maingame.GameSceneObjects;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules under the badge, end select and skin screens, on the running game's SameNyanGlobal: conditions, popups, levels, unlocked skins and costumes. */
@RunWith(RobolectricTestRunner.class)
public class BadgeRulesTest {
	@Test
	public void badge_rules() throws Exception {
		GameDevice d = GameDevice.start(540, 960);
		try {
			Player.wait_input(d, SameNyanMain.SCENE_TITLE);
			SameNyanGlobal g = SameNyanGlobal.get_instance();

			// Play counts: every reached threshold at one game end, popped in badge order; won ones not again.
			reset(g);
			// 100 plays reach the 50 and 100 thresholds (badges 9 and 10), but not 300.
			g.set_gameplay_num(100);
			// A largest removal of 0 keeps the removal badges out, so only the play count can win
			// here.
			game_end(0);
			assertEquals(Arrays.asList(9, 10), won(g));
			assertEquals(Arrays.asList(9, 10), popups(g));
			game_end(0);
			assertEquals(Arrays.asList(9, 10), popups(g));
			// The popup OK closes the last popup first.
			g.clear_badge_popup();
			assertEquals(Arrays.asList(9), popups(g));
			g.clear_badge_popup();
			assertFalse(g.get_badge_popup_flg());

			// Score and blocks removed in one turn: the lowest locked badge of the kind per game end.
			reset(g);
			g.set_now_score(30000);
			// 30000 and 80 reach every threshold of their kinds, yet only badges 3 and 12 are won
			// at this end.
			game_end(80);
			assertEquals(Arrays.asList(3, 12), won(g));
			// A second end with the same score and removal takes the next level of each kind: 4
			// and 13.
			game_end(80);
			assertEquals(Arrays.asList(3, 4, 12, 13), won(g));
			reset(g);
			// One below the lowest score threshold (7500), and 19 is one below the lowest removal
			// threshold (20).
			g.set_now_score(7499);
			game_end(19);
			assertEquals(Arrays.asList(), won(g));

			// All-clear counts and plays of one day.
			reset(g);
			g.set_alldelete_clear(50);
			// 20 plays of one day reach badge 0. 50 all clears reach badges 6 and 7 (thresholds 10
			// and 50), but not 8.
			for (int i = 0; i < 20; i++) {
				g.oneday_play();
			}
			game_end(0);
			assertEquals(Arrays.asList(0, 6, 7), won(g));

			// Levels 1..5 rise with the threshold within each kind; past badge 14 no level.
			for (int k = 0; k < 15; k += 3) {
				int a = g.get_badge_unlock_level(k), b = g.get_badge_unlock_level(k + 1), c = g.get_badge_unlock_level(k + 2);
				assertTrue("kind of badge " + k, 1 <= a && a < b && b < c && c <= 5);
			}
			assertEquals(-1, g.get_badge_unlock_level(15));

			// Even badges unlock skins, odd ones costumes.
			reset(g);
			// Badges 0 and 2 give two skins and badge 1 one costume, so the indexes are 2 and 1.
			for (int i : new int[] { 0, 1, 2 }) {
				g.set_unlock_badge(i, true);
			}
			g.unlock_data();
			assertEquals(2, g.get_max_skin_index());
			assertEquals(1, g.get_max_cos_index());
			IntStream.range(0, 15).forEach(i -> g.set_unlock_badge(i, true));
			g.unlock_data();
			// All 15 won: eight even badges (0, 2, ..., 14) give skin index 8, and seven odd ones
			// give cos index 7.
			assertEquals(8, g.get_max_skin_index());
			assertEquals(7, g.get_max_cos_index());
		} finally {
			d.quit();
		}
	}

	/** The badge check of a game's end, after a game whose largest removal was the given count. */
	private static void game_end(int maxRemoved) throws Exception {
		GameSceneObjects game = new GameSceneObjects();
		// Set by reflection, since a fresh GameSceneObjects has played no turn.
		AppProbe.set_field(game, "m_maxDeleteBlockCnt", maxRemoved);
		game.unlock_badge();
	}

	private static void reset(SameNyanGlobal g) {
		IntStream.range(0, 15).forEach(i -> g.set_unlock_badge(i, false));
		// Each clear removes one popup, so loop until the flag drops. The global carries state
		// from one step to the next.
		while (g.get_badge_popup_flg()) {
			g.clear_badge_popup();
		}
		g.set_now_score(0);
		g.set_gameplay_num(0);
		g.set_alldelete_clear(0);
	}

	private static List<Integer> won(SameNyanGlobal g) {
		return IntStream.range(0, 15).filter(g::get_unlock_badge).boxed().collect(Collectors.toList());
	}

	private static List<Integer> popups(SameNyanGlobal g) {
		// There are five popup slots, and -1 marks an empty one.
		return IntStream.range(0, 5).map(g::get_badge_popup_index).filter(i -> i != -1).boxed().collect(Collectors.toList());
	}
}
