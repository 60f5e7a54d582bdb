/*
 * Covers the buy hall and the buy detail screens against a fresh backend and its starting rows.
 * The hall, opened with a search word, lists the matching requests, opens one by buyId, and
 * refilters by a picked province. The detail screens charge 苗点 from the logged-in user's record
 * for calling a buyer, and offer a recharge when the balance is short. A spec without a unit is
 * shown as name:value in both the hall row and the details.
 */
package com.mivevel.nurserystock.ui.home.activity;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.adapter.inter.BaseRecyclerViewAdapter;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.bean.BuyEntity;
import com.mivevel.nurserystock.customview.StarBar;
import com.mivevel.nurserystock.tools.Accounts;
import com.mivevel.nurserystock.ui.person.activity.AddressSelectActivity;
import com.mivevel.nurserystock.ui.person.buy.activity.RechargeActivity;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BuyHallTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	@SuppressWarnings("unchecked")
	public void findsRequestsByKeywordAndRegionAndOpensOne() {
		// SearchActivity opens the hall with the words typed as "param"
		Intent search = new Intent(RuntimeEnvironment.getApplication(), BuyHallActivity.class).putExtra("param", "银");
		// The param extra is the search word. 银 is expected to match exactly one request, 银杏,
		// whose id is 202.
		BuyHallActivity hall = Robolectric.buildActivity(BuyHallActivity.class, search).setup().get();
		IRecyclerView list = hall.findViewById(R.id.iRecyclerView);
		// The test waits for the bound view holder as well as the item, because the star bar and
		// the row click are read from the row's view.
		idleUntil(() -> list.getIAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
		assertEquals(1, list.getIAdapter().getItemCount());
		assertEquals("银杏", ((BaseRecyclerViewAdapter<BuyEntity>) list.getIAdapter()).getAll().get(0).getProductName());
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals(3, ((StarBar) row.findViewById(R.id.starbar)).getRating());
		row.performClick();
		// Tapping a row starts the details screen with the request's id in the buyId extra.
		assertEquals("202", shadowOf(hall).getNextStartedActivity().getStringExtra("buyId"));

		hall.findViewById(R.id.tv_region_selection).performClick();
		Intent pick = shadowOf(hall).getNextStartedActivity();
		assertEquals(AddressSelectActivity.class.getName(), pick.getComponent().getClassName());
		AddressSelectActivity.Bean zhejiang = new AddressSelectActivity.Bean();
		zhejiang.setProvince("浙江省");
		zhejiang.setProvinceId("330000");
		// receiveResult delivers the province as if AddressSelectActivity had returned it, with a
		// Bean under the data extra that has only province and provinceId set.
		shadowOf(hall).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", zhejiang));
		// No request in 浙江省 matches 银, so the reload with the region filter has to empty the list.
		idleUntil(() -> list.getIAdapter().getItemCount() == 0);
	}

	@Test
	public void callingAStarredBuyerCostsMiaoDianOnceAndOffersRechargeWhenShort() {
		// The login goes through LoginActivity with totalSeed 7. The returned map is the record
		// the backend keeps, so later charges show up in it without fetching it again.
		Map<String, Object> user = Accounts.logIn(server.backend, "13600000009", "totalSeed", "7");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BuyDetailsActivity.class).putExtra("buyId", "202");
		BuyDetailsActivity details = Robolectric.buildActivity(BuyDetailsActivity.class, open).setup().get();
		idleUntil(() -> findText(details.getWindow().getDecorView(), "银杏") != null);
		assertNotNull(findText(details.getWindow().getDecorView(), "5苗点"));
		// Two calls check that the price is charged only once. 7 − 5 leaves 2 after the first
		// call, and the second call dials again without taking the balance below zero.
		for (int call = 0; call < 2; call++) {
			details.findViewById(R.id.layout_phone_call).performClick();
			// The wait is needed because the dial intent is started after a request returns. peek
			// leaves the intent in the queue for getNextStartedActivity below.
			idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
			assertEquals("tel:13900000002", shadowOf(details).getNextStartedActivity().getData().toString());
			assertEquals("2", user.get("totalSeed"));
		}

		// the materials request costs 3
		open = new Intent(RuntimeEnvironment.getApplication(), ZiCaiBuyDetailsActivity.class).putExtra("buyId", "203");
		ZiCaiBuyDetailsActivity materials = Robolectric.buildActivity(ZiCaiBuyDetailsActivity.class, open).setup().get();
		idleUntil(() -> findText(materials.getWindow().getDecorView(), "遮阳网") != null);
		materials.findViewById(R.id.tv_phone_call).performClick();
		// The balance is 2 and this request costs 3, so the call tap shows a dialog containing
		// 苗点不足 instead of dialling.
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "苗点不足") != null);
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去充值").performClick();
		// 去充值 starts RechargeActivity. The null check after it proves that no dial intent was also
		// started, and the balance staying at 2 proves nothing was charged.
		assertEquals(RechargeActivity.class.getName(), shadowOf(materials).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(materials).getNextStartedActivity());
		assertEquals("2", user.get("totalSeed"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aSpecNamedWithoutAUnitShowsInTheHallRowAndTheDetails() {
		// find returns the request's live spec list. Renaming the first spec's paramName therefore
		// changes what the backend serves, with no reinsert.
		Map<String, Object> spec = ((List<Map<String, Object>>) server.backend.find("buy", "id", "202").get("buySpeciList")).get(0);
		spec.put("paramName", "分枝数");
		Intent search = new Intent(RuntimeEnvironment.getApplication(), BuyHallActivity.class).putExtra("param", "银");
		BuyHallActivity hall = Robolectric.buildActivity(BuyHallActivity.class, search).setup().get();
		IRecyclerView list = hall.findViewById(R.id.iRecyclerView);
		idleUntil(() -> list.getIAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		// The row shows the name, a colon and the value, with no unit after it.
		assertEquals("分枝数:12", ((TextView) row.findViewById(R.id.species)).getText().toString());

		row.performClick();
		// The details screen is built from the intent the row tap started, so buyId arrives
		// exactly as the hall sends it.
		BuyDetailsActivity details = Robolectric.buildActivity(BuyDetailsActivity.class, shadowOf(hall).getNextStartedActivity()).setup().get();
		idleUntil(() -> findText(details.getWindow().getDecorView(), "银杏") != null);
		assertNotNull(findText(details.getWindow().getDecorView(), "分枝数:12"));
	}
}
