/*
 * Covers both starts of the welcome screen. With no stored flag, the three-page guide shows, and
 * its last button opens main and stores firstInstall as false. With firstInstall false and a
 * stored username and password, the screen logs in without input, starts main with a shared link's
 * supply uid passed along, and finishes.
 */
package com.mivevel.nurserystock;

import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.base.SharedDataUtil;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Java start: guide pages on the first start, a silent login with the stored account later. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();


	/**
	 * Application context shared with other test classes for their SharedDataUtil calls.
	 */
	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstStartShowsTheGuideAndItsButtonOpensMain() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ViewPager guide = welcome.findViewById(R.id.sys_help_pager);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(3, guide.getAdapter().getCount());

		guide.setCurrentItem(2, false);
		// Runs a second of main-looper time before the button's visibility is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View start = welcome.findViewById(R.id.btn_start);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		// The flag is read with a default of true, so false proves the click wrote it.
		assertFalse(SharedDataUtil.getSharedBooleanData(app(), "firstInstall", true));
	}

	@Test
	public void theStoredAccountLogsInSilentlyAndADeepLinkIsPassedOn() throws Exception {
		// what activity.login.LoginActivity keeps after a login
		SharedDataUtil.setSharedBooleanData(app(), "firstInstall", false);
		SharedDataUtil.setSharedStringData(app(), "username", "13800000001");
		SharedDataUtil.setSharedStringData(app(), "password", "123456");
		android.content.Intent link = new android.content.Intent(android.content.Intent.ACTION_VIEW,
				android.net.Uri.parse("http://example.com/share?supplyDetailUid=601"));
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();

		// The backend opens a session for user id 1 once the stored login succeeds. The extra two
		// seconds let any delayed start of main run before the started intent is read.
		idleUntil(() -> server.backend.sessions.containsValue("1"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		android.content.Intent main = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The link's supplyDetailUid value arrives under the extra key supplyDetaiUid.
		assertEquals("601", main.getStringExtra("supplyDetaiUid"));
		assertTrue(welcome.isFinishing());
	}
}
