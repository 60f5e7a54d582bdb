/*
 * Robolectric tests that drive the stationmaster area against the backend held by BackendRule.
 * Each test seeds rows through the static helpers below, builds each activity with Robolectric,
 * clicks through it and waits with idleUntil, because the screens fill their lists after
 * background loads. Activities do not start one another here. A test takes the Intent an activity
 * started from its shadow, builds the next activity from that Intent, and passes results back by
 * hand with receiveResult. The helpers stationmaster, photo and uploaded are also imported by the
 * centre-tab tests, so changing the values they seed changes those tests too.
 */
package com.mivevel.nurserystock.zhanzhang;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevel.nurserystock.MainActivity;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.WelcomeActivity;
import com.mivevel.nurserystock.activity.search.ScreenSelectActivity;
import com.mivevel.nurserystock.backend.Backend;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.db.DBManager;
import com.mivevel.nurserystock.tools.Accounts;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.zhanzhang.activity.OrderDetailActivity;
import com.mivevel.nurserystock.zhanzhang.activity.OrderScreenSelectActivity;
import com.mivevel.nurserystock.zhanzhang.activity.ReleaseQuoteActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The stationmaster area: reached from the start, project orders and quoting them, my quotes. */
@RunWith(RobolectricTestRunner.class)
public class StationMainActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/** A stationmaster (goldsupplier 5) with a workstation, logged in through the Java login screen. */
	public static Map<String, Object> stationmaster(Backend b) {
		// Logs in as member level 5 with this phone number. The returned user's id links the
		// workstation row below to this member through memberId.
		Map<String, Object> u = Accounts.javaLogIn(b, "13700000005", "name", "王站长", "goldsupplier", 5);
		// The map is kept in insertion order. Later tests read fields back from this same map,
		// including the id that insert is expected to fill in.
		Map<String, Object> ws = new LinkedHashMap<>();
		ws.put("memberId", u.get("id"));
		ws.put("workstationName", "沭阳工作站");
		ws.put("viewNo", "ZZ001");
		ws.put("type", "总站");
		// The area text is what the quote screen is expected to show as the default nursery
		// address, and the codes beside it are kept as region codes.
		ws.put("area", "江苏省宿迁市沭阳县新河镇");
		ws.put("province", "320000");
		ws.put("city", "321300");
		ws.put("county", "321322");
		ws.put("town", "321322100");
		ws.put("creditMargin", 5000);
		// The charge person, phone and brief are what the centre-tab profile tests display and
		// then change.
		ws.put("chargelPerson", "王站长");
		ws.put("phone", "13700000005");
		ws.put("brief", "十年苗圃");
		// The returned map is the inserted one, not a copy. The centre tests assert on it after
		// the app saves, so they rely on the backend updating this map in place.
		b.insert("qlmm_workstation", ws);
		return ws;
	}

	/** A photo as the picker (GPhDialogActivity) hands it back after taking it (result 2222). */
	public static Intent photo() throws Exception {
		// An 8 by 8 PNG is enough for the upload path. It is written into the application's cache
		// directory so the screen under test can read it back by path.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return new Intent().putExtra("imagePath", "file://" + photo.getPath());
	}

	/** Whether the address ends with the path of the one photo the stand-in keeps. */
	public static boolean uploaded(Backend b, Object address) {
		// String.valueOf turns a missing address into the text null, so the check returns false
		// instead of throwing. Only the first row of the file table is read, so the check fits
		// tests that upload one picture.
		return String.valueOf(address).endsWith("/" + b.table("file").get(0).get("path"));
	}

	/** A project order as the engineering side publishes it, with one item. */
	public static Map<String, Object> order(Backend b, String name, String item) {
		// A separate level-7 company account owns the order, so the order comes from a member
		// other than the stationmaster who quotes on it.
		Map<String, Object> company = Accounts.account(b, "13600000007", "name", "绿城园林", "goldsupplier", 7);
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("memberId", company.get("id"));
		o.put("projectName", name);
		o.put("orderTypeUid", "1");
		o.put("orderTypeName", "询价单");
		// These province and city codes are shown on the detail screen as region names; the quote
		// test asserts the resulting text.
		o.put("usedProvince", "330000");
		o.put("usedCity", "330100");
		o.put("endDate", "2099-12-31 23:59:59");
		o.put("chargePerson", "李经理");
		o.put("phone", "13600000007");
		o.put("qualityRequirement", "全冠");
		o.put("quotationRequires", "含运费");
		o.put("createTime", "2026-12-01 09:00:00");
		// The order is inserted first so that its generated id exists for the item's orderId
		// below.
		b.insert("qlmm_project_order", o);
		Map<String, Object> i = new LinkedHashMap<>();
		i.put("orderId", o.get("id"));
		i.put("name", item);
		// Quantity is seeded as text, matching how the quote test expects stored values back as
		// strings.
		i.put("quantity", "200");
		i.put("description", "胸径8公分");
		b.insert("qlmm_project_order_item", i);
		return o;
	}

	@Test
	public void aStationmasterReachesTheAreaFromTheStartAndSeesPublishedOrders() {
		order(server.backend, "滨江公园绿化", "香樟");
		stationmaster(server.backend);
		// Builds the real start screen so the test covers the path from the start to the station
		// area.
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances the main looper clock by three seconds so the welcome screen's delayed work
		// runs. Without it the welcome screen would start no next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// MainActivity is built from the Intent the welcome screen started, not from a blank
		// Intent.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		main.findViewById(R.id.lay_home_zhanzhang).performClick();
		// Takes, and so consumes, the Intent the home button started. It is checked by class name
		// before being used to build the station screen.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(StationMainActivity.class.getName(), open.getComponent().getClassName());

		StationMainActivity station = Robolectric.buildActivity(StationMainActivity.class, open).setup().get();
		ListView orders = station.findViewById(R.id.orderListView);
		// The orders arrive asynchronously, so the test waits for the project name before checking
		// the layouts.
		idleUntil(() -> findText(orders, "滨江公园绿化") != null);
		// The order tab is the one visible right after setup.
		assertEquals(View.VISIBLE, station.findViewById(R.id.orderLayout).getVisibility());
		station.findViewById(R.id.rb_zzzx).performClick();
		assertEquals(View.VISIBLE, station.findViewById(R.id.centerLayout).getVisibility());
		// The centre tab fills the workstation name from the seeded row, also asynchronously.
		idleUntil(() -> "沭阳工作站".equals(((TextView) station.findViewById(R.id.zz_txt_name)).getText().toString()));
	}
	@Test
	public void theStationmasterQuotesAnItemOfAnOrderAndSeesItAmongHisQuotes() throws Exception {
		Map<String, Object> o = order(server.backend, "滨江公园绿化", "香樟");
		stationmaster(server.backend);
		StationMainActivity station = Robolectric.buildActivity(StationMainActivity.class).setup().get();
		ListView orders = station.findViewById(R.id.orderListView);
		idleUntil(() -> findText(orders, "滨江公园绿化") != null);
		// The tests treat the first two list positions as rows ahead of the orders, so position 2
		// is the first order row.
		orders.performItemClick(null, 2, 0);
		Intent open = shadowOf(station).getNextStartedActivity();
		// The detail screen receives the order through its id under the orderUid extra.
		assertEquals(o.get("id"), open.getStringExtra("orderUid"));

		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
		ListView items = detail.findViewById(R.id.produvtListView);
		// With one seeded item the detail list counts more than two rows, and the item's own row
		// is at position 1.
		idleUntil(() -> items.getAdapter().getCount() > 2);
		// Worked example: usedProvince 330000 and usedCity 330100 from order() are expected to
		// display as 浙江省杭州市.
		assertEquals("浙江省杭州市", ((TextView) detail.findViewById(R.id.areaText)).getText().toString());
		View row = items.getAdapter().getView(1, null, items);
		// Before any quote the row's button reads 立即报价.
		assertEquals("立即报价", ((TextView) row.findViewById(R.id.quoteBtn)).getText().toString());
		row.findViewById(R.id.quoteBtn).performClick();
		open = shadowOf(detail).getNextStartedActivity();

		ReleaseQuoteActivity quote = Robolectric.buildActivity(ReleaseQuoteActivity.class, open).setup().get();
		idleUntil(() -> "香樟".equals(((TextView) quote.findViewById(R.id.productNameText)).getText().toString()));
		// The nursery address starts as the stationmaster's workstation area text.
		assertEquals("江苏省宿迁市沭阳县新河镇", ((TextView) quote.findViewById(R.id.nurseryText)).getText().toString());
		// Sending with nothing filled in must stop at the price check first; the quantity check
		// only shows once a price is set.
		quote.findViewById(R.id.btn_send).performClick();
		idleUntil(() -> ShadowToast.showedToast("请输入单价"));
		((TextView) quote.findViewById(R.id.priceEdit)).setText("35.5");
		quote.findViewById(R.id.btn_send).performClick();
		idleUntil(() -> ShadowToast.showedToast("请输入数量"));
		((TextView) quote.findViewById(R.id.numEdit)).setText("150");
		// Tapping the nursery text opens the address picker. Its Intent is kept so the result can
		// be routed back to this request.
		quote.findViewById(R.id.nurseryText).performClick();
		Intent pick = shadowOf(quote).getNextStartedActivity();
		Intent base = new Intent().putExtra("addStr", "江苏省宿迁市沭阳县庙头镇");
		// Each picked level is an AreaDB carrying only its code. The street code is what the saved
		// quote is expected to store as its town.
		String[][] codes = {{"proviceBean", "320000"}, {"cityBean", "321300"}, {"districtBean", "321322"}, {"streetBean", "321322104"}};
		for (String[] c : codes) {
			AreaDB area = new AreaDB();
			area.setCode(c[1]);
			base.putExtra(c[0], area);
		}
		// The address text comes from addStr, so the label changes to the picked town while the
		// codes come from the AreaDB extras.
		shadowOf(quote).receiveResult(pick, ScreenSelectActivity.SELECT_ADDRESS_RESULT, base);
		assertEquals("江苏省宿迁市沭阳县庙头镇", ((TextView) quote.findViewById(R.id.nurseryText)).getText().toString());
		quote.findViewById(R.id.imgLayout1).performClick();
		// Result code 2222 is the photo-taken result the screen waits for. Receiving it starts the
		// upload, which ends in the success toast.
		shadowOf(quote).receiveResult(shadowOf(quote).getNextStartedActivity(), 2222, photo());
		idleUntil(() -> ShadowToast.showedToast("图片上传成功"));
		quote.findViewById(R.id.btn_send).performClick();
		// A successful send finishes the quote screen, so the row can be read only after that.
		idleUntil(quote::isFinishing);
		Map<String, Object> kept = server.backend.find("qlmm_quote", "orderUid", o.get("id"));
		// Price, quantity and town are stored as the strings typed or picked: 35.5, 150 and the
		// street code 321322104.
		assertEquals("35.5", kept.get("price"));
		assertEquals("150", kept.get("quantity"));
		assertEquals("321322104", kept.get("town"));
		assertTrue(uploaded(server.backend, kept.get("imgs")));

		// Passes the quote screen's own result back to the detail screen, which is then expected
		// to reload and mark the item as quoted.
		shadowOf(detail).receiveResult(open, shadowOf(quote).getResultCode(), shadowOf(quote).getResultIntent());
		idleUntil(() -> findText(items, "已报价") != null);
		// The my-quotes tab lists this member's quotes.
		station.findViewById(R.id.rb_wodbj).performClick();
		ListView mine = station.findViewById(R.id.quoteListView);
		assertEquals("我的报价", ((TextView) station.findViewById(R.id.quoteLayout).findViewById(R.id.titleText)).getText().toString());
		// Worked example: the stored price 35.5 shows as ￥35.5 and the quantity 150 shows as 150棵.
		idleUntil(() -> findText(mine, "￥35.5") != null);
		assertNotNull(findText(mine, "150棵"));
	}
	@Test
	public void theOrdersSortByEndDate() {
		// The end date is changed after insert, through the same map, to move this order's
		// deadline before the other one's.
		order(server.backend, "早截止工程", "香樟").put("endDate", "2098-01-01 23:59:59");
		order(server.backend, "晚截止工程", "国槐");
		stationmaster(server.backend);
		StationMainActivity station = Robolectric.buildActivity(StationMainActivity.class).setup().get();
		ListView orders = station.findViewById(R.id.orderListView);
		// Two orders give more than three rows, counting the two rows ahead of the orders.
		idleUntil(() -> orders.getAdapter().getCount() > 3);
		station.findViewById(R.id.tabendLayout).performClick();
		// The first tap on the end-date tab is expected to put the later deadline at position 2,
		// the first order row.
		idleUntil(() -> findText(orders.getAdapter().getView(2, null, orders), "晚截止工程") != null);
		station.findViewById(R.id.tabendLayout).performClick();
		// A second tap reverses the order, so the earlier deadline comes first.
		idleUntil(() -> findText(orders.getAdapter().getView(2, null, orders), "早截止工程") != null);
	}
	@Test
	public void theFilterKeepsTheOrdersInTheChosenState() {
		Map<String, Object> quoted = order(server.backend, "已报价工程", "香樟");
		order(server.backend, "新工程", "国槐");
		Map<String, Object> ws = stationmaster(server.backend);
		// A quote row from this stationmaster's member id marks only the first order as quoted.
		Map<String, Object> q = new LinkedHashMap<>();
		q.put("orderUid", quoted.get("id"));
		q.put("memberId", ws.get("memberId"));
		server.backend.insert("qlmm_quote", q);
		StationMainActivity station = Robolectric.buildActivity(StationMainActivity.class).setup().get();
		ListView orders = station.findViewById(R.id.orderListView);
		idleUntil(() -> findText(orders, "新工程") != null);

		// The filter tab opens a separate screen, and its choice comes back as that screen's
		// result.
		station.findViewById(R.id.tabsxLayout).performClick();
		Intent open = shadowOf(station).getNextStartedActivity();
		OrderScreenSelectActivity filter = Robolectric.buildActivity(OrderScreenSelectActivity.class, open).setup().get();
		findText(filter.findViewById(R.id.stateSelectCheckBoxs), "已报价").performClick();
		filter.findViewById(R.id.screenBtn).performClick();
		// Delivering the filter's result to the station screen triggers the filtered reload that
		// the two checks below inspect.
		shadowOf(station).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		idleUntil(() -> findText(orders, "新工程") == null);
		assertNotNull(findText(orders, "已报价工程"));
	}
	@Test
	public void theOrderTypeFilterKeepsTheOrdersOfTheChosenType() {
		// Each order is given its own type id after insert, so the two orders differ only in type.
		order(server.backend, "乔木工程", "香樟").put("orderTypeUid", "1501");
		order(server.backend, "灌木工程", "红叶石楠").put("orderTypeUid", "1502");
		stationmaster(server.backend);
		StationMainActivity station = Robolectric.buildActivity(StationMainActivity.class).setup().get();
		ListView orders = station.findViewById(R.id.orderListView);
		idleUntil(() -> findText(orders, "灌木工程") != null);

		station.findViewById(R.id.tabsxLayout).performClick();
		Intent open = shadowOf(station).getNextStartedActivity();
		OrderScreenSelectActivity filter = Robolectric.buildActivity(OrderScreenSelectActivity.class, open).setup().get();
		View types = filter.findViewById(R.id.typeSelectCheckBoxs);
		// The type check boxes are loaded asynchronously, so the test waits for the label before
		// tapping it.
		idleUntil(() -> findText(types, "乔木") != null);
		findText(types, "乔木").performClick();
		filter.findViewById(R.id.screenBtn).performClick();
		shadowOf(station).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		idleUntil(() -> findText(orders, "灌木工程") == null);
		assertNotNull(findText(orders, "乔木工程"));
	}
	@Test
	public void theWorkstationsTabListsTheWorkstationsAndItsSearchAndAreaNarrowThem() {
		stationmaster(server.backend);
		// A second workstation with a different charge person and region, and no memberId, so the
		// list shows two stations.
		Map<String, Object> other = new LinkedHashMap<>();
		other.put("workstationName", "杭州工作站");
		other.put("type", "分站");
		other.put("chargelPerson", "赵站长");
		other.put("phone", "13700000009");
		other.put("area", "浙江省杭州市");
		other.put("province", "330000");
		other.put("city", "330100");
		server.backend.insert("qlmm_workstation", other);
		// The local database is opened before the activity is built. The province list tapped at
		// the end of this test is expected to be filled from it.
		new DBManager(RuntimeEnvironment.getApplication()).openDatabase();
		StationMainActivity station = Robolectric.buildActivity(StationMainActivity.class).setup().get();
		station.findViewById(R.id.rb_gzz).performClick();
		View tab = station.findViewById(R.id.workStationLayout);
		ListView list = tab.findViewById(R.id.homeWorkStationListView);
		idleUntil(() -> findText(list, "杭州工作站") != null && findText(list, "沭阳工作站") != null);

		// The right-hand button reveals the search field.
		tab.findViewById(R.id.btn_right).performClick();
		((TextView) tab.findViewById(R.id.searchEdit)).setText("赵站长");
		idleUntil(() -> findText(list, "沭阳工作站") == null && findText(list, "杭州工作站") != null);
		// Pressing the search button afterwards is expected to bring the seeded station back into
		// the list.
		tab.findViewById(R.id.btn_search).performClick();
		idleUntil(() -> findText(list, "沭阳工作站") != null);
		tab.findViewById(R.id.zz_lay_province).performClick();
		((ListView) tab.findViewById(R.id.list_area)).performItemClick(null, 2, 0);
		idleUntil(() -> findText(list, "杭州工作站") == null && findText(list, "沭阳工作站") != null);
	}
}
