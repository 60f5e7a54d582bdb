/*
 * Drives the login, registration, three-screen password recovery and password change screens under
 * Robolectric and checks what they leave in the BackendRule's backend and in shared preferences.
 * Each test builds an activity with setup(), fills fields through type, clicks by view id and
 * waits with idleUntil, because every submit is answered asynchronously and ends in a toast or in
 * the screen finishing. The recovery test chains screens by building each one from the intent the
 * previous one started, so the steps must run in that order. All four tests rely on a user the
 * backend already holds under the phone read by user(), with the password the login test types.
 */
package com.mivevel.nurserystock.activity.login;

import static com.mivevel.nurserystock.tools.Accounts.type;
import static com.mivevel.nurserystock.WelcomeActivityTest.app;
import static com.mivevel.nurserystock.tools.Ui.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.activity.personal.ChangePasswordActivity;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.tools.Accounts;
import com.mivevel.nurserystock.tools.BackendRule;
import com.mivevel.nurserystock.util.Code;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Java version's account: login, register, password recovery in its three steps, password change. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Rule
	public final BackendRule server = new BackendRule();

	/**
	 * Clicks the view with this id; an id missing from the activity's layout makes findViewById
	 * return null and the click throws.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Polls until a toast with exactly this text has been shown, since screens show it only after
	 * the backend's reply arrives.
	 */
	private static void toastIs(String text) {
		idleUntil(() -> ShadowToast.showedToast(text));
	}

	/**
	 * Reads one column of the pre-existing user row, found by phone; String.valueOf turns a
	 * missing column into "null" rather than throwing.
	 */
	private String user(String field) {
		return String.valueOf(server.backend.find("user", "phone", "13800000001").get(field));
	}

	@Test
	public void loginKeepsTheTokenAndTheProfile() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_userName, "13800000001");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// The login screen finishes on success, so the preference asserts run only after the reply
		// has been handled.
		idleUntil(login::isFinishing);
		// The stored token must be a key of the backend's session map that maps to this user's id,
		// proving it is this user's live session and not just any string.
		assertEquals(server.backend.sessions.get(SharedDataUtil.getSharedStringData(app(), "access_token")), user("id"));
		assertEquals("张三", SharedDataUtil.getSharedStringData(app(), "name"));
		assertEquals("13800000001", SharedDataUtil.getSharedStringData(app(), "username"));
	}

	@Test
	public void registerKeepsTheAccount() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_phone, "13900000002");
		click(reg, R.id.btnGetCode);
		// The backend records a code for the phone only once the get-code request reaches it, so
		// this wait also orders the later steps.
		idleUntil(() -> server.backend.smsCodes.containsKey("13900000002"));
		String code = server.backend.smsCodes.get("13900000002");
		type(reg, R.id.et_password, "abc123");
		// The repeat differs by one character, so the first submit must stop at the mismatch
		// toast.
		type(reg, R.id.et_repassword, "abc124");
		type(reg, R.id.et_code, code);
		click(reg, R.id.btn_register);
		toastIs("两次密码不一致");
		type(reg, R.id.et_repassword, "abc123");
		// Picks a code sure to be wrong: "111111" if the real code happens to be "000000", else
		// "000000".
		type(reg, R.id.et_code, code.equals("000000") ? "111111" : "000000");
		click(reg, R.id.btn_register);
		toastIs("验证码错误");
		type(reg, R.id.et_code, code);
		click(reg, R.id.btn_register);
		idleUntil(() -> server.backend.find("user", "phone", "13900000002") != null);
		// The backend keeps the password as typed, so it is compared directly.
		assertEquals("abc123", server.backend.find("user", "phone", "13900000002").get("password"));
		// the screen closes itself 3 s later and stops its timer, which would otherwise tick into later tests
		idleUntil(reg::isFinishing);
	}

	@Test
	public void aForgottenPasswordIsResetAfterTheCaptchaAndTheSmsCode() {
		VerificationCodeActivity check = Robolectric.buildActivity(VerificationCodeActivity.class).setup().get();
		type(check, R.id.et_code_phone, "13800000001");
		click(check, R.id.btn_Verification_code);
		toastIs("请输入您的验证码");
		// Appending "x" makes the captcha text impossible to match, giving the wrong-code toast.
		type(check, R.id.et_code, Code.getInstance().getCode() + "x");
		click(check, R.id.btn_Verification_code);
		toastIs("验证码错误");
		type(check, R.id.et_code_phone, "13800000009");
		// The upper-cased captcha must pass this check, so the only failure left is the
		// unregistered phone.
		type(check, R.id.et_code, Code.getInstance().getCode().toUpperCase());
		click(check, R.id.btn_Verification_code);
		toastIs("该手机号未注册");
		type(check, R.id.et_code_phone, "13800000001");
		type(check, R.id.et_code, Code.getInstance().getCode());
		click(check, R.id.btn_Verification_code);
		idleUntil(check::isFinishing);
		// getNextStartedActivity removes the intent from the queue; the next screen is built from
		// it, which is how the phone reaches the SMS step without being typed.
		Intent next = shadowOf(check).getNextStartedActivity();
		assertEquals(PasswordRecoveryActivity.class.getName(), next.getComponent().getClassName());

		PasswordRecoveryActivity sms = Robolectric.buildActivity(PasswordRecoveryActivity.class, next).setup().get();
		click(sms, R.id.btnGetCode);
		idleUntil(() -> server.backend.smsCodes.containsKey("13800000001"));
		type(sms, R.id.et_code, server.backend.smsCodes.get("13800000001"));
		click(sms, R.id.btn_register);
		// peek only watches for the start; the next line takes the intent.
		idleUntil(() -> shadowOf(sms).peekNextStartedActivity() != null);
		next = shadowOf(sms).getNextStartedActivity();

		ChangePasswordActivity reset = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
		type(reset, R.id.edt_xin_mima, "654321");
		type(reset, R.id.edt_xin_mima_2, "654321");
		click(reset, R.id.btn_chage_password);
		idleUntil(reset::isFinishing);
		assertEquals("654321", user("password"));
		// After the reset the backend holds no code for the phone, so the SMS code cannot be used
		// a second time.
		assertNull(server.backend.smsCodes.get("13800000001"));
	}

	@Test
	public void aLoggedInMemberChangesThePasswordGivingTheOldOne() {
		// Opens a session for the existing user without going through the login screen.
		Accounts.javaSession(server.backend, user("id"));
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// A wrong old password comes first, so the first submit must be refused with the toast.
		type(change, R.id.edt_yuan_mima, "000000");
		type(change, R.id.edt_xin_mima, "abcdef");
		type(change, R.id.edt_xin_mima_2, "abcdef");
		click(change, R.id.btn_chage_password);
		toastIs("原密码错误");
		type(change, R.id.edt_yuan_mima, "123456");
		click(change, R.id.btn_chage_password);
		idleUntil(change::isFinishing);
		assertEquals("abcdef", user("password"));
	}
}
