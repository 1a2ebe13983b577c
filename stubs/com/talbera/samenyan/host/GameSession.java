package com.talbera.samenyan.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game started for a person: prints the app's log and takes lines from standard input:
 * `tap X Y`, `drag X1 Y1 X2 Y2` (physical pixels), `back`, `yes`/`no` (the showing dialog),
 * `wait SECONDS`, `quit`. The display is -Dscreen=WIDTHxHEIGHT (default 540x960).
 * Not a test: its name keeps surefire from running it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSession {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		String[] size = System.getProperty("screen", "540x960").split("x");
		GameDevice device = GameDevice.start(Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		device.wait_seconds(1);
		String line;
		while ((line = in.readLine()) != null) {
			String[] w = line.trim().split("\\s+");
			float[] n = numbers(w);
			if (n == null) {
				System.out.println("unknown input: " + line);
				continue;
			}
			switch (w[0]) {
				case "tap": device.tap(n[0], n[1]); break;
				case "drag": device.drag(n[0], n[1], n[2], n[3]); break;
				case "back": device.back(); break;
				case "yes":
				case "no":
					if (!device.answer_dialog(w[0].equals("yes"))) System.out.println("unknown input: " + line);
					break;
				case "wait": device.wait_seconds(n[0]); break;
				case "quit": device.quit(); return;
				case "": break;
				default: System.out.println("unknown input: " + line);
			}
			device.wait_seconds(0.1);
		}
		device.quit();
	}

	/** The numbers that the word takes (tap 2, drag 4, wait 1), or null when one is missing or not a number. */
	private static float[] numbers(String[] w) {
		float[] n = new float[w[0].equals("tap") ? 2 : w[0].equals("drag") ? 4 : w[0].equals("wait") ? 1 : 0];
		if (w.length <= n.length) return null;
		try {
			for (int i = 0; i < n.length; i++) n[i] = Float.parseFloat(w[i + 1]);
		} catch (NumberFormatException e) {
			return null;
		}
		return n;
	}
}
