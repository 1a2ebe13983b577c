package com.talbera.samenyan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.media.MediaPlayer;

import com.talbera.fkcommon.NamedDataTable;
import com.talbera.fkgraphics.Texture;
import com.talbera.fkgraphics.TextureManager;
import com.talbera.fksound.SoundEffectPool;
import com.talbera.samenyan.audio.SoundManagerSameNyan;
import com.talbera.samenyan.host.ShadowSoundPoolAssets;
import com.talbera.samenyan.title.TitleScene;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Reads the running game's state for the activity tests: scene, sounds played, BGM, textures, save file. */
public final class AppProbe {
	private AppProbe() {
	}

	/** The value of a private field (of the object's class or a superclass). */
	public static Object field(Object o, String name) {
		// getDeclaredField sees only one class's own fields, so each superclass is tried in turn.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** Sets a private field declared in the object's class. */
	public static void set_field(Object o, String name, Object value) {
		try {
			// Only the object's own class is searched; a field declared in a superclass ends in an
			// AssertionError.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			f.set(o, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static Object static_field(Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The running scene (SameNyanMain's current scene), null once the game has ended. */
	public static Object scene() {
		SameNyanMain main = SameNyanMain.get_instance();
		// get_instance() is null once the game has ended, and then so is the scene.
		return main == null ? null : field(main, "m_currentScene");
	}

	public static boolean in_scene(Class<?> c) {
		return c.isInstance(scene());
	}

	/** The title waits for input (its state 1, after the fade-in). */
	public static boolean title_waits() {
		// in_scene is checked first so m_state is read only from a TitleScene; the lookup fails on
		// a scene without that field.
		return in_scene(TitleScene.class) && (int) field(scene(), "m_state") == 1;
	}

	/** How often the sound effect of that name has been played under its current sound id. */
	public static int plays(String name) {
		SoundEffectPool pool = SoundManagerSameNyan.get_instance().get_se_pool();
		NamedDataTable<?> table = (NamedDataTable<?>) field(pool, "m_SoundEffectInfos");
		// The played list holds one sound id per play; plays under any other id are not counted.
		int id = (Integer) field(table.get_data(pool.sound_index(name)), "m_SoundId");
		int n = 0;
		for (int played : ShadowSoundPoolAssets.played) {
			n += played == id ? 1 : 0;
		}
		return n;
	}

	/** The BGM's MediaPlayer (null while suspended). */
	public static MediaPlayer bgm() {
		return (MediaPlayer) field(SoundManagerSameNyan.get_instance().get_bgm_stream_player(), "m_MediaPlayer");
	}

	public static boolean bgm_playing() {
		MediaPlayer mp = bgm();
		return mp != null && mp.isPlaying();
	}

	@SuppressWarnings("unchecked")
	public static List<Texture> textures() {
		return (List<Texture>) field(TextureManager.get_instance(), "m_inUseTextures");
	}

	/** Asserts that TextureManager holds each named texture (dir + sub/name) with its PNG file's size. */
	public static void assert_textures(String dir, String... names) throws Exception {
		for (String name : names) {
			Texture held = null;
			for (Texture t : textures()) {
				// No break: with several matches the last one in the list is kept.
				held = t.name_is(dir + name) ? t : held;
			}
			assertNotNull(dir + name, held);
			String path = (String) field(held, "m_SourceFilePath");
			// A PNG starts with the 8-byte signature, then IHDR's length and type; width and
			// height are the big-endian ints at 16 and 20, ByteBuffer's default order.
			byte[] head = new byte[24];
			try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
				assertEquals(24, in.read(head));
			}
			ByteBuffer ihdr = ByteBuffer.wrap(head);
			// Compared as "WxH" strings so a failure shows both sizes.
			assertEquals(path, ihdr.getInt(16) + "x" + ihdr.getInt(20), held.get_width() + "x" + held.get_height());
		}
	}

	public static File save_file() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "gamedata.gdt");
	}

	public static byte[] saved() {
		try {
			// Null when the game has written no save file.
			return save_file().exists() ? Files.readAllBytes(save_file().toPath()) : null;
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
