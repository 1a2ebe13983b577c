package com.talbera.samenyan.maingame;

import static com.talbera.samenyan.AppProbe.field;
import static com.talbera.samenyan.AppProbe.in_scene;

import android.view.MotionEvent;

import com.talbera.samenyan.AppProbe;
import com.talbera.samenyan.SameNyanGlobal;
import com.talbera.samenyan.gamesetting.GameSettingMainGlobal;
import com.talbera.samenyan.gamesetting.GameSettingMainScene;
import com.talbera.samenyan.host.GameDevice;
import com.talbera.samenyan.host.ShadowSoundPoolAssets;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;

/**
 * A player of the main game on a 540x960 screen (logical = physical pixels): reaches it from the
 * title by taps and reads board, mode and score from the game's own objects. Board [row][column],
 * row 0 at the bottom, -1 an empty cell; a cell is 528/6 x 772/9 on the 6x9 board.
 */
public class MainGamePlayer {
	/**
	 * These must match the 6x9 board that start_main_game picks, because cell_x and cell_y divide
	 * by them.
	 */
	static final int W = 6, H = 9;
	final GameDevice device;

	private MainGamePlayer(GameDevice device) {
		this.device = device;
	}

	/** Title -> start -> game setting (manual closed, 6x9, 3 colours) -> start -> main game; seeds the board, forgets earlier sounds. */
	static MainGamePlayer start_main_game() {
		MainGamePlayer p = new MainGamePlayer(GameDevice.start(540, 960));
		p.tap_until(270, 497, () -> in_scene(GameSettingMainScene.class));
		p.tap_until(270, 787, () -> !(Boolean) field(GameSettingMainGlobal.game_setting_sprite(), "m_drawManual"));
		SameNyanGlobal global = SameNyanGlobal.get_instance();
		p.tap_until(111, 332, () -> global.get_block_arry_w() == W);
		p.tap_until(111, 458, () -> global.get_block_color() == 3);
		// Seeded just before the tap that starts the game, so the game's draws from this generator
		// repeat on each run.
		global.get_random().setSeed(5);
		p.tap_until(270, 572, () -> in_scene(GameMainScene.class));
		// Sounds of the title and settings are dropped, so tests see only the main game's sounds.
		ShadowSoundPoolAssets.played.clear();
		return p;
	}

	/** Taps (x, y) again each second until the condition holds. */
	void tap_until(float x, float y, BooleanSupplier condition) {
		// Up to 20 taps with a second's wait after each, so a tap sent before the scene takes
		// input is retried.
		for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
			device.tap(x, y);
			device.wait_until(condition, 1);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("no effect of taps at " + x + "," + y);
		}
	}

	/** Waits for the ready sprite, then taps it away and waits for block selection. */
	void skip_ready() {
		if (!device.wait_until(() -> phase() == GameMainScene.PHASES_GAME_START, 10)) {
			throw new AssertionError("no ready phase");
		}
		device.tap(270, 480);
		device.wait_until(() -> mode() == objects().GAMEMODE_BLOCKSELECT, 10);
	}

	/** A finger down at (x1, y1), then moved in steps to (x2, y2) and held there. */
	void press_and_move(float x1, float y1, float x2, float y2) {
		device.touch(MotionEvent.ACTION_DOWN, x1, y1);
		// A pause after the down, then four equal steps ending at (x2, y2). With no ACTION_UP the
		// finger stays down.
		device.wait_seconds(0.1);
		for (int k = 1; k <= 4; k++) {
			device.touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * k / 4, y1 + (y2 - y1) * k / 4);
			device.wait_seconds(0.05);
		}
	}

	/** Taps cell (i, j) and waits until its removal, if any, is over. */
	void tap_cell(int i, int j) {
		int s0 = score();
		device.tap(cell_x(j), cell_y(i));
		// Waits for the score to change and the removal mode to end, so a tap that removes nothing
		// waits the full 20.
		device.wait_until(() -> score() != s0 && mode() != objects().GAMEMODE_BLOCK_DELETEORDER, 20);
	}

	int phase() {
		Object scene = AppProbe.scene();
		return scene instanceof GameMainScene ? (Integer) field(scene, "m_currentPhase") : -1;
	}

	GameSceneObjects objects() {
		return GameMainGlobal.scene_objects();
	}

	int mode() {
		return objects().get_game_mode();
	}

	int score() {
		return SameNyanGlobal.get_instance().get_now_score();
	}

	private GameBlockObject[][] blocks() {
		return (GameBlockObject[][]) field(objects(), "m_mainBlock");
	}

	int[][] board() {
		return board(blocks());
	}

	/** The colours of the blocks, -1 for an empty cell. */
	public static int[][] board(GameBlockObject[][] blocks) {
		// Needs at least one row.
		int[][] b = new int[blocks.length][blocks[0].length];
		for (int i = 0; i < b.length; i++) {
			for (int j = 0; j < b[i].length; j++) {
				b[i][j] = blocks[i][j].get_block_num();
			}
		}
		return b;
	}

	/** The highlighted cells, as "row,column" in board order. */
	List<String> focus() {
		List<String> f = new ArrayList<>();
		GameBlockObject[][] blocks = blocks();
		for (int i = 0; i < blocks.length; i++) {
			for (int j = 0; j < blocks[i].length; j++) {
				if (blocks[i][j].get_foucs_flg()) {
					f.add(i + "," + j);
				}
			}
		}
		return f;
	}

	static float cell_x(int j) {
		return 6 + 528f / W * (j + 0.5f);
	}

	static float cell_y(int i) {
		return 960 - 772f / H * (i + 0.5f);
	}

	/** The same-coloured group holding cell (i, j), as cells {row, column} sorted in board order. */
	static List<int[]> group(int[][] b, int i, int j) {
		List<int[]> cells = new ArrayList<>();
		boolean[][] seen = new boolean[b.length][b[0].length];
		ArrayDeque<int[]> todo = new ArrayDeque<>();
		todo.add(new int[] { i, j });
		// Cells are marked when queued, so no cell enters the queue twice.
		seen[i][j] = true;
		while (!todo.isEmpty()) {
			int[] c = todo.poll();
			cells.add(c);
			for (int[] d : new int[][] { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } }) {
				int y = c[0] + d[0], x = c[1] + d[1];
				// Compares with the start cell's colour, so a search started on an empty cell
				// gathers the connected empty cells.
				if (y >= 0 && y < b.length && x >= 0 && x < b[0].length && !seen[y][x] && b[y][x] == b[i][j]) {
					seen[y][x] = true;
					todo.add(new int[] { y, x });
				}
			}
		}
		// Sorted by row, then by column, so the first cell is the lowest, then the leftmost.
		cells.sort((a, c) -> a[0] != c[0] ? a[0] - c[0] : a[1] - c[1]);
		return cells;
	}

	/** The first cell (i, j) in board order for which the test holds, or null. */
	static int[] first_cell(int[][] b, BiPredicate<Integer, Integer> test) {
		for (int i = 0; i < b.length; i++) {
			for (int j = 0; j < b[i].length; j++) {
				if (test.test(i, j)) {
					return new int[] { i, j };
				}
			}
		}
		return null;
	}

	/** The largest group on the board (the first cell of it in board order), or null if none. */
	public static List<int[]> largest_group(int[][] b) {
		List<int[]> best = null;
		for (int i = 0; i < b.length; i++) {
			for (int j = 0; j < b[i].length; j++) {
				// Strictly larger, so of equal groups the one met first in board order wins. A
				// board of single blocks gives a group of one; null comes only from an empty
				// board.
				if (b[i][j] != -1 && (best == null || group(b, i, j).size() > best.size())) {
					best = group(b, i, j);
				}
			}
		}
		return best;
	}

	/** The board a player expects after the group goes: blocks above fall, empty columns close up to the right. */
	static int[][] after_removal(int[][] b, List<int[]> group) {
		// Copies the rows so b stays as it was.
		int[][] left = Arrays.stream(b).map(int[]::clone).toArray(int[][]::new);
		for (int[] c : group) {
			left[c[0]][c[1]] = -1;
		}
		int[][] r = new int[b.length][b[0].length];
		for (int[] row : r) {
			Arrays.fill(row, -1);
		}
		// Columns run right to left. to is the next column to fill and moves only past columns
		// that kept blocks, so blocks in columns 0 and 3 of 5 end in columns 3 and 4.
		for (int j = b[0].length - 1, to = j; j >= 0; j--) {
			int k = 0;
			for (int i = 0; i < b.length; i++) {
				if (left[i][j] != -1) {
					// k counts up from the bottom, so kept blocks fall while keeping their order.
					r[k++][to] = left[i][j];
				}
			}
			to -= k > 0 ? 1 : 0;
		}
		return r;
	}

	/** Whether removing the group empties a column with blocks left of it, which must close up. */
	static boolean closes_column(int[][] b, List<int[]> group) {
		boolean blocksLeft = false;
		for (int j = 0; j < b[0].length; j++) {
			int left = 0, removed = 0;
			for (int i = 0; i < b.length; i++) {
				left += b[i][j] != -1 ? 1 : 0;
			}
			for (int[] c : group) {
				removed += c[1] == j ? 1 : 0;
			}
			// A column the group empties (it had blocks, all removed) with blocks in some column
			// to its left. A column that was already empty doesn't count.
			if (left > 0 && left == removed && blocksLeft) {
				return true;
			}
			blocksLeft |= left > removed;
		}
		return false;
	}
}
