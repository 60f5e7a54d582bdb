/*
 * Checks the bought-contacts screen for a freshly logged-in member. Two purchases for that member
 * and one for member 1 are inserted, and only the member's two may be listed. The first row must
 * open the buy detail for buy 501. A long click, a tick and a confirmed delete must then remove
 * that purchase from the backend and from the list.
 */
package com.mivevel.nurserystock.activity.personal;

import static com.mivevel.nurserystock.tools.Ui.confirm;
import static com.mivevel.nurserystock.activity.personal.MySupplyActivityTest.count;
import static com.mivevel.nurserystock.activity.personal.MySupplyActivityTest.logIn;
import static com.mivevel.nurserystock.activity.personal.MySupplyActivityTest.row;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.BuyDetailActivity;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.view.XListView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Java version's bought contacts: listed with their buys, opened, deleted. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseHistoryActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Inserts a purchase linking a member to a buy id and returns the row. Every purchase gets the
	 * same createTime.
	 */
	private Map<String, Object> bought(String member, String buy) {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("memberId", member);
		p.put("buyId", buy);
		p.put("createTime", "2026-12-01 10:00:00");
		return server.backend.insert("qlmm_purchase", p);
	}

	@Test
	public void boughtContactsAreListedOpenedAndDeleted() {
		String me = logIn(server.backend);
		bought(me, "502");
		bought(me, "501");
		// Member 1's purchase of the same buy must not show, which is why the list waits for two
		// rows, not three.
		bought("1", "501");
		PurchaseHistoryActivity screen = Robolectric.buildActivity(PurchaseHistoryActivity.class).setup().get();
		XListView list = screen.findViewById(R.id.list_collection);
		idleUntil(() -> count(list) == 2);
		// Row 0 holds buy 501 even though 501 was inserted second; the intent check below pins
		// that.
		assertNotNull(findText(row(list, 0), "求购 国槐"));

		row(list, 0).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(BuyDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("501", open.getStringExtra("Uid"));

		// The long click enters selection mode, so the next click on the same row ticks it instead
		// of opening the detail.
		row(list, 0).performLongClick();
		row(list, 0).performClick();
		screen.findViewById(R.id.delete).performClick();
		confirm();
		idleUntil(() -> ShadowToast.showedToast("购买记录删除成功"));
		// Only the purchase of buy 502 remains for the member, proving the delete removed row 0's
		// purchase and no other.
		assertEquals(1, server.backend.where("qlmm_purchase", "memberId", me).size());
		assertEquals("502", server.backend.where("qlmm_purchase", "memberId", me).get(0).get("buyId"));
		idleUntil(() -> count(list) == 1);
	}
}
