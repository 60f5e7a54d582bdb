/*
 * Tests the points screen and the points exchange. member builds a backend member with a 0.00
 * balance and sets its integral; it can also have one recharge order paid through the backend.
 * tapTier waits for the three tiers to load before clicking one. The tests check the total and a
 * record line on the points screen. They check that the exchange refuses an account that was never
 * recharged, and also refuses one with too few points, without writing any integral record. They
 * also check a successful exchange of tier 1.
 */
package com.mivevel.nurserystock.activity.personal;

import static com.mivevel.nurserystock.tools.Ui.confirm;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.BuyPayActivityTest;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My points and their records; exchanging points for balance by the rule tiers. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * The returned map is used as the live member row: putting integral here sets the member's
	 * points, as later puts and reads in this class rely on.
	 */
	private Map<String, Object> member(Object integral, boolean recharged) {
		Map<String, Object> me = BuyPayActivityTest.member(server.backend, "0.00");
		me.put("integral", integral);
		if (recharged) recharge(me);
		return me;
	}

	/** A recharge of 50 paid by the payment service's notice. */
	private void recharge(Map<String, Object> me) {
		// The order is inserted with state "0" and then settled by id through payOrder, which adds
		// 50 to the member's balance.
		Map<String, Object> paid = new LinkedHashMap<>();
		paid.put("memberId", me.get("id"));
		paid.put("kind", "recharge");
		paid.put("amount", 50.0);
		paid.put("state", "0");
		server.backend.payOrder((String) server.backend.insert("qlmm_pay_order", paid).get("id"));
	}

	/** Taps the tier of the exchange screen once the tiers have come. */
	private static void tapTier(ScoreExchangeActivity exchange, int position) {
		GridView grid = exchange.findViewById(R.id.gv_score);
		// The tiers load asynchronously; clicking before the adapter holds all three would miss
		// the tier.
		idleUntil(() -> grid.getAdapter().getCount() == 3);
		// The position is also passed as the item id.
		grid.performItemClick(null, position, position);
	}

	@Test
	public void myPointsShowWithTheirRecordsAndLeadToTheExchange() {
		Map<String, Object> me = member(600, false);
		Map<String, Object> rec = new LinkedHashMap<>();
		rec.put("memberId", me.get("id"));
		rec.put("createTime", "2026-12-01 10:00:00");
		rec.put("level", "发布供应");
		rec.put("score", "10");
		rec.put("taskType", "1");
		server.backend.insert("qlmm_integral", rec);

		MyScoreActivity score = Robolectric.buildActivity(MyScoreActivity.class).setup().get();
		TextView sum = score.findViewById(R.id.textScore);
		// The total comes from the backend asynchronously, so the test idles until the label reads
		// 600.
		idleUntil(() -> "600".equals(sum.getText().toString()));
		assertNotNull(findText(score.getWindow().getDecorView(), "发布供应"));
		// A record score of "10" is shown with a plus sign as +10.
		assertNotNull(findText(score.getWindow().getDecorView(), "+10"));
		score.findViewById(R.id.pu_top_right_text).performClick();
		assertEquals(ScoreExchangeActivity.class.getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anExchangeNeedsARechargeAndEnoughPoints() {
		Map<String, Object> me = member(600, false);
		tapTier(Robolectric.buildActivity(ScoreExchangeActivity.class).setup().get(), 0);
		// Without a recharge the tier is refused even with 600 points.
		assertTrue(ShadowToast.showedToast("请先充值一次，激活账户"));

		recharge(me);
		// After the recharge, the points are cut to 50, so this second refusal is about points,
		// not activation.
		me.put("integral", 50);
		tapTier(Robolectric.buildActivity(ScoreExchangeActivity.class).setup().get(), 0);
		assertTrue(ShadowToast.showedToast("很抱歉，您的积分不足"));
		// Neither refusal may write an integral record.
		assertTrue(server.backend.table("qlmm_integral").isEmpty());
	}

	@Test
	public void pointsAreExchangedForBalance() {
		Map<String, Object> me = member(600, true);
		ScoreExchangeActivity exchange = Robolectric.buildActivity(ScoreExchangeActivity.class, new Intent()).setup().get();
		tapTier(exchange, 1);
		confirm();
		idleUntil(() -> exchange.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE);

		// 600 − 500 leaves 100 points, and the recharged 50.00 rises to 56.00. So tier 1 turns 500
		// points into 6.00 of balance, recorded as a score of -500.
		assertEquals("100 56.00", me.get("integral") + " " + me.get("balance"));
		assertEquals("-500", server.backend.where("qlmm_integral", "memberId", me.get("id")).get(0).get("score"));
	}
}
