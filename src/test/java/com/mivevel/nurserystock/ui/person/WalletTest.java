/*
 * Covers buying 苗点 top-ups, supply promotions and memberships up to the payment step. Each
 * purchase is tested in two halves. First come the app's own checks and the pay_order row it
 * creates at state "0". Then server.backend.payOrder marks the order paid, and the test checks the
 * seeds, promotion count or membership date the backend grants and what the screens show after a
 * reload. The helpers find views by their shown text, since many targets are list rows or dialog
 * buttons.
 */
package com.mivevel.nurserystock.ui.person;

import static com.mivevel.nurserystock.tools.Accounts.type;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static com.mivevel.nurserystock.ui.person.PersonTest.open;
import static com.mivevel.nurserystock.ui.person.PersonTest.prefs;
import static com.mivevel.nurserystock.ui.person.PersonTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.tools.Session;
import com.mivevel.nurserystock.ui.MainActivity;
import com.mivevel.nurserystock.ui.home.activity.BuyDetailsActivity;
import com.mivevel.nurserystock.ui.home.activity.SuperMembersActivity;
import com.mivevel.nurserystock.ui.home.activity.ThroughTrainActivity;
import com.mivevel.nurserystock.ui.person.activity.MiaoDianActivity;
import com.mivevel.nurserystock.ui.person.activity.SelectSupplyActivity;
import com.mivevel.nurserystock.ui.person.buy.activity.MyExtensionServiceActivity;
import com.mivevel.nurserystock.ui.person.buy.activity.PurchasePromotionActivity;
import com.mivevel.nurserystock.ui.person.buy.activity.PurchaseServiceActivity;
import com.mivevel.nurserystock.ui.person.buy.activity.RechargeActivity;
import com.mivevel.nurserystock.ui.person.buy.activity.ServicePurchaseHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 苗点, promotions and memberships. Payment goes to the served Alipay and WeChat SDKs, which do not
 * complete without a wallet app: every order stays unpaid until the test itself marks it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@Rule
	public final BackendRule server = new BackendRule();

	private static View decor(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** Taps the list row that shows the text. */
	private static void tapRow(Activity a, String text) {
		// Waits for the text, because lists fill only after the backend answers.
		idleUntil(() -> findText(decor(a), text) != null);
		// Climbs from the text view to the ancestor whose parent is the RecyclerView, which is the
		// row itself, so the row's click listener fires; the text must sit inside a RecyclerView
		// row.
		View row = findText(decor(a), text);
		while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
		row.performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void rechargeIsCheckedKeptUnpaidAndCountsOncePaid() {
		// Logs in with a totalSeed of "5", the balance checked further down.
		Map<String, Object> user = Session.logIn(server.backend, "5");
		Map<String, Object> spent = new LinkedHashMap<>();
		// A spending record of user "9", the id the other tests here also use for the logged-in
		// user's rows, for order 201; the consumption tab later opens that buy from it.
		spent.put("userId", "9");
		spent.put("orderType", "ORDER_BUY");
		spent.put("orderId", "201");
		spent.put("seed", "10");
		server.backend.insert("seed_record", spent);
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.iv_charge).performClick();
		RechargeActivity recharge = open(main.get(), RechargeActivity.class);
		recharge.findViewById(R.id.tv_pay).performClick();
		// With no amount chosen, the pay button only shows a toast.
		assertEquals("请选择或输入金额", toast());
		recharge.findViewById(R.id.layout_custom).performClick();
		// A custom amount of 0 counts as no amount and gives the same toast.
		type(recharge, R.id.et_money, "0");
		recharge.findViewById(R.id.tv_pay).performClick();
		assertEquals("请选择或输入金额", toast());
		type(recharge, R.id.et_money, "30");
		recharge.findViewById(R.id.tv_pay).performClick();
		// An amount with no payment method gives its own toast.
		assertEquals("请选择支付方式", toast());

		recharge.findViewById(R.id.layout_wx_pay).performClick();
		recharge.findViewById(R.id.tv_pay).performClick();
		// Only the creation of the order is awaited, because the payment that follows does not
		// complete.
		idleUntil(() -> server.backend.table("pay_order").size() == 1);
		// Picking the 50 preset replaces the typed 30, so the second order is for 50.
		recharge.findViewById(R.id.layout_50).performClick();
		recharge.findViewById(R.id.layout_alipay_pay).performClick();
		recharge.findViewById(R.id.tv_pay).performClick();
		// The cancelled-payment toast marks the end of the second attempt.
		idleUntil(() -> "支付取消".equals(toast()));
		// The assertions expect the later order at index 0 and the earlier one at index 1.
		Map<String, Object> alipay = server.backend.table("pay_order").get(0), wechat = server.backend.table("pay_order").get(1);
		// Checks amount, payType and state: the method chosen with layout_alipay_pay is expected
		// as payType 1 and the one with layout_wx_pay as 2, both unpaid at state 0.
		assertEquals("50 1 0", alipay.get("amount") + " " + alipay.get("payType") + " " + alipay.get("state"));
		assertEquals("30 2 0", wechat.get("amount") + " " + wechat.get("payType") + " " + wechat.get("state"));
		// Unpaid orders add no seeds and leave the recharge screen open.
		assertEquals("5", user.get("totalSeed"));
		assertFalse(recharge.isFinishing());

		assertTrue(server.backend.payOrder((String) alipay.get("id")));
		// payOrder succeeds only once; a second call on the same order returns false and adds
		// nothing, so the balance is 5 + 50 = 55 and not 105.
		assertFalse(server.backend.payOrder((String) alipay.get("id")));
		assertEquals("55", user.get("totalSeed"));
		main.pause().resume();
		// After a resume, the app stores the new balance in preferences.
		idleUntil(() -> "55".equals(prefs().getString("user_totalSeed", "")));
		main.get().findViewById(R.id.layout_miaodian).performClick();
		MiaoDianActivity miaodian = open(main.get(), MiaoDianActivity.class);
		assertEquals("55", text(miaodian, R.id.tv_miaodian));
		// The income list shows the paid top-up as "+ 50".
		idleUntil(() -> findText(decor(miaodian), "+ 50") != null);
		findText(decor(miaodian), "消费记录").performClick();
		tapRow(miaodian, "查看求购：香樟");
		Intent buy = shadowOf(miaodian).getNextStartedActivity();
		assertEquals(BuyDetailsActivity.class.getName(), buy.getComponent().getClassName());
		// Opens the buy from the spending record, whose orderId 201 arrives as buyId.
		assertEquals("201", buy.getStringExtra("buyId"));
	}

	@Test
	public void aPromotionForMySupplyIsKeptUnpaidAndShowsOncePaid() {
		Session.logIn(server.backend, "0");
		Map<String, Object> sell = new LinkedHashMap<>();
		// A supply of user "9" for the promotion to be bought for, which SelectSupplyActivity
		// lists.
		for (String[] f : new String[][] {{"userId", "9"}, {"categoryId", "MM"}, {"status", "0"}, {"productName", "紫薇"}, {"price", "20"},
				{"priceTwo", "25"}, {"unit", "株"}, {"province", "江苏省"}, {"city", "宿迁市"}, {"create_time", "2026-11-12"}}) sell.put(f[0], f[1]);
		server.backend.insert("sell", sell);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.layout_service).performClick();
		MyExtensionServiceActivity mine = open(main, MyExtensionServiceActivity.class);
		mine.findViewById(R.id.tv_purchase_service).performClick();
		PurchaseServiceActivity catalogue = open(mine, PurchaseServiceActivity.class);
		catalogue.findViewById(R.id.iv_purchase_2).performClick();
		PurchasePromotionActivity promotion = open(catalogue, PurchasePromotionActivity.class);
		// Waits for the price options to load before any tap.
		idleUntil(() -> findText(decor(promotion), "10次") != null);
		promotion.findViewById(R.id.tv_payment).performClick();
		// Without a tier chosen, payment is refused first; once a tier is chosen, the missing
		// supply is refused next.
		assertEquals("您尚未选择时间和价格", toast());
		tapRow(promotion, "￥30");
		promotion.findViewById(R.id.tv_payment).performClick();
		assertEquals("您尚未选择供应信息", toast());

		promotion.findViewById(R.id.tv_select).performClick();
		// Choosing the supply is a screen started for a result, and that result is handed back by
		// hand further down.
		Intent pick = shadowOf(promotion).getNextStartedActivityForResult().intent;
		SelectSupplyActivity select = Robolectric.buildActivity(SelectSupplyActivity.class, pick).setup().get();
		tapRow(select, "紫薇");
		select.findViewById(R.id.layout_right).performClick();
		assertTrue(select.isFinishing());
		shadowOf(promotion).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		// The chosen supply's name shows on the promotion form.
		assertEquals("紫薇", text(promotion, R.id.tree_name));
		promotion.findViewById(R.id.tv_payment).performClick();
		assertEquals("请选择支付方式", toast());
		promotion.findViewById(R.id.layout_alipay_pay).performClick();
		promotion.findViewById(R.id.tv_payment).performClick();
		idleUntil(() -> "支付取消".equals(toast()));
		Map<String, Object> order = server.backend.find("pay_order", "sellId", sell.get("id"));
		// The unpaid order records its kind, the price of 30 and state 0 with the supply's id, and
		// the supply has no promotion count yet.
		assertEquals("sys_recommendA_menu 30 0", order.get("kind") + " " + order.get("amount") + " " + order.get("state"));
		assertNull(sell.get("topAnum"));

		mine.findViewById(R.id.layout_right).performClick();
		ServicePurchaseHistoryActivity history = open(mine, ServicePurchaseHistoryActivity.class);
		// Purchase history lists the unpaid order with its position and count, while the services
		// screen shows no active promotion.
		idleUntil(() -> findText(decor(history), "位置：供应信息列表A") != null);
		assertNotNull(findText(decor(history), "10次"));
		assertNull(findText(decor(mine), "推广位置"));

		assertTrue(server.backend.payOrder((String) order.get("id")));
		// Paying sets the supply's topAnum to the tier's 10 uses.
		assertEquals("10", sell.get("topAnum"));
		// A new services screen is built, because the earlier one loaded before the payment.
		MyExtensionServiceActivity again = Robolectric.buildActivity(MyExtensionServiceActivity.class).setup().get();
		idleUntil(() -> findText(decor(again), "推广位置：供应信息列表A") != null);
		assertNotNull(findText(decor(again), "剩余：10次"));
	}

	/** Taps a tier until the menu has come from the stand-in and the payment methods show. */
	private static Dialog chooseTier(Activity a, int tier) {
		// Remembers the dialog that was latest before the taps, so a stale one is not taken for
		// the new one.
		Dialog before = ShadowDialog.getLatestDialog();
		idleUntil(() -> {
			// Taps on every poll: a tap before the menu has loaded opens nothing, so the loop
			// repeats it until a new dialog shows.
			a.findViewById(tier).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d != before && d.isShowing();
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void membershipTiersAreKeptUnpaidAndOnlyAPaidOneMakesAMember() {
		Map<String, Object> user = Session.logIn(server.backend, "0");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.module_10).performClick();
		SuperMembersActivity members = open(main.get(), SuperMembersActivity.class);
		chooseTier(members, R.id.tv_pay_2).findViewById(R.id.layout_alipay).performClick();
		idleUntil(() -> "支付取消".equals(toast()));
		// The tier-2 order is found by the logged-in user's id "9".
		Map<String, Object> order = server.backend.find("pay_order", "userId", "9");
		// Checks kind, an amount of 3580 and the unpaid state 0.
		assertEquals("super_user_member 3580 0", order.get("kind") + " " + order.get("amount") + " " + order.get("state"));
		main.get().findViewById(R.id.layout_super_members).performClick();
		// While unpaid, the membership entry shows the not-yet-member dialog.
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您尚未开通超级会员"));

		assertTrue(server.backend.payOrder((String) order.get("id")));
		Calendar until = Calendar.getInstance();
		until.add(Calendar.DAY_OF_MONTH, 730);
		// Paying sets the membership end to today plus 730 days in yyyy-MM-dd form, and the
		// expected value here is computed the same way.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(until.getTime()), user.get("super_user_member"));
		main.pause().resume();
		// Waits for the resumed tab to store member data in preferences; after that, the entry
		// shows the end date as a toast in place of the dialog.
		idleUntil(() -> !prefs().getString("user_member_url", "").isEmpty());
		main.get().findViewById(R.id.layout_super_members).performClick();
		assertEquals("超级会员有效期至" + user.get("super_user_member"), toast());

		main.get().findViewById(R.id.module_3).performClick();
		ThroughTrainActivity train = open(main.get(), ThroughTrainActivity.class);
		// Chooses tier 1 on ThroughTrainActivity and pays with layout_wx.
		chooseTier(train, R.id.tv_pay_1).findViewById(R.id.layout_wx).performClick();
		idleUntil(() -> server.backend.find("pay_order", "kind", "sys_cjztc_member") != null);
		Map<String, Object> train1 = server.backend.find("pay_order", "kind", "sys_cjztc_member");
		// Expects amount 980, payType 2 and unpaid state 0; the user gets no sys_cjztc_member
		// value and the screen stays open.
		assertEquals("980 2 0", train1.get("amount") + " " + train1.get("payType") + " " + train1.get("state"));
		assertFalse(train.isFinishing());
		assertNull(user.get("sys_cjztc_member"));
	}
}
