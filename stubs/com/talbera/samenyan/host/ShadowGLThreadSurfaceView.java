package com.talbera.samenyan.host;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import java.time.Duration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Stand-in for the device's GL thread (Robolectric has none): setRenderer starts a daemon thread
 * that calls onSurfaceCreated, onSurfaceChanged with the display's size, then onDrawFrame about
 * every 16 ms, advancing Robolectric's clock (SystemClock) by 16 ms a frame as a device's runs.
 * The GL calls themselves are Robolectric's. Registered in robolectric.properties.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLThreadSurfaceView extends ShadowGLSurfaceView {
	private static final long FRAME_MS = 16;

	@RealObject private GLSurfaceView m_view;
	private volatile boolean m_paused;
	private static volatile int s_generation;

	@Implementation
	protected void setRenderer(final GLSurfaceView.Renderer renderer) {
		DisplayMetrics metrics = m_view.getContext().getResources().getDisplayMetrics();
		final int width = metrics.widthPixels;
		final int height = metrics.heightPixels;
		final int generation = s_generation;
		Thread thread = new Thread(() -> {
			try {
				run_frames(renderer, width, height, generation);
			} catch (RuntimeException | Error e) {
				e.printStackTrace();
				throw e;
			}
		}, "GLThread stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	private void run_frames(GLSurfaceView.Renderer renderer, int width, int height, int generation) {
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, width, height);
		while (generation == s_generation) {
			if (!m_paused) {
				ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MS));
				renderer.onDrawFrame(null);
			}
			try {
				Thread.sleep(FRAME_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Implementation
	protected void onPause() {
		m_paused = true;
	}

	@Implementation
	protected void onResume() {
		m_paused = false;
	}

	/**
	 * Ends the GL threads of the finished test. GameDevice.quit calls it: Robolectric runs
	 * the @Resetter only of shadows made by its annotation processor.
	 */
	@Resetter
	public static void reset() {
		s_generation++;
		ShadowGLSurfaceView.reset();
	}
}
