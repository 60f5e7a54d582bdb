/*
 * Runs ui.MainActivity's home tab against a fresh backend in three cases. In the first, the
 * suggestion lists show a sell row inserted by the test and a buy the backend starts with. In the
 * second, a wrongly signed banner request ends in the toast 签名错误. In the third, a stopped backend
 * ends in a toast starting with 网络请求失败. Each case waits with idleUntil, because the answers arrive
 * from background threads.
 */
package com.mivevel.nurserystock.ui.home;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.ext.ExtKt;
import com.mivevel.nurserystock.http.RetrofitHelper;
import com.mivevel.nurserystock.ui.MainActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void homeTabListsTheKeptSupplyAndBuy() {
		Map<String, Object> sell = new LinkedHashMap<>();
		sell.put("productName", "金叶女贞");
		sell.put("price", "3");
		sell.put("priceTwo", "4");
		sell.put("unit", "株");
		server.backend.insert("sell", sell);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout supplies = main.findViewById(R.id.lt_suggest_material);
		LinearLayout buys = main.findViewById(R.id.lt_suggest_source);
		// Both lists are filled only after their requests return, so the test waits for children
		// in both before reading either.
		idleUntil(() -> supplies.getChildCount() > 0 && buys.getChildCount() > 0);
		assertEquals("金叶女贞", ((android.widget.TextView) supplies.getChildAt(0).findViewById(R.id.product_name)).getText().toString());
		// The test never inserts 香樟, so this buy has to come from the backend's own starting rows.
		assertTrue(findText(buys, "香樟") != null);
	}

	@Test
	public void aWronglySignedRequestIsRefusedAndShown() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		HomeFragment home = null;
		// The home fragment is found by type, and the last match is kept. If none is attached,
		// null is passed to the call below.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) home = (HomeFragment) f;
		Map<String, String> params = new HashMap<>();
		params.put("type", "BANNER");
		// The sign value does not match the other parameters, so the backend refuses the request
		// instead of serving banners.
		params.put("sign", "not-the-signature");
		// The fragment is passed so that the refusal can be shown as a toast. The success callback
		// does nothing and returns null.
		ExtKt.subscribeOnSuccess(RetrofitHelper.getService().getBannerList(params), null, home, false, result -> null);
		idleUntil(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aServerThatIsDownIsReported() {
		// The backend is stopped before the screen is built, so the home tab's first requests fail
		// to connect. Only the toast's prefix is checked.
		server.backend.stop();
		Robolectric.buildActivity(MainActivity.class).setup();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("网络请求失败"));
	}
}
