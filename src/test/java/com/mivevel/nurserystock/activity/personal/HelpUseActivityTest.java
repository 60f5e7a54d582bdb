/*
 * Inserts one help row into the backend, waits until the help list has loaded it, clicks it, and
 * follows the started intent into the detail screen. It checks that the row's link travels as the
 * ImgUrl extra and that the detail screen shows the row's title in its top bar.
 */
package com.mivevel.nurserystock.activity.personal;

import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.view.XListView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Java version's help: the list kept by the stand-in, one article opened. */
@RunWith(RobolectricTestRunner.class)
public class HelpUseActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void anArticleOfTheListOpensWithItsTitle() {
		Map<String, Object> help = new LinkedHashMap<>();
		help.put("title", "如何发布供应");
		help.put("link", "http://127.0.0.1/qlmm/help/supply.png");
		server.backend.insert("qlmm_help", help);
		HelpUseActivity list = Robolectric.buildActivity(HelpUseActivity.class).setup().get();
		XListView rows = list.findViewById(R.id.helpListView);
		// XListView wraps its adapter in a HeaderViewListAdapter, so the inner adapter's count is
		// the number of data rows only.
		idleUntil(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 1);
		// Position 1 is the first data row because the header takes position 0.
		rows.getOnItemClickListener().onItemClick(rows, null, 1, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("http://127.0.0.1/qlmm/help/supply.png", open.getStringExtra("ImgUrl"));
		HelpUseDetailActivity article = Robolectric.buildActivity(HelpUseDetailActivity.class, open).setup().get();
		assertEquals("如何发布供应", ((TextView) article.findViewById(R.id.pu_top_txt_title)).getText().toString());
	}
}
