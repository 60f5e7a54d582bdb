/*
 * Tests the search screen in three steps. An empty keyword only raises a toast. A typed keyword
 * starts the supply hall with the keyword in "param". A second SearchActivity lists that keyword
 * in its history until the delete icon is tapped and the screen resumes again.
 */
package com.mivevel.nurserystock.ui.home.activity;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void keywordOpensTheSupplyHallAndIsKeptInHistoryUntilCleared() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// 香樟 appearing in the flow layout shows the screen's data has loaded before anything is
		// clicked.
		idleUntil(() -> findText(search.findViewById(R.id.flowlayout), "香樟") != null);

		search.findViewById(R.id.title_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// With no keyword the screen starts nothing.
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.et_search_text)).setText("紫薇");
		search.findViewById(R.id.title_search).performClick();
		Intent hall = shadowOf(search).getNextStartedActivity();
		assertEquals(SupplyHallActivity.class.getName(), hall.getComponent().getClassName());
		assertEquals("紫薇", hall.getStringExtra("param"));

		// A fresh instance shows 紫薇 too, so the history must outlive the first activity.
		ActivityController<SearchActivity> again = Robolectric.buildActivity(SearchActivity.class).setup();
		idleUntil(() -> findText(again.get().findViewById(R.id.history_list), "紫薇") != null);
		again.get().findViewById(R.id.iv_delete_history).performClick();
		// Pausing and resuming makes the screen redraw its history, and the deleted keyword must
		// be gone.
		again.pause().resume();
		idleUntil(() -> findText(again.get().findViewById(R.id.history_list), "紫薇") == null);
		assertNotNull(again.get());
	}
}
