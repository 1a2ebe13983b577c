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
			switch (w[0]) {
				case "tap": device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
				case "drag": device.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]),
						Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
				case "back": device.back(); break;
				case "yes": device.answer_dialog(true); break;
				case "no": device.answer_dialog(false); break;
				case "wait": device.wait_seconds(Double.parseDouble(w[1])); break;
				case "quit": device.quit(); return;
				case "": break;
				default: System.out.println("unknown input: " + line);
			}
			device.wait_seconds(0.1);
		}
		device.quit();
	}
}
