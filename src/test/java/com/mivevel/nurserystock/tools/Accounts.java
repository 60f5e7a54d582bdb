package com.mivevel.nurserystock.tools;

import static com.mivevel.nurserystock.tools.Ui.idleUntil;

import android.app.Activity;
import android.widget.TextView;

import com.mivevel.nurserystock.R;
import com.mivevel.nurserystock.backend.Backend;
import com.mivevel.nurserystock.base.SharedDataUtil;
import com.mivevel.nurserystock.ui.login.activity.LoginActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A kept account, and logging in to it through the app's login screen. */
public final class Accounts {

	public static final String PASSWORD = "secret1";

	/** Keeps an account with this phone (and the given field pairs) in the stand-in. */
	public static Map<String, Object> account(Backend backend, String phone, Object... fields) {
		Map<String, Object> u = new LinkedHashMap<>();
		u.put("phone", phone);
		u.put("password", PASSWORD);
		u.put("authStatus", "");
		for (int i = 0; i < fields.length; i += 2) u.put((String) fields[i], fields[i + 1]);
		return backend.insert("user", u);
	}

	/** Keeps the account and logs in to it by password. */
	public static Map<String, Object> logIn(Backend backend, String phone, Object... fields) {
		Map<String, Object> u = account(backend, phone, fields);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, PASSWORD);
		login.findViewById(R.id.cb_agreement).performClick();
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(login::isFinishing);
		return u;
	}

	/** The member of this id logged in as the Java version keeps it: a session in the stand-in, access_id / access_token. */
	public static void javaSession(Backend backend, String id) {
		backend.sessions.put("t" + id, id);
		SharedDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "access_id", id);
		SharedDataUtil.setSharedStringData(RuntimeEnvironment.getApplication(), "access_token", "t" + id);
	}

	/** Keeps the account and logs in to it through the Java version's login screen. */
	public static Map<String, Object> javaLogIn(Backend backend, String phone, Object... fields) {
		Map<String, Object> u = account(backend, phone, fields);
		com.mivevel.nurserystock.activity.login.LoginActivity login =
				Robolectric.buildActivity(com.mivevel.nurserystock.activity.login.LoginActivity.class).setup().get();
		type(login, R.id.et_userName, phone);
		type(login, R.id.et_password, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		idleUntil(login::isFinishing);
		return u;
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}
}
