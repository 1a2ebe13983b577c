/*
 * Checks the main game's rules directly on GameSceneObjects built from small text boards, without
 * taps: group flagging and scoring, falling blocks and column close-up, the no-move end, the
 * end-of-game bonus, high score and counters, and badge unlocks. Each test starts a fresh device,
 * so SameNyanGlobal holds its start settings, and then sets the global values a rule reads.
 * Private methods are reached by reflection through call.
 */
package com.talbera.samenyan.maingame;

import static com.talbera.samenyan.AppProbe.field;
import static com.talbera.samenyan.AppProbe.set_field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talbera.samenyan.AppProbe;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.host.GameDevice;

import java.lang.reflect.Method;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main game's rules on its own GameSceneObjects, with the game started (at its title) for
 * SameNyanGlobal and the screen size. Boards are written top row first: a digit is a block's
 * colour, '.' an empty cell.
 */
@RunWith(RobolectricTestRunner.class)
public class MainGameRulesTest {
	private GameDevice m_device;
	private SameNyanGlobal m_global;

	@Before
	public void start() {
		m_device = GameDevice.start(540, 960);
		// A running scene means the game is set up, so the global instance and screen size exist
		// before any board is built.
		assertTrue(m_device.wait_until(() -> AppProbe.scene() != null, 20));
		m_global = SameNyanGlobal.get_instance();
	}

	@After
	public void quit() {
		m_device.quit();
	}

	@Test
	public void group_search_and_score() {
		// Worked example: row 0 is "1.02", so cell (0,0) is a lone 1 whose only neighbour is a 0,
		// and nothing is flagged. Cell (1,1) joins (1,2), (2,1) and (2,0), four blocks in all.
		GameSceneObjects o = objects("1102", "0112", "1.02");
		assertEquals(false, call(o, "delete_block_flgset", 0, 0));
		assertEquals(0, call(o, "get_deleteflg_blocknum"));
		assertEquals(true, call(o, "delete_block_flgset", 1, 1));
		assertArrayEquals(new String[] { "xx..", ".xx.", "...." }, flags(o));
		assertEquals(4, call(o, "get_deleteflg_blocknum"));

		// Point P = colour index * 5 + 5 (index 1 at start: 5 colours); a removal of n scores n*P*(n/2)+P.
		int[][] cases = { { 5, 110 }, { 1, 10 }, { 3, 40 } };
		// n/2 is integer division: n=5 gives 5*10*2+10=110, n=1 gives 0+10=10 and n=3 gives
		// 3*10*1+10=40. After the colour index drops to 0, P is 5, so n=2 gives 2*5*1+5=15.
		for (int[] c : cases) {
			m_global.set_now_score(1000);
			set_field(o, "m_deleteBlockCnt", c[0]);
			call(o, "add_score");
			assertEquals("n=" + c[0], 1000 + c[1], m_global.get_now_score());
		}
		m_global.dec_block_setteing(false);
		m_global.set_now_score(0);
		set_field(o, "m_deleteBlockCnt", 2);
		call(o, "add_score");
		assertEquals(15, m_global.get_now_score());
	}

	@Test
	public void blocks_fall_and_empty_columns_close_up_to_the_right() {
		// No block is flagged, so only the gaps already present move. Column 0 (0,2,1 from the
		// bottom) shifts to column 1, column 2 falls to 1,0,2, and column 3 keeps its lone 1,
		// which leaves column 0 empty.
		GameSceneObjects o = objects("1.2.", "..0.", "2.1.", "0..1");
		play_out_removal(o);
		assertArrayEquals(new String[] { "....", ".12.", ".20.", ".011" }, rows(o));

		// Both filled columns move right: column 3 into column 4, and column 0 into column 3.
		o = objects("1..2.", "0..1.");
		play_out_removal(o);
		assertArrayEquals(new String[] { "...12", "...01" }, rows(o));
	}

	@Test
	public void game_ends_when_no_two_neighbours_match() {
		assertEquals(false, call(objects("010", "101", "010"), "get_deleteBlock_okflg"));
		// Same colours with an empty cell between them don't count as neighbours.
		assertEquals(false, call(objects("0.0", "1.1"), "get_deleteBlock_okflg"));
		assertEquals(false, call(objects("..", ".."), "get_deleteBlock_okflg"));
		assertEquals(true, call(objects("010", "101", "011"), "get_deleteBlock_okflg"));
		assertEquals(true, call(objects("0.", "0."), "get_deleteBlock_okflg"));

		GameSceneObjects o = objects("010", "101", "010");
		o.update_game_mode(1);
		assertEquals(o.GAMEMODE_RESULT_START, o.get_game_mode());
	}

	@Test
	public void game_end_adds_all_clear_bonus_high_score_per_size_and_colour_and_play_counts() {
		// Board size index 1 (8x12) and colour index 1 at start; the all-clear bonus of index 2 is 8000.
		m_global.add_block_setteing(true);
		GameSceneObjects o = objects("..", "..");
		m_global.set_now_score(100);
		end_game(o);
		// The size index is raised to 2, so 100 plus the 8000 bonus gives 8100, and the test
		// expects it at m_topScore[2][1], indexed by size and colour.
		assertEquals(8100, m_global.get_now_score());
		int[][] top = new int[4][4];
		top[2][1] = 8100;
		assertArrayEquals(top, (int[][]) field(m_global, "m_topScore"));
		assertEquals(1, m_global.get_gameplay_num());
		assertEquals(1, m_global.get_oneday_play_cnt());
		assertEquals(1, m_global.get_alldelete_clear());

		// A block left: no bonus, and a lower score keeps the high score.
		o = objects("0.", "..");
		m_global.set_now_score(500);
		end_game(o);
		assertEquals(500, m_global.get_now_score());
		assertArrayEquals(top, (int[][]) field(m_global, "m_topScore"));
		assertEquals(2, m_global.get_gameplay_num());
		assertEquals(2, m_global.get_oneday_play_cnt());
		assertEquals(1, m_global.get_alldelete_clear());
	}

	@Test
	public void badges_unlock_by_their_rules() {
		GameSceneObjects o = objects("..");
		m_global.set_gameplay_num(300);
		m_global.set_now_score(30000);
		m_global.set_alldelete_clear(10);
		set_field(o, "m_maxDeleteBlockCnt", 80);
		// The day's play count is written to the field directly, at the lowest threshold of its
		// kind.
		set_field(m_global, "m_oneDayPlayCnt", 20);
		o.unlock_badge();
		// Plays per day 20/50/80 (0-2), blocks in one removal 20/40/80 (3-5, one a game), all
		// clears 10/50/100 (6-8), plays 50/100/300 (9-11), score 7500/15000/30000 (12-14, one a game).
		assertEquals("[0, 3, 6, 9, 10, 11, 12]", unlocked());
		// Only five popup slots are checked and all hold a badge, in badge order, so badges 11 and
		// 12 are won without a popup.
		for (int i = 0; i < SameNyanGlobal.MAX_BADGE_POPUP; i++) {
			assertEquals(new int[] { 0, 3, 6, 9, 10 }[i], m_global.get_badge_popup_index(i));
		}
		// A second call with the same numbers wins the next block and score badges, 4 and 13,
		// while the other kinds gain none.
		o.unlock_badge();
		assertEquals("[0, 3, 4, 6, 9, 10, 11, 12, 13]", unlocked());
	}

	private String unlocked() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < SameNyanGlobal.MAX_BADGE; i++) {
			if (m_global.get_unlock_badge(i)) {
				s.append(s.length() > 0 ? ", " : "").append(i);
			}
		}
		return "[" + s + "]";
	}

	/** The objects of a board in play (block selection) as the main game makes them, holding the given rows. */
	private GameSceneObjects objects(String... rows) {
		// Width and height go to the global before init, and the test expects m_mainBlock to be
		// sized from them. Text rows are top first, so board row i comes from rows[length-1-i].
		m_global.set_block_arry_w(rows[0].length());
		m_global.set_block_arry_h(rows.length);
		GameSceneObjects o = new GameSceneObjects();
		o.init(m_device.activity());
		GameBlockObject[][] blocks = blocks(o);
		for (int i = 0; i < rows.length; i++) {
			for (int j = 0; j < rows[0].length(); j++) {
				char c = rows[rows.length - 1 - i].charAt(j);
				blocks[i][j].set_block_num(c == '.' ? -1 : c - '0');
			}
		}
		set_field(o, "m_gameMode", o.GAMEMODE_BLOCKSELECT);
		return o;
	}

	private static String[] rows(GameSceneObjects o) {
		return rows(o, b -> b.get_block_num() == -1 ? '.' : (char) ('0' + b.get_block_num()));
	}

	private static String[] flags(GameSceneObjects o) {
		return rows(o, b -> b.get_delete_flg() ? 'x' : '.');
	}

	/** The board top row first, a character a block. */
	private static String[] rows(GameSceneObjects o, Function<GameBlockObject, Character> cell) {
		GameBlockObject[][] blocks = blocks(o);
		String[] rows = new String[blocks.length];
		for (int i = 0; i < blocks.length; i++) {
			StringBuilder s = new StringBuilder();
			for (GameBlockObject b : blocks[i]) {
				s.append((char) cell.apply(b));
			}
			rows[blocks.length - 1 - i] = s.toString();
		}
		return rows;
	}

	/** Runs the game's updates from the removed blocks' end (fall, then close-up) back to block selection. */
	private static void play_out_removal(GameSceneObjects o) {
		set_field(o, "m_gameMode", o.GAMEMODE_BLOCK_DELETEORDER);
		set_field(o, "m_animeMode", 1);
		// Each update takes one step, and the cap of 500 makes a stuck animation fail the assert
		// instead of hanging.
		for (int i = 0; i < 500 && o.get_game_mode() != o.GAMEMODE_BLOCKSELECT; i++) {
			o.update(1, 1);
		}
		assertEquals(o.GAMEMODE_BLOCKSELECT, o.get_game_mode());
	}

	private static void end_game(GameSceneObjects o) {
		// A board without moves needs two updates: the first enters the result start and the
		// second the result, after which the bonus, high score and counts are checked.
		o.update_game_mode(1);
		assertEquals(o.GAMEMODE_RESULT_START, o.get_game_mode());
		o.update_game_mode(1);
		assertEquals(o.GAMEMODE_RESULT, o.get_game_mode());
	}

	private static GameBlockObject[][] blocks(GameSceneObjects o) {
		return (GameBlockObject[][]) field(o, "m_mainBlock");
	}

	private static Object call(Object o, String name, Object... args) {
		try {
			// Only the class's own declared methods are searched and the first one with the name
			// is used, so overloads are not told apart. Method.invoke unboxes the boxed arguments.
			for (Method m : o.getClass().getDeclaredMethods()) {
				if (m.getName().equals(name)) {
					m.setAccessible(true);
					return m.invoke(o, args);
				}
			}
			throw new AssertionError("no method " + name);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
