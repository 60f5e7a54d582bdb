/*
 * Robolectric tests cover publishing and editing a project order in SendOrderActivity.
 * seedlingStep presses send with each required field missing in turn, checks the toast naming that
 * field, then fills it, until the form reaches its seedlings step; publish adds one seedling there
 * and sends. The tests then check the stored order and its items, a description holding a double
 * quote, fifteen seedlings edited in batch, and opening the order from my orders to edit one
 * seedling and then the whole order.
 */
package com.mivevel.nurserystock.gongcheng.activity;

import static com.mivevel.nurserystock.tools.Accounts.type;
import static com.mivevel.nurserystock.gongcheng.GongchengMainActivityTest.company;
import static com.mivevel.nurserystock.gongcheng.GongchengMainActivityTest.openArea;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.search.ScreenSelectActivity;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.gongcheng.GongchengMainActivity;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A project order: published with its seedlings from the area's button, then found in my orders, opened and edited. */
@RunWith(RobolectricTestRunner.class)
public class SendOrderActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * showedToast matches any toast shown so far, so each expected text must be one not yet shown
	 * in the test.
	 */
	private static void send(Activity a, String toast) {
		a.findViewById(R.id.btn_send).performClick();
		idleUntil(() -> ShadowToast.showedToast(toast));
	}

	/**
	 * Builds the area beans the address selector would return.
	 */
	private static AreaDB area(String code, String name) {
		AreaDB a = new AreaDB();
		a.setCode(code);
		a.setName(name);
		return a;
	}

	/** Publishes 道路绿化 with one seedling (白蜡, 100) and returns the order kept. */
	static Map<String, Object> publish(GongchengMainActivity gc, BackendRule server) {
		return publish(gc, server, "");
	}

	/** Publishes 道路绿化 with one seedling (白蜡, 100, the given description) and returns the order kept. */
	static Map<String, Object> publish(GongchengMainActivity gc, BackendRule server, String description) {
		SendOrderActivity s = seedlingStep(gc);
		type(s, R.id.item_productNameEdit, "白蜡");
		type(s, R.id.item_numEdit, "100");
		type(s, R.id.item_explainEdit, description);
		// editImg adds the typed seedling to the order's list.
		s.findViewById(R.id.editImg).performClick();
		send(s, "发布成功");
		// Takes the first stored order, so callers must start with no other order in the table.
		return server.backend.table("qlmm_project_order").get(0);
	}

	/** Fills the order's required fields (道路绿化) from the area's button and returns the form at its seedlings step. */
	private static SendOrderActivity seedlingStep(GongchengMainActivity gc) {
		gc.findViewById(R.id.rb_fabu).performClick();
		Intent open = shadowOf(gc).getNextStartedActivity();
		SendOrderActivity s = Robolectric.buildActivity(SendOrderActivity.class, open).setup().get();
		Spinner type = s.findViewById(R.id.orderTypeSpinner);
		// The type spinner must hold its three entries before a selection can be made.
		idleUntil(() -> type.getCount() == 3);
		send(s, "请选择订单类型");
		// Entry 1 is stored as orderTypeName 乔木, as the first test checks.
		type.setSelection(1);
		((Spinner) s.findViewById(R.id.quoteRequestSpinner)).setSelection(2);
		((Spinner) s.findViewById(R.id.qualitySpinner)).setSelection(1);
		// Runs queued main-looper work, letting posted selection callbacks run before the next
		// send.
		shadowOf(s.getMainLooper()).idle();
		send(s, "请输入项目名称");
		type(s, R.id.projectNameEdit, "道路绿化");
		send(s, "请选择用苗地");
		s.findViewById(R.id.areaText).performClick();
		// The selector is answered with province 370000, city 370100 and the text 山东省济南市, which
		// usedCity and the detail screen show later.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), ScreenSelectActivity.SELECT_ADDRESS_RESULT,
				new Intent().putExtra("proviceBean", area("370000", "山东省")).putExtra("cityBean", area("370100", "济南市")).putExtra("addStr", "山东省济南市"));
		send(s, "请选择截止日期");
		((TextView) s.findViewById(R.id.endTimeText)).setText("2099-12-31");
		// No toast is expected between the name and the phone, so only the phone's toast is
		// checked.
		type(s, R.id.userNameEdit, "李工");
		send(s, "请输入联系方式");
		type(s, R.id.userPhoneEdit, "13900000007");
		// With every field filled, this send moves the form on, and projectNameText then shows the
		// name.
		s.findViewById(R.id.btn_send).performClick();
		assertEquals("道路绿化", ((TextView) s.findViewById(R.id.projectNameText)).getText().toString());
		// Sending again with no seedling gives the last required-field toast.
		send(s, "请至少添加一种苗木");
		return s;
	}

	@Test
	public void anOrderIsPublishedWithItsSeedlingsAfterTheRequiredFields() {
		company(server.backend);
		GongchengMainActivity gc = openArea();
		Map<String, Object> order = publish(gc, server);
		assertEquals("道路绿化", order.get("projectName"));
		assertEquals("乔木", order.get("orderTypeName"));
		assertEquals("1512", order.get("quotationRequires"));
		assertEquals("370100", order.get("usedCity"));
		assertEquals("2099-12-31 23:59:59", order.get("endDate"));
		List<Map<String, Object>> items = server.backend.where("qlmm_project_order_item", "orderId", order.get("id"));
		assertEquals(1, items.size());
		assertEquals("白蜡", items.get(0).get("name"));
		assertEquals("100", items.get(0).get("quantity"));
	}

	@Test
	public void aSeedlingDescriptionWithAnInchMarkIsPublishedAsTyped() {
		company(server.backend);
		// The ASCII double quote is stored as typed, which the last assertion checks.
		Map<String, Object> order = publish(openArea(), server, "冠幅2\"以上");
		List<Map<String, Object>> items = server.backend.where("qlmm_project_order_item", "orderId", order.get("id"));
		assertEquals(1, items.size());
		assertEquals("白蜡", items.get(0).get("name"));
		assertEquals("冠幅2\"以上", items.get(0).get("description"));
	}

	@Test
	public void moreSeedlingsThanTheScreenShowsAreKeptWhenBatchEditingIsDone() {
		company(server.backend);
		SendOrderActivity s = seedlingStep(openArea());
		// Seedling i is named 白蜡i with quantity i, so 白蜡15 has quantity 15.
		for (int i = 1; i <= 15; i++) {
			type(s, R.id.item_productNameEdit, "白蜡" + i);
			type(s, R.id.item_numEdit, "" + i);
			s.findViewById(R.id.editImg).performClick();
		}
		// The first click enters batch editing, and the second, after the first row's quantity
		// changes to 120, leaves it.
		s.findViewById(R.id.pu_top_right_text).performClick();
		shadowOf(s.getMainLooper()).idle();
		android.widget.ListView rows = s.findViewById(R.id.prodListView);
		((EditText) rows.getChildAt(0).findViewById(R.id.item_numEdit)).setText("120");
		s.findViewById(R.id.pu_top_right_text).performClick();
		send(s, "发布成功");
		List<String> kept = new ArrayList<>();
		// Collects each item as "name quantity" so one contains call checks both fields.
		for (Map<String, Object> item : server.backend.table("qlmm_project_order_item")) kept.add(item.get("name") + " " + item.get("quantity"));
		assertEquals(15, kept.size());
		// Row 1 keeps the edited 120, and row 15, which the screen need not show, keeps its own
		// 15.
		assertTrue(kept.contains("白蜡1 120") && kept.contains("白蜡15 15"));
	}

	@Test
	public void myOrdersListTheOrderWhoseDetailOpensItsEdit() {
		company(server.backend);
		GongchengMainActivity gc = openArea();
		Map<String, Object> order = publish(gc, server);
		gc.findViewById(R.id.rb_order).performClick();
		android.widget.ListView list = gc.findViewById(R.id.orderListView);
		idleUntil(() -> findText(list, "道路绿化") != null);
		// Row and position 1 are clicked; the detail intent carries the order's id as orderID.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detailIntent = shadowOf(gc).getNextStartedActivity();
		assertEquals(order.get("id"), detailIntent.getStringExtra("orderID"));

		MyOrderDetailActivity d = Robolectric.buildActivity(MyOrderDetailActivity.class, detailIntent).setup().get();
		idleUntil(() -> findText(d.findViewById(R.id.orderTitleText), "道路绿化") != null);
		assertEquals("山东省济南市", ((TextView) d.findViewById(R.id.areaText)).getText().toString());
		d.findViewById(R.id.productTab).performClick();
		idleUntil(() -> findText(d.findViewById(R.id.produvtListView), "编辑") != null);
		// a seedling without a quote is edited on its own
		findText(d.findViewById(R.id.produvtListView), "编辑").performClick();
		SendOrderActivity one = Robolectric.buildActivity(SendOrderActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		// Runs queued work so the seedling list has rows before one is edited.
		shadowOf(one.getMainLooper()).idle();
		((EditText) ((android.widget.ListView) one.findViewById(R.id.prodListView)).getChildAt(0).findViewById(R.id.item_numEdit)).setText("120");
		one.findViewById(R.id.pu_top_right_text).performClick();
		idleUntil(() -> ShadowToast.showedToast("编辑成功"));
		assertEquals("120", server.backend.where("qlmm_project_order_item", "orderId", order.get("id")).get(0).get("quantity"));

		d.findViewById(R.id.orderTab).performClick();
		// btn_right on the order tab opens the full order form.
		d.findViewById(R.id.btn_right).performClick();
		Intent edit = shadowOf(d).getNextStartedActivity();
		SendOrderActivity s = Robolectric.buildActivity(SendOrderActivity.class, edit).setup().get();
		// The form is filled from the stored order before it is changed.
		idleUntil(() -> ((EditText) s.findViewById(R.id.projectNameEdit)).getText().toString().equals("道路绿化"));
		assertEquals("山东省济南市", ((TextView) s.findViewById(R.id.areaText)).getText().toString());
		type(s, R.id.projectNameEdit, "道路绿化二期");
		s.findViewById(R.id.btn_send).performClick();
		idleUntil(s::isFinishing);
		assertEquals("道路绿化二期", order.get("projectName"));
		// The contact person typed when publishing is kept through the edit.
		assertEquals("李工", order.get("chargePerson"));
	}
}
