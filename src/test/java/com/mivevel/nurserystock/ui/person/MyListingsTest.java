/*
 * Exercises the me tab's listing screens for nursery stock, materials, bonsai and fruit, each
 * reached from an entry view on MainActivity. Each test inserts rows through listing(), opens a
 * screen with open(), turns to a pager page with page(), and taps a row's button with click(). It
 * then polls the inserted row map until the app's backend calls change it. Rows with status "0"
 * show on page 0 and rows with status "1" on page 1, so a change of state is checked both on the
 * backend row and in the two lists.
 */
package com.mivevel.nurserystock.ui.person;

import static com.mivevel.nurserystock.tools.Accounts.logIn;
import static com.mivevel.nurserystock.tools.Accounts.type;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.irecyclerview.IRecyclerView;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.adapter.inter.BaseRecyclerViewAdapter;
import com.mivevel.nurserystock.bean.SellEntity;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.ui.MainActivity;
import com.mivevel.nurserystock.ui.home.activity.BuyDetailsActivity;
import com.mivevel.nurserystock.ui.publish.activity.CompileBuyInfoActivity;
import com.mivevel.nurserystock.ui.publish.activity.CompileSupplyActivity;
import com.mivevel.nurserystock.ui.publish.activity.PublishBuyInformationActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The me tab's listings in every market: lists by state, refresh, on/off shelf, close/reopen, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class MyListingsTest {

	/**
	 * A new backend for each test, since JUnit makes a new test instance per test method.
	 */
	@Rule
	public final BackendRule server = new BackendRule();
	private Map<String, Object> user;
	private MainActivity main;

	@Before
	public void logInAndOpenTheMeTab() {
		// Logs in with authStatus "0", which the person tests show as the verified state; the
		// returned row supplies the userId for every listing.
		user = logIn(server.backend, "13900139001", "authStatus", "0");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Keeps a listing of the user's (status "0" unless given) with the field pairs. */
	private Map<String, Object> listing(String table, Object... fields) {
		// Defaults are put first and the given pairs after, so a pair such as "status", "1"
		// overrides the default; fields must alternate name and value, and an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		Map<String, Object> rec = new LinkedHashMap<>();
		rec.put("userId", user.get("id"));
		rec.put("status", "0");
		rec.put("price", "20");
		rec.put("priceTwo", "");
		for (int i = 0; i < fields.length; i += 2) rec.put((String) fields[i], fields[i + 1]);
		// Tests poll the returned map for the status, price and time that the app writes, so they
		// rely on it reflecting the stored row.
		return server.backend.insert(table, rec);
	}

	/** One specification, 80 to 100 cm high. */
	private static List<Map<String, Object>> specs() {
		Map<String, Object> spec = new LinkedHashMap<>();
		spec.put("specificationId", "1");
		spec.put("paramName", "高度(cm)");
		spec.put("paramStartValue", "80");
		spec.put("paramEndValue", "100");
		// Wrapped in an ArrayList so the list can be modified, which Collections.singletonList
		// does not allow.
		return new ArrayList<>(Collections.singletonList(spec));
	}

	@SuppressWarnings("unchecked")
	private Activity open(int entry) throws Exception {
		// The entry view starts the listings screen; its class is read from the started intent and
		// built with that intent, so open serves every entry without naming the screen.
		main.findViewById(entry).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
	}

	/** The list of a page of the screen's pager, turned to. */
	private static IRecyclerView page(Activity host, int index) {
		ViewPager pager = host.findViewById(R.id.viewpager);
		// Turning to the page makes the pager create that fragment; the wait below covers its view
		// being made on a later looper pass.
		pager.setCurrentItem(index);
		idleUntil(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.item_recycler_view);
	}

	/** Clicks a view (0: the row) of the list's first row once it shows the name. */
	private static void click(IRecyclerView list, String name, int id) {
		// Waits until the list is on screen and its first row is bound and shows the name, since
		// rows arrive only after the backend answers; only row 0 is ever clicked, so each test
		// keeps a single matching listing per list.
		idleUntil(() -> {
			RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
			return list.isShown() && row != null && findText(row.itemView, name) != null;
		});
		// Row 0 is read again after the wait; an id of 0 clicks the row itself, which opens the
		// listing's details.
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		(id == 0 ? row : row.findViewById(id)).performClick();
	}

	private static void whenEmpty(IRecyclerView list) {
		// The empty-state layout is a sibling of the list inside the same parent.
		idleUntil(() -> ((View) list.getParent()).findViewById(R.id.supply_no_data_layout).isShown());
	}

	private static void confirm() {
		// Presses the confirm button of the latest dialog, which deleting opens before it removes
		// the row.
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void supplyRefreshesOnceInTwoHoursAndGoesOffAndOnShelf() throws Exception {
		// Sets the creation time three hours back: 3 × 3600 × 1000 ms = 10,800,000 ms, older than
		// the two-hour refresh window, so the first refresh is allowed.
		String earlier = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 3 * 3600 * 1000));
		Map<String, Object> sell = listing("sell", "categoryId", "MM", "productName", "紫薇", "unit", "株", "createTimeStr", earlier);
		Activity mine = open(R.id.tv_supply_mm);
		IRecyclerView selling = page(mine, 0);
		click(selling, "紫薇", R.id.tv_refresh);
		// A refresh writes a new createTimeStr to the backend and shows the success toast.
		idleUntil(() -> !earlier.equals(sell.get("createTimeStr")) && "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
		Object refreshed = sell.get("createTimeStr");
		// Waits until the list's first entity carries the new time, so the second tap is judged
		// against it and not against the three-hour-old one.
		idleUntil(() -> refreshed.equals(((BaseRecyclerViewAdapter<SellEntity>) selling.getIAdapter()).getAll().get(0).getCreateTimeStr()));
		click(selling, "紫薇", R.id.tv_refresh);
		// The refusal toast is read without waiting, and the stored time must stay unchanged.
		assertEquals("2个小时内只能刷新一次", ShadowToast.getTextOfLatestToast());
		assertEquals(refreshed, sell.get("createTimeStr"));

		// Taking the supply off shelf sets status "1" and empties the on-shelf page; the supply
		// then shows on page 1, where putting it back sets status "0".
		click(selling, "紫薇", R.id.operation_down_shelf);
		idleUntil(() -> "1".equals(sell.get("status")));
		whenEmpty(selling);
		click(page(mine, 1), "紫薇", R.id.operation_up_shelf);
		idleUntil(() -> "0".equals(sell.get("status")));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void supplyEditIsKeptAndDeletingAsksFirst() throws Exception {
		// Status "1" places the supply on the off-shelf page 1, where its edit and delete buttons
		// are tapped.
		Map<String, Object> sell = listing("sell", "categoryId", "GS", "status", "1", "productName", "桃树苗", "unit", "株", "stock", "90",
				"province", "山东省", "city", "烟台市", "district", "莱山区", "sellImg", "goods/1.jpg", "sellSpeciList", specs());
		Activity mine = open(R.id.tv_supply_gs);
		IRecyclerView off = page(mine, 1);
		click(off, "桃树苗", R.id.tv_compile);
		Intent edit = shadowOf(mine).getNextStartedActivity();
		assertEquals(CompileSupplyActivity.class.getName(), edit.getComponent().getClassName());
		Activity form = Robolectric.buildActivity(CompileSupplyActivity.class, edit).setup().get();
		// Waits until the form is filled from the listing before typing, or the load would
		// overwrite the new price.
		idleUntil(() -> PersonTest.text(form, R.id.et_name).equals("桃树苗"));
		type(form, R.id.et_start_price, "25");
		form.findViewById(R.id.tv_confirm).performClick();
		idleUntil(() -> "25".equals(sell.get("price")));
		// Only the price changes; stock, image, category, province and the first spec's start
		// value keep what was inserted.
		assertEquals(Arrays.asList("90", "goods/1.jpg", "GS", "山东省"), Arrays.asList(sell.get("stock"), sell.get("sellImg"), sell.get("categoryId"), sell.get("province")));
		assertEquals("80", ((List<Map<String, Object>>) sell.get("sellSpeciList")).get(0).get("paramStartValue"));

		click(off, "桃树苗", R.id.operation_delete_sell);
		// The row is still there after the tap, and only confirming the dialog deletes it.
		assertNotNull(server.backend.find("sell", "id", sell.get("id")));
		confirm();
		idleUntil(() -> server.backend.find("sell", "id", sell.get("id")) == null);
		whenEmpty(off);
	}

	@Test
	public void buyClosesReopensEditsOpensAndPublishes() throws Exception {
		// Status defaults to "0", so the buy starts on the ongoing page 0.
		Map<String, Object> buy = listing("buy", "categoryId", "MM", "productName", "香樟", "num", "300", "unit", "株", "quoteType", "1",
				"province", "浙江省", "city", "杭州市", "district", "萧山区", "buySpeciList", specs());
		Activity mine = open(R.id.tv_buy_mm);
		IRecyclerView ongoing = page(mine, 0);
		click(ongoing, "香樟", R.id.operation_stop_buy);
		idleUntil(() -> "1".equals(buy.get("status")));
		whenEmpty(ongoing);
		click(page(mine, 1), "香樟", R.id.operation_rebuy);
		idleUntil(() -> "0".equals(buy.get("status")));

		// After being reopened the buy is back on page 0, where the edit button opens
		// CompileBuyInfoActivity with the listing loaded.
		click(page(mine, 0), "香樟", R.id.tv_compile);
		Activity form = Robolectric.buildActivity(CompileBuyInfoActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		idleUntil(() -> PersonTest.text(form, R.id.et_amount).equals("300"));
		type(form, R.id.et_amount, "80");
		form.findViewById(R.id.tv_confirm).performClick();
		// The new amount reaches the backend while the province stays as inserted.
		idleUntil(() -> "80".equals(buy.get("num")));
		assertEquals("浙江省", buy.get("province"));

		// Tapping the row itself starts the details screen with the listing's id as buyId.
		click(page(mine, 0), "香樟", 0);
		assertEquals(buy.get("id"), shadowOf(mine).getNextStartedActivity().getStringExtra("buyId"));
		// The publish button on the listings screen opens the publishing form.
		mine.findViewById(R.id.btn_yes_send_publish).performClick();
		assertEquals(PublishBuyInformationActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void materialsSupplyGoesOffShelfAndBuyCloses() throws Exception {
		// Materials listings use category "ZC" and have their own entries on the me tab.
		Map<String, Object> sell = listing("sell", "categoryId", "ZC", "productName", "无纺布", "unit", "平方米");
		click(page(open(R.id.tv_supply_zc), 0), "无纺布", R.id.operation_down_shelf);
		idleUntil(() -> "1".equals(sell.get("status")));

		Map<String, Object> buy = listing("buy", "categoryId", "ZC", "productName", "遮阳网", "num", "2000", "unit", "平方米");
		Activity buys = open(R.id.tv_buy_zc);
		click(page(buys, 0), "遮阳网", R.id.operation_stop_buy);
		idleUntil(() -> "1".equals(buy.get("status")));
		// The ongoing page is fetched again after closing, and it must show its empty state.
		whenEmpty(page(buys, 0));
	}

	@Test
	public void bonsaiSupplyChangesStateAndBuyIsDeleted() throws Exception {
		// Bonsai supply and buy rows share one table; type "2" is listed under the supply entry
		// and type "1" under the buy entry, as the two opens here show.
		Map<String, Object> supply = listing("bonsai", "type", "2", "productName", "黄杨盆景", "imgUrl", "");
		Activity supplies = open(R.id.tv_supply_pj);
		click(page(supplies, 0), "黄杨盆景", R.id.tv_change_status);
		idleUntil(() -> "1".equals(supply.get("status")));
		// After the status change the supply is on page 1, and tapping its row starts details with
		// its id as sellId.
		click(page(supplies, 1), "黄杨盆景", 0);
		assertEquals(supply.get("id"), shadowOf(supplies).getNextStartedActivity().getStringExtra("sellId"));

		Map<String, Object> buy = listing("bonsai", "type", "1", "productName", "五针松盆景");
		IRecyclerView buys = page(open(R.id.tv_buy_pj), 0);
		click(buys, "五针松盆景", R.id.operation_delete);
		// Deleting a bonsai buy also asks first, and the row goes only after confirming.
		confirm();
		idleUntil(() -> server.backend.find("bonsai", "id", buy.get("id")) == null);
		whenEmpty(buys);
	}

	@Test
	public void fruitSupplyChangesStateAndBuyIsDeleted() throws Exception {
		// Fruit listings follow the bonsai pattern in their own table.
		Map<String, Object> supply = listing("fruit", "type", "2", "productName", "烟台苹果", "imgUrl", "");
		click(page(open(R.id.tv_supply_sg), 0), "烟台苹果", R.id.tv_change_status);
		idleUntil(() -> "1".equals(supply.get("status")));

		Map<String, Object> buy = listing("fruit", "type", "1", "productName", "砀山梨", "status", "1");
		// Status "1" places this buy on page 1, where it is deleted.
		click(page(open(R.id.tv_buy_sg), 1), "砀山梨", R.id.operation_delete);
		confirm();
		idleUntil(() -> server.backend.find("fruit", "id", buy.get("id")) == null);
	}
}
