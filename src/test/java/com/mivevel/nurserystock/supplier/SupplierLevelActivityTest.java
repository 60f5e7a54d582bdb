/*
 * Drives SupplierLevelActivity through its all-levels list, the jpLayout level tab and a name
 * search, against a fresh backend. The test inserts one gold supply before the screen opens. The
 * all-levels list should then hold that supply plus one the backend starts with. The tab should
 * narrow the list to the inserted supply, and the search for 白蜡 should find the other one.
 */
package com.mivevel.nurserystock.supplier;

import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.bean.SupplyBean;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Gold suppliers' supplies: all levels, one level per tab, and a search by name. */
@RunWith(RobolectricTestRunner.class)
public class SupplierLevelActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/** The list's rows once it shows n supplies (with the pull header and footer). */
	private static ListAdapter rows(SupplierLevelActivity screen, int n) {
		ListView list = screen.findViewById(R.id.supplierListView);
		// The count includes the pull header and footer, so n supplies give n + 2. Waiting for an
		// exact count also waits until the list left over from the previous filter has been
		// replaced.
		idleUntil(() -> list.getAdapter().getCount() == n + 2);
		return list.getAdapter();
	}

	@Test
	public void goldSuppliersShowByLevelAndBySearch() {
		Map<String, Object> supply = new LinkedHashMap<>();
		supply.put("title", "供应 红枫 地径5公分");
		supply.put("state", 2);
		supply.put("goldsupplier", 1);
		server.backend.insert("qlmm_supply", supply);
		SupplierLevelActivity screen = Robolectric.buildActivity(SupplierLevelActivity.class, new Intent()).setup().get();
		// Two rows: the supply inserted above and one the backend already holds, whose title
		// appears in the search check below.
		rows(screen, 2);

		screen.findViewById(R.id.jpLayout).performClick();
		// Position 0 is the pull header, so position 1 is the first supply.
		assertEquals("供应 红枫 地径5公分", ((SupplyBean) rows(screen, 1).getItem(1)).getTitle());

		screen.findViewById(R.id.qbLayout).performClick();
		// Nothing is submitted after the text is set below, so setting the search text alone has
		// to trigger the filtered reload.
		screen.findViewById(R.id.btn_right).performClick();
		((EditText) screen.findViewById(R.id.searchEdit)).setText("白蜡");
		assertEquals("供应 白蜡 胸径10公分", ((SupplyBean) rows(screen, 1).getItem(1)).getTitle());
	}
}
