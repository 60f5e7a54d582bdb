/*
 * One Robolectric test opens a workstation from the engineering home's list. It checks that the
 * detail screen shows the master's name and the supplies of the member the workstation belongs to,
 * then opens the screen that lists all workstations.
 */
package com.mivevel.nurserystock.gongcheng.activity;

import static com.mivevel.nurserystock.gongcheng.GongchengMainActivityTest.company;
import static com.mivevel.nurserystock.gongcheng.GongchengMainActivityTest.openArea;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.gongcheng.GongchengMainActivity;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The workstations on the engineering home: one opened with its master and supplies; all of them on their own screen. */
@RunWith(RobolectricTestRunner.class)
public class WebmasterDetailsActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void aWorkstationOpensWithItsMasterAndSupplies() {
		company(server.backend);
		Map<String, Object> station = new LinkedHashMap<>();
		station.put("memberId", "1"); // the seed's supplier
		station.put("workstationName", "历城工作站");
		station.put("chargelPerson", "张三");
		station.put("phone", "13800000001");
		station.put("area", "济南市");
		station.put("type", "总站");
		station.put("viewNo", "GZ001");
		// The intent check below reads station's "id", so it relies on insert adding it to this
		// map.
		server.backend.insert("qlmm_workstation", station);

		GongchengMainActivity gc = openArea();
		ListView stations = gc.findViewById(R.id.homeBuyListView);
		idleUntil(() -> findText(stations, "历城工作站") != null);
		// Row and position 1 are clicked; the intent's "Uid" extra must be the workstation's id.
		stations.performItemClick(stations.getChildAt(1), 1, 1);
		Intent open = shadowOf(gc).getNextStartedActivity();
		assertEquals(station.get("id"), open.getStringExtra("Uid"));
		WebmasterDetailsActivity d = Robolectric.buildActivity(WebmasterDetailsActivity.class, open).setup().get();
		ListView supplies = d.findViewById(R.id.homeSupplyListView);
		idleUntil(() -> findText(supplies, "张三") != null);
		// The list is wrapped in a HeaderViewListAdapter, whose own count would include header
		// views; the wrapped adapter counts only the supplies.
		assertEquals(1, ((HeaderViewListAdapter) supplies.getAdapter()).getWrappedAdapter().getCount()); // the seed's one supply

		// textView3 on the home opens the full workstation list, which must include the inserted
		// one.
		gc.findViewById(R.id.textView3).performClick();
		GcWorkStateActivity all = Robolectric.buildActivity(GcWorkStateActivity.class, shadowOf(gc).getNextStartedActivity()).setup().get();
		idleUntil(() -> findText(all.findViewById(R.id.homeBuyListView), "历城工作站") != null);
	}
}
