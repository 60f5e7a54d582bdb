/*
 * Robolectric tests of the supply hall and supply details. The first test inserts twelve sells and
 * checks ordering, the promotion dialog and loading the next page. The second opens the filter
 * drawer, sets diameter and price ranges, and then adds a keyword that matches nothing. The third
 * opens sell 101 and checks photos, specifications, recommendations, calling with and without
 * login, and sharing. names is shared with MarketsTest and counts only product rows, leaving out
 * advertisement rows.
 */
package com.mivevel.nurserystock.ui.home.activity;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.adapter.inter.BaseRecyclerViewAdapter;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.bean.SellEntity;
import com.mivevel.nurserystock.bean.SupplyRecommendBean;
import com.mivevel.nurserystock.tools.Accounts;
import com.mivevel.nurserystock.ui.SeeImgActivity;
import com.mivevel.nurserystock.ui.login.activity.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupplyHallTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@SuppressWarnings("unchecked")
	static List<String> names(IRecyclerView list) {
		List<String> out = new ArrayList<>();
		// Rows carrying a QuerAdverBean are adverts and are skipped, so sizes count products only.
		for (SellEntity s : ((BaseRecyclerViewAdapter<SellEntity>) list.getIAdapter()).getAll()) if (s.getQuerAdverBean() == null) out.add(s.getProductName());
		return out;
	}

	@Test
	public void promotedSuppliesComeFirstAndTheNextPageLoads() {
		// With the seeded sells, the first page yields 13 names with the promoted 樱花 first, and
		// the next page brings the total to 15.
		for (int i = 1; i <= 12; i++) {
			Map<String, Object> sell = new LinkedHashMap<>();
			sell.put("categoryId", "MM");
			sell.put("productName", "紫薇" + i);
			sell.put("price", "20");
			server.backend.insert("sell", sell);
		}
		SupplyHallActivity hall = Robolectric.buildActivity(SupplyHallActivity.class).setup().get();
		IRecyclerView list = hall.findViewById(R.id.irecycleview);
		idleUntil(() -> list.getIAdapter() != null && list.getIAdapter().getItemCount() > 0);
		// The promoted supply comes before the inserted ones.
		assertEquals("樱花", names(list).get(0));
		assertEquals(13, names(list).size());

		Dialog promoted = ShadowDialog.getLatestDialog();
		assertEquals("樱花", ((TextView) promoted.findViewById(R.id.tv_name)).getText().toString());
		// The promotion dialog's confirm button opens that supply, whose sellId is "102".
		promoted.findViewById(R.id.tv_ok).performClick();
		assertEquals("102", shadowOf(hall).getNextStartedActivity().getStringExtra("sellId"));

		// Scrolling far past the end brings the list to its last row, which is what makes the next
		// page load.
		list.scrollBy(0, 100000);
		idleUntil(() -> names(list).size() == 15);
	}

	@Test
	public void filtersBySpecificationAndPriceAndShowsNothingWhenNothingMatches() {
		SupplyHallActivity hall = Robolectric.buildActivity(SupplyHallActivity.class).setup().get();
		IRecyclerView list = hall.findViewById(R.id.irecycleview);
		View drawer = hall.findViewById(R.id.recycle_view);
		// The drawer's specification rows must exist before their fields can be filled; 胸径 marks
		// one of them.
		idleUntil(() -> list.getIAdapter() != null && findText(drawer, "胸径") != null);
		hall.findViewById(R.id.tv_region_selection).performClick();
		// Advances the main looper by a second so whatever the click posted runs before the fields
		// are edited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// The label's grandparent is the row that holds that specification's et_low and et_high
		// fields.
		View diameter = (View) findText(drawer, "胸径").getParent().getParent();
		((EditText) diameter.findViewById(R.id.et_low)).setText("3");
		((EditText) diameter.findViewById(R.id.et_high)).setText("5");
		((EditText) hall.findViewById(R.id.lowPrice)).setText("25");
		((EditText) hall.findViewById(R.id.highPrice)).setText("35");
		// Diameter 3–5 together with price 25–35 leaves two 樱花 rows.
		hall.findViewById(R.id.sure).performClick();
		idleUntil(() -> names(list).equals(Arrays.asList("樱花", "樱花")));

		((EditText) hall.findViewById(R.id.etSearchText)).setText("松");
		// The same ranges plus the keyword 松 match nothing, and the list ends empty.
		hall.findViewById(R.id.sure).performClick();
		idleUntil(() -> list.getIAdapter().getItemCount() == 0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void detailsShowPhotosAndSpecificationsCallTheSellerAndShare() {
		// Opens sell 101 directly through the "sellId" extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplyDetailsActivity.class).putExtra("sellId", "101");
		SupplyDetailsActivity details = Robolectric.buildActivity(SupplyDetailsActivity.class, intent).setup().get();
		View screen = details.getWindow().getDecorView();
		details.findViewById(R.id.iv_share).performClick(); // before the detail has come: nothing to share yet
		idleUntil(() -> findText(screen, "红叶石楠") != null);
		// The specification range is shown as 80 - 100, and an advertisement line is shown
		// alongside.
		assertNotNull(findText(screen, "80 - 100"));
		assertNotNull(findText(screen, "广告 · 育苗容器批发"));
		IRecyclerView recommended = details.findViewById(R.id.iRecyclerView);
		assertEquals("樱花", ((BaseRecyclerViewAdapter<SupplyRecommendBean>) recommended.getIAdapter()).getAll().get(0).getProductName());

		LinearLayout photos = details.findViewById(R.id.lt_list);
		// Tapping the image in lt_list's third child opens the viewer on page 1 of 2.
		photos.getChildAt(2).findViewById(R.id.image).performClick();
		SeeImgActivity pictures = Robolectric.buildActivity(SeeImgActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
		ViewPager pager = pictures.findViewById(R.id.horizontal_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		details.findViewById(R.id.tv_phone_call).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		// The first call tap, with nobody logged in, went to LoginActivity; this logs in an
		// account whose totalSeed is "0".
		Accounts.logIn(server.backend, "13600000009", "totalSeed", "0");
		// The same tap now produces an ACTION_DIAL intent with the seller's number.
		details.findViewById(R.id.tv_phone_call).performClick();
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000001", dial.getData().toString());

		details.findViewById(R.id.iv_share).performClick();
		// The share dialog's WeChat option is expected to answer with the not-installed toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_wx).performClick();
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
	}
}
