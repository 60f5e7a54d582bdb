package com.mivevel.nurserystock.tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command (README): Robolectric only runs inside its JUnit runner, so this main() hands
 * LauncherRun to JUnitCore. -Dactivity=NAME launches that activity instead of the first launcher.
 */
public final class LaunchApp {
	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(LauncherRun.class);
		for (Failure f : r.getFailures()) System.err.println(f.getTrace());
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
