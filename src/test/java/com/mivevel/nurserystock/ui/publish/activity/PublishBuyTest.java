/*
 * Fills each buy form step by step, checking after every missing or wrong field that confirm shows
 * the matching toast. Then it publishes, checks the stored record in the backend and finds the
 * listing in its market or hall. It reuses the PublishSupplyTest helpers for opening forms,
 * confirming, picking specifications and addresses, choosing list rows and waiting for the success
 * screen. Each test starts from the same user logged in by the @Before method.
 */
package com.mivevel.nurserystock.ui.publish.activity;

import static com.mivevel.nurserystock.tools.Accounts.logIn;
import static com.mivevel.nurserystock.tools.Accounts.type;
import static com.mivevel.nurserystock.ui.publish.activity.PublishSupplyTest.address;
import static com.mivevel.nurserystock.ui.publish.activity.PublishSupplyTest.confirm;
import static com.mivevel.nurserystock.ui.publish.activity.PublishSupplyTest.inHall;
import static com.mivevel.nurserystock.ui.publish.activity.PublishSupplyTest.open;
import static com.mivevel.nurserystock.ui.publish.activity.PublishSupplyTest.published;
import static com.mivevel.nurserystock.ui.publish.activity.PublishSupplyTest.row;
import static com.mivevel.nurserystock.ui.publish.activity.PublishSupplyTest.specification;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.bean.FriutTypeListBean;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.ui.home.activity.BonsaiListActivity;
import com.mivevel.nurserystock.ui.home.activity.BuyHallActivity;
import com.mivevel.nurserystock.ui.home.activity.FruitsListActivity;
import com.mivevel.nurserystock.ui.home.activity.ZiCaiListActivity;
import com.mivevel.nurserystock.utils.Preference;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The buy forms, each opened as CatalogActivity opens it, by a logged-in user with a real name. */
@RunWith(RobolectricTestRunner.class)
public class PublishBuyTest {

	/**
	 * server.backend is the store these tests query with find; kept reads listings from it.
	 */
	@Rule
	public final BackendRule server = new BackendRule();
	Map<String, Object> user;

	@Before
	public void verifiedUser() {
		// Logs in a user whose authStatus is "0"; its id is kept so stored listings can be matched
		// to this user.
		user = logIn(server.backend, "13900139002", "authStatus", "0");
	}

	/**
	 * Looks a listing up by productName in the given table and fails unless this test's user owns
	 * it, then returns the record for further checks.
	 */
	Map<String, Object> kept(String table, String name) {
		Map<String, Object> rec = server.backend.find(table, "productName", name);
		assertEquals(user.get("id"), rec.get("userId"));
		return rec;
	}

	/** The market's second page (its buys) shows the listing. */
	static void inBuys(Activity market, int pagerId, String name) {
		((ViewPager) market.findViewById(pagerId)).setCurrentItem(1);
		// Page index 1 holds the market's buys; the list is then searched until the name shows.
		inHall(market, R.id.recycle_view, name);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void seedlingBuyWithSpecificationAndAddress() {
		PublishBuyInformationActivity form = open(PublishBuyInformationActivity.class);
		confirm(form, "请输入品种名称");
		type(form, R.id.et_variety, "朴树");
		confirm(form, "请添加规格");
		specification(form, "300", "250");
		confirm(form, "请输入求购数量");
		type(form, R.id.et_amount, "60");
		// Amount is filled, so the range check is reached: the start 300 is above the end 250,
		// which gives this toast; raising the end to 350 clears it.
		confirm(form, "规格最小值需小于最大值");
		type(form, R.id.et_end, "350");
		address(form, R.id.tv_address);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Preference.FILE_NAME, 0);
		// Clearing the stored login flag makes confirm stop at the login toast; it is set back
		// before the real publish.
		prefs.edit().putBoolean("login", false).commit();
		confirm(form, "请先登录APP");
		prefs.edit().putBoolean("login", true).commit();
		// Buy forms open the success screen with type 1; the supply forms use 2.
		published(form, 1);

		Map<String, Object> rec = kept("buy", "朴树");
		assertEquals("60", rec.get("num"));
		// The first specification's start value is stored as the typed 300.
		assertEquals("300", ((List<Map<String, Object>>) rec.get("buySpeciList")).get(0).get("paramStartValue"));
		inHall(open(BuyHallActivity.class), R.id.iRecyclerView, "朴树");
	}

	@Test
	public void materialBuyChecksItsPriceRangeAndUnit() {
		PublishZiCaiBuyActivity form = open(PublishZiCaiBuyActivity.class);
		confirm(form, "请输入品种名称");
		type(form, R.id.et_variety, "遮阳网");
		confirm(form, "请输入资材规格");
		type(form, R.id.et_specification, "8针");
		type(form, R.id.et_start_price, "5");
		type(form, R.id.et_end_price, "3");
		confirm(form, "价格最小值需小于最大值");
		// With the end price cleared, only the start price of 5 is left, and the form moves on to
		// the amount check, so a single price passes.
		type(form, R.id.et_end_price, "");
		confirm(form, "请输入求购数量");
		type(form, R.id.et_amount, "3000");
		confirm(form, "请选择单位");
		form.findViewById(R.id.tv_num_unit).performClick();
		// Tapping the unit field opens a list; row 0 is chosen, which is enough to publish.
		row(form, R.id.recycle_view, 0).findViewById(R.id.layout_unit).performClick();
		published(form, 1);

		// Material buys are kept in the buy table under categoryId "ZC".
		assertEquals("ZC", kept("buy", "遮阳网").get("categoryId"));
		inBuys(open(ZiCaiListActivity.class), R.id.viewpager_zicai, "遮阳网");
	}

	@Test
	public void bonsaiBuyOfAStumpNeedsNoKind() {
		PublishBonsaiBuyActivity form = open(PublishBonsaiBuyActivity.class);
		confirm(form, "请输入盆景名称");
		type(form, R.id.et_title, "榆树桩");
		confirm(form, "请选择盆景分类");
		// Choosing the second bonsai type skips any kind picker; the record keeps allType "2".
		form.findViewById(R.id.rb_type_2).performClick();
		published(form, 1);

		assertEquals("2", kept("bonsai", "榆树桩").get("allType"));
		inBuys(open(BonsaiListActivity.class), R.id.viewpager_bonsai, "榆树桩");
	}

	@Test
	public void fruitBuyWithCategoryAndDeliveryAddress() {
		PublishFruitsBuyActivity form = open(PublishFruitsBuyActivity.class);
		confirm(form, "请输入水果名称");
		type(form, R.id.et_title, "红富士");
		confirm(form, "请选择水果分类");
		form.findViewById(R.id.tv_select_sort).performClick();
		// The category tap starts the fruit category screen for a result; the test answers it
		// directly instead of driving that screen.
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(SelectFruitCategoriesActivity.class.getName(), pick.getComponent().getClassName());
		FriutTypeListBean apple = new FriutTypeListBean();
		apple.setId(11);
		apple.setName("苹果");
		// The returned bean's id 11 is what the record later holds as fruitId "11".
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", apple));
		address(form, R.id.tv_address);
		published(form, 1);

		Map<String, Object> rec = kept("fruit", "红富士");
		assertEquals("11", rec.get("fruitId"));
		assertEquals("沭阳县", rec.get("district"));
		Intent market = new Intent(RuntimeEnvironment.getApplication(), FruitsListActivity.class);
		inBuys(Robolectric.buildActivity(FruitsListActivity.class, market).setup().get(), R.id.viewpager_bonsai, "红富士");
	}

	@Test
	public void fruitTreeBuyWithItsUnitGoesToTheFruitTreeHall() {
		PublishFruiterBuyActivity form = open(PublishFruiterBuyActivity.class);
		confirm(form, "请输入品种名称");
		type(form, R.id.et_variety, "桃树苗");
		confirm(form, "请添加规格");
		specification(form, "80", "100");
		confirm(form, "请输入求购数量");
		type(form, R.id.et_amount, "400");
		form.findViewById(R.id.tv_unit).performClick();
		// Row 1 of the unit list is the unit stored as "棵".
		row(form, R.id.recycle_view, 1).findViewById(R.id.layout_unit).performClick();
		published(form, 1);

		Map<String, Object> rec = kept("buy", "桃树苗");
		assertEquals("GS 棵", rec.get("categoryId") + " " + rec.get("unit"));
		// The hall opened with categoryId "GS" must list the fruit tree buy.
		Intent hall = new Intent(RuntimeEnvironment.getApplication(), BuyHallActivity.class).putExtra("categoryId", "GS");
		inHall(Robolectric.buildActivity(BuyHallActivity.class, hall).setup().get(), R.id.iRecyclerView, "桃树苗");
	}
}
