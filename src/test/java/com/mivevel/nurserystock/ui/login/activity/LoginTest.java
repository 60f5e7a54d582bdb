/*
 * End-to-end login tests against the backend rule. open takes the next started intent, checks its
 * class and builds that screen. toast waits for a given toast text. smsCode clears the issued
 * codes, taps the code button and returns the code sent to PHONE. loggedIn reads the login flag
 * from preferences. The tests cover registering and logging in from the Me tab, SMS login,
 * password reset, the order of the login checks, and SMS-code and duplicate-registration rules.
 */
package com.mivevel.nurserystock.ui.login.activity;

import static com.mivevel.nurserystock.tools.Accounts.PASSWORD;
import static com.mivevel.nurserystock.tools.Accounts.account;
import static com.mivevel.nurserystock.tools.Accounts.type;
import static com.mivevel.nurserystock.tools.Ui.findText;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.ui.MainActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Every screen must have PHONE typed before smsCode runs, since the code is looked up by this
	 * number.
	 */
	static final String PHONE = "13800138000";
	@Rule
	public final BackendRule server = new BackendRule();

	static <T extends Activity> T open(Activity from, Class<T> type) {
		// Consumes the intent, so each call sees the next screen opened after the previous one.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static void toast(String text) {
		// Waits rather than asserting at once, because most of these toasts follow a backend
		// reply.
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private String smsCode(Activity screen) {
		// Clearing first guarantees the returned code was issued by this tap, not an earlier one.
		server.backend.smsCodes.clear();
		screen.findViewById(R.id.btn_get_code).performClick();
		idleUntil(() -> server.backend.smsCodes.containsKey(PHONE));
		return server.backend.smsCodes.get(PHONE);
	}

	private static boolean loggedIn() {
		// The flag lives in the nursery_stock preferences and defaults to false when never
		// written.
		return RuntimeEnvironment.getApplication().getSharedPreferences("nursery_stock", 0).getBoolean("login", false);
	}

	@Test
	public void aNewUserRegistersFromTheMeTabAndLogsInByPassword() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advancing four seconds lets the splash reach its agreement dialog; accepting it starts
		// MainActivity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意并继续").performClick();
		// The controller is kept so the Me tab can be paused and resumed after login.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		main.get().findViewById(R.id.iv_avatar).performClick();
		LoginActivity login = open(main.get(), LoginActivity.class);

		login.findViewById(R.id.tv_register).performClick();
		RegisterActivity register = open(login, RegisterActivity.class);
		type(register, R.id.et_phone, PHONE);
		String code = smsCode(register);
		type(register, R.id.et_code, code);
		type(register, R.id.et_password, PASSWORD);
		// With phone, code and password filled, the register button's text is expected to be
		// white.
		assertEquals(Color.WHITE, ((TextView) register.findViewById(R.id.btn_register)).getCurrentTextColor());
		register.findViewById(R.id.btn_register).performClick();
		idleUntil(register::isFinishing);
		// Registration finished the screen and stored PASSWORD for PHONE.
		assertEquals(PASSWORD, server.backend.find("user", "phone", PHONE).get("password"));

		// Continues on the same login instance that started registration.
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_password, PASSWORD);
		// The agreement box must be ticked; without it login stops with the agreement toast.
		login.findViewById(R.id.cb_agreement).performClick();
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(login::isFinishing);
		assertTrue(loggedIn());
		// The Me tab updates on resume, after which it shows the phone as the user name and the
		// real-name prompt 立即认证.
		main.pause().resume();
		idleUntil(() -> PHONE.equals(((TextView) main.get().findViewById(R.id.tv_user_name)).getText().toString()));
		assertEquals("立即认证", ((TextView) main.get().findViewById(R.id.tv_verify_real_name)).getText().toString());
	}

	@Test
	public void smsLoginAlsoClosesThePasswordLogin() {
		account(server.backend, PHONE);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_sms_login).performClick();
		// The SMS login is opened from the password login, and both are expected to finish
		// together.
		SmsLoginActivity sms = open(login, SmsLoginActivity.class);
		type(sms, R.id.et_phone, PHONE);
		type(sms, R.id.et_code, smsCode(sms));
		sms.findViewById(R.id.btn_login).performClick();
		idleUntil(sms::isFinishing);
		assertTrue(loggedIn());
		assertTrue(login.isFinishing());
	}

	@Test
	public void resetPasswordFromTheProblemDialogReplacesTheOldOne() {
		account(server.backend, PHONE);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.layout_right).performClick();
		Dialog problems = ShadowDialog.getLatestDialog();
		problems.findViewById(R.id.tv_account_appeal).performClick();
		// The appeal option in the problem dialog dials instead of opening a screen.
		assertEquals(Intent.ACTION_DIAL, shadowOf(login).getNextStartedActivity().getAction());
		login.findViewById(R.id.layout_right).performClick();
		// The dialog is reopened because it closed after the first choice.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_forget_password).performClick();

		ResetPasswordActivity reset = open(login, ResetPasswordActivity.class);
		type(reset, R.id.et_phone, PHONE);
		type(reset, R.id.et_code, smsCode(reset));
		type(reset, R.id.et_password, "newpass1");
		reset.findViewById(R.id.btn_register).performClick();
		idleUntil(reset::isFinishing);

		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_password, PASSWORD);
		login.findViewById(R.id.cb_agreement).performClick();
		login.findViewById(R.id.btn_login).performClick();
		// The old password is rejected after the reset.
		toast("密码错误");
		type(login, R.id.et_password, "newpass1");
		login.findViewById(R.id.btn_login).performClick();
		// The new password logs in and closes the screen.
		idleUntil(login::isFinishing);
	}

	@Test
	public void loginChecksThePhoneTheTickAndThePassword() {
		account(server.backend, PHONE);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_password, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// The checks run in this order: phone missing, then phone invalid, then agreement not
		// ticked, then wrong password.
		toast("请输入手机号");
		type(login, R.id.et_phone, "12345678901");
		login.findViewById(R.id.btn_login).performClick();
		toast("请输入正确的手机号");
		type(login, R.id.et_phone, PHONE);
		login.findViewById(R.id.btn_login).performClick();
		toast("需同意《点花木用户服务协议》");
		login.findViewById(R.id.cb_agreement).performClick();
		type(login, R.id.et_password, "wrong12");
		login.findViewById(R.id.btn_login).performClick();
		toast("密码错误");
	}

	@Test
	public void smsCodesMustBeTheLatestIssuedAndPhonesRegisterOnce() {
		account(server.backend, PHONE);
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_phone, PHONE);
		register.findViewById(R.id.btn_get_code).performClick();
		// A phone that already has an account is refused when requesting a registration code.
		toast("该手机号已注册");

		SmsLoginActivity sms = Robolectric.buildActivity(SmsLoginActivity.class).setup().get();
		type(sms, R.id.et_phone, PHONE);
		String first = smsCode(sms);
		// Advances 61 seconds before requesting a second code for the same phone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		String second = smsCode(sms);
		// Types the first, superseded code; if both codes happen to match, "x" is used so the
		// typed value is still not the latest.
		type(sms, R.id.et_code, first.equals(second) ? "x" : first);
		sms.findViewById(R.id.btn_login).performClick();
		toast("验证码错误");
		// A refused code must leave the login flag unset.
		assertTrue(!loggedIn());
	}
}
