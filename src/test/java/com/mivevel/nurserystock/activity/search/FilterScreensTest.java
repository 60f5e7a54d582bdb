/*
 * Tests the filter screen, the seedling picker and the area picker, run on their own or opened
 * from SearchActivity. When opened from SearchActivity, the test takes the filter screen's result
 * and passes it back with receiveResult. A @Before step opens and closes the area database before
 * each test. Rows are built with record and inserted through the backend. Search results are read
 * through SearchActivityTest.results, where row 0 is the list header, so item 1 is the first
 * record. Picks in list pickers go through performItemClick at given row positions.
 */
package com.mivevel.nurserystock.activity.search;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.bean.AreaListBean;
import com.mivevel.nurserystock.bean.BuyBean;
import com.mivevel.nurserystock.bean.ProductBean;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.db.DBManager;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The filter screen, the seedling picker and the area picker the search and the publishing screens open. */
@RunWith(RobolectricTestRunner.class)
public class FilterScreensTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/** The area database as WelcomeActivity puts it in place at the start. */
	@Before
	public void areaDatabase() {
		// Opening the database once is what puts it in place. Closing it again leaves the pickers
		// to open it themselves.
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.openDatabase();
		db.closeDatabase();
	}

	private static Map<String, Object> record(Object... fields) {
		Map<String, Object> m = new LinkedHashMap<>();
		// Keys and values alternate. Unlike ReleaseTest.record, this only builds the map and does
		// not insert it.
		for (int i = 0; i < fields.length; i += 2) m.put((String) fields[i], fields[i + 1]);
		return m;
	}

	@Test
	public void aSpecificationRangeChosenOnTheFilterScreenNarrowsTheSupplies() {
		// This supply's diameter is 20, outside the 8 to 12 range chosen below. The one result
		// expected is therefore a different supply, one the test did not insert.
		Map<String, Object> spec = record("uid", "901", "name", "胸径", "values", Collections.singletonList("20"));
		server.backend.insert("qlmm_supply", record("title", "供应 白蜡 胸径20公分", "state", 2, "productUid", "702", "spec", Collections.singletonList(spec)));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
		search.findViewById(R.id.btn_right).performClick();
		// The filter screen's start intent is kept so that the reply can be matched to it.
		Intent open = shadowOf(search).getNextStartedActivity();
		ScreenSelectActivity screen = Robolectric.buildActivity(ScreenSelectActivity.class, open).setup().get();

		((EditText) screen.findViewById(R.id.nameEdit)).setText("白蜡");
		screen.findViewById(R.id.btnConfirm).performClick();
		// The range edits appear only after the confirmed seedling's specifications have loaded.
		idleUntil(() -> screen.findViewById(R.id.priceLowEdit) != null);
		((EditText) screen.findViewById(R.id.priceLowEdit)).setText("8");
		((EditText) screen.findViewById(R.id.priceHighEdit)).setText("12");
		screen.findViewById(R.id.screenBtn).performClick();
		// The screen button sets SELECT_SCREEN_RESULT on the filter screen, and the test relays it
		// by hand to the search.
		assertEquals(ScreenSelectActivity.SELECT_SCREEN_RESULT, shadowOf(screen).getResultCode());
		shadowOf(search).receiveResult(open, ScreenSelectActivity.SELECT_SCREEN_RESULT, shadowOf(screen).getResultIntent());

		assertEquals("供应 白蜡 胸径10公分", ((SupplyBean) SearchActivityTest.results(search, 1).getItem(1)).getTitle());
	}

	@Test
	public void theAreaFilterKeepsTheSuppliesOfThatPlace() {
		// This supply sits in a different province from the one picked below, so it is filtered
		// out and the other supply remains.
		server.backend.insert("qlmm_supply", record("title", "供应 白蜡 胸径9公分", "state", 2, "productUid", "702", "province", "320000", "city", "320100"));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
		search.findViewById(R.id.btn_right).performClick();
		Intent open = shadowOf(search).getNextStartedActivity();
		ScreenSelectActivity screen = Robolectric.buildActivity(ScreenSelectActivity.class, open).setup().get();

		screen.findViewById(R.id.areaText).performClick();
		ListView areas = screen.findViewById(R.id.listView);
		// 山东省 济南市
		for (int row : new int[] {3, 0}) areas.performItemClick(null, row, row);
		// The right button confirms the area. The filter then sends the area and seedling with no
		// range filled in.
		screen.findViewById(R.id.btn_right).performClick();
		((EditText) screen.findViewById(R.id.nameEdit)).setText("白蜡");
		screen.findViewById(R.id.btnConfirm).performClick();
		idleUntil(() -> screen.findViewById(R.id.priceLowEdit) != null);
		screen.findViewById(R.id.screenBtn).performClick();
		shadowOf(search).receiveResult(open, ScreenSelectActivity.SELECT_SCREEN_RESULT, shadowOf(screen).getResultIntent());

		assertEquals("供应 白蜡 胸径10公分", ((SupplyBean) SearchActivityTest.results(search, 1).getItem(1)).getTitle());
	}

	@Test
	public void aBuyIsFoundInTheProvinceHoldingOneOfItsSourceAreas() {
		server.backend.insert("qlmm_buy", record("title", "求购 白蜡 南京济南", "state", 2, "usedArea", "320100,370100"));
		// Only the first buy lists a source area inside the chosen province.
		server.backend.insert("qlmm_buy", record("title", "求购 白蜡 杭州", "state", 2, "usedArea", "330100"));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("UIFlag", 2)).setup().get();
		search.findViewById(R.id.btn_right).performClick();
		AreaDB shandong = new AreaDB();
		shandong.setCode("370000");
		// The filter result is built by hand, with a product and only a province bean, rather than
		// by running the filter screen.
		Intent chosen = new Intent().putExtra("selectProductBean", new ProductBean("白蜡")).putExtra("proviceBean", shandong);
		shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivity(), ScreenSelectActivity.SELECT_SCREEN_RESULT, chosen);

		assertEquals("求购 白蜡 南京济南", ((BuyBean) SearchActivityTest.results(search, 1).getItem(1)).getTitle());
	}

	@Test
	public void anUnknownSeedlingNameSendsTheUserToThePicker() {
		// searchFlag 1 opens the filter screen in the mode used by the supply search.
		ScreenSelectActivity screen = Robolectric.buildActivity(ScreenSelectActivity.class, new Intent().putExtra("searchFlag", 1)).setup().get();
		((EditText) screen.findViewById(R.id.nameEdit)).setText("无名树");
		screen.findViewById(R.id.btnConfirm).performClick();

		idleUntil(() -> ShadowToast.showedToast("没有该苗木，请选择苗木"));
		// An unknown name shows a toast and then opens the seedling picker.
		assertEquals(SelectMiaomuActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theAreaIsPickedDownToTheDistrict() {
		ScreenSelectActivity screen = Robolectric.buildActivity(ScreenSelectActivity.class, new Intent()).setup().get();
		screen.findViewById(R.id.areaText).performClick();
		ListView areas = screen.findViewById(R.id.listView);
		// Rows 1, 0 and 0 pick a province, a city and a district. The text joins their names with
		// spaces.
		for (int row : new int[] {1, 0, 0}) areas.performItemClick(null, row, row);
		screen.findViewById(R.id.btn_right).performClick();

		assertEquals("江苏省 南京市 玄武区", ((TextView) screen.findViewById(R.id.areaText)).getText().toString());
	}

	@Test
	public void aSeedlingIsPickedFromItsType() {
		SelectMiaomuActivity picker = Robolectric.buildActivity(SelectMiaomuActivity.class, new Intent()).setup().get();
		ListView list = picker.findViewById(R.id.listView);
		idleUntil(() -> findText(list, "灌木") != null);
		// Row 2 of the type list is tapped once the types have loaded. The list is then refilled
		// with that type's seedlings.
		list.performItemClick(null, 2, 2);
		// the seeded seedlings of that type
		idleUntil(() -> findText(list, "银杏") != null);
		assertNotNull(findText(list, "白蜡"));
		// A seedling of another type must not appear.
		assertNull(findText(list, "国槐"));
		// Row 1 of the seedling list is returned as selectBean under SELECT_MIAOMU_RESULT.
		list.performItemClick(null, 1, 1);

		assertEquals(SelectMiaomuActivity.SELECT_MIAOMU_RESULT, shadowOf(picker).getResultCode());
		assertEquals("白蜡", ((ProductBean) shadowOf(picker).getResultIntent().getSerializableExtra("selectBean")).getProductName());
	}

	/** Opens a province of the area picker and answers its city list (row 1 is the whole province, 2 its first city). */
	private static ListView open(ListView provinces, int position) {
		// Builds the province's row view and clicks with it. The picker puts that row's city list
		// under tag_second.
		View row = provinces.getAdapter().getView(position, null, provinces);
		provinces.performItemClick(row, position, position);
		return (ListView) row.getTag(R.id.tag_second);
	}

	@Test
	public void noMoreThanFiveAreasAreChosen() {
		AreaListBean none = new AreaListBean();
		none.setList(new ArrayList<>());
		none.setCodeList(new ArrayList<>());
		none.setpList(new ArrayList<>());
		// An empty AreaListBean must have all three of its lists set, empty, for a picker that
		// starts with nothing chosen.
		AreaSelectActivityNew picker = Robolectric.buildActivity(AreaSelectActivityNew.class, new Intent().putExtra("areaListBean", none)).setup().get();
		ListView provinces = picker.findViewById(R.id.listView);
		open(provinces, 0).performItemClick(null, 2, 2);
		for (int province = 1; province <= 2; province++) {
			ListView cities = open(provinces, province);
			cities.performItemClick(null, 2, 2);
			cities.performItemClick(null, 3, 3);
		}
		// Provinces 0, 1 and 2 give one and two and two cities, for five in all. This sixth pick
		// is refused with the toast.
		open(provinces, 3).performItemClick(null, 2, 2);

		assertEquals(true, ShadowToast.showedToast("最多选择5项"));
		picker.findViewById(R.id.pu_top_right_text).performClick();
		AreaListBean chosen = (AreaListBean) shadowOf(picker).getResultIntent().getSerializableExtra("areaListBean");
		// The result keeps the five codes in the order they were picked, without the refused
		// sixth.
		assertEquals(Arrays.asList("110100", "320100", "320500", "330100", "330700"), chosen.getCodeList());
	}
}
