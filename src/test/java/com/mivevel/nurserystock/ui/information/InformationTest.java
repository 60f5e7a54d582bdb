/*
 * Checks the information tab's article list. It inserts thirteen first-category articles and
 * switches MainActivity to the tab with goTOInfo(0). It then waits for the first page, scrolls to
 * load more, and opens the top article. Opening that article raises its totalView in the backend
 * from 0 to 1.
 */
package com.mivevel.nurserystock.ui.information;

import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.ui.MainActivity;
import com.mivevel.nurserystock.ui.information.activity.InformationDetailsActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void articleListPagesAndOpensTheArticle() {
		// with the two seeded ones, 15 articles of the first category: a page holds 12
		for (int i = 1; i <= 13; i++) {
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("articleType", "1");
			a.put("articleTitle", "苗情第" + i + "期");
			a.put("totalView", "0");
			server.backend.insert("article", a);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.goTOInfo(0);
		idleUntil(() -> main.findViewById(R.id.recycle_view) != null);
		RecyclerView list = main.findViewById(R.id.recycle_view);
		idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
		// The size of the first page is recorded so growth after scrolling shows the next page
		// arrived.
		int firstPage = list.getAdapter().getItemCount();
		// Scrolling far past the end reaches the last row, which triggers the next page.
		list.scrollBy(0, 100000);
		idleUntil(() -> list.getAdapter().getItemCount() > firstPage);

		// Returns to the top so row 0 is bound again and can be clicked.
		list.scrollToPosition(0);
		idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(InformationDetailsActivity.class.getName(), open.getComponent().getClassName());

		InformationDetailsActivity details = Robolectric.buildActivity(InformationDetailsActivity.class, open).setup().get();
		// The top row is expected to be the last inserted article, 苗情第13期.
		idleUntil(() -> findText(details.getWindow().getDecorView(), "苗情第13期") != null);
		// String.valueOf compares the count whether the backend stores it as text or as a number.
		assertEquals("1", String.valueOf(server.backend.find("article", "articleTitle", "苗情第13期").get("totalView")));
	}
}
