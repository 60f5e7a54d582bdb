package com.mivevel.nurserystock.tools;

import com.mivevel.nurserystock.backend.Backend;
import com.mivevel.nurserystock.utils.Preference;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** A logged-in user as the app keeps one: a user record and session in the stand-in, the "login"/"token"/"user_*" preferences. */
public final class Session {

	public static Map<String, Object> logIn(Backend backend, String totalSeed) {
		Map<String, Object> user = new LinkedHashMap<>();
		user.put("id", "9");
		user.put("phone", "13600000009");
		user.put("nickName", "测试用户");
		user.put("totalSeed", totalSeed);
		backend.insert("user", user);
		backend.sessions.put("token-9", "9");
		RuntimeEnvironment.getApplication().getSharedPreferences(Preference.FILE_NAME, 0).edit()
				.putBoolean("login", true).putString("token", "token-9").putString("user_id", "9")
				.putString("user_phone", "13600000009").putString("user_totalSeed", totalSeed).commit();
		return user;
	}
}
