package com.mivevel.nurserystock.activity;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Java buy detail: the buyer's contact shows only to its owner, a member who bought it or one it was pushed to. */
@RunWith(RobolectricTestRunner.class)
public class BuyDetailActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	private static BuyDetailActivity open(String uid) {
		BuyDetailActivity detail = Robolectric.buildActivity(BuyDetailActivity.class, new Intent().putExtra("Uid", uid)).setup().get();
		TextView count = detail.findViewById(R.id.txt_buy_detail_count);
		idleUntil(() -> count.getText().length() > 0);
		return detail;
	}

	@Test
	public void theContactStaysHiddenFromAUserWhoHasNotBoughtIt() {
		BuyDetailActivity detail = open("501");

		assertEquals("求购 国槐 胸径8公分", ((TextView) detail.findViewById(R.id.pu_top_txt_title)).getText().toString());
		TextView phone = detail.findViewById(R.id.txt_buy_detail_phone);
		assertEquals(View.GONE, phone.getVisibility());
		assertEquals("", phone.getText().toString());
	}

	@Test
	public void aMemberWhoBoughtTheContactSeesIt() {
		Map<String, Object> buy = new LinkedHashMap<>();
		buy.put("title", "求购 香樟");
		buy.put("state", 2);
		buy.put("memberUid", "9");
		buy.put("phone", "13900000009");
		buy.put("buyers", Arrays.asList("1"));
		String uid = (String) server.backend.insert("qlmm_buy", buy).get("id");
		SharedDataUtil.setSharedStringData(app(), "access_id", "1");

		TextView phone = open(uid).findViewById(R.id.txt_buy_detail_phone);
		assertEquals(View.VISIBLE, phone.getVisibility());
		assertEquals("13900000009", phone.getText().toString());
	}
}
