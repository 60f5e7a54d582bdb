/*
 * Checks that the version check started with MainActivity opens the update screen only when the
 * backend serves a newer version. check creates MainActivity, finds the UpdateServer service it
 * started, runs that service and waits for its result, then returns any activity it opened. The
 * test runs it once against the served version 1, inserts version 2, and runs it again.
 */
package com.mivevel.nurserystock.updateserver;

import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.mivevel.nurserystock.MainActivity;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The version check that MainActivity starts. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServerTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/** Runs the check as MainActivity starts it, and returns the activity it opens, if any. */
	private Intent check() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Only create is run, which is enough for MainActivity to start the service.
		Robolectric.buildActivity(MainActivity.class).create();
		Intent started;
		// MainActivity may start other services; they are skipped until the UpdateServer intent is
		// reached.
		do {
			started = shadowOf(app).getNextStartedService();
		} while (!started.getComponent().getClassName().equals(UpdateServer.class.getName()));
		// The service is built from the intent MainActivity sent and given a start command, which
		// runs the check.
		UpdateServer server = Robolectric.buildService(UpdateServer.class, started).create().startCommand(0, 1).get();
		// The check completes asynchronously; verResult is set when it does.
		idleUntil(() -> server.verResult != null);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void onlyANewerServedVersionOpensTheUpdateScreen() throws Exception {
		// With only version 1 served, the check opens nothing.
		assertNull("the served version 1 is this one", check());

		Map<String, Object> v2 = new LinkedHashMap<>();
		v2.put("version", "2");
		v2.put("updateContent", "修复若干问题");
		v2.put("updateState", false);
		v2.put("file", "qlmm 2");
		// A version 2 row with updateState false is added; the next check reads it and opens
		// UpdateActivity, which shows its updateContent.
		server.backend.insert("appVersion", v2);
		Intent update = check();
		assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
		UpdateActivity screen = Robolectric.buildActivity(UpdateActivity.class, update).setup().get();
		assertEquals("修复若干问题", ((TextView) screen.findViewById(R.id.txt_update_count)).getText().toString());
	}
}
