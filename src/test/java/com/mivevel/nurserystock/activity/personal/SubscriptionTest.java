/*
 * Covers the subscription screens against the backend tables. row inserts a map built from
 * alternating field names and values, and decor gives an activity's root view for text searches.
 * The first test lists the member's subscriptions with push price and spec range, then deletes two
 * of them as a batch. It also checks that adding one opens the setting screen with Md 0 when the
 * balance covers it, and a recharge otherwise. The second test groups pushed buys by seedling,
 * opens a group and a buy, then deletes records and a group. The last two tests open the setting
 * screen for editing with Md 1, and for a new subscription that is saved and reopened.
 */
package com.mivevel.nurserystock.activity.personal;

import static com.mivevel.nurserystock.tools.Ui.confirm;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.BuyDetailActivity;
import com.mivevel.nurserystock.activity.BuyPayActivityTest;
import com.mivevel.nurserystock.activity.release.ReleaseTest;
import com.mivevel.nurserystock.activity.search.ScreenSelectActivity;
import com.mivevel.nurserystock.pay.activity.RechargeActivity;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Subscriptions: mine (a balance to add one, delete a batch), a new one saved and edited again with its specifications, and the buys pushed to them (grouped by seedling). */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Fields must come in name/value pairs with String names. An odd count makes the last name's
	 * value index past the end.
	 */
	private Map<String, Object> row(String table, Object... fields) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < fields.length; i += 2) m.put((String) fields[i], fields[i + 1]);
		return server.backend.insert(table, m);
	}

	private static View decor(Activity a) {
		return a.getWindow().getDecorView();
	}

	@Test
	public void mySubscriptionsShowAndADeletedBatchGoes() {
		// The member starts with a 1.00 balance, which the add button below accepts.
		Map<String, Object> me = BuyPayActivityTest.member(server.backend, "1.00");
		Map<String, Object> product = server.backend.find("product", "productUid", "701");
		// The product row is live, so setting pushPrice here makes the list show the ￥0.5/条 label.
		product.put("pushPrice", "0.5");
		// Spec uid s1 on product 701 matches the spec_min_s1 and spec_max_s1 keys of the member's
		// first subscription. Together they give the shown range "8 — 10".
		row("qlmm_product_spec", "productUid", "701", "uid", "s1", "name", "胸径");
		row("qlmm_customset", "memberId", me.get("id"), "productUid", "701", "spec_min_s1", "8", "spec_max_s1", "10");
		row("qlmm_customset", "memberId", me.get("id"), "productUid", "703");
		// Member 9's subscription must survive the batch delete.
		row("qlmm_customset", "memberId", "9", "productUid", "702");

		HaveBeenOrderedActivity mine = Robolectric.buildActivity(HaveBeenOrderedActivity.class).setup().get();
		ListView list = mine.findViewById(R.id.list_collection);
		idleUntil(() -> findText(decor(mine), "银杏") != null);
		assertNotNull(findText(decor(mine), "￥0.5/条"));
		assertNotNull(findText(decor(mine), "8 — 10"));
		// The long click enters selection mode; the two clicks then tick positions 1 and 2.
		list.getAdapter().getView(1, null, list).performLongClick();
		list.getAdapter().getView(1, null, list).performClick();
		list.getAdapter().getView(2, null, list).performClick();
		mine.findViewById(R.id.delete).performClick();
		confirm();
		// The one remaining row belongs to member 9, so only the ticked rows were deleted.
		idleUntil(() -> server.backend.table("qlmm_customset").size() == 1);
		assertEquals("9", server.backend.table("qlmm_customset").get(0).get("memberId"));

		mine.findViewById(R.id.pu_top_right_text).performClick();
		idleUntil(() -> shadowOf(mine).peekNextStartedActivity() != null);
		Intent add = shadowOf(mine).getNextStartedActivity();
		// The class name and Md are joined so one assert checks both; Md 0 is the new-subscription
		// path.
		assertEquals(OrderSettingActivity.class.getName() + " 0", add.getComponent().getClassName() + " " + add.getIntExtra("Md", -1));
		// With the live balance zeroed, the same button must refuse and start the recharge screen
		// instead.
		me.put("balance", "0.00");
		mine.findViewById(R.id.pu_top_right_text).performClick();
		idleUntil(() -> ShadowToast.showedToast("余额不足请先充值"));
		assertEquals(RechargeActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushedBuysShowBySeedlingOpenAndAreDeleted() {
		Map<String, Object> me = BuyPayActivityTest.member(server.backend, "1.00");
		Map<String, Object> custom = row("qlmm_customset", "memberId", me.get("id"), "productUid", "701");
		// The buy has state 2, is owned by member 9, and lists the member in pushed.
		Map<String, Object> buy = row("qlmm_buy", "title", "求购 国槐 胸径10公分", "state", 2, "memberUid", "9", "pushed", Arrays.asList(me.get("id")));
		// Two records point at the 701 subscription, one for buy 501 and one for the new buy. The
		// third record, for product 703, has no customsetId, so the screen forms two seedling
		// groups.
		row("qlmm_push_record", "memberId", me.get("id"), "customsetId", custom.get("id"), "productUid", "701", "buyId", "501", "sendTime", "2026-12-01");
		row("qlmm_push_record", "memberId", me.get("id"), "customsetId", custom.get("id"), "productUid", "701", "buyId", buy.get("id"), "sendTime", "2026-12-02");
		row("qlmm_push_record", "memberId", me.get("id"), "productUid", "703", "buyId", "502", "sendTime", "2026-12-03");

		MyOrderInformationActivity pushes = Robolectric.buildActivity(MyOrderInformationActivity.class).setup().get();
		idleUntil(() -> findText(decor(pushes), "求购 国槐 胸径10公分") != null);
		ListView groups = pushes.findViewById(R.id.list_collection);
		// Header and footer views are subtracted so only the two groups are counted.
		assertEquals(2, groups.getAdapter().getCount() - groups.getHeaderViewsCount() - groups.getFooterViewsCount());
		// Position 3 must open the 701 group, carrying its product uid and name.
		groups.performItemClick(null, 3, 0);
		Intent open = shadowOf(pushes).getNextStartedActivity();
		assertEquals("701 国槐", open.getStringExtra("productUid") + " " + open.getStringExtra("productName"));

		MyOrderOneGroupInfoActivity group = Robolectric.buildActivity(MyOrderOneGroupInfoActivity.class, open).setup().get();
		ListView list = group.findViewById(R.id.list_order);
		idleUntil(() -> findText(decor(group), "求购 国槐 胸径10公分") != null);
		// Position 1 in the group is the inserted buy, whose id must reach the detail screen as
		// Uid.
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(group).getNextStartedActivity();
		assertEquals(BuyDetailActivity.class.getName() + " " + buy.get("id"), detail.getComponent().getClassName() + " " + detail.getStringExtra("Uid"));
		// Ticking cancle and confirming removes both records of the 701 group, taking the table
		// from 3 to 1.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		((CheckBox) group.findViewById(R.id.cancle)).setChecked(true);
		group.findViewById(R.id.delete).performClick();
		confirm();
		idleUntil(() -> server.backend.table("qlmm_push_record").size() == 1);

		// Back on the group list, deleting the group at position 2 removes the last record. The
		// subscription row itself must be kept.
		groups.getOnItemLongClickListener().onItemLongClick(groups, null, 2, 0);
		((CheckBox) pushes.findViewById(R.id.cancle)).setChecked(true);
		pushes.findViewById(R.id.delete).performClick();
		confirm();
		idleUntil(() -> server.backend.table("qlmm_push_record").isEmpty());
		assertTrue(server.backend.table("qlmm_customset").contains(custom));
	}

	@Test
	public void aSubscriptionOpensForEditingWithWhatWasKept() {
		Map<String, Object> me = BuyPayActivityTest.member(server.backend, "1.00");
		// Product 703 gets a push price but no spec rows, which leads to the refusal below.
		server.backend.find("product", "productUid", "703").put("pushPrice", "0.8");
		Map<String, Object> custom = row("qlmm_customset", "memberId", me.get("id"), "productUid", "703", "areaName", "山东省潍坊市");
		// Md 1 with customsetUid opens the stored subscription for editing.
		Intent edit = new Intent().putExtra("Md", 1).putExtra("customsetUid", (String) custom.get("id"));
		OrderSettingActivity setting = Robolectric.buildActivity(OrderSettingActivity.class, edit).setup().get();
		idleUntil(() -> findText(decor(setting), "￥0.8/条") != null);
		assertEquals("定制设置修改", ((TextView) setting.findViewById(R.id.pu_top_txt_title)).getText().toString());
		// The name comes from product 703 and the area from the stored areaName.
		assertEquals("银杏", ((TextView) setting.findViewById(R.id.edt_name)).getText().toString());
		assertEquals("山东省潍坊市", ((TextView) setting.findViewById(R.id.txt_area)).getText().toString());
		// the seedling kept no specifications to filter by
		setting.findViewById(R.id.btn_order).performClick();
		assertTrue(ShadowToast.showedToast("苗木属性为空"));
	}

	@Test
	public void aNewSubscriptionIsSavedWithItsSpecificationsAndOpensWithThemAgain() {
		Map<String, Object> me = BuyPayActivityTest.member(server.backend, "1.00");
		server.backend.find("product", "productUid", "702").put("pushPrice", "0.6");
		OrderSettingActivity setting = Robolectric.buildActivity(OrderSettingActivity.class, new Intent().putExtra("Md", 0)).setup().get();
		((TextView) setting.findViewById(R.id.edt_name)).setText("白蜡");
		// Confirming the typed name looks up the seedling, which loads its push price and spec
		// form.
		setting.findViewById(R.id.btnConfirm).performClick();
		idleUntil(() -> findText(decor(setting), "￥0.6/条") != null);
		View spec = setting.findViewById(R.id.specificationView);
		((TextView) spec.findViewById(R.id.priceLowEdit)).setText("8");
		((TextView) spec.findViewById(R.id.priceHighEdit)).setText("10");
		setting.findViewById(R.id.txt_area).performClick();
		// Province 370000 and city 370100 are returned as the picked address.
		shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivity(), ScreenSelectActivity.SELECT_ADDRESS_RESULT, new Intent().putExtra("addStr", "山东省济南市")
				.putExtra("proviceBean", ReleaseTest.area("370000")).putExtra("cityBean", ReleaseTest.area("370100")));
		setting.findViewById(R.id.btn_order).performClick();
		idleUntil(setting::isFinishing);
		Map<String, Object> kept = server.backend.find("qlmm_customset", "memberId", me.get("id"));
		// The range is stored under spec_min_901 and spec_max_901, using the spec uid 901. The
		// city code 370100 is kept as usedCity.
		assertEquals("702 8 10 370100", kept.get("productUid") + " " + kept.get("spec_min_901") + " " + kept.get("spec_max_901") + " " + kept.get("usedCity"));

		Intent edit = new Intent().putExtra("Md", 1).putExtra("customsetUid", (String) kept.get("id"));
		OrderSettingActivity again = Robolectric.buildActivity(OrderSettingActivity.class, edit).setup().get();
		// Reopening by the stored id must refill the name, the area and both range fields.
		idleUntil(() -> findText(decor(again), "白蜡") != null);
		assertEquals("山东省济南市", ((TextView) again.findViewById(R.id.txt_area)).getText().toString());
		View form = again.findViewById(R.id.specificationView);
		assertEquals("8 10", ((TextView) form.findViewById(R.id.priceLowEdit)).getText() + " " + ((TextView) form.findViewById(R.id.priceHighEdit)).getText());
	}
}
