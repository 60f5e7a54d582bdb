/*
 * Drives BuyPayActivity for a 5.0 buy under several payment paths: the kept balance, a balance too
 * low, the WeChat and UnionPay rows, and Alipay. In these tests only the balance path and a
 * payment notice sent by the test add the member to the buy's buyers; a client-side result alone
 * does not. member logs in a fresh account with a given balance, open inserts the buy and starts
 * the screen as the detail would, and confirmShown waits for the popup the screen raises.
 */
package com.mivevel.nurserystock.activity;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.backend.Backend;
import com.mivevel.nurserystock.pay.activity.RechargeActivity;
import com.mivevel.nurserystock.tools.Accounts;
import com.mivevel.nurserystock.tools.Alipay;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.wxapi.WXPayEntryActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Unlocking a buy's contact: by the kept balance, or by an outside payment that stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BuyPayActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/** A Java-version member logged in (access_id / access_token) with this balance. */
	public static Map<String, Object> member(Backend b, String balance) {
		// Balance is a two-decimal string and is checked as one below; for example, 12.00 less 5
		// reads 7.00.
		Map<String, Object> me = Accounts.account(b, "13700000001", "balance", balance);
		Accounts.javaSession(b, (String) me.get("id"));
		return me;
	}

	/**
	 * Set by open; later assertions read id and buyers from this map.
	 */
	private Map<String, Object> buy;

	/** BuyPayActivity as a buy's detail opens it: its price and uid. */
	private BuyPayActivity open() {
		buy = new LinkedHashMap<>();
		buy.put("title", "求购 香樟");
		buy.put("state", 2);
		buy.put("memberUid", "9");
		buy.put("buyPrice", 5.0);
		server.backend.insert("qlmm_buy", buy);
		// Sends the same extras the buy detail sends: needMoney and the buy's Uid.
		Intent in = new Intent().putExtra("needMoney", 5.0).putExtra("Uid", (String) buy.get("id"));
		return Robolectric.buildActivity(BuyPayActivity.class, in).setup().get();
	}

	private static PopupWindow confirmShown(PopupWindow before) {
		// Compares by identity with before, so passing null waits for the application's first
		// popup.
		idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void theBalancePaysForTheContact() {
		Map<String, Object> me = member(server.backend, "12.00");
		BuyPayActivity pay = open();
		// Choosing layout_mm selects balance payment before submitting.
		pay.findViewById(R.id.layout_mm).performClick();
		pay.findViewById(R.id.subitBtn).performClick();
		PopupWindow confirm = confirmShown(null);
		confirm.getContentView().findViewById(R.id.confirmBtn).performClick();
		idleUntil(pay::isFinishing);

		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// This is the result code the screen sets after the purchase. The stored purchase row then
		// links the member to the buy.
		assertEquals(5562, shadowOf(pay).getResultCode());
		assertEquals("7.00", me.get("balance"));
		assertTrue(((java.util.List<?>) buy.get("buyers")).contains(me.get("id")));
		Map<String, Object> bought = server.backend.table("qlmm_purchase").get(0);
		assertEquals(me.get("id") + " " + buy.get("id"), bought.get("memberId") + " " + bought.get("buyId"));
	}

	@Test
	public void aBalanceTooLowOffersARecharge() {
		Map<String, Object> me = member(server.backend, "2.00");
		BuyPayActivity pay = open();
		pay.findViewById(R.id.layout_mm).performClick();
		pay.findViewById(R.id.subitBtn).performClick();
		PopupWindow offer = confirmShown(null);
		assertTrue(((TextView) offer.getContentView().findViewById(R.id.tx_content)).getText().toString().contains("您的余额不足"));
		// The offer's confirm button opens RechargeActivity and leaves the balance and the
		// purchases untouched.
		offer.getContentView().findViewById(R.id.confirmBtn).performClick();

		assertEquals(RechargeActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2.00", me.get("balance"));
		assertTrue(server.backend.table("qlmm_purchase").isEmpty());
	}

	@Test
	public void outsidePaymentsEndUnpaid() {
		Map<String, Object> me = member(server.backend, "0.00");
		BuyPayActivity pay = open();
		// no WeChat app: the row refuses it, and an order asked for all the same is kept unpaid
		pay.findViewById(R.id.layout_weixin).performClick();
		assertTrue(ShadowToast.showedToast("你的微信版本不支持微信支付"));
		((CheckBox) pay.findViewById(R.id.checkBoxwx)).setChecked(true);
		// The box is checked by hand after the row refused it, so the submit still asks for a
		// WeChat order. The backend keeps that order with amount 5.0 and state 0.
		pay.findViewById(R.id.subitBtn).performClick();
		idleUntil(() -> server.backend.table("qlmm_pay_order").size() == 1);
		Map<String, Object> order = server.backend.table("qlmm_pay_order").get(0);
		assertEquals("buy 5.0 0", order.get("kind") + " " + order.get("amount") + " " + order.get("state"));
		pay.findViewById(R.id.layout_yinl).performClick();
		pay.findViewById(R.id.subitBtn).performClick();
		assertTrue(ShadowToast.showedToast("银联支付 暂未开通"));

		// a result that no WeChat app sent completes nothing
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("errCode", 0)).setup().get().isFinishing());
		// The WeChat entry screen built without WeChat's data finishes at once and broadcasts
		// nothing, so the pay screen stays open and the buy gains no buyer.
		assertFalse(pay.isFinishing());
		assertFalse(buy.containsKey("buyers"));
		// only the payment service's notice, which the test sends, pays the order
		assertTrue(server.backend.payOrder((String) order.get("id")));
		// payOrder returning true marks the order paid, and the buy's buyers then include the
		// member.
		assertTrue(((java.util.List<?>) buy.get("buyers")).contains(me.get("id")));
	}

	@Test
	public void anAlipayPaymentEndsUnpaidAndItsNoticeUnlocksTheContact() throws Exception {
		Map<String, Object> me = member(server.backend, "0.00");
		BuyPayActivity pay = open();
		pay.findViewById(R.id.layout_zfb).performClick();
		pay.findViewById(R.id.subitBtn).performClick();
		// The client reports 支付失败, and the buy stays locked.
		idleUntil(() -> ShadowToast.showedToast("支付失败"));
		assertFalse(buy.containsKey("buyers"));

		// Alipay.notice sends the payment service's notice for the pending order. The backend
		// answers success and unlocks the contact, while the balance stays 0.00 because the money
		// came from outside.
		assertEquals("success", Alipay.notice(server.backend));
		assertTrue(((java.util.List<?>) buy.get("buyers")).contains(me.get("id")));
		assertEquals("0.00", me.get("balance"));
	}
}
