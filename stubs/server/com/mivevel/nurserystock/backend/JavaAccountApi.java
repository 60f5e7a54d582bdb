/*
 * Stand-in backend (see Backend): the older Java version's account — SMS codes (register / forget),
 * register, the registered-phone check, the forget code check that allows one reset, the reset and
 * the password change of a logged-in member; the personal centre's profile, log out and invitation. Login is JavaStartApi's /qlmm/authorize. Refusals carry
 * error_code "1": the app's callback treats 400 and 401 as a lost login.
 */
package com.mivevel.nurserystock.backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class JavaAccountApi {

	private JavaAccountApi() {
	}

	static void register(final Backend b) {
		final Map<String, String> codeType = new ConcurrentHashMap<>();
		final Set<String> mayReset = ConcurrentHashMap.newKeySet();
		final Random random = new Random();
		b.route("/qlmm/api/member/account/getIdentifyingCode", r -> {
			String phone = r.get("phone");
			boolean registered = b.find("user", "phone", phone) != null;
			if (!phone.matches("1\\d{10}")) return JavaStartApi.error("1", "请输入正确的手机号");
			if (r.get("type").equals("register") && registered) return JavaStartApi.error("1", "该手机号已注册");
			if (!r.get("type").equals("register") && !registered) return JavaStartApi.error("1", "该手机号未注册");
			b.smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
			codeType.put(phone, r.get("type"));
			return Backend.ok("");
		});
		b.route("/qlmm/api/member/account/register", r -> {
			String phone = r.get("phone");
			if (!useCode(b, codeType, phone, "register", r.get("code"))) return JavaStartApi.error("1", "验证码错误");
			if (b.find("user", "phone", phone) != null) return JavaStartApi.error("1", "该手机号已注册");
			if (!r.get("password").equals(r.get("repassword"))) return JavaStartApi.error("1", "两次密码不一致");
			Map<String, Object> u = new LinkedHashMap<>();
			u.put("phone", phone);
			u.put("password", r.get("password"));
			u.put("name", "");
			u.put("headUrl", "");
			u.put("goldsupplier", 0);
			u.put("isworkstation", "0");
			u.put("projectCompanyStatus", "0");
			u.put("workstationUId", "");
			b.insert("user", u);
			return Backend.ok("");
		});
		b.route("/qlmm/api/member/checkPhone", r -> b.find("user", "phone", r.get("phone")) == null
				? JavaStartApi.error("1", "该手机号未注册") : Backend.ok(""));
		b.route("/qlmm/api/member/checkVerificationCode", r -> {
			if (!useCode(b, codeType, r.get("phone"), "forget", r.get("code"))) return JavaStartApi.error("1", "验证码错误");
			mayReset.add(r.get("phone"));
			return Backend.ok("");
		});
		b.route("/qlmm/api/member/resetPwd", r -> {
			Map<String, Object> u = b.find("user", "phone", r.get("phone"));
			if (u == null || !mayReset.remove(r.get("phone"))) return JavaStartApi.error("1", "请先验证身份");
			u.put("password", r.get("password"));
			b.sessions.values().removeIf(id -> id.equals(String.valueOf(u.get("id"))));
			return Backend.ok("");
		});
		b.route("/qlmm/api/modifypassword", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			if (!r.get("oldPassword").equals(String.valueOf(u.get("password")))) return JavaStartApi.error("1", "原密码错误");
			u.put("password", r.get("plainPassword"));
			return Backend.ok("");
		});
		b.route("/qlmm/api/account/info", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			Map<String, Object> m = new LinkedHashMap<>();
			for (String f : new String[] {"phone", "name", "headUrl", "isworkstation", "workstationUId", "projectCompanyStatus"}) m.put(f, u.get(f));
			m.put("goldsupplierStatus", u.get("goldsupplier"));
			m.put("goldsupplier", u.getOrDefault("goldsupplierName", ""));
			m.put("balance", u.getOrDefault("balance", "0.00"));
			m.put("sumscore", u.getOrDefault("score", "0"));
			m.put("count", b.where("qlmm_collection", "memberId", u.get("id")).size());
			m.put("noReadCount", unread(b, "push", u));
			m.put("nrMessageCount", unread(b, "qlmm_notice", u));
			return Backend.ok(m);
		});
		b.route("/qlmm/api/member/account/logout", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			b.sessions.remove(r.get("access_token"));
			return Backend.ok("");
		});
		// the member's invitation: a link carrying the member's id
		b.route("/qlmm/api/integral/invitation", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("title", "邀请您加入苗木交易");
			m.put("description", u.get("phone") + " 邀请您注册");
			m.put("pic", "");
			m.put("url", "http://127.0.0.1:" + b.port() + "/qlmm/invite?inviter=" + u.get("id"));
			return Backend.ok(m);
		});
	}

	private static int unread(Backend b, String table, Map<String, Object> u) {
		int n = 0;
		for (Map<String, Object> row : b.where(table, "memberId", u.get("id"))) {
			if (!Boolean.TRUE.equals(row.get("read"))) n++;
		}
		return n;
	}

	/** Whether code is the one issued to phone for type; it is used up. */
	private static boolean useCode(Backend b, Map<String, String> codeType, String phone, String type, String code) {
		if (!type.equals(codeType.get(phone)) || !code.equals(b.smsCodes.get(phone))) return false;
		codeType.remove(phone);
		b.smsCodes.remove(phone);
		return true;
	}
}
