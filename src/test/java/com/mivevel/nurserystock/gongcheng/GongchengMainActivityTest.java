/*
 * Robolectric tests drive the engineering-company area through the app's own activities, with the
 * rows they read held by a BackendRule. The static helpers logIn, company and openArea are shared
 * with the other area tests: company logs in a member holding the area's role and keeps a company
 * row for it. openArea clicks the home tab's entry, checks the started intent and builds
 * GongchengMainActivity from it. Started intents are followed by hand through opened, since
 * Robolectric records a start rather than launching the activity.
 */
package com.mivevel.nurserystock.gongcheng;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivevel.nurserystock.MainActivity;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.search.SearchActivity;
import com.mivevel.nurserystock.activity.personal.SubmissionIdentityActivity;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.backend.Backend;
import com.mivevel.nurserystock.tools.Accounts;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.zhanzhang.activity.StationmasterPromptActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engineering-company area of the Java version: the gates of the home and personal tabs, the area's tabs. */
@RunWith(RobolectricTestRunner.class)
public class GongchengMainActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/** Keeps a member with those fields and logs in through the Java login screen. */
	public static Map<String, Object> logIn(Backend b, Object... fields) {
		// Every caller logs in the same phone number; fields are name/value pairs, as in company
		// below, where "goldsupplier" is followed by 7.
		return Accounts.javaLogIn(b, "13900000007", fields);
	}

	/** A company member with its company kept. */
	public static Map<String, Object> company(Backend b) {
		// These role values are the pair the second test shows opening the area, against
		// goldsupplier 0 and projectCompanyStatus "0" in the first test, which is sent to the
		// prompt instead.
		Map<String, Object> u = logIn(b, "name", "李工", "goldsupplier", 7, "projectCompanyStatus", "1");
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("memberId", u.get("id"));
		c.put("companyName", "绿城园林");
		c.put("legalPerson", "李工");
		c.put("phone", "053100000000");
		c.put("province", "370000");
		c.put("address", "历城区");
		// Callers read "id" from c after this, so they depend on insert having given c the new
		// row's id.
		b.insert("qlmm_company", c);
		return c;
	}

	/** The area as the home tab opens it. */
	public static GongchengMainActivity openArea() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.lay_home_gongsi).performClick();
		Intent area = opened(main);
		assertEquals(GongchengMainActivity.class.getName(), area.getComponent().getClassName());
		return Robolectric.buildActivity(GongchengMainActivity.class, area).setup().get();
	}

	/**
	 * peekNextStartedActivity leaves the intent in place while idleUntil's condition checks for
	 * it; getNextStartedActivity then removes it, so two calls return two successive starts.
	 */
	private static Intent opened(Activity from) {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	@Test
	public void aMemberWithoutTheRoleReachesThePromptAndAppliesFromIt() {
		logIn(server.backend, "goldsupplier", 0, "projectCompanyStatus", "0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.lay_home_gongsi).performClick();
		Intent prompt = opened(main);
		assertEquals(StationmasterPromptActivity.class.getName(), prompt.getComponent().getClassName());
		// getIntExtra falls back to 0 here, so a missing "type" extra fails the check as well as a
		// wrong one.
		assertEquals(1, prompt.getIntExtra("type", 0));

		main.findViewById(R.id.rb_personal).performClick();
		main.findViewById(R.id.ray_person_gongcheng).performClick();
		assertEquals(StationmasterPromptActivity.class.getName(), opened(main).getComponent().getClassName());

		StationmasterPromptActivity p = Robolectric.buildActivity(StationmasterPromptActivity.class, prompt).setup().get();
		idleUntil(() -> findText(p.findViewById(R.id.TextView01), "　　抱歉，您不是青禾网工程公司用户") != null);
		p.findViewById(R.id.lay_gc_shengji).performClick();
		assertEquals(SubmissionIdentityActivity.class.getName(), opened(p).getComponent().getClassName());
	}

	@Test
	public void aCompanyReachesTheAreaFromTheHomeTabAndItsTabsShowTheirData() {
		company(server.backend);
		GongchengMainActivity gc = openArea();
		// No supply row is inserted in this test, so the "供应 白蜡" text comes from rows the backend
		// already holds.
		idleUntil(() -> findText(gc.findViewById(R.id.homeSupplyListView), "供应 白蜡") != null);
		assertEquals("工作站", ((TextView) gc.findViewById(R.id.workStateSupplyLayout).findViewById(R.id.titleText)).getText().toString());
		gc.findViewById(R.id.rb_center).performClick();
		idleUntil(() -> findText(gc.findViewById(R.id.gongchengCenterLayout), "绿城园林") != null);

		// the personal tab takes the role the stand-in keeps
		SharedDataUtil.setSharedIntData(gc, "goldsupplier", 0);
		// The preference was set to 0 just before, so the wait for 7 below shows the personal tab
		// rewrote it from the logged-in member.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_personal).performClick();
		idleUntil(() -> SharedDataUtil.getSharedIntData(main, "goldsupplier") == 7);
		main.findViewById(R.id.ray_person_gongcheng).performClick();
		assertEquals(GongchengMainActivity.class.getName(), opened(main).getComponent().getClassName());
	}

	/**
	 * Fields are name/value pairs taken two at a time; an odd count throws
	 * ArrayIndexOutOfBoundsException on fields[i + 1], and a non-String name throws
	 * ClassCastException. The inserted row is returned so callers can take its "id".
	 */
	private Map<String, Object> row(String table, Object... fields) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < fields.length; i += 2) m.put((String) fields[i], fields[i + 1]);
		return server.backend.insert(table, m);
	}

	/** Opens the tab (its title shown), its search bar, searches, and closes it again (all rows back). */
	private static void search(GongchengMainActivity gc, int tab, int layout, String title, int list, String keyword, String found, String other) {
		// Example: the order tab with keyword "国槐" keeps 公园改造, whose seedling is 国槐, and hides
		// 道路绿化, whose seedling is 白蜡.
		gc.findViewById(tab).performClick();
		View page = gc.findViewById(layout), rows = page.findViewById(list);
		assertEquals(title, ((TextView) page.findViewById(R.id.titleText)).getText().toString());
		// Both rows must show before searching, so a row hidden afterwards is hidden by the
		// keyword.
		idleUntil(() -> findText(rows, other) != null && findText(rows, found) != null);
		page.findViewById(R.id.btn_right).performClick();
		((EditText) page.findViewById(R.id.searchEdit)).setText(keyword);
		idleUntil(() -> findText(rows, found) != null && findText(rows, other) == null);
		// The hidden row must come back after btn_search is pressed with the bar open.
		page.findViewById(R.id.btn_search).performClick();
		idleUntil(() -> findText(rows, other) != null);
	}

	@Test
	public void theOrderAndQuoteTabsSearchByProjectOrSeedling() {
		Map<String, Object> c = company(server.backend);
		for (String[] o : new String[][] {{"道路绿化", "白蜡"}, {"公园改造", "国槐"}}) {
			Map<String, Object> order = row("qlmm_project_order", "memberId", c.get("memberId"), "projectName", o[0], "endDate", "2099-12-31 23:59:59");
			Map<String, Object> item = row("qlmm_project_order_item", "orderId", order.get("id"), "name", o[1], "quantity", "100");
			// Each order gets one quote from member "88", linked to the order by orderUid and to
			// the seedling by uid.
			row("qlmm_quote", "memberId", "88", "orderUid", order.get("id"), "uid", item.get("id"), "price", "260", "quantity", "80");
		}
		GongchengMainActivity gc = openArea();
		// In my orders the keyword is a seedling name: 国槐 finds 公园改造.
		search(gc, R.id.rb_order, R.id.myOrderLayout, "我的订单", R.id.orderListView, "国槐", "公园改造", "道路绿化");
		// In quote management the keyword is part of a project name: 道路 finds 道路绿化.
		search(gc, R.id.rb_quote, R.id.quoteControlLayout, "报价管理", R.id.quoteListView, "道路", "道路绿化", "公园改造");
	}

	@Test
	public void theSupplyTabsSearchFindsTheWorkstationsSuppliesByName() {
		company(server.backend);
		// A second supply, 国槐, beside the backend's existing 白蜡 one, so the search has one row to
		// drop and one to keep.
		row("qlmm_supply", "title", "供应 国槐 胸径8公分", "productName", "国槐", "state", 2, "createTime", "2019-07-15 09:00:00");
		GongchengMainActivity gc = openArea();
		gc.findViewById(R.id.workStateSupplyLayout).findViewById(R.id.textView4).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, opened(gc)).setup().get();
		idleUntil(() -> findText(search.findViewById(R.id.fragment_contiainer), "供应 白蜡 胸径10公分") != null);
		((EditText) search.findViewById(R.id.searchEdit)).setText("国槐");
		search.findViewById(R.id.btn_search).performClick();
		idleUntil(() -> findText(search.findViewById(R.id.fragment_contiainer), "供应 白蜡 胸径10公分") == null
				&& findText(search.findViewById(R.id.fragment_contiainer), "供应 国槐 胸径8公分") != null);
	}
}
