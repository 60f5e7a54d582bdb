/*
 * Drives MainActivity's personal centre tab for a member of the BackendRule backend. It sets a
 * balance on the user row and opens a session through Accounts.javaSession. It then checks the
 * header and balance, the invitation share and the log-out that clears both the backend session
 * and the stored access_id.
 */
package com.mivevel.nurserystock.fragment;

import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mivevel.nurserystock.MainActivity;
import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.tools.Accounts;
import com.mivevel.nurserystock.tools.BackendRule;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Java version's personal centre tab: the member's header and balance, the invitation share, log out. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void showsTheMemberSharesTheInvitationAndLogsOut() {
		Map<String, Object> user = server.backend.find("user", "phone", "13800000001");
		// The balance is written to the user row before the session is opened, so that the tab's
		// load returns it.
		user.put("balance", "12.50");
		Accounts.javaSession(server.backend, "1");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_personal).performClick();
		TextView balance = main.findViewById(R.id.txt_yu_balance);
		idleUntil(() -> balance.getText().toString().equals("账户余额 :￥12.50"));
		assertEquals("张三", SharedDataUtil.getSharedStringData(app(), "name"));

		main.findViewById(R.id.ray_person_fenxiang).performClick();
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		// The share goes through a chooser, whose EXTRA_INTENT carries the send intent with the
		// invitation link.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/qlmm/invite?inviter=1"));

		main.findViewById(R.id.btn_tuichu_login).performClick();
		idleUntil(() -> main.findViewById(R.id.btn_geren_denglu).getVisibility() == View.VISIBLE);
		assertTrue(server.backend.sessions.isEmpty());
		// Logging out ends every backend session and leaves access_id stored as an empty string.
		assertEquals("", SharedDataUtil.getSharedStringData(app(), "access_id"));
	}
}
