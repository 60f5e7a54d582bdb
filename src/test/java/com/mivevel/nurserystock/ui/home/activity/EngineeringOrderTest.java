/*
 * Robolectric test of the engineering-order list and details screens. It logs a user in, waits for
 * the list, and reverses its order through the sort popup. It then narrows the list with the
 * district dialog and the name field, and empties it by adding a corporation. Finally it opens
 * order 501 directly and checks the masked title, the points shown and the dial intent. names
 * reads builder names straight from the adapter's data, so comparisons follow display order.
 * findPicker walks the dialog's view tree to reach its NumberPicker.
 */
package com.mivevel.nurserystock.ui.home.activity;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.aspsine.irecyclerview.IRecyclerView;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.adapter.inter.BaseRecyclerViewAdapter;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.bean.EngineeringOrderBean;
import com.mivevel.nurserystock.tools.Session;

import java.util.ArrayList;
import java.util.Arrays;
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
public class EngineeringOrderTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@SuppressWarnings("unchecked")
	private static List<String> names(IRecyclerView list) {
		List<String> out = new ArrayList<>();
		// The adapter is cast without a type check, hence the suppression; entries keep adapter
		// order, which the list comparisons rely on.
		for (EngineeringOrderBean.DataBean order : ((BaseRecyclerViewAdapter<EngineeringOrderBean.DataBean>) list.getIAdapter()).getAll()) out.add(order.getBuilderName());
		return out;
	}

	@Test
	public void ordersSortAndFilterAndTheBuyerIsCalledAfterPaying() {
		Map<String, Object> user = Session.logIn(server.backend, "20");
		EngineeringOrderActivity orders = Robolectric.buildActivity(EngineeringOrderActivity.class).setup().get();
		IRecyclerView list = orders.findViewById(R.id.recyclerView);
		// The unsorted list shows 滨江公园绿化工程 before 沭阳道路绿化工程.
		idleUntil(() -> list.getIAdapter() != null && names(list).equals(Arrays.asList("滨江公园绿化工程", "沭阳道路绿化工程")));

		orders.findViewById(R.id.layout_sort).performClick();
		// The sort control opens a PopupWindow rather than a dialog, so it is reached through the
		// shadow application's latest popup.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Tapping tv_draw_close inside the popup is expected to reverse the two orders.
		popup.findViewById(R.id.tv_draw_close).performClick();
		idleUntil(() -> names(list).equals(Arrays.asList("沭阳道路绿化工程", "滨江公园绿化工程")));

		orders.findViewById(R.id.tv_district).performClick();
		// The district control opens a dialog; findPicker returns its first NumberPicker, which is
		// set to index 1 and confirmed through the 确定 button.
		Dialog picker = ShadowDialog.getLatestDialog();
		((NumberPicker) findPicker(picker.getWindow().getDecorView())).setValue(1);
		findText(picker.getWindow().getDecorView(), "确定").performClick();
		((EditText) orders.findViewById(R.id.et_name)).setText("公园");
		// District plus the name fragment 公园 leaves one order.
		orders.findViewById(R.id.tv_confirm).performClick();
		idleUntil(() -> names(list).equals(Arrays.asList("滨江公园绿化工程")));
		((EditText) orders.findViewById(R.id.et_corporation)).setText("宿迁");
		// Filters combine: adding the corporation 宿迁 on top of the name and district leaves
		// nothing.
		orders.findViewById(R.id.tv_confirm).performClick();
		idleUntil(() -> list.getIAdapter().getItemCount() == 0);

		// The list is empty by now, so the details page is opened with the order id "501"
		// directly.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), EngineeringOrderDetailsActivity.class).putExtra("id", "501");
		EngineeringOrderDetailsActivity details = Robolectric.buildActivity(EngineeringOrderDetailsActivity.class, open).setup().get();
		// The details page shows the buyer's name with its middle masked, so the test looks for
		// 滨江****采购单.
		idleUntil(() -> findText(details.getWindow().getDecorView(), "滨江****采购单") != null);
		assertNotNull(findText(details.getWindow().getDecorView(), "10苗点"));
		details.findViewById(R.id.layout_phone_call).performClick();
		// The dial intent may start only after a backend reply, so the test peeks until one exists
		// before taking it.
		idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
		assertEquals("tel:13700000003", shadowOf(details).getNextStartedActivity().getData().toString());
		// After viewing the details and tapping call, the user's totalSeed is expected to be "10".
		assertEquals("10", user.get("totalSeed"));
	}

	/**
	 * Depth-first search of the view tree that returns the first NumberPicker reached, or null
	 * when no branch holds one.
	 */
	private static View findPicker(View v) {
		if (v instanceof NumberPicker) return v;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = findPicker(((android.view.ViewGroup) v).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}
}
