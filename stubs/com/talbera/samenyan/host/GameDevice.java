package com.talbera.samenyan.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.SameNyanMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the device around the game: the display size, audio playback (Robolectric's
 * MediaPlayer told each Ogg asset's real length), the touch screen and the back key. Touches go to the game's surface
 * view on the main thread, whose looper it idles while time passes so the game's Handler messages run.
 */
public class GameDevice {
	private static final long STEP_MS = 16;

	private static final Map<DataSource, Integer> DURATIONS = new ConcurrentHashMap<>();

	private final ActivityController<SameNyanMainActivity> m_controller;

	private GameDevice(ActivityController<SameNyanMainActivity> controller) {
		m_controller = controller;
	}

	/** Launches SameNyanMainActivity on a width x height pixel display. */
	public static GameDevice start(int width, int height) {
		ShadowSoundPoolAssets.reset();
		RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-port-mdpi");
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			String key = fd + "@" + offset;
			DURATIONS.put(DataSource.toDataSource(key), ogg_duration_ms(fd, offset));
			return key;
		});
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(DURATIONS.getOrDefault(source, 0), 0));
		GameDevice device = new GameDevice(Robolectric.buildActivity(SameNyanMainActivity.class).setup());
		// The GL thread creates the surface soon after the window shows; the frame work's update
		// thread runs from then on.
		device.wait_until(() -> SameNyanMain.get_instance().isAlive(), 60);
		return device;
	}

	/** Length of the Ogg Vorbis stream at offset of fd: the last page's granule over the sample rate. */
	private static int ogg_duration_ms(FileDescriptor fd, long offset) {
		FileChannel channel = new FileInputStream(fd).getChannel();
		ByteBuffer header = ByteBuffer.allocate(27 + 255).order(ByteOrder.LITTLE_ENDIAN);
		long rate = 0;
		try {
			for (long pos = offset; ; ) {
				header.clear();
				channel.read(header, pos);
				int segments = header.get(26) & 0xff;
				int body = 0;
				for (int i = 0; i < segments; i++) {
					body += header.get(27 + i) & 0xff;
				}
				if (rate == 0) {
					rate = header.getInt(27 + segments + 12) & 0xffffffffL;
				}
				if ((header.get(5) & 4) != 0) {
					return (int) (header.getLong(6) * 1000 / rate);
				}
				pos += 27 + segments + body;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public SameNyanMainActivity activity() {
		return m_controller.get();
	}

	public ActivityController<SameNyanMainActivity> controller() {
		return m_controller;
	}

	/** Lets the game run for the given time, running the main thread's messages meanwhile. */
	public void wait_seconds(double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(STEP_MS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the game run until the condition holds (true) or the time is up (false). */
	public boolean wait_until(BooleanSupplier condition, double seconds) {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			wait_seconds(0.02);
		}
		return true;
	}

	/** A finger down then up at physical pixels (x, y). */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		wait_seconds(0.1);
		touch(MotionEvent.ACTION_UP, x, y);
		wait_seconds(0.1);
	}

	/** A finger down at (x1, y1), moved in steps to (x2, y2), then up there. */
	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		wait_seconds(0.1);
		for (int i = 1; i <= 8; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
			wait_seconds(0.05);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		wait_seconds(0.1);
	}

	/** The finger alone: down, move or up (MotionEvent actions) at (x, y). */
	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event takes its own time as down time; on a device, move and up events keep the
		// time of the down.
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
		SameNyanMain.get_instance().get_surface_view().dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** The back key, pressed and released. */
	public void back() {
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		wait_seconds(0.1);
	}

	/** Answers the showing dialog with its positive (yes) or negative (no) button; false when none shows. */
	public boolean answer_dialog(boolean yes) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return false;
		}
		dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		wait_seconds(0.1);
		return true;
	}

	/** Ends the activity as a user leaving it would, so that the game shuts down. */
	public void quit() {
		if (!activity().isFinishing()) {
			activity().finish();
		}
		m_controller.pause().stop().destroy();
		ShadowGLThreadSurfaceView.reset();
	}
}
