/*
 * Drives SearchActivity under Robolectric against the BackendRule backend. It covers a keyword
 * search and its saved history, the buy list narrowed by a hand-made filter result, and the hot
 * tab with a tap through to one supply. The helper results is shared with FilterScreensTest. It
 * waits until the list adapter counts the header and footer plus n records.
 */
package com.mivevel.nurserystock.activity.search;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.bean.BuyBean;
import com.mivevel.nurserystock.bean.ProductBean;
import com.mivevel.nurserystock.bean.SearchHistoryBean;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Java search: keyword, history, supply and buy results with the filter screen's choices. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/** The first result list's rows once it shows n records (with the pull header and footer). */
	static ListAdapter results(SearchActivity search, int n) {
		idleUntil(() -> {
			ListView list = search.findViewById(R.id.listView);
			// The adapter counts the pull header and footer as rows. For example, n = 1 waits for
			// 3, and the one record is item 1.
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() == n + 2;
		});
		return ((ListView) search.findViewById(R.id.listView)).getAdapter();
	}

	@Test
	public void aKeywordFindsTheSuppliesKeptAndIsRemembered() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
		((EditText) search.findViewById(R.id.searchEdit)).setText("白蜡");
		search.findViewById(R.id.btn_search).performClick();

		ListAdapter rows = results(search, 1);
		assertEquals("供应 白蜡 胸径10公分", ((SupplyBean) rows.getItem(1)).getTitle());
		// The keyword is saved as a SearchHistoryBean in the app's xUtils database file.
		assertEquals("白蜡", DbUtils.create(app(), "nursery_stocksp_db.db").<SearchHistoryBean>findFirst(Selector.from(SearchHistoryBean.class)).getName());
	}

	@Test
	public void theFilterScreensGoldLevelNarrowsTheBuys() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("UIFlag", 2)).setup().get();
		// Two buys show before any filter is applied.
		results(search, 2);
		Intent chosen = new Intent().putExtra("selectProductBean", new ProductBean("求购")).putExtra("gongyingFlag", 1);
		search.findViewById(R.id.btn_right).performClick();
		Intent filter = shadowOf(search).getNextStartedActivity();
		// The search in buy mode passes searchFlag 2 to the filter screen.
		assertEquals(2, filter.getIntExtra("searchFlag", 0));
		shadowOf(search).receiveResult(filter, ScreenSelectActivity.SELECT_SCREEN_RESULT, chosen);

		ListAdapter rows = results(search, 1);
		assertEquals("求购 红叶石楠 高1.2米", ((BuyBean) rows.getItem(1)).getTitle());
	}

	@Test
	public void theHotTabShowsTheSuppliesItLoadedAndOpensTheOneTapped() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("UIFlag", 3)).setup().get();
		results(search, 2);
		// This supply is inserted after the first load, so only a refresh of the hot tab can show
		// it.
		Map<String, Object> fresh = new LinkedHashMap<>();
		fresh.put("title", "供应 紫薇 地径5公分");
		fresh.put("price", "90");
		fresh.put("count", "200");
		fresh.put("area", "江苏省 宿迁市");
		fresh.put("createTime", "2019-07-18 09:00:00");
		fresh.put("state", 2);
		fresh.put("goldsupplier", 2);
		String uid = (String) server.backend.insert("qlmm_supply", fresh).get("id");

		search.findViewById(R.id.tab_hot).performClick();
		ListView hot = ((ViewPager) search.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.listView);
		TextView refreshedAt = hot.findViewById(R.id.xlistview_header_time);
		// A filled refresh time together with a child past the header means the hot list has
		// reloaded with the new supply first.
		idleUntil(() -> refreshedAt.length() > 0 && hot.getChildCount() > 1);
		View first = hot.getChildAt(1);
		assertEquals("供应 紫薇 地径5公分", ((TextView) first.findViewById(R.id.titleText)).getText().toString());
		hot.performItemClick(first, 1, hot.getItemIdAtPosition(1));
		// Tapping the row starts the detail screen with the tapped supply's Uid.
		assertEquals(uid, shadowOf(search).getNextStartedActivity().getStringExtra("Uid"));
	}
}
