/*
 * Stand-in backend (see Backend): accounts and profile — SMS codes, register, password and SMS login,
 * reset password, user info, nickname, file upload (kept and served back under /file/), and the
 * real-name submission with its review.
 */
package com.mivevel.nurserystock.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class AccountApi {

	/** An SMS code lives this long and serves once, for the purpose (smsType) it was asked for. */
	static final long CODE_LIFE_MS = 5 * 60 * 1000;

	/** User fields the app's UserEntity reads; all strings, "" until set. */
	private static final String[] USER_FIELDS = {"nickName", "realName", "headIcon", "isAuth", "userLevel", "role",
			"province", "city", "district", "wechatOpenId", "authRemark", "roleUrl", "memberUrl"};

	private final Backend b;
	/** phone -> smsType and issue time of the code in b.smsCodes. */
	private final Map<String, Object[]> codeInfo = new ConcurrentHashMap<>();
	private final Random random = new Random();

	private AccountApi(Backend b) {
		this.b = b;
	}

	static void register(Backend b) {
		AccountApi a = new AccountApi(b);
		b.route("/api/sms/sendSms", a::sendSms);
		b.route("/api/sys/reg", r -> {
			String error = a.checkCode(r, "REGISTER");
			if (error != null) return Backend.fail(1, error);
			if (b.find("user", "phone", r.get("phone")) != null) return Backend.fail(1, "该手机号已注册");
			if (r.get("password").length() < 6) return Backend.fail(1, "密码长度为6-20位");
			Map<String, Object> u = new LinkedHashMap<>();
			for (String f : USER_FIELDS) u.put(f, "");
			u.put("phone", r.get("phone"));
			u.put("password", r.get("password"));
			u.put("status", "0");
			u.put("totalSeed", "0");
			u.put("authStatus", "");
			u.put("registTime", String.valueOf(System.currentTimeMillis()));
			u.put("createTime", u.get("registTime"));
			b.insert("user", u);
			return Backend.ok("");
		});
		b.route("/api/sys/login", r -> {
			Map<String, Object> u = b.find("user", "phone", r.get("phone"));
			if (u == null) return Backend.fail(1, "该手机号未注册");
			if (!r.get("password").equals(u.get("password"))) return Backend.fail(1, "密码错误");
			return a.login(u, r);
		});
		b.route("/api/sys/quicklogin", r -> {
			String error = a.checkCode(r, "AUTHOR_CODE_LOGIN");
			if (error != null) return Backend.fail(1, error);
			return a.login(b.find("user", "phone", r.get("phone")), r);
		});
		b.route("/api/sys/findPwd", r -> {
			String error = a.checkCode(r, "CHANGE_PASSWORD");
			if (error != null) return Backend.fail(1, error);
			if (r.get("password").length() < 6) return Backend.fail(1, "密码长度为6-20位");
			Map<String, Object> u = b.find("user", "phone", r.get("phone"));
			u.put("password", r.get("password"));
			b.sessions.values().removeIf(id -> id.equals(u.get("id")));
			return Backend.ok("");
		});
		b.route("/api/user/getUserInfo", r -> {
			Map<String, Object> u = b.user(r);
			return u == null ? notLoggedIn() : Backend.ok(view(u, ""));
		});
		b.route("/api/user/alterNickName", r -> {
			Map<String, Object> u = b.user(r);
			if (u == null) return notLoggedIn();
			if (r.get("nickName").trim().isEmpty()) return Backend.fail(1, "请输入昵称");
			u.put("nickName", r.get("nickName"));
			return Backend.ok("");
		});
		b.route("/api/file/uploadImg", a::upload);
		b.route("/api/user/realName", r -> {
			Map<String, Object> u = b.user(r);
			if (u == null) return notLoggedIn();
			if ("0".equals(u.get("authStatus")) || "2".equals(u.get("authStatus"))) return Backend.fail(1, "请勿重复提交");
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("userId", u.get("id"));
			for (String f : new String[] {"realName", "identityNo", "identityFront", "identityBack", "identityHand"}) s.put(f, r.get(f));
			b.insert("realname", s);
			u.put("authStatus", "2");
			u.put("authRemark", "");
			return Backend.ok("");
		});
		b.route("/api/user/getUserAuth", r -> {
			Map<String, Object> u = b.user(r);
			if (u == null) return notLoggedIn();
			Map<String, Object> s = b.find("realname", "userId", u.get("id"));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("realName", s == null ? "" : s.get("realName"));
			m.put("idNumber", s == null ? "" : s.get("identityNo"));
			m.put("authStatus", u.get("authStatus"));
			m.put("authRemark", u.get("authRemark"));
			return Backend.ok(m);
		});
	}

	/**
	 * The review of the submissions waiting ("2"): a complete one (name, ID number and the three
	 * photos kept by the upload) passes ("0"), any other fails ("1") with the reason. Returns how
	 * many were reviewed.
	 */
	static int review(Backend b) {
		int n = 0;
		for (Map<String, Object> u : b.where("user", "authStatus", "2")) {
			Map<String, Object> s = b.find("realname", "userId", u.get("id"));
			if (s == null) continue;
			String missing = "";
			if (String.valueOf(s.get("realName")).trim().isEmpty()) missing += " 姓名";
			if (!String.valueOf(s.get("identityNo")).matches("\\d{17}[0-9Xx]")) missing += " 身份证号码";
			for (String photo : new String[] {"identityFront", "identityBack", "identityHand"}) {
				if (b.find("file", "path", s.get(photo)) == null) missing += " " + photo;
			}
			u.put("authStatus", missing.isEmpty() ? "0" : "1");
			u.put("authRemark", missing.isEmpty() ? "" : "资料不完整:" + missing);
			if (missing.isEmpty()) u.put("realName", s.get("realName"));
			n++;
		}
		return n;
	}

	private Object sendSms(Backend.Request r) {
		String phone = r.get("phone");
		String type = r.get("smsType");
		if (!phone.matches("1\\d{10}")) return Backend.fail(1, "手机号格式不正确");
		boolean registered = b.find("user", "phone", phone) != null;
		if (type.equals("REGISTER") && registered) return Backend.fail(1, "该手机号已注册");
		if (!type.equals("REGISTER") && !registered) return Backend.fail(1, "该手机号未注册");
		String code = String.format("%06d", random.nextInt(1000000));
		b.smsCodes.put(phone, code);
		codeInfo.put(phone, new Object[] {type, System.currentTimeMillis()});
		return Backend.ok("");
	}

	/** null when the request's code is the live one issued to its phone for this purpose; it is used up. */
	private String checkCode(Backend.Request r, String type) {
		String phone = r.get("phone");
		Object[] info = codeInfo.get(phone);
		if (info == null || !r.get("verificationCode").equals(b.smsCodes.get(phone)) || !type.equals(info[0])) return "验证码错误";
		if (System.currentTimeMillis() - (Long) info[1] > CODE_LIFE_MS) return "验证码已过期";
		codeInfo.remove(phone);
		b.smsCodes.remove(phone);
		return null;
	}

	private Object login(Map<String, Object> u, Backend.Request r) {
		if (u == null) return Backend.fail(1, "该手机号未注册");
		String token = UUID.randomUUID().toString();
		b.sessions.put(token, String.valueOf(u.get("id")));
		u.put("deviceToken", r.get("deviceToken"));
		return Backend.ok(view(u, token));
	}

	/** Files are kept and served back under /file/ by the path returned. */
	private Object upload(Backend.Request r) {
		Map<String, Object> u = b.user(r);
		if (u == null) return notLoggedIn();
		if (r.files.isEmpty()) return Backend.fail(1, "请选择图片");
		String module = r.get("module").isEmpty() ? "other" : r.get("module");
		b.route("/file/" + module + "/*", f -> {
			Map<String, Object> file = b.find("file", "path", f.path.substring("/file/".length()));
			return file == null ? Backend.fail(404, "文件不存在") : file.get("bytes");
		});
		List<String> paths = new java.util.ArrayList<>();
		for (byte[] bytes : r.files) {
			Map<String, Object> file = new LinkedHashMap<>();
			file.put("path", module + "/" + b.newId() + ".jpg");
			file.put("userId", u.get("id"));
			file.put("bytes", bytes);
			b.insert("file", file);
			paths.add((String) file.get("path"));
		}
		if (module.equals("headIcon")) u.put("headIcon", paths.get(0));
		return Backend.ok(paths);
	}

	private static Map<String, Object> view(Map<String, Object> u, String token) {
		Map<String, Object> m = new LinkedHashMap<>(u);
		m.remove("password");
		m.remove("deviceToken");
		m.put("token", token);
		return m;
	}

	private static Map<String, Object> notLoggedIn() {
		return Backend.fail(401, "请先登录");
	}
}
