/*
 * Launches one app activity under Robolectric and prints its visible text tree to standard output.
 * launch() starts the backend and chooses the activity from the activity system property, or else
 * the first MAIN/LAUNCHER activity in the manifest. It builds that activity with the launcher
 * intent and lets the main looper and the background requests run. Finally it prints the window
 * and any dialog that is showing through the recursive dump().
 */
package com.mivevel.nurserystock.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivevel.nurserystock.backend.Backend;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Not matched by surefire's includes (no *Test suffix); run by LaunchApp. Starts the stand-in backend first. */
@RunWith(RobolectricTestRunner.class)
public class LauncherRun {
	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		// The returned backend is neither kept nor stopped. The process ends when LaunchApp calls
		// System.exit after the run.
		Backend.start();
		Context ctx = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
		String name = System.getProperty("activity", "");
		if (name.isEmpty()) {
			List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(main, 0);
			if (found.isEmpty()) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
			name = found.get(0).activityInfo.name;
		} else if (!name.startsWith(ctx.getPackageName() + ".")) {
			name = ctx.getPackageName() + "." + name;
		}
		System.out.println("activity: " + name);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(cls, main).setup().get();
		// the app's requests run on background threads: give them real time, then let the clock run
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		dump(activity.getWindow().getDecorView(), 0);
		// Only the latest dialog is checked. It is printed one level deeper than the window root,
		// under a dialog: heading.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			dump(dialog.getWindow().getDecorView(), 1);
		}
	}

	private static void dump(View v, int depth) {
		// Returning here skips a hidden view's whole subtree, so texts inside hidden containers
		// are never printed.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < depth; i++) sb.append("  ");
			// Indentation is two spaces per level. A TextView is marked as a button when it is a
			// Button or has a click listener.
			sb.append(v instanceof Button || v.hasOnClickListeners() ? "[button] " : "").append(((TextView) v).getText());
			System.out.println(sb);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
		}
	}
}
