package com.talbera.samenyan.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import com.talbera.samenyan.SameNyanMain;
import com.talbera.samenyan.SameNyanMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the device around the game: the display size, audio playback (media info for
 * Robolectric's MediaPlayer), the touch screen and the back key. Touches go to the game's surface
 * view on the main thread, whose looper it idles while time passes so the game's Handler messages run.
 */
public class GameDevice {
	private static final long STEP_MS = 16;

	private final ActivityController<SameNyanMainActivity> m_controller;

	private GameDevice(ActivityController<SameNyanMainActivity> controller) {
		m_controller = controller;
	}

	/** Launches SameNyanMainActivity on a width x height pixel display; returns once the game's update thread runs. */
	public static GameDevice start(int width, int height) {
		RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-port-mdpi");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		GameDevice device = new GameDevice(Robolectric.buildActivity(SameNyanMainActivity.class).setup());
		device.wait_until(() -> SameNyanMain.get_instance().isAlive(), 20);
		return device;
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

	/** Answers the showing dialog with its positive (yes) or negative (no) button. */
	public void answer_dialog(boolean yes) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
		wait_seconds(0.1);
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
