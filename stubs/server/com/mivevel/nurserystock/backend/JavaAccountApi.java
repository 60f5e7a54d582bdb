/*
 * Stand-in backend (see Backend): the older Java version's account — SMS codes (register / forget),
 * register, the registered-phone check, the forget code check that allows one reset, the reset and
 * the password change of a logged-in member; the personal centre's profile, log out and invitation; the name and the avatar;
 * the notices (table qlmm_notice: memberId, message, pushTimeStr, read); the help list (qlmm_help);
 * customer service (qlmm_kefu). Login is JavaStartApi's /qlmm/authorize. Refusals carry
 * error_code "1": the app's callback treats 400 and 401 as a lost login.
 */
package com.mivevel.nurserystock.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
			m.put("sumscore", u.getOrDefault("integral", "0"));
			m.put("count", b.where("qlmm_collect", "memberId", u.get("id")).size());
			m.put("noReadCount", unread(b, "push", u));
			m.put("nrMessageCount", unread(b, "qlmm_notice", u));
			return Backend.ok(m);
		});
		b.route("/qlmm/api/member/account/logout", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			b.sessions.remove(r.get("access_token"));
			return Backend.ok(null); // the app reads it as a LoginResult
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
		b.route("/qlmm/api/updatename", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			if (r.get("name").trim().isEmpty()) return JavaStartApi.error("1", "用户名不能为空");
			u.put("name", r.get("name"));
			return Backend.ok("");
		});
		// the avatar: kept and served back at the address returned
		b.route("/qlmm/fileUpload/uploadphoto", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			if (r.files.isEmpty()) return JavaStartApi.error("1", "请选择图片");
			u.put("headUrl", keepUpload(b, r.files.get(0), u.get("id")));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("head_url", u.get("headUrl"));
			return Backend.ok(m);
		});
		b.route("/qlmm/upload/*", r -> {
			Map<String, Object> file = b.find("file", "path", r.path.substring(1));
			return file == null ? JavaStartApi.error("404", "文件不存在") : file.get("bytes");
		});
		// the member's notices, newest first (as kept); reading marks one read; only read ones are deleted
		b.route("/qlmm/api/member/messageRecord", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> n : b.where("qlmm_notice", "memberId", u.get("id"))) {
				Map<String, Object> m = new LinkedHashMap<>(n);
				m.put("uid", n.get("id"));
				m.put("reads", Boolean.TRUE.equals(n.get("read")));
				mine.add(m);
			}
			int size = r.getInt("pageSize", 15);
			int from = Math.min(mine.size(), (r.getInt("page", 1) - 1) * size);
			Map<String, Object> page = new LinkedHashMap<>();
			page.put("recordList", mine.subList(from, Math.min(mine.size(), from + size)));
			return Backend.ok(page);
		});
		b.route("/qlmm/api/member/messageRecord/read", r -> {
			Map<String, Object> n = notice(b, r, r.get("uid"));
			if (n == null) return JavaStartApi.error("1", "没有这条消息");
			n.put("read", true);
			n.put("readTimeStr", new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date()));
			return Backend.ok(true);
		});
		b.route("/qlmm/api/member/messageRecord/delete", r -> {
			List<Map<String, Object>> gone = new ArrayList<>();
			for (String pair : r.body.split("&")) {
				if (!pair.startsWith("ids=")) continue;
				Map<String, Object> n = notice(b, r, java.net.URLDecoder.decode(pair.substring(4), "UTF-8"));
				if (n == null) return JavaStartApi.error("1", "没有这条消息");
				if (!Boolean.TRUE.equals(n.get("read"))) return JavaStartApi.error("1", "未读信息不能删除");
				gone.add(n);
			}
			if (gone.isEmpty()) return JavaStartApi.error("1", "请先选择删除项");
			b.table("qlmm_notice").removeAll(gone);
			return Backend.ok(true);
		});
		// the help articles kept (title, link: the picture that explains it)
		b.route("/qlmm/memhelp/lists", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> h : new ArrayList<>(b.table("qlmm_help"))) {
				Map<String, Object> m = new LinkedHashMap<>(h);
				m.put("uid", h.get("id"));
				out.add(m);
			}
			return Backend.ok(out);
		});
		// customer service (table qlmm_kefu: name, phone, weixin, memberId of the agent's own account):
		// an agent gets its customers (members whose kefuId is its id), any other member its agent
		b.route("/qlmm/api/kefu", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			Map<String, Object> agent = b.find("qlmm_kefu", "memberId", u.get("id"));
			Map<String, Object> kehu = new LinkedHashMap<>();
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("type", agent == null ? 0 : 1);
			result.put("kehu", kehu);
			if (agent == null) {
				Map<String, Object> mine = b.find("qlmm_kefu", "id", u.get("kefuId"));
				if (mine == null && !b.table("qlmm_kefu").isEmpty()) mine = b.table("qlmm_kefu").get(0);
				if (mine == null) return JavaStartApi.error("1", "暂无客服");
				for (String f : new String[] {"name", "phone", "weixin"}) kehu.put(f, mine.get(f));
				return Backend.ok(result);
			}
			List<Map<String, Object>> customers = new ArrayList<>();
			int recharged = 0;
			for (Map<String, Object> c : b.where("user", "kefuId", agent.get("id"))) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("name", c.get("name"));
				m.put("phone", c.get("phone"));
				m.put("allAmount", Double.parseDouble(String.valueOf(c.getOrDefault("recharge", "0"))));
				m.put("createTime", c.get("createTime"));
				m.put("message", "您好，我是您的客服" + agent.get("name"));
				if ((Double) m.get("allAmount") > 0) recharged++;
				customers.add(m);
			}
			int size = r.getInt("pageSize", 15);
			int from = Math.min(customers.size(), (r.getInt("pageNumber", 1) - 1) * size);
			kehu.put("name", agent.get("name"));
			kehu.put("phone", agent.get("phone"));
			kehu.put("allKehu", customers.size());
			kehu.put("rechargeKehu", recharged);
			kehu.put("infoList", customers.subList(from, Math.min(customers.size(), from + size)));
			return Backend.ok(result);
		});
	}

	private static int unread(Backend b, String table, Map<String, Object> u) {
		int n = 0;
		for (Map<String, Object> row : b.where(table, "memberId", u.get("id"))) {
			if (!Boolean.TRUE.equals(row.get("read"))) n++;
		}
		return n;
	}

	/** The notice of that id, when it is the requesting member's. */
	private static Map<String, Object> notice(Backend b, Backend.Request r, String id) {
		Map<String, Object> u = JavaStartApi.member(b, r);
		Map<String, Object> n = b.find("qlmm_notice", "id", id);
		return u != null && n != null && u.get("id").equals(n.get("memberId")) ? n : null;
	}

	/** Whether code is the one issued to phone for type; it is used up. */
	private static boolean useCode(Backend b, Map<String, String> codeType, String phone, String type, String code) {
		if (!type.equals(codeType.get(phone)) || !code.equals(b.smsCodes.get(phone))) return false;
		codeType.remove(phone);
		b.smsCodes.remove(phone);
		return true;
	}

	/** Keeps an uploaded picture (in "file", with its member's id when known) and answers the address /qlmm/upload/* serves it back at. */
	static String keepUpload(Backend b, byte[] bytes, Object userId) {
		Map<String, Object> file = new LinkedHashMap<>();
		file.put("path", "qlmm/upload/" + b.newId() + ".jpg");
		if (userId != null) file.put("userId", userId);
		file.put("bytes", bytes);
		b.insert("file", file);
		return "http://127.0.0.1:" + b.port() + "/" + file.get("path");
	}
}
