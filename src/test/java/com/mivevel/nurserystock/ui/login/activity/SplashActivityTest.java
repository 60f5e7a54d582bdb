/*
 * Drives the app's first start under Robolectric against the backend that BackendRule serves. The
 * splash shows a privacy dialog: agreeing starts MainActivity and is remembered, declining only
 * finishes the splash, and a link in the dialog text opens ProtocolActivity. The last test checks
 * that an opening image saved by the home tab is fetched on the next splash. Steps that wait on
 * the app idle the main looper, so the app's delayed work and the backend's replies run before
 * each assertion.
 */
package com.mivevel.nurserystock.ui.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.ui.MainActivity;
import com.mivevel.nurserystock.ui.web.ProtocolActivity;
import com.mivevel.nurserystock.utils.Preference;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Kotlin start: privacy consent on the splash, then the main shell. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/**
	 * Gives each test the backend the app talks to; the last test edits one of its banner rows and
	 * adds a route to it.
	 */
	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Advances the paused main looper's clock by the given seconds and runs every task posted for
	 * that span, so delayed splash work fires without real waiting.
	 */
	static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Idles four seconds, then returns the latest dialog only while it is showing, else null; a
	 * dialog that was shown and then dismissed reads as no dialog, which lets the second start
	 * assert that consent is not asked again.
	 */
	private static Dialog privacyDialog(Activity splash) {
		idle(4);
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void agreeingOpensMainWithFourTabsAndIsNotAskedAgain() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Dialog dialog = privacyDialog(splash);
		assertNotNull("first start shows the privacy dialog", dialog);
		// Agreeing must both start MainActivity and finish the splash, as the next two checks
		// require.
		findText(dialog.getWindow().getDecorView(), "同意并继续").performClick();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Builds MainActivity from the same intent the splash started, so any extras it carried
		// reach the main shell.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle(1);
		ViewPager pager = main.findViewById(R.id.view_pager);
		assertEquals(4, pager.getAdapter().getCount());
		for (String tab : new String[] {"首页", "资讯", "视频", "我的"}) {
			assertNotNull(tab, findText(main.findViewById(R.id.tabbar), tab));
		}

		// Clears the recorded latest dialog so the check below sees only a dialog that the second
		// splash opens, not the one from the first start.
		ShadowDialog.reset();
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNull("consent is kept", privacyDialog(again));
		// With consent stored, the second splash goes straight on to MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void decliningClosesTheSplashOnly() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Dialog dialog = privacyDialog(splash);
		// Declining finishes the splash without starting any other screen.
		findText(dialog.getWindow().getDecorView(), "不同意").performClick();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void theTermsInTheTextOpenTheAgreementPage() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TextView content = findText(privacyDialog(splash).getWindow().getDecorView(), "为了更好");
		// The dialog text is a Spanned, and its first ClickableSpan is clicked directly, as a tap
		// on the linked terms would do.
		android.text.Spanned text = (android.text.Spanned) content.getText();
		android.text.style.ClickableSpan[] spans = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
		spans[0].onClick(content);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ProtocolActivity.class.getName(), next.getComponent().getClassName());
		// The splash stays open under the agreement page, so the user can return to the dialog.
		assertFalse(splash.isFinishing());
	}

	@Test
	public void theOpeningImageTheHomeTabSavedIsLoadedOnTheNextStart() {
		// an image no earlier test asked for: the host keeps Glide, with the loads that earlier tests left, for the whole run
		server.backend.find("banner", "type", "COOPEN").put("img_url", "/file/banner/opening-next.png");
		// A thread-safe list, since the route handler may record paths off the test thread while
		// idleUntil polls it.
		List<String> requested = new CopyOnWriteArrayList<>();
		server.backend.route("/file/banner/*", r -> {
			requested.add(r.path);
			// Answers with an empty body, because the test only checks that the request was made.
			return new byte[0];
		});
		Robolectric.buildActivity(MainActivity.class).setup();
		// Waits until MainActivity has stored the opening image URL under kai_ping_url in the
		// app's preference file, before the next splash starts.
		idleUntil(() -> !RuntimeEnvironment.getApplication().getSharedPreferences(Preference.FILE_NAME, 0).getString("kai_ping_url", "").isEmpty());
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Passes once the new splash asks the backend for the new image path.
		idleUntil(() -> requested.contains("/file/banner/opening-next.png"));
	}
}
