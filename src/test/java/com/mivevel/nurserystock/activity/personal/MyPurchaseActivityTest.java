/*
 * Uses the MySupplyActivityTest helpers against the buy table: an expired buy can be deleted while
 * one still within its effective days is refused, a returned buy opens its edit form, and the
 * publish button opens the buy form for a member owning a nursery. Rows are returned newest first,
 * so list positions follow reverse insertion order.
 */
package com.mivevel.nurserystock.activity.personal;

import static com.mivevel.nurserystock.tools.Ui.confirm;
import static com.mivevel.nurserystock.activity.personal.MySupplyActivityTest.count;
import static com.mivevel.nurserystock.activity.personal.MySupplyActivityTest.listing;
import static com.mivevel.nurserystock.activity.personal.MySupplyActivityTest.logIn;
import static com.mivevel.nurserystock.activity.personal.MySupplyActivityTest.row;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.release.ReleaseBuyActivity;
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

/** The Java version's own buys: an expired one is deleted, one still effective is not; a returned one is edited; a new one is published. */
@RunWith(RobolectricTestRunner.class)
public class MyPurchaseActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void anExpiredBuyIsDeletedButAnEffectiveOneIsNot() {
		String me = logIn(server.backend);
		listing(server.backend, "qlmm_buy", me, "求购 海棠", 1, 1, 30);
		// Created 40 days ago with 30 effective days, so it ended 10 days ago.
		Map<String, Object> expired = listing(server.backend, "qlmm_buy", me, "求购 女贞", 2, 40, 30);
		// Created 1 day ago with 30 effective days, so 29 days remain; its state is 5, yet it
		// appears under the same filter as the expired row.
		Map<String, Object> effective = listing(server.backend, "qlmm_buy", me, "求购 栾树", 5, 1, 30);
		MyPurchaseActivity screen = Robolectric.buildActivity(MyPurchaseActivity.class).setup().get();
		XListView list = screen.findViewById(R.id.list_collection);
		idleUntil(() -> count(list) == 3);

		screen.findViewById(R.id.gqLayoutbuy).performClick();
		// The filter drops the state 1 row, leaving 3 to 2.
		idleUntil(() -> count(list) == 2);
		// Row 0 is the newest row, the still effective one, so selecting it is refused with the
		// toast; row 1, the expired one, is then selected and deleted.
		row(list, 0).performLongClick();
		row(list, 0).performClick();
		assertTrue(ShadowToast.showedToast("在有效期内，不能删除"));
		row(list, 1).performClick();
		screen.findViewById(R.id.delete).performClick();
		confirm();
		idleUntil(() -> ShadowToast.showedToast("我的求购删除成功"));
		// contains compares the maps by content, so the check holds even if the backend stored a
		// copy.
		assertFalse(server.backend.table("qlmm_buy").contains(expired));
		assertTrue(server.backend.table("qlmm_buy").contains(effective));
	}

	@Test
	public void aReturnedBuyOpensItsEditForm() {
		String me = logIn(server.backend);
		Map<String, Object> returned = listing(server.backend, "qlmm_buy", me, "求购 国槐", 3, 1, 30);
		// The reason is put on the backend's own row after insert; state 3 is the returned state
		// the lay_tuihui button acts on.
		returned.put("checkReason", "价格不明");
		MyPurchaseActivity screen = Robolectric.buildActivity(MyPurchaseActivity.class).setup().get();
		XListView list = screen.findViewById(R.id.list_collection);
		idleUntil(() -> count(list) == 1);

		row(list, 0).findViewById(R.id.lay_tuihui).performClick();
		// The button asks for confirmation first; only after it does the edit form start with flag
		// 1 and the row's id as Uid.
		confirm();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReleaseBuyActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("flag", 0));
		assertEquals(returned.get("id"), edit.getStringExtra("Uid"));
	}

	@Test
	public void publishingNewOpensTheFormForAMemberWithANursery() {
		Map<String, Object> nursery = new LinkedHashMap<>();
		nursery.put("memberId", logIn(server.backend));
		// The member owns a nursery, which the publish button checks before opening the form.
		server.backend.insert("qlmm_nursery", nursery);
		MyPurchaseActivity screen = Robolectric.buildActivity(MyPurchaseActivity.class).setup().get();
		screen.findViewById(R.id.pu_top_right_text).performClick();
		// The nursery check is asynchronous, so the test waits for the start before taking the
		// intent.
		idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(ReleaseBuyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
