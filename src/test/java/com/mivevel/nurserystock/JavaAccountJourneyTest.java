/*
 * Walks one phone number through the whole account flow by clicking only what is on screen. The
 * welcome guide leads to the main screen, and its personal tab opens login; from there the test
 * registers, recovers the password by SMS, logs in, changes the password and sets a name. Each
 * screen is reached through open, which takes the intent the previous screen really started, and
 * SMS codes are read back from the backend rule. The run ends by checking the stored user row, so
 * every step must succeed in order.
 */
package com.mivevel.nurserystock;

import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mivevel.nurserystock.activity.login.LoginActivity;
import com.mivevel.nurserystock.activity.login.PasswordRecoveryActivity;
import com.mivevel.nurserystock.activity.login.RegisterActivity;
import com.mivevel.nurserystock.activity.login.VerificationCodeActivity;
import com.mivevel.nurserystock.activity.personal.ChangePasswordActivity;
import com.mivevel.nurserystock.activity.personal.NameSettingActivity;
import com.mivevel.nurserystock.activity.personal.PersonalInformationActivity;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.util.Code;

import java.time.Duration;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** From the Java start, by the app's own navigation: a new user registers, recovers the password, logs in, changes it and sets a name. */
@RunWith(RobolectricTestRunner.class)
public class JavaAccountJourneyTest {

	/**
	 * Provides a fresh backend for each test; smsCodes and find read its state.
	 */
	@Rule
	public final BackendRule server = new BackendRule();

	private static final String PHONE = "13900000003";

	/**
	 * Holds the intent behind the latest open call. Each open overwrites it, so a caller that
	 * needs an earlier intent must copy it first, as toLogin does.
	 */
	private Intent opened;

	/** The screen that from started, built with the intent it was started with. */
	private <T extends Activity> T open(Activity from, Class<T> screen) {
		// Waits for the start instead of reading at once, because a screen may start the next one
		// after background work. peek leaves the intent queued, and get then removes it, so the
		// next open sees the following start.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		opened = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), opened.getComponent().getClassName());
		return Robolectric.buildActivity(screen, opened).setup().get();
	}

	/** The view, which a person sees. */
	private static View shown(Activity a, int id) {
		View v = a.findViewById(id);
		// Fails the test on a hidden view, so typing and clicking reach only what a user could
		// reach.
		assertTrue(v.isShown());
		return v;
	}

	private static void type(Activity a, int id, String text) {
		((TextView) shown(a, id)).setText(text);
	}

	private static void click(Activity a, int id) {
		shown(a, id).performClick();
	}

	/** Asks for an SMS code with the button, and types it. */
	private void smsCode(Activity a) {
		click(a, R.id.btnGetCode);
		// The backend records each code it sends by phone, so the key appearing means the request
		// went through.
		idleUntil(() -> server.backend.smsCodes.containsKey(PHONE));
		type(a, R.id.et_code, server.backend.smsCodes.get(PHONE));
	}

	@Test
	public void aNewUserRegistersRecoversLogsInChangesThePasswordAndSetsAName() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		((ViewPager) welcome.findViewById(R.id.sys_help_pager)).setCurrentItem(2, false);
		// Page index 2 is the last of the three guide pages, where the start button appears. The
		// second of main-looper time lets delayed work run before the click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(welcome, R.id.btn_start);
		MainActivity main = open(welcome, MainActivity.class);
		click(main, R.id.rb_personal);
		click(main, R.id.btn_geren_denglu);
		LoginActivity login = open(main, LoginActivity.class);
		// Kept because later open calls replace opened; it is needed to hand the login result back
		// to main.
		Intent toLogin = opened;

		click(login, R.id.btn_zhuce);
		RegisterActivity reg = open(login, RegisterActivity.class);
		type(reg, R.id.et_phone, PHONE);
		smsCode(reg);
		type(reg, R.id.et_password, "abc123");
		type(reg, R.id.et_repassword, "abc123");
		click(reg, R.id.btn_register);
		// Registration shows its success panel with the phone and then finishes itself. Login
		// stays underneath and is reused below.
		idleUntil(() -> reg.findViewById(R.id.successLayout).isShown());
		assertEquals(PHONE, ((TextView) shown(reg, R.id.phoneText)).getText().toString());
		idleUntil(reg::isFinishing);

		click(login, R.id.pu_top_right_text);
		VerificationCodeActivity check = open(login, VerificationCodeActivity.class);
		type(check, R.id.et_code_phone, PHONE);
		// Types the value the Code singleton currently holds into the code field.
		type(check, R.id.et_code, Code.getInstance().getCode());
		click(check, R.id.btn_Verification_code);
		PasswordRecoveryActivity sms = open(check, PasswordRecoveryActivity.class);
		smsCode(sms);
		click(sms, R.id.btn_register);
		ChangePasswordActivity reset = open(sms, ChangePasswordActivity.class);
		type(reset, R.id.edt_xin_mima, "654321");
		type(reset, R.id.edt_xin_mima_2, "654321");
		click(reset, R.id.btn_chage_password);
		idleUntil(reset::isFinishing);

		type(login, R.id.et_userName, PHONE);
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		idleUntil(login::isFinishing);
		// Robolectric does not carry results between separately built activities, so login's
		// result code is handed to main with the intent that started login. Main then shows the
		// phone.
		shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		assertEquals(PHONE, ((TextView) main.findViewById(R.id.txt_preson_phone)).getText().toString());

		click(main, R.id.userInfoLayout);
		PersonalInformationActivity info = open(main, PersonalInformationActivity.class);
		click(info, R.id.lay_info_mima);
		ChangePasswordActivity change = open(info, ChangePasswordActivity.class);
		type(change, R.id.edt_yuan_mima, "654321");
		type(change, R.id.edt_xin_mima, "abcdef");
		type(change, R.id.edt_xin_mima_2, "abcdef");
		click(change, R.id.btn_chage_password);
		idleUntil(change::isFinishing);
		click(info, R.id.lay_info_yonghuming);
		NameSettingActivity name = open(info, NameSettingActivity.class);
		type(name, R.id.edt_person_name, "王五");
		click(name, R.id.btn_person_name);
		idleUntil(name::isFinishing);

		// The final row proves both later changes reached the backend: it holds the password from
		// the second change and the new name.
		Map<String, Object> user = server.backend.find("user", "phone", PHONE);
		assertEquals("abcdef", user.get("password"));
		assertEquals("王五", user.get("name"));
	}
}
