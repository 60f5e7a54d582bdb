/*
 * Robolectric tests cover the balance, recharge and pay screens. A member with a given balance is
 * made through BuyPayActivityTest.member. Recharges run through RechargeActivity into PayActivity,
 * which keeps a pay order that leaves the balance unchanged until the backend marks it paid. The
 * tests check the first recharge's minimum, the balance and records after payment, an Alipay
 * notice credited once, the personal tab's entry and a UnionPay result whose signature fails.
 */
package com.mivevel.nurserystock.pay.activity;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mivevel.nurserystock.MainActivity;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.BuyPayActivityTest;
import com.mivevel.nurserystock.tools.Alipay;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My balance, recharging it (the first recharge's minimum) and its records; a recharge stays unpaid until paid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/** The activity the screen started, created as the app would. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes the started intent and checks its target before building it, so a wrong screen
		// fails here.
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), in.getComponent().getClassName());
		return Robolectric.buildActivity(type, in).setup().get();
	}

	private static void recharge(RechargeActivity r, String amount) {
		((EditText) r.findViewById(R.id.edt_recharge_jine)).setText(amount);
		r.findViewById(R.id.btn_recharge).performClick();
	}

	@Test
	public void theFirstRechargeUnderTheMinimumIsRefused() {
		BuyPayActivityTest.member(server.backend, "0.00");
		MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
		balance.findViewById(R.id.btn_recharge).performClick();
		RechargeActivity r = next(balance, RechargeActivity.class);

		recharge(r, "20");
		// 20 is under the 50.0 first-recharge minimum, so only a toast is shown.
		idleUntil(() -> ShadowToast.showedToast("第一次充值金额不能小于50.0"));
		assertTrue(shadowOf(r).peekNextStartedActivity() == null);
		recharge(r, "60");
		idleUntil(() -> shadowOf(r).peekNextStartedActivity() != null);
		// 60 passes and reaches PayActivity, whose price shows ￥60.
		assertEquals("￥60", ((TextView) next(r, PayActivity.class).findViewById(R.id.priceText)).getText().toString());
	}

	@Test
	public void aRechargeStaysUnpaidUntilPaidThenShowsInTheBalanceAndRecords() {
		Map<String, Object> me = BuyPayActivityTest.member(server.backend, "0.00");
		// PayActivity is built directly with the sum extra, skipping the recharge screen.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("sum", "60")).setup().get();
		((CheckBox) pay.findViewById(R.id.checkBoxwx)).setChecked(true);
		pay.findViewById(R.id.subitBtn).performClick();
		idleUntil(() -> server.backend.table("qlmm_pay_order").size() == 1);
		Map<String, Object> order = server.backend.table("qlmm_pay_order").get(0);
		// Joined as kind, amount and state: "recharge 60.0 0" is a recharge of 60.0 still in state
		// 0.
		assertEquals("recharge 60.0 0", order.get("kind") + " " + order.get("amount") + " " + order.get("state"));
		// The pay screen stays open and the balance is untouched while the order is unpaid.
		assertFalse(pay.isFinishing());
		assertEquals("0.00", me.get("balance"));

		// payOrder marks the order paid on the backend; only then does the balance read 60.0元.
		assertTrue(server.backend.payOrder((String) order.get("id")));
		MyBalanceActivity balance = Robolectric.buildActivity(MyBalanceActivity.class).setup().get();
		TextView money = balance.findViewById(R.id.txt_my_blance_yue);
		idleUntil(() -> "60.0元".equals(money.getText().toString()));
		balance.findViewById(R.id.ray_consumption).performClick();
		RecordsOfConsumptionActivity records = next(balance, RecordsOfConsumptionActivity.class);
		idleUntil(() -> findText(records.getWindow().getDecorView(), "充值") != null);
		// The records list the recharge with a signed amount of +60.00.
		assertNotNull(findText(records.getWindow().getDecorView(), "￥: +60.00"));
	}

	@Test
	public void anAlipayRechargeEndsUnpaidAndItsNoticeCreditsItOnce() throws Exception {
		Map<String, Object> me = BuyPayActivityTest.member(server.backend, "0.00");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("sum", "60")).setup().get();
		pay.findViewById(R.id.layout_zfb).performClick();
		pay.findViewById(R.id.subitBtn).performClick();
		// The Alipay attempt ends in a 支付失败 toast with no credit.
		idleUntil(() -> ShadowToast.showedToast("支付失败"));
		assertEquals("0.00", me.get("balance"));

		assertEquals("success", Alipay.notice(server.backend));
		assertEquals("60.00", me.get("balance"));
		// A second notice also answers success, but the balance stays 60.00, so the order is
		// credited only once.
		assertEquals("success", Alipay.notice(server.backend));
		assertEquals("60.00", me.get("balance"));
	}

	@Test
	public void myBalanceOpensFromThePersonalTab() {
		BuyPayActivityTest.member(server.backend, "3.00");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_personal).performClick();
		main.findViewById(R.id.ray_person_zhifu).performClick();
		MyBalanceActivity balance = next(main, MyBalanceActivity.class);
		TextView money = balance.findViewById(R.id.txt_my_blance_yue);
		// A starting balance of 3.00 is shown as 3.0元.
		idleUntil(() -> "3.0元".equals(money.getText().toString()));
	}

	@Test
	public void aUnionPaySuccessWhoseSignatureDoesNotVerifyIsAFailure() throws Exception {
		BuyPayActivityTest.member(server.backend, "0.00");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("sum", "60")).setup().get();
		// A success result whose result_data carries a sign the app cannot verify against its
		// data.
		Intent result = new Intent().putExtra("pay_result", "success").putExtra("result_data", "{\"sign\":\"c2lnbg==\",\"data\":\"pay_result=success\"}");
		java.lang.reflect.Method m = PayActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
		// onActivityResult is protected, so it is called by reflection with request code 10 and
		// RESULT_OK.
		m.setAccessible(true);
		m.invoke(pay, 10, Activity.RESULT_OK, result);
		// The latest dialog shown is the failure dialog, not a success.
		assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "支付失败！"));
	}
}
