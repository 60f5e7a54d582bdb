/*
 * Checks the publish path that starts at the tab bar. A logged-in user with no real-name status is
 * sent to CompleteInfoActivity. An approved user gets a popup whose two buttons open
 * CatalogActivity for supplies or for buys, and each of the catalogue's five kinds opens its own
 * form. Two further cases read a refusal reason from the gate dialog and check both buttons of
 * PublishSucceedActivity. Logins go through Accounts.logIn against a fresh backend.
 */
package com.mivevel.nurserystock.ui.home.activity;

import static com.mivevel.nurserystock.tools.Accounts.logIn;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jpeng.jptabbar.JPTabBar;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.ui.MainActivity;
import com.mivevel.nurserystock.ui.person.activity.CompleteInfoActivity;
import com.mivevel.nurserystock.ui.publish.activity.PublishBonsaiBuyActivity;
import com.mivevel.nurserystock.ui.publish.activity.PublishBonsaiSupplyActivity;
import com.mivevel.nurserystock.ui.publish.activity.PublishBuyInformationActivity;
import com.mivevel.nurserystock.ui.publish.activity.PublishFruiterBuyActivity;
import com.mivevel.nurserystock.ui.publish.activity.PublishFruiterSupplyActivity;
import com.mivevel.nurserystock.ui.publish.activity.PublishFruitsBuyActivity;
import com.mivevel.nurserystock.ui.publish.activity.PublishFruitsSupplyActivity;
import com.mivevel.nurserystock.ui.publish.activity.PublishSucceedActivity;
import com.mivevel.nurserystock.ui.publish.activity.PublishSupplyMessageActivity;
import com.mivevel.nurserystock.ui.publish.activity.PublishZiCaiBuyActivity;
import com.mivevel.nurserystock.ui.publish.activity.PublishZiCaiSupplyActivity;
import com.mivevel.nurserystock.utils.Preference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CatalogActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Removes one intent from the started-activity queue, so each call reads the next activity
	 * started.
	 */
	static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Opens the catalogue the way the publish popup opens it, taps each kind and returns the forms opened. */
	static void opens(Intent catalog, Class<?>... forms) {
		int[] kinds = {R.id.plant, R.id.material, R.id.bonsai, R.id.fruits, R.id.fruiter};
		for (int i = 0; i < kinds.length; i++) {
			CatalogActivity c = Robolectric.buildActivity(CatalogActivity.class, catalog).setup().get();
			c.findViewById(kinds[i]).performClick();
			assertEquals(forms[i].getName(), next(c));
		}
	}

	@Test
	public void publishNeedsARealNameThenTheCatalogueOpensEachKindsForm() {
		// Accounts.account stores authStatus as an empty string, so the publish tap shows the gate
		// dialog with 去认证.
		logIn(server.backend, "13900139003");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View publish = ((JPTabBar) main.findViewById(R.id.tabbar)).getMiddleView();
		publish.performClick();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去认证").performClick();
		assertEquals(CompleteInfoActivity.class.getName(), next(main));

		// Setting the user_authStatus preference to "0" lets the next tap pass the gate without
		// logging in again.
		RuntimeEnvironment.getApplication().getSharedPreferences(Preference.FILE_NAME, 0).edit().putString("user_authStatus", "0").commit();
		publish.performClick();
		// The choice between supply and buy is a popup window, not a dialog, so it is read from
		// the application's latest popup.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.iv_send_apply).performClick();
		Intent supply = shadowOf(main).getNextStartedActivity();
		// opens() reuses this intent, so every catalogue built there receives the same param,
		// 发布供应.
		assertEquals("发布供应", supply.getStringExtra("param"));
		opens(supply, PublishSupplyMessageActivity.class, PublishZiCaiSupplyActivity.class, PublishBonsaiSupplyActivity.class,
				PublishFruitsSupplyActivity.class, PublishFruiterSupplyActivity.class);

		publish.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_send_buy).performClick();
		Intent buy = shadowOf(main).getNextStartedActivity();
		assertEquals("发布求购", buy.getStringExtra("param"));
		opens(buy, PublishBuyInformationActivity.class, PublishZiCaiBuyActivity.class, PublishBonsaiBuyActivity.class,
				PublishFruitsBuyActivity.class, PublishFruiterBuyActivity.class);
	}

	@Test
	public void aRefusedRealNameShowsItsReasonFromThePublishGate() {
		// authStatus "1" together with authRemark makes the gate show 查看原因. The remark should
		// reappear on CompleteInfoActivity.
		logIn(server.backend, "13900139004", "authStatus", "1", "authRemark", "资料不完整:手持照");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((JPTabBar) main.findViewById(R.id.tabbar)).getMiddleView().performClick();
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看原因").performClick();
		// The screen is built from the intent the gate started, so CompleteInfoActivity receives
		// whatever extras the gate passed.
		CompleteInfoActivity complete = Robolectric.buildActivity(CompleteInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		TextView reason = complete.findViewById(R.id.tv_reason);
		// The reason view becomes visible only after the screen has loaded. The expected text is
		// the remark prefixed with 原因：.
		idleUntil(reason::isShown);
		assertEquals("原因：资料不完整:手持照", reason.getText().toString());
	}

	@Test
	public void afterPublishingABuyPublishAgainOrGoHome() {
		// type 1 is the buy case, so publishing again reopens the catalogue with param 发布求购.
		Intent done = new Intent(RuntimeEnvironment.getApplication(), PublishSucceedActivity.class).putExtra("type", 1);
		PublishSucceedActivity succeed = Robolectric.buildActivity(PublishSucceedActivity.class, done).setup().get();
		succeed.findViewById(R.id.tv_release_again).performClick();
		Intent again = shadowOf(succeed).getNextStartedActivity();
		assertEquals(CatalogActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("发布求购", again.getStringExtra("param"));

		// A second screen is built so that the home button's tap is checked on its own.
		succeed = Robolectric.buildActivity(PublishSucceedActivity.class, done).setup().get();
		succeed.findViewById(R.id.tv_back_homepage).performClick();
		assertEquals(MainActivity.class.getName(), next(succeed));
	}
}
