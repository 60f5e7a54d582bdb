/*
 * Has the member collect two supply targets and one buy target, then checks the favourites screen
 * lists them on two fragment pages, supplies first and buys second. The target ids are ones the
 * backend already resolves; the counts show 601 and 602 are supplies and 501 a buy. Deleting from
 * the supply page through selection mode must remove both supply collections and keep the buy.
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

import android.support.v4.app.Fragment;
import android.view.View;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.view.XListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Java version's favourites: the collected supplies and buys, all supplies removed at once. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Inserts a collection row linking the member to a target id.
	 */
	private void collect(String member, String target) {
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("memberId", member);
		c.put("targetUid", target);
		server.backend.insert("qlmm_collect", c);
	}

	@Test
	public void collectedSuppliesAndBuysAreListedAndRemoved() {
		String me = logIn(server.backend);
		collect(me, "601");
		collect(me, "602");
		collect(me, "501");
		MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		// The pages are added asynchronously, so their views are read only once both fragments
		// exist.
		idleUntil(() -> screen.getSupportFragmentManager().getFragments().size() == 2);
		List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
		View supplies = pages.get(0).getView();
		XListView supplyList = supplies.findViewById(R.id.list_collection);
		XListView buyList = pages.get(1).getView().findViewById(R.id.list_collection);
		// Counts exclude the list header, so two supplies and one buy are expected.
		idleUntil(() -> count(supplyList) == 2 && count(buyList) == 1);
		assertNotNull(findText(row(buyList, 0), "求购 国槐"));

		// Long press enters selection mode; after cancle and delete with confirm, both supply
		// collections go, so this delete covers every supply row and not only the pressed one.
		row(supplyList, 0).performLongClick();
		supplies.findViewById(R.id.cancle).performClick();
		supplies.findViewById(R.id.delete).performClick();
		confirm();
		idleUntil(() -> ShadowToast.showedToast("取消供应收藏成功"));
		// One collection is left, and the next line checks it is the buy, 501.
		assertEquals(1, server.backend.where("qlmm_collect", "memberId", me).size());
		assertEquals("501", server.backend.where("qlmm_collect", "memberId", me).get(0).get("targetUid"));
	}
}
