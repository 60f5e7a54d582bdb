package com.mivevel.nurserystock.activity;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.tools.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals("1", ((TextView) detail.findViewById(R.id.txt_gy_liulan)).getText().toString());
	}

	@Test
	public void aLoggedInMemberCollectsTheSupply() throws Exception {
		server.backend.sessions.put("t1", "1");
		SharedDataUtil.setSharedStringData(app(), "access_id", "1");
		SharedDataUtil.setSharedStringData(app(), "access_token", "t1");
		SupplyDetailActivity detail = Robolectric.buildActivity(SupplyDetailActivity.class,
				new Intent().putExtra("Uid", "601")).setup().get();
		TextView title = detail.findViewById(R.id.txt_supply_title);
		idleUntil(() -> title.getText().length() > 0);

		detail.findViewById(R.id.pu_top_btn_right).performClick();
		idleUntil(() -> !server.backend.table("qlmm_collect").isEmpty());
		assertEquals("601", server.backend.table("qlmm_collect").get(0).get("targetUid"));
	}
}
