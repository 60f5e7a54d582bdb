/*
 * Opens the buy detail screen with a buy uid. It checks who sees the buyer's contact, what buying
 * the contact starts, sharing, and the owner's close, reopen and edit actions. Buy 501 already
 * exists in the backend, and other buys are inserted per test. The viewer is set either by
 * access_id alone or by a full session from logIn.
 */
package com.mivevel.nurserystock.activity;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.release.ReleaseBuyActivity;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.tools.Accounts;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Java buy detail: the buyer's contact shows only to its owner, a member who bought it or one it was pushed to. */
@RunWith(RobolectricTestRunner.class)
public class BuyDetailActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	private static BuyDetailActivity open(String uid) {
		// The uid travels under the extra key Uid; a non-empty count text marks the detail as
		// loaded.
		BuyDetailActivity detail = Robolectric.buildActivity(BuyDetailActivity.class, new Intent().putExtra("Uid", uid)).setup().get();
		TextView count = detail.findViewById(R.id.txt_buy_detail_count);
		idleUntil(() -> count.getText().length() > 0);
		return detail;
	}

	@Test
	public void theContactStaysHiddenFromAUserWhoHasNotBoughtIt() {
		BuyDetailActivity detail = open("501");

		assertEquals("求购 国槐 胸径8公分", ((TextView) detail.findViewById(R.id.pu_top_txt_title)).getText().toString());
		TextView phone = detail.findViewById(R.id.txt_buy_detail_phone);
		assertEquals(View.GONE, phone.getVisibility());
		// The contact is both hidden and blank, so the number is not sitting in an invisible view
		// either.
		assertEquals("", phone.getText().toString());
	}

	@Test
	public void aMemberWhoBoughtTheContactSeesIt() {
		Map<String, Object> buy = new LinkedHashMap<>();
		buy.put("title", "求购 香樟");
		buy.put("state", 2);
		buy.put("memberUid", "9");
		buy.put("phone", "13900000009");
		// buyers lists the member ids that have bought the contact; id 1 matches the access_id set
		// next.
		buy.put("buyers", Arrays.asList("1"));
		String uid = (String) server.backend.insert("qlmm_buy", buy).get("id");
		// Only access_id is set here, with no session token; this test needs nothing more.
		SharedDataUtil.setSharedStringData(app(), "access_id", "1");

		TextView phone = open(uid).findViewById(R.id.txt_buy_detail_phone);
		assertEquals(View.VISIBLE, phone.getVisibility());
		assertEquals("13900000009", phone.getText().toString());
	}

	private void logIn(String id) {
		// Adds a user row only when the id is missing, so a seeded user's row is kept, and then
		// opens a session for that id.
		if (server.backend.find("user", "id", id) == null) server.backend.insert("user", new LinkedHashMap<>(Collections.singletonMap("id", id)));
		Accounts.javaSession(server.backend, id);
	}

	@Test
	public void buyingTheContactOpensThePaymentAndTheBuyIsShared() {
		logIn("2");
		BuyDetailActivity detail = open("501");

		TextView buyContact = findText(detail.findViewById(R.id.lay_buy_bottom), "购买联系方式");
		// findText returns the label, and the click below goes to its parent view.
		assertTrue(buyContact.isShown());
		((View) buyContact.getParent()).performClick();
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(BuyPayActivity.class.getName(), pay.getComponent().getClassName());
		// BuyPayActivity receives the price 5.0 and the buy's uid; BuyPayActivityTest covers the
		// payment itself.
		assertEquals(5.0, pay.getDoubleExtra("needMoney", 0), 0);
		assertEquals("501", pay.getStringExtra("Uid"));
		assertTrue(detail.findViewById(R.id.lay_buy_share_two).isShown());
		detail.findViewById(R.id.lay_buy_share_two).performClick();
		idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
		// Sharing starts a chooser, so the real send intent sits inside EXTRA_INTENT, and its text
		// begins with the buy's title.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("求购 国槐 胸径8公分"));
	}

	@Test
	public void theOwnerClosesAndReopensHisBuy() {
		logIn("1");
		BuyDetailActivity detail = Robolectric.buildActivity(BuyDetailActivity.class, new Intent().putExtra("Uid", "501").putExtra("Ismy", 1)).setup().get();
		TextView action = detail.findViewById(R.id.pu_top_right_text);
		// With Ismy set to 1, the top-right action follows the buy's state, and 关闭 appears for buy
		// 501 as seeded.
		idleUntil(() -> action.getText().toString().equals("关闭"));

		action.performClick();
		idleUntil(() -> action.getText().toString().equals("打开"));
		// Closing sets state 0 in the backend and flips the label to 打开; opening again sets state
		// 2 and finishes the screen.
		assertEquals(0, server.backend.find("qlmm_buy", "id", "501").get("state"));
		action.performClick();
		idleUntil(detail::isFinishing);
		assertEquals(2, server.backend.find("qlmm_buy", "id", "501").get("state"));
	}

	@Test
	public void theOwnerEditsAnExpiredBuy() {
		logIn("1");
		Map<String, Object> buy = new LinkedHashMap<>();
		buy.put("title", "求购 樱花");
		buy.put("state", 1);
		buy.put("memberUid", "1");
		String uid = (String) server.backend.insert("qlmm_buy", buy).get("id");
		BuyDetailActivity detail = Robolectric.buildActivity(BuyDetailActivity.class, new Intent().putExtra("Uid", uid).putExtra("Ismy", 1)).setup().get();
		TextView action = detail.findViewById(R.id.pu_top_right_text);
		// An owner's buy with state 1 offers 编辑 instead, which starts ReleaseBuyActivity with the
		// same uid and flag 1.
		idleUntil(() -> action.getText().toString().equals("编辑"));

		action.performClick();
		Intent edit = shadowOf(detail).getNextStartedActivity();
		assertEquals(ReleaseBuyActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(uid, edit.getStringExtra("Uid"));
		assertEquals(1, edit.getIntExtra("flag", 0));
	}
}
