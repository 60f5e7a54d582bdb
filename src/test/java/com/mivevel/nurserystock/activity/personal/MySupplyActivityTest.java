/*
 * Tests the member's own supplies and also holds the static helpers other screen tests import:
 * logIn, listing, count and row. Tests insert listings with a state and an age, open the screen,
 * switch filters by clicking their layouts and act on rows built through row(). Covered are
 * deleting an expired supply, refreshing passed ones with a limit of five, opening a returned one
 * for editing, and opening the publish form for a member with a nursery.
 */
package com.mivevel.nurserystock.activity.personal;

import static com.mivevel.nurserystock.tools.Ui.confirm;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.release.ReleaseSupplyActivity;
import com.mivevel.nurserystock.backend.Backend;
import com.mivevel.nurserystock.tools.Accounts;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.view.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Java version's own supplies: listed by state, expired ones deleted, passed ones refreshed (five at most), returned ones edited; a new one is published. */
@RunWith(RobolectricTestRunner.class)
public class MySupplyActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/** A member logged in as the Java version keeps it; returns the member's id. */
	static String logIn(Backend b) {
		// Takes the id of the account for a fixed phone and opens a session for it, so every
		// caller acts as the same member.
		String id = (String) Accounts.account(b, "13900000013").get("id");
		Accounts.javaSession(b, id);
		return id;
	}

	/** A listing of the owner created some days ago, effective for some days. */
	static Map<String, Object> listing(Backend b, String table, String owner, String title, int state, int daysAgo, int effectiveDays) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("memberUid", owner);
		m.put("title", title);
		m.put("price", "100");
		m.put("count", "10");
		m.put("area", "山东省 济南市");
		m.put("state", state);
		// createTime is now minus daysAgo days; the long literal avoids int overflow, since 40
		// days is 3,456,000,000 ms, above Integer.MAX_VALUE of 2,147,483,647.
		m.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)));
		// Effective length in days; the tests treat a row as expired when daysAgo exceeds it, as
		// with 40 against 30.
		m.put("effectiveTime", effectiveDays);
		// Returns the backend's own row, so callers can change it after insert and the screen sees
		// the change.
		return b.insert(table, m);
	}

	static int count(XListView list) {
		// Counts the wrapped adapter, so header and footer rows are excluded.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static View row(XListView list, int i) {
		// i + 1 skips the header at position 0; passing null builds a fresh row view rather than
		// the one on screen, and the tests rely on its clicks reaching the screen.
		return list.getAdapter().getView(i + 1, null, list);
	}

	@Test
	public void onlyTheMembersSuppliesAreListedAndExpiredOnesDeleted() {
		String me = logIn(server.backend);
		Map<String, Object> expired = listing(server.backend, "qlmm_supply", me, "供应 女贞", 2, 40, 30);
		listing(server.backend, "qlmm_supply", me, "供应 栾树", 2, 1, 30);
		MySupplyActivity screen = Robolectric.buildActivity(MySupplyActivity.class).setup().get();
		XListView list = screen.findViewById(R.id.list_collection);
		idleUntil(() -> count(list) == 2);

		// The expired filter keeps only the 40-day row, so two rows become one.
		screen.findViewById(R.id.guoqiLayout).performClick();
		idleUntil(() -> count(list) == 1);
		row(list, 0).performLongClick();
		row(list, 0).performClick();
		screen.findViewById(R.id.delete).performClick();
		confirm();
		idleUntil(() -> ShadowToast.showedToast("我的供应删除成功"));
		assertFalse(server.backend.table("qlmm_supply").contains(expired));
		// The 1-day supply is the only row left for the member.
		assertEquals(1, server.backend.where("qlmm_supply", "memberUid", me).size());
	}

	@Test
	public void passedSuppliesAreRefreshedToTheTopFiveAtMost() {
		String me = logIn(server.backend);
		listing(server.backend, "qlmm_supply", me, "供应 海棠", 1, 1, 30);
		// Six passed rows (state 2) plus one in state 1, seven in all.
		for (int i = 0; i < 6; i++) listing(server.backend, "qlmm_supply", me, "供应 樱花" + i, 2, 1, 30);
		// get(0) is the row inserted last, recorded before the refresh reorders the table.
		Map<String, Object> newest = server.backend.table("qlmm_supply").get(0);
		MySupplyActivity screen = Robolectric.buildActivity(MySupplyActivity.class).setup().get();
		XListView list = screen.findViewById(R.id.list_collection);
		idleUntil(() -> count(list) == 7);
		screen.findViewById(R.id.tongguoLayout).performClick();
		// The passed filter drops the state 1 row, leaving 7 to 6.
		idleUntil(() -> count(list) == 6);

		row(list, 0).performLongClick();
		// The clicks try to pick all six passed rows, one more than five, which must bring the
		// limit toast.
		for (int i = 1; i < 6; i++) row(list, i).performClick();
		row(list, 0).performClick();
		assertTrue(ShadowToast.showedToast("一次最多刷新5条"));
		screen.findViewById(R.id.delete).performClick();
		confirm();
		idleUntil(() -> ShadowToast.showedToast("刷新成功"));
		// Refreshed rows move to the top of the table with a refreshTime, and the newest row has
		// none, so it was the one left out of the five.
		assertNotEquals(newest, server.backend.table("qlmm_supply").get(0));
		assertTrue(server.backend.table("qlmm_supply").get(0).containsKey("refreshTime"));
		assertFalse(newest.containsKey("refreshTime"));
	}

	@Test
	public void aReturnedSupplyOpensItsEditForm() {
		String me = logIn(server.backend);
		Map<String, Object> returned = listing(server.backend, "qlmm_supply", me, "供应 国槐", 3, 1, 30);
		// The reason is put on the backend's own row after insert; state 3 is the returned state
		// whose lay_tuihui button opens the edit form.
		returned.put("reason", "图片不清楚");
		MySupplyActivity screen = Robolectric.buildActivity(MySupplyActivity.class).setup().get();
		XListView list = screen.findViewById(R.id.list_collection);
		idleUntil(() -> count(list) == 1);

		row(list, 0).findViewById(R.id.lay_tuihui).performClick();
		confirm();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReleaseSupplyActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("flag", 0));
		assertEquals(returned.get("id"), edit.getStringExtra("Uid"));
	}

	@Test
	public void publishingNewOpensTheFormForAMemberWithANursery() {
		Map<String, Object> nursery = new LinkedHashMap<>();
		nursery.put("memberId", logIn(server.backend));
		server.backend.insert("qlmm_nursery", nursery);
		MySupplyActivity screen = Robolectric.buildActivity(MySupplyActivity.class).setup().get();
		screen.findViewById(R.id.pu_top_right_text).performClick();
		idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(ReleaseSupplyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
