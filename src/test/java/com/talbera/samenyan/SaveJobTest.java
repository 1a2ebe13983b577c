/*
 * Builds save files byte by byte in the layout the game reads and starts the game with one. It
 * checks what the game loaded, that closing the title's settings panel writes the same bytes back,
 * that both the older layout and no file load, and that the backup agent covers the file.
 * save_file writes little-endian ints, and start_with must write the file before the game starts
 * so the title reads it.
 */
package com.talbera.samenyan;

import static com.talbera.samenyan.AppProbe.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupManager;
import android.app.backup.FileBackupHelper;

import com.talbera.samenyan.host.GameDevice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** gamedata.gdt: the 113-byte layout read on the title and written by the settings panel's close, the older 111-byte one, none, the backup. */
@RunWith(RobolectricTestRunner.class)
public class SaveJobTest {
	/**
	 * Fifteen badge flags, one byte each; entries 0, 1, 3, 6 and 14 are won.
	 */
	private static final boolean[] BADGES = { true, true, false, true, false, false, true, false, false, false, false, false, false, false, true };

	/** A save file: options off, scores [i][j] = 100 * (4i + j + 1), skin 2, costume 1, counts 7 and 3, last play 2024-05-06 twice, BADGES. */
	static byte[] save_file(boolean older) {
		// The puts below fill 109 bytes, or 107 for the older layout; allocate zero-fills, so the
		// last four bytes stay 0.
		ByteBuffer b = ByteBuffer.allocate(older ? 111 : 113).order(ByteOrder.LITTLE_ENDIAN);
		// Two option bytes, both off; the title test reads them as music and sound effects.
		b.put((byte) 0).put((byte) 0);
		if (!older) {
			// The two first-play flags exist only in the newer layout.
			b.put((byte) 1).put((byte) 1);
		}
		for (int i = 0; i < 16; i++) {
			// Score index 4i + j runs 0 to 15 row by row, so [1][1] is index 5 and holds 600.
			b.putInt(100 * (i + 1));
		}
		b.put((byte) 2).put((byte) 1).putInt(7).putInt(3).putInt(2024).putInt(5).putInt(6).putInt(2);
		for (boolean won : BADGES) {
			b.put((byte) (won ? 1 : 0));
		}
		return b.array();
	}

	/** Starts the game with that save file (none for null) and waits for the title's input. */
	static GameDevice start_with(byte[] file) throws Exception {
		if (file != null) {
			// Null writes nothing.
			Files.write(AppProbe.save_file().toPath(), file);
		}
		GameDevice device = GameDevice.start(540, 960);
		assertTrue(device.wait_until(AppProbe::title_waits, 20));
		return device;
	}

	/** Opens and closes the title's settings panel, which saves. */
	static byte[] save_through_settings(GameDevice device) throws Exception {
		// Deleted first so the length wait below sees the new write, not the old file.
		AppProbe.save_file().delete();
		// Opens settings; the tap at (108,312) then closes it.
		device.tap(270, 660);
		device.tap(108, 312);
		assertTrue(device.wait_until(() -> AppProbe.save_file().length() == 113, 10));
		return AppProbe.saved();
	}

	@Test
	public void save_is_read_on_the_title_and_written_back_the_same() throws Exception {
		GameDevice device = start_with(save_file(false));
		try {
			SameNyanGlobal g = SameNyanGlobal.get_instance();
			assertTrue(g.get_savedata_load_flg());
			assertFalse("music off", AppProbe.bgm_playing());
			assertEquals("scores [size 1][colour 1]", 600, g.get_top_score());
			assertEquals("skin 2, costume 1, played 7, all clear 3, badge 3 won, badge 2 not",
					"2,1,7,3,true,false", g.get_skin_index() + "," + g.get_cos_index() + "," + g.get_gameplay_num() + ","
							+ g.get_alldelete_clear() + "," + g.get_unlock_badge(3) + "," + g.get_unlock_badge(2));
			// The highest indices come from the won badges.
			assertEquals("badges unlock skins 0,6,14 and costumes 1,3", "3,2", g.get_max_skin_index() + "," + g.get_max_cos_index());

			// Round trip: the written bytes match the ones loaded.
			assertArrayEquals(save_file(false), save_through_settings(device));
			// Sound effects are off in this file, so neither button sound plays.
			assertEquals("sound effects off", 0, AppProbe.plays("button_ok") + AppProbe.plays("button_cancel"));
			// The save also tells the backup manager that data changed.
			assertTrue("the backup is told", device.wait_until(() -> shadowOf(new BackupManager(RuntimeEnvironment.getApplication())).isDataChanged(), 10));
		} finally {
			device.quit();
		}
	}

	@Test
	public void older_file_loads_and_no_file_loads_nothing() throws Exception {
		GameDevice device = start_with(null);
		try {
			assertFalse(SameNyanGlobal.get_instance().get_savedata_load_flg());
			// With no file, the options start with music and sound effects on.
			assertEquals("defaults: music and sound effects on", 1, SameNyanGlobal.get_instance().get_option_bgm_cursor());
			assertTrue(AppProbe.bgm_playing());
		} finally {
			device.quit();
		}
		device = start_with(save_file(true));
		try {
			assertTrue(SameNyanGlobal.get_instance().get_savedata_load_flg());
			assertEquals(600, SameNyanGlobal.get_instance().get_top_score());
			byte[] expected = save_file(false);
			// The older file lacks the first-play bytes, so the rewrite has 0 there and every
			// other byte equal.
			expected[2] = 0;
			expected[3] = 0;
			assertArrayEquals("the next save has the 113-byte layout, first-play flags 0", expected, save_through_settings(device));
		} finally {
			device.quit();
		}
	}

	@Test
	public void backup_agent_backs_up_the_save_file() throws Exception {
		assertEquals(SameNyanFileBackupAgent.class.getName(), RuntimeEnvironment.getApplication().getApplicationInfo().backupAgentName);
		SameNyanFileBackupAgent agent = Robolectric.buildBackupAgent(SameNyanFileBackupAgent.class).create().get();
		// The agent's dispatcher keeps helpers by key; the "gamedata" helper must name only
		// gamedata.gdt in the files directory.
		Map<?, ?> helpers = (Map<?, ?>) field(agent.getDispatcher(), "mHelpers");
		FileBackupHelper helper = (FileBackupHelper) helpers.get("gamedata");
		assertEquals("[gamedata.gdt]", Arrays.toString((String[]) field(helper, "mFiles")));
		assertEquals(AppProbe.save_file().getParentFile(), field(helper, "mFilesDir"));
	}
}
