/*
 * One Robolectric test follows a workstation's quote on the company's order. It seeds an order
 * with one seedling, a member and workstation under id "88", and that member's quote, then opens
 * quote management, the quote details and the offer list. Starting cooperation from the offer sets
 * the quote's status to 2. The same button then opens the cooperation detail, which lists the
 * workstation.
 */
package com.mivevel.nurserystock.gongcheng.activity;

import static com.mivevel.nurserystock.tools.Ui.confirm;
import static com.mivevel.nurserystock.gongcheng.GongchengMainActivityTest.company;
import static com.mivevel.nurserystock.gongcheng.GongchengMainActivityTest.openArea;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.gongcheng.GongchengMainActivity;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A stationmaster's quote on the company's order: received in quote management, cooperation started, shown in the cooperation. */
@RunWith(RobolectricTestRunner.class)
public class QuotationDetailsActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	private Map<String, Object> row(String table, Object... fields) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < fields.length; i += 2) m.put((String) fields[i], fields[i + 1]);
		return server.backend.insert(table, m);
	}

	@Test
	public void aQuoteReceivedIsTakenUpForCooperation() {
		Map<String, Object> company = company(server.backend);
		Map<String, Object> order = row("qlmm_project_order", "memberId", company.get("memberId"), "projectName", "道路绿化",
				"endDate", "2099-12-31 23:59:59", "usedProvince", "370000", "usedCity", "370100", "chargePerson", "李工", "phone", "13900000007");
		Map<String, Object> item = row("qlmm_project_order_item", "orderId", order.get("id"), "name", "白蜡", "quantity", "100");
		// The user and workstation rows share memberId "88" with the quote, so the offer is
		// expected to show that workstation's name.
		row("user", "id", "88", "phone", "13700000088", "goldsupplier", 5);
		row("qlmm_workstation", "memberId", "88", "workstationName", "历城工作站", "type", "分站", "area", "济南市", "viewNo", "GZ001",
				"chargelPerson", "王站长", "phone", "13700000088");
		Map<String, Object> quote = row("qlmm_quote", "memberId", "88", "orderUid", order.get("id"), "uid", item.get("id"),
				"price", "260", "quantity", "80", "province", "370000", "city", "370100", "description", "胸径10公分");

		GongchengMainActivity gc = openArea();
		gc.findViewById(R.id.rb_quote).performClick();
		ListView quotes = gc.findViewById(R.id.quoteListView);
		idleUntil(() -> findText(quotes, "道路绿化") != null);
		// Row and position 1 are clicked, as in the other list clicks of these tests.
		quotes.performItemClick(quotes.getChildAt(1), 1, 1);
		Intent open = shadowOf(gc).getNextStartedActivity();
		// The "Uid" extra carries the order item's id, not the order's.
		assertEquals(item.get("id"), open.getStringExtra("Uid"));

		QuotationDetailsActivity d = Robolectric.buildActivity(QuotationDetailsActivity.class, open).setup().get();
		idleUntil(() -> findText(d.findViewById(R.id.orderNameText), "道路绿化") != null);
		d.findViewById(R.id.offerTab).performClick();
		ListView offers = d.findViewById(R.id.offerListView);
		idleUntil(() -> findText(offers, "历城工作站") != null);
		// The quote holds only the codes 370000 and 370100; the offer shows them as the names
		// 山东省济南市.
		assertNotNull(findText(offers, "山东省济南市"));
		offers.getChildAt(1).findViewById(R.id.img_gc_hezuo).performClick();
		// Cooperation is started only after the confirmation dialog is accepted.
		confirm();
		idleUntil(() -> ShadowToast.showedToast("已建立合作"));
		assertEquals(2, quote.get("status"));

		// The second click is made only once the button's tag_first tag holds 2, the status just
		// stored.
		idleUntil(() -> offers.getChildAt(1).findViewById(R.id.img_gc_hezuo).getTag(R.id.tag_first).equals(2));
		offers.getChildAt(1).findViewById(R.id.img_gc_hezuo).performClick();
		// That click now starts the cooperation detail instead of another confirmation.
		Intent join = shadowOf(d).getNextStartedActivity();
		JoinHandsDetailActivity j = Robolectric.buildActivity(JoinHandsDetailActivity.class, join).setup().get();
		j.findViewById(R.id.joinInfoTab).performClick();
		idleUntil(() -> findText(j.findViewById(R.id.produvtListView), "历城工作站") != null);
	}
}
