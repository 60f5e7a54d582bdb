/*
 * Opens the bonsai, materials and fruit markets and walks from their lists into detail pages.
 * openFirstRow waits until a list has a bound first row, clicks it and returns the intent it
 * started. showing checks that intent's target, builds that screen, taps share early and waits for
 * an expected text. Each market keeps supplies on the first ViewPager page and buys on the second,
 * under a different list id. The materials test attaches a specification to sell 103 beforehand so
 * its details page has a row to check.
 */
package com.mivevel.nurserystock.ui.home.activity;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.adapter.inter.BaseRecyclerViewAdapter;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.bean.BuyEntity;
import com.mivevel.nurserystock.ui.login.activity.LoginActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Bonsai, materials and fruit: each market's supply and buy lists, opened as the home screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class MarketsTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/** Clicks the first row of a list once it shows, and returns the screen it opens. */
	static Intent openFirstRow(Activity host, int listId) {
		IRecyclerView list = host.findViewById(listId);
		// Clicking needs an adapter, at least one item and a bound view holder at position 0; any
		// of the three may still be missing right after setup.
		idleUntil(() -> list.getIAdapter() != null && list.getIAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
		// getNextStartedActivity returns whatever that click started, or null if it started
		// nothing.
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		return shadowOf(host).getNextStartedActivity();
	}

	static View showing(Class<? extends Activity> screen, Intent open, String text) {
		// Checks the target class before building, so a wrong navigation fails here with a clear
		// mismatch.
		assertEquals(screen.getName(), open.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(screen, open).setup().get();
		// tapped before the detail has come: nothing to share yet
		if (shown.findViewById(R.id.iv_share) != null) shown.findViewById(R.id.iv_share).performClick();
		// Waits until the text appears anywhere in the window; the decor view is returned so
		// callers can search it further.
		idleUntil(() -> findText(shown.getWindow().getDecorView(), text) != null);
		// Callers use the returned view to look up more text on the same page.
		return shown.getWindow().getDecorView();
	}

	@Test
	public void bonsaiSuppliesAndBuysOpen() {
		BonsaiListActivity market = Robolectric.buildActivity(BonsaiListActivity.class).setup().get();
		// Supplies sit in irecycleview on the first page; after the pager moves to item 1, buys
		// are read from recycle_view.
		showing(BonsaiSupplyDetailsActivity.class, openFirstRow(market, R.id.irecycleview), "黄杨盆景");
		((ViewPager) market.findViewById(R.id.viewpager_bonsai)).setCurrentItem(1);
		// The buy detail combines a fixed notice and the buy's description on two lines in one
		// view.
		View buy = showing(BonsaiBuyDetailsActivity.class, openFirstRow(market, R.id.recycle_view), "五针松盆景");
		assertNotNull(findText(buy, "联系时请说明信息来源于点花木APP！\n求购成型五针松")); // a buy without a height
	}

	@Test
	public void materialsSuppliesWithTheirPromotionAndBuysOpen() {
		// One specification entry with a name, a spec id and a starting value of 30.
		Map<String, Object> weight = new HashMap<>();
		weight.put("specificationId", "9");
		weight.put("paramName", "克重(g)");
		weight.put("paramStartValue", "30");
		// Attached to sell 103 before the market is built, so the later details request returns
		// it.
		server.backend.find("sell", "id", "103").put("sellSpeciList", Arrays.asList(weight));
		ZiCaiListActivity market = Robolectric.buildActivity(ZiCaiListActivity.class).setup().get();
		Intent open = openFirstRow(market, R.id.irecycleview);
		// Opening the first materials row also shows a promotion dialog, which names the same
		// product 无纺布.
		Dialog promoted = ShadowDialog.getLatestDialog();
		assertEquals("无纺布", ((TextView) promoted.findViewById(R.id.tv_name)).getText().toString());
		// Its promote action is expected to start LoginActivity; that intent is consumed here, so
		// it does not mix with the details intent captured earlier.
		promoted.findViewById(R.id.tv_to_promote_supply).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
		// Uses open, the details intent captured before the dialog was touched.
		View details = showing(ZiCaiSupplyDetailsActivity.class, open, "无纺布");
		// Finds the 克重(g) label, steps up to its row and reads that row's tv_value, which should
		// carry paramStartValue 30.
		assertEquals("30", ((TextView) ((View) findText(details, "克重(g)").getParent()).findViewById(R.id.tv_value)).getText().toString());
		((ViewPager) market.findViewById(R.id.viewpager_zicai)).setCurrentItem(1);
		// Materials buys appear after the pager moves to item 1.
		showing(ZiCaiBuyDetailsActivity.class, openFirstRow(market, R.id.recycle_view), "遮阳网");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fruitAndFruitTreeHallsOpen() {
		SelectFruitActivity select = Robolectric.buildActivity(SelectFruitActivity.class).setup().get();
		// The fruits entry on the selection screen starts FruitsListActivity, which is then built
		// from that intent.
		select.findViewById(R.id.fruits).performClick();
		Intent fruits = shadowOf(select).getNextStartedActivity();
		FruitsListActivity market = Robolectric.buildActivity(FruitsListActivity.class, fruits).setup().get();
		showing(FruitsSupplyDetailsActivity.class, openFirstRow(market, R.id.irecycleview), "烟台苹果");
		((ViewPager) market.findViewById(R.id.viewpager_bonsai)).setCurrentItem(1);
		// The fruit market reuses the viewpager_bonsai id, so the same pager switch reaches its
		// buy list.
		showing(FruitsBuyDetailsActivity.class, openFirstRow(market, R.id.recycle_view), "砀山梨");

		select.findViewById(R.id.fruiter_supply).performClick();
		// The fruit-tree supply entry opens the general SupplyHallActivity with its own intent;
		// SupplyHallTest.names leaves out advertisement rows.
		SupplyHallActivity supplies = Robolectric.buildActivity(SupplyHallActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
		IRecyclerView supplyList = supplies.findViewById(R.id.irecycleview);
		// Exactly one supply, 红富士苹果苗, is expected.
		idleUntil(() -> supplyList.getIAdapter() != null && SupplyHallTest.names(supplyList).equals(Arrays.asList("红富士苹果苗")));
		select.findViewById(R.id.fruiter_buy).performClick();
		BuyHallActivity buys = Robolectric.buildActivity(BuyHallActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
		IRecyclerView buyList = buys.findViewById(R.id.iRecyclerView);
		// The buy hall's list id is iRecyclerView; it must hold exactly one buy, 梨树苗.
		idleUntil(() -> buyList.getIAdapter().getItemCount() == 1
				&& "梨树苗".equals(((BaseRecyclerViewAdapter<BuyEntity>) buyList.getIAdapter()).getAll().get(0).getProductName()));
	}
}
