/*
 * Drives the notice list screen against the BackendRule's tables. Two notices for member 1 are
 * inserted: one is read and one is unread. The session is opened as that member. The test checks
 * that ticking the unread notice is refused and that the confirm popup deletes only the read one.
 * It then checks that tapping the remaining row marks it read.
 */
package com.mivevel.nurserystock.activity.personal;

import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.Accounts;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.view.XListView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Java version's notices: listed, opened (read), and only read ones deleted. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Inserts a notice for member 1 and returns the inserted map. The test later checks this same
	 * map with contains and waits on its read flag, so it relies on the returned map being the
	 * stored row.
	 */
	private Map<String, Object> notice(String message, boolean read) {
		Map<String, Object> n = new LinkedHashMap<>();
		n.put("memberId", "1");
		n.put("message", message);
		n.put("pushTimeStr", "2026/12/01 10:00:00");
		n.put("read", read);
		return server.backend.insert("qlmm_notice", n);
	}

	@Test
	public void anUnreadNoticeIsReadBeforeItCanBeDeleted() {
		Map<String, Object> old = notice("您的供应已通过审核", true);
		Map<String, Object> fresh = notice("您有新的求购报价", false);
		Accounts.javaSession(server.backend, "1");
		NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		XListView list = notices.findViewById(R.id.list_notic);
		// The list's adapter is a HeaderViewListAdapter, so the count of 2 is read from the
		// wrapped adapter. The rows are addressed from position 1 onward.
		idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
		ListAdapter rows = list.getAdapter();

		// The long click switches the list into selection mode. The toast that follows shows
		// position 1 is the unread notice and position 2 the read one.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		((CheckBox) rows.getView(1, null, list).findViewById(R.id.deleteCheckBox)).setChecked(true);
		idleUntil(() -> "未读信息不能删除".equals(ShadowToast.getTextOfLatestToast()));
		((CheckBox) rows.getView(2, null, list).findViewById(R.id.deleteCheckBox)).setChecked(true);
		notices.findViewById(R.id.delete).performClick();
		PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		confirm.getContentView().findViewById(R.id.confirmBtn).performClick();
		// One remaining row proves the read notice was deleted and the refused tick left the
		// unread one out of the batch.
		idleUntil(() -> server.backend.table("qlmm_notice").size() == 1);
		assertTrue(server.backend.table("qlmm_notice").contains(fresh));

		// Opening the surviving unread notice is what must flip its stored read flag to true.
		list.getOnItemClickListener().onItemClick(list, null, 1, 0);
		idleUntil(() -> Boolean.TRUE.equals(fresh.get("read")));
	}
}
