/*
 * Checks the main screen against the backend rule. A buy inserted before start must appear in the
 * home tab's list. A stored session the backend rejects must be cleared, and the user sent to
 * login.
 */
package com.mivevel.nurserystock;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.mivevel.nurserystock.activity.login.LoginActivity;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.BuyBean;
import com.mivevel.nurserystock.view.FullListview;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Java main screen's home tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void theHomeTabListsABuyKeptInTheStandIn() throws Exception {
		Map<String, Object> buy = new LinkedHashMap<>();
		buy.put("title", "求购 紫薇 高2米");
		buy.put("area", "浙江省 杭州市");
		buy.put("state", 2);
		server.backend.insert("qlmm_buy", buy);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FullListview buys = main.findViewById(R.id.homeBuyListView);
		// The list fills after loading; the test waits for more than two rows and then expects the
		// inserted buy at position 1.
		idleUntil(() -> buys.getAdapter().getCount() > 2);
		ListAdapter rows = buys.getAdapter();
		assertEquals("求购 紫薇 高2米", ((BuyBean) rows.getItem(1)).getTitle());
	}

	@Test
	public void anExpiredLoginSendsTheUserToTheLoginScreen() throws Exception {
		// A session whose token the backend does not know, so the first authenticated call is
		// refused.
		SharedDataUtil.setSharedStringData(app(), "access_id", "1");
		SharedDataUtil.setSharedStringData(app(), "access_token", "expired");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// An emptied access_id is the sign that the app dropped the session; only then is the
		// started activity read.
		idleUntil(() -> SharedDataUtil.getSharedStringData(app(), "access_id").isEmpty());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
