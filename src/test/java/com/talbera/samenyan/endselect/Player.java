package com.talbera.samenyan.endselect;

import static com.talbera.samenyan.AppProbe.field;

import com.talbera.fkcommon.ThreadLocker;
import com.talbera.fkgraphics.GraphicsGlobal;
import com.talbera.samenyan.AppProbe;
import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.host.GameDevice;
import com.talbera.samenyan.maingame.GameBlockObject;
import com.talbera.samenyan.maingame.GameMainGlobal;
import com.talbera.samenyan.maingame.MainGamePlayer;
import com.talbera.samenyan.title.TitleScene;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

/** A player for the scene tests: writes gamedata.gdt, reads the scene and its phase, taps at logical points, plays a board to its end. */
public class Player {
	/** Writes gamedata.gdt in save_game_data's 113-byte layout (options on, no scores, the badges whose bits are set). */
	public static void write_save(int firstPlay, int firstBadge, int skin, int cos, int playNum, int badgeBits) {
		// Layout: 4 flag bytes, then 64 bytes left zero, skin at 68, cos at 69, the play count int
		// at 70, 20 zero bytes, and badges at 94..108. Bytes 109..112 stay zero.
		ByteBuffer b = ByteBuffer.allocate(113).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 1).put((byte) 1).put((byte) firstPlay).put((byte) firstBadge);
		b.position(4 + 64);
		b.put((byte) skin).put((byte) cos).putInt(playNum).position(b.position() + 20);
		for (int i = 0; i < 15; i++) {
			// Bit i of badgeBits sets byte 94 + i to 1, so 1 << 2 wins badge 2 only.
			b.put((byte) ((badgeBits >> i) & 1));
		}
		try (FileOutputStream out = new FileOutputStream(AppProbe.save_file())) {
			out.write(b.array());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The running scene's SCENE_ id (-1 before the game runs). */
	public static int scene() {
		SameNyanMain main = SameNyanMain.get_instance();
		// A scene's id is its index in m_scenes. The result is also -1 when the running scene is
		// not in the array.
		return main == null ? -1 : Arrays.asList((Object[]) field(main, "m_scenes")).indexOf(AppProbe.scene());
	}

	/** The running scene's phase (the title's state). */
	public static int phase() {
		Object s = AppProbe.scene();
		return (Integer) field(s, s instanceof TitleScene ? "m_state" : "m_currentPhase");
	}

	/** Waits until the scene takes input: phase 1 (the title's waiting state, the others' main or ready phase). */
	public static void wait_input(GameDevice d, int scene) {
		// The scene id is checked as well, because phase 1 alone does not pick out one scene.
		if (!d.wait_until(() -> scene() == scene && phase() == 1, 20)) {
			throw new AssertionError("scene " + scene + " not ready: " + scene() + "/" + phase());
		}
	}

	/** A tap at a point of the 540x960 logical screen. */
	public static void tap(GameDevice d, float x, float y) {
		// Scales to the real screen: on 480x960, x 270 becomes 240.
		d.tap(x * GraphicsGlobal.get_screen_width() / 540f, y * GraphicsGlobal.get_screen_height() / 960f);
	}

	/**
	 * Runs the job between two frames, as a scene's final_phase would, with both game threads held
	 * by the framework's activity lock (FkActivityBase takes it around sub-activities): the update
	 * thread (the framework object) waits in it at phase 2, the render thread for it at phase 3.
	 */
	public static void between_frames(GameDevice d, Runnable job) {
		SameNyanMain main = SameNyanMain.get_instance();
		main.activity_lock();
		// The job runs only once the update thread waits and both phases show their held points,
		// so it runs while neither thread is inside a frame.
		if (!d.wait_until(() -> (Integer) field(main, "m_UpdatePhase") == 2 && (Integer) field(main, "m_RenderPhase") == 3 && main.getState() == Thread.State.WAITING, 10)) {
			throw new AssertionError("threads not held");
		}
		job.run();
		((ThreadLocker) field(main, "m_ActivityLock")).unlock();
	}

	/** From the title: start, the smallest board (6x9) with 3 colours, start. */
	public static void start_small_game(GameDevice d) {
		wait_input(d, SameNyanMain.SCENE_TITLE);
		tap(d, 270, 497);
		wait_input(d, SameNyanMain.SCENE_GAMESETTING);
		tap(d, 111, 332);
		tap(d, 111, 458);
		tap(d, 270, 572);
	}

	/** From the main game's ready sprite: skips it, taps the largest group until no move remains, then skips the result to end select. */
	public static void play_to_end(GameDevice d) {
		wait_input(d, SameNyanMain.SCENE_MAINGAME);
		tap(d, 270, 480);
		Object objects = GameMainGlobal.scene_objects();
		GameBlockObject[][] board = (GameBlockObject[][]) field(objects, "m_mainBlock");
		// Game modes: 0 countdown, 1 block select, 2 removal animations, 3 and on the game's end.
		for (int taps = 0; taps < 100 && d.wait_until(() -> (Integer) field(objects, "m_gameMode") != 2, 20) && (Integer) field(objects, "m_gameMode") < 3; taps++) {
			List<int[]> group = MainGamePlayer.largest_group(MainGamePlayer.board(board));
			// A lone block can't be removed, so poll until the mode reaches 3. This still counts
			// as a round, so the 100-round bound holds.
			if (group == null || group.size() < 2) {
				d.wait_seconds(0.05);
				continue;
			}
			int[] cell = group.get(0);
			// The centre of the cell: the board is 528 wide from x 6 and 772 tall up from the
			// bottom. On 6x9, cell (0, 0) is at (50, about 917).
			tap(d, 6 + 528f / board[0].length * (cell[1] + 0.5f), 960 - 772f / board.length * (cell[0] + 0.5f));
			d.wait_until(() -> (Integer) field(objects, "m_gameMode") != 1, 5);
		}
		if (!d.wait_until(() -> phase() == 3, 20)) {
			throw new AssertionError("no result");
		}
		tap(d, 270, 480);
		wait_input(d, SameNyanMain.SCENE_ENDSELECT);
	}
}
