/*
 * Drives the main game through GameDevice and MainGamePlayer with real touches, then checks the
 * board, score, flags, sounds played and the save. Each test starts a fresh game and skips the
 * ready phase before it acts. It then polls game state with wait_until rather than trusting fixed
 * sleeps, since the frames run on their own thread. Each test ends with quit in a finally block,
 * so its GL thread stops before the next test. Expected boards come from
 * MainGamePlayer.after_removal, and each removed group of n blocks scores n * 5 * (n / 2) + 5.
 */
package com.talbera.samenyan.maingame;

import static com.talbera.samenyan.AppProbe.field;
import static com.talbera.samenyan.AppProbe.in_scene;
import static com.talbera.samenyan.AppProbe.plays;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.talbera.samenyan.AppProbe;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.endselect.EndSelectMainScene;
import com.talbera.samenyan.title.TitleScene;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main game played by taps from SameNyanMainActivity on the 6x9 board with 3 colours (point 5 a block). */
@RunWith(RobolectricTestRunner.class)
public class MainGameTest {
	@Test
	public void ready_skip_then_taps_and_drag_remove_groups() {
		MainGamePlayer p = MainGamePlayer.start_main_game();
		try {
			// Waits for the start phase so that the tap below lands while the ready display shows.
			assertTrue(p.device.wait_until(() -> p.phase() == GameMainScene.PHASES_GAME_START, 10));
			assertEquals(p.objects().GAMEMODE_START, p.mode());
			long t0 = SystemClock.uptimeMillis();
			p.device.tap(270, 480);
			assertTrue(p.device.wait_until(() -> p.phase() == GameMainScene.PHASES_GAME_MAIN && p.mode() == p.objects().GAMEMODE_BLOCKSELECT, 10));
			assertTrue("ready skipped", SystemClock.uptimeMillis() - t0 < 1500);

			int[][] b = p.board();
			// A lone block is not removable, so tapping it must leave the board, the score and the
			// undo flag untouched.
			int[] single = MainGamePlayer.first_cell(b, (i, j) -> b[i][j] != -1 && MainGamePlayer.group(b, i, j).size() == 1);
			assertNotNull(single);
			p.device.tap(MainGamePlayer.cell_x(single[1]), MainGamePlayer.cell_y(single[0]));
			p.device.wait_seconds(0.5);
			assertFalse(p.objects().get_undo_flg());
			assertArrayEquals(b, p.board());
			assertEquals(0, p.score());

			List<int[]> g = MainGamePlayer.largest_group(b);
			p.tap_cell(g.get(0)[0], g.get(0)[1]);
			int n = g.size();
			assertArrayEquals(MainGamePlayer.after_removal(b, g), p.board());
			// n / 2 is integer division: a group of 5 scores 5 * 5 * 2 + 5 = 55, and a group of 4
			// scores 4 * 5 * 2 + 5 = 45.
			assertEquals(n * 5 * (n / 2) + 5, p.score());
			// The sound name ends in the removed colour's value, read from the board as it was
			// before removal.
			assertTrue(plays("neko0" + b[g.get(0)[0]][g.get(0)[1]]) > 0);

			// Drag from another colour to the top 10 pixels of the group's highest cell; held, it highlights that group.
			int[][] b2 = p.board();
			List<int[]> target = MainGamePlayer.largest_group(b2);
			int[] top = target.get(target.size() - 1);
			int[] from = MainGamePlayer.first_cell(b2, (i, j) -> b2[i][j] != -1 && b2[i][j] != b2[top[0]][top[1]]);
			List<String> expect = new ArrayList<>();
			target.forEach(c -> expect.add(c[0] + "," + c[1]));
			// The x is the column's centre from cell_x; the y subtracts top[0] + 1 steps of 772f /
			// MainGamePlayer.H from 960, then adds 10.
			float x = MainGamePlayer.cell_x(top[1]), y = 960 - 772f / MainGamePlayer.H * (top[0] + 1) + 10;
			p.press_and_move(MainGamePlayer.cell_x(from[1]), MainGamePlayer.cell_y(from[0]), x, y);
			// The result of this wait is ignored; the assertion below reports the focus that was
			// actually reached.
			p.device.wait_until(() -> p.focus().equals(expect), 5);
			assertEquals(expect, p.focus());
			int s = p.score(), m = target.size();
			p.device.touch(MotionEvent.ACTION_UP, x, y);
			// Removal starts only on release, so the test waits for the score to change and block
			// select to return before comparing boards.
			assertTrue(p.device.wait_until(() -> p.score() != s && p.mode() == p.objects().GAMEMODE_BLOCKSELECT, 20));
			assertArrayEquals(MainGamePlayer.after_removal(b2, target), p.board());
			assertEquals(s + m * 5 * (m / 2) + 5, p.score());
		} finally {
			p.device.quit();
		}
	}

	@Test
	public void undo_restores_board_and_score_once() {
		MainGamePlayer p = MainGamePlayer.start_main_game();
		try {
			p.skip_ready();
			// No group has been removed yet, so there is nothing to undo.
			assertFalse(p.objects().get_undo_flg());
			List<int[]> g = MainGamePlayer.largest_group(p.board());
			p.tap_cell(g.get(0)[0], g.get(0)[1]);
			int[][] b1 = p.board();
			int s1 = p.score();
			g = MainGamePlayer.largest_group(b1);
			p.tap_cell(g.get(0)[0], g.get(0)[1]);
			assertTrue(p.objects().get_undo_flg());

			// The undo tap brings back the board and score from before the second removal, b1 and
			// s1, and clears the flag.
			p.device.tap(278, 143);
			assertTrue(p.device.wait_until(() -> Arrays.deepEquals(b1, p.board()), 10));
			assertEquals(s1, p.score());
			assertFalse(p.objects().get_undo_flg());
			assertTrue(plays("button_cancel") > 0);
			// With the flag cleared, a second undo changes nothing, so only one step can be
			// undone.
			p.device.tap(278, 143);
			p.device.wait_seconds(0.5);
			assertArrayEquals(b1, p.board());
			assertEquals(s1, p.score());
		} finally {
			p.device.quit();
		}
	}

	@Test
	public void manual_and_give_up_dialog_cancel_retry_quit() {
		MainGamePlayer p = MainGamePlayer.start_main_game();
		try {
			p.skip_ready();
			// Opens the manual, which the tap at (270, 787) closes again.
			p.device.tap(183, 18);
			assertTrue(p.device.wait_until(() -> GameMainGlobal.game_main_sprite().get_manual_draw(), 10));
			assertTrue(plays("button_ok") > 0);
			p.device.tap(270, 787);
			assertTrue(p.device.wait_until(() -> !GameMainGlobal.game_main_sprite().get_manual_draw(), 10));

			List<int[]> g = MainGamePlayer.largest_group(p.board());
			p.tap_cell(g.get(0)[0], g.get(0)[1]);
			int[][] b = p.board();
			int s = p.score();
			p.device.tap(384, 143);
			assertTrue(p.device.wait_until(() -> p.objects().get_giveup_flg(), 10));
			// The first give-up choice cancels: the board and score stay as they were before the
			// dialog.
			p.device.tap(270, 613);
			assertTrue(p.device.wait_until(() -> !p.objects().get_giveup_flg(), 10));
			assertArrayEquals(b, p.board());
			assertEquals(s, p.score());

			p.device.tap(384, 143);
			assertTrue(p.device.wait_until(() -> p.objects().get_giveup_flg(), 10));
			// The second choice restarts the game: the score is 0, the board is new, and both
			// flags are cleared.
			p.device.tap(270, 518);
			assertTrue(p.device.wait_until(() -> p.score() == 0 && !Arrays.deepEquals(b, p.board()) && p.mode() == p.objects().GAMEMODE_BLOCKSELECT, 10));
			assertFalse(p.objects().get_giveup_flg());
			assertFalse(p.objects().get_undo_flg());

			p.device.tap(384, 143);
			assertTrue(p.device.wait_until(() -> p.objects().get_giveup_flg(), 10));
			// The third choice returns to the title without writing a save file.
			p.device.tap(270, 423);
			assertTrue(p.device.wait_until(() -> in_scene(TitleScene.class), 10));
			assertFalse(AppProbe.save_file().exists());
		} finally {
			p.device.quit();
		}
	}

	@Test
	public void board_played_out_ends_game_with_bonus_high_score_badge_and_save() throws Exception {
		MainGamePlayer p = MainGamePlayer.start_main_game();
		try {
			SameNyanGlobal global = SameNyanGlobal.get_instance();
			global.set_gameplay_num(49); // this game is the 50th: badge 9
			p.skip_ready();
			int sum = 0;
			boolean closed = false;
			List<int[]> g;
			// Removes the largest group each turn until no group of two or more is left;
			// largest_group may return null, which also ends the loop.
			while ((g = MainGamePlayer.largest_group(p.board())) != null && g.size() > 1) {
				int[][] b = p.board();
				int[][] expect = MainGamePlayer.after_removal(b, g);
				p.tap_cell(g.get(0)[0], g.get(0)[1]);
				assertArrayEquals(expect, p.board());
				sum += g.size() * 5 * (g.size() / 2) + 5;
				closed |= MainGamePlayer.closes_column(b, g);
			}
			assertTrue("a column closed up", closed);
			assertTrue("all cleared", Arrays.stream(p.board()).flatMapToInt(Arrays::stream).allMatch(v -> v == -1));
			assertTrue(p.device.wait_until(() -> p.phase() == GameMainScene.PHASES_GAME_RESULT, 20));
			// Clearing the whole board adds 1000 to the sum of the group scores.
			int score = sum + 1000;
			assertEquals(score, p.score());
			int[][] top = new int[4][4];
			top[0][0] = score;
			// The 4x4 top-score table is read by reflection; only its first entry holds this
			// game's score.
			assertArrayEquals(top, (int[][]) field(global, "m_topScore"));
			assertEquals(50, global.get_gameplay_num());
			assertEquals(1, global.get_oneday_play_cnt());
			assertEquals(1, global.get_alldelete_clear());
			for (int i = 0; i < SameNyanGlobal.MAX_BADGE; i++) {
				assertEquals("badge " + i, i == 9, global.get_unlock_badge(i));
			}
			assertEquals(9, global.get_badge_popup_index(0));
			assertTrue(plays("win") > 0);

			p.device.tap(270, 480);
			assertTrue(p.device.wait_until(() -> in_scene(EndSelectMainScene.class), 20));
			// The save is read little-endian: score at byte 4, play count at 70, one-day count at
			// 74, all-clear count at 90, and one byte per badge from 94, so badge 9 is byte 103.
			ByteBuffer save = ByteBuffer.wrap(AppProbe.saved()).order(ByteOrder.LITTLE_ENDIAN);
			assertEquals(113, save.capacity());
			assertEquals(score, save.getInt(4));
			assertEquals(50, save.getInt(70));
			assertEquals(1, save.getInt(74));
			assertEquals(1, save.getInt(90));
			assertEquals(1, save.get(94 + 9));
		} finally {
			p.device.quit();
		}
	}
}
