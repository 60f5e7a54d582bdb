package com.mivevel.nurserystock;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.WelcomeActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.mivevel.nurserystock.activity.login.LoginActivity;
import com.mivevel.nurserystock.backend.Backend;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.bean.BuyBean;
import com.mivevel.nurserystock.view.FullListview;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Java main screen's home tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	@Test
	public void theHomeTabListsABuyKeptInTheStandIn() throws Exception {
		Map<String, Object> buy = new LinkedHashMap<>();
		buy.put("title", "求购 紫薇 高2米");
		buy.put("area", "浙江省 杭州市");
		buy.put("state", 2);
		backend.insert("buy", buy);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		FullListview buys = main.findViewById(R.id.homeBuyListView);
		waitFor(() -> buys.getAdapter().getCount() > 2);
		ListAdapter rows = buys.getAdapter();
		assertEquals("求购 紫薇 高2米", ((BuyBean) rows.getItem(1)).getTitle());
	}

	@Test
	public void anExpiredLoginSendsTheUserToTheLoginScreen() throws Exception {
		SharedDataUtil.setSharedStringData(app(), "access_id", "1");
		SharedDataUtil.setSharedStringData(app(), "access_token", "expired");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> SharedDataUtil.getSharedStringData(app(), "access_id").isEmpty());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
