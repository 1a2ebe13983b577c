package com.talbera.samenyan.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start command's main (`mvn -q test-compile exec:java`): runs GameSession, the game under
 * Robolectric, and exits when it ends (Robolectric's main thread would keep the JVM alive).
 */
public class StartGame {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(GameSession.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
