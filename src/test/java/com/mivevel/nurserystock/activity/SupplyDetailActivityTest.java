/*
 * Opens the supply detail with a supply uid and checks its load, collecting, the contact actions,
 * the owner's share, and a supply that carries its own contact. Supply 601 already exists with
 * seller 张三, phone 13800000001 and shop 1. Rows 650 and 651 are appended straight to the supply
 * table with fixed ids, and each test waits for the title text to fill before acting.
 */
package com.mivevel.nurserystock.activity;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.supplier.ShopActivity;
import com.mivevel.nurserystock.tools.Accounts;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Java supply detail against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SupplyDetailActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void aKeptSupplyShowsWithItsSellerAndSpecificationsAndCountsTheView() throws Exception {
		SupplyDetailActivity detail = Robolectric.buildActivity(SupplyDetailActivity.class,
				new Intent().putExtra("Uid", "601")).setup().get();
		TextView title = detail.findViewById(R.id.txt_supply_title);
		idleUntil(() -> title.getText().length() > 0);

		assertEquals("供应 白蜡 胸径10公分", title.getText().toString());
		assertEquals("张三", ((TextView) detail.findViewById(R.id.txt_supply_detail_name)).getText().toString());
		assertNotNull(findText(detail.findViewById(R.id.lay_spec), "胸径"));
		// The first open counts one view, so the counter reads 1.
		assertEquals("1", ((TextView) detail.findViewById(R.id.txt_gy_liulan)).getText().toString());
	}

	@Test
	public void aLoggedInMemberCollectsTheSupply() throws Exception {
		// Collecting runs as member 1.
		Accounts.javaSession(server.backend, "1");
		SupplyDetailActivity detail = Robolectric.buildActivity(SupplyDetailActivity.class,
				new Intent().putExtra("Uid", "601")).setup().get();
		TextView title = detail.findViewById(R.id.txt_supply_title);
		idleUntil(() -> title.getText().length() > 0);

		ImageView favourite = detail.findViewById(R.id.pu_top_btn_right);
		favourite.performClick();
		// The collect row is written first. The icon then switches to img_shoucang, and a positive
		// intrinsic width shows that a real drawable was set.
		idleUntil(() -> !server.backend.table("qlmm_collect").isEmpty());
		assertEquals("601", server.backend.table("qlmm_collect").get(0).get("targetUid"));
		idleUntil(() -> shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.img_shoucang);
		assertTrue(favourite.getDrawable().getIntrinsicWidth() > 0);
	}

	/**
	 * Uses the same wait as the first two tests: an empty title means the load has not finished.
	 */
	private static SupplyDetailActivity open(Intent intent) {
		SupplyDetailActivity detail = Robolectric.buildActivity(SupplyDetailActivity.class, intent).setup().get();
		TextView title = detail.findViewById(R.id.txt_supply_title);
		idleUntil(() -> title.getText().length() > 0);
		return detail;
	}

	@Test
	public void theSellerIsCalledTextedAndHisShopOpened() {
		SupplyDetailActivity detail = open(new Intent().putExtra("Uid", "601"));

		detail.findViewById(R.id.lay_supply_call).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Calls and texts use the seller's phone, and the SMS body quotes the title. The shop
		// opens by shopId with flag 0.
		assertEquals("tel:13800000001", call.getDataString());
		detail.findViewById(R.id.lay_supply_message).performClick();
		Intent text = shadowOf(detail).getNextStartedActivity();
		assertEquals("smsto:13800000001", text.getDataString());
		assertTrue(text.getStringExtra("sms_body").contains("供应 白蜡 胸径10公分"));
		detail.findViewById(R.id.lay_supply_shop).performClick();
		Intent shop = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("shopId"));
		assertEquals(0, shop.getIntExtra("flag", -1));
	}

	@Test
	public void theOwnerSharesHisSupplyAndItGoesToTheTop() {
		Accounts.javaSession(server.backend, "1");
		Map<String, Object> mine = new LinkedHashMap<>();
		mine.put("id", "650");
		mine.put("title", "供应 国槐 胸径6公分");
		mine.put("state", 2);
		mine.put("memberUid", "1");
		// Added through table rather than insert, so the id is set by hand, and the row goes to
		// the end of the table.
		server.backend.table("qlmm_supply").add(mine);
		SupplyDetailActivity detail = open(new Intent().putExtra("Uid", "650").putExtra("Ismy", 1));

		detail.findViewById(R.id.shareBtn).performClick();
		idleUntil(() -> ShadowToast.showedToast("供应信息排名已刷新"));
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("供应 国槐 胸径6公分"));
		// Sharing refreshes the ranking, as the toast shows, and row 650 then sits first in the
		// table.
		assertEquals("650", server.backend.table("qlmm_supply").get(0).get("id"));
	}

	@Test
	public void aSupplyWithItsOwnContactShowsAndCallsThatContactOnFirstLoad() {
		Map<String, Object> supply = new LinkedHashMap<>();
		supply.put("id", "651");
		supply.put("title", "供应 香樟");
		supply.put("state", 2);
		supply.put("memberUid", "1");
		// The supply's own phone and supplybuyName are shown and called instead of member 1's
		// details.
		supply.put("productUid", "702");
		supply.put("phone", "13900000005");
		supply.put("supplybuyName", "李四");
		server.backend.table("qlmm_supply").add(supply);
		SupplyDetailActivity detail = open(new Intent().putExtra("Uid", "651"));

		assertEquals("李四", ((TextView) detail.findViewById(R.id.txt_supply_detail_name)).getText().toString());
		detail.findViewById(R.id.lay_supply_call).performClick();
		assertEquals("tel:13900000005", shadowOf(detail).getNextStartedActivity().getDataString());
	}
}
