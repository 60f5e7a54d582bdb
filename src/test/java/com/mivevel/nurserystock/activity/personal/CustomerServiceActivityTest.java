/*
 * Checks that the customer-service screen shows the contact phone the backend returns for a
 * logged-in member, and that tapping the call icon starts an ACTION_CALL intent for exactly that
 * number.
 */
package com.mivevel.nurserystock.activity.personal;

import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.Accounts;
import com.mivevel.nurserystock.tools.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Java version's customer service: the member's contact from the stand-in, dialled through the host. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {

	@Rule
	public final BackendRule server = new BackendRule();

	@Test
	public void theMemberDialsItsContact() {
		Accounts.javaSession(server.backend, "1");
		CustomerServiceActivity kefu = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
		TextView phone = kefu.findViewById(R.id.txt_kefu_one_phone);
		// The number is filled in after an asynchronous request, so the click must wait until the
		// text has arrived.
		idleUntil(() -> phone.getText().toString().equals("4000000001"));
		kefu.findViewById(R.id.img_call_kefu).performClick();
		Intent call = shadowOf(kefu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The intent data is the tel: URI built from the shown number.
		assertEquals("tel:4000000001", call.getDataString());
	}
}
