/*
 * Seeds three workstations in two provinces and marks one as the member's own through the
 * workstationUId preference. The list first shows the other two from every province, then, after
 * the area picker returns a province, only those in it. The count, row and logIn helpers come from
 * MySupplyActivityTest.
 */
package com.mivevel.nurserystock.activity.personal;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.activity.personal.MySupplyActivityTest.count;
import static com.mivevel.nurserystock.activity.personal.MySupplyActivityTest.logIn;
import static com.mivevel.nurserystock.activity.personal.MySupplyActivityTest.row;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.search.ScreenSelectActivity;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.db.AreaDB;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.view.XListView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 站长通: the other workstations, nationwide and then of the area picked. */
@RunWith(RobolectricTestRunner.class)
public class LongStandingActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Builds a workstation row where only id, name and province code vary; contact, star level and
	 * phone are the same for all.
	 */
	private void workstation(String id, String name, String province) {
		Map<String, Object> w = new LinkedHashMap<>();
		w.put("id", id);
		w.put("workstationName", name);
		w.put("chargelPerson", "李站长");
		w.put("starLevelApi", 3);
		w.put("phone", "13700000001");
		w.put("province", province);
		server.backend.insert("qlmm_workstation", w);
	}

	@Test
	public void otherWorkstationsAreListedByArea() {
		logIn(server.backend);
		// Names w1 as the member's own; it is left out of the list, so the three seeded rows give
		// two.
		SharedDataUtil.setSharedStringData(app(), "workstationUId", "w1");
		workstation("w1", "济南工作站", "370000");
		workstation("w2", "潍坊工作站", "370000");
		workstation("w3", "南京工作站", "320000");
		LongStandingActivity screen = Robolectric.buildActivity(LongStandingActivity.class).setup().get();
		XListView list = screen.findViewById(R.id.list_long_standing);
		// Two rows: w2 and w3, with no area filter yet.
		idleUntil(() -> count(list) == 2);

		screen.findViewById(R.id.lay_zhanzhang_adress).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(ScreenSelectActivity.class.getName(), pick.getComponent().getClassName());
		AreaDB province = new AreaDB();
		province.setCode("320000");
		// Feeds back the area picker's result as if it returned SELECT_ADDRESS_RESULT; the AreaDB
		// carries only the province code the screen filters by, and addStr is the text it shows.
		shadowOf(screen).receiveResult(pick, ScreenSelectActivity.SELECT_ADDRESS_RESULT, new Intent().putExtra("proviceBean", province).putExtra("addStr", "江苏省"));
		// Only w3 has province code 320000, so one row is left.
		idleUntil(() -> count(list) == 1);
		assertNotNull(findText(row(list, 0), "南京工作站"));
		assertEquals("江苏省", ((TextView) screen.findViewById(R.id.txt_zhanzhang_adress)).getText().toString());
	}
}
