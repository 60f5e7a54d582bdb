/*
 * Stand-in backend (see Backend): the endpoints of the older Java version's start — login (/authorize),
 * the home data, the unread push count, the version check with its download, and the product list.
 * Java responses: {success, msg, error_code, result}; a request carries access_id and access_token.
 */
package com.mivevel.nurserystock.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JavaStartApi {

	private JavaStartApi() {
	}

	static void register(final Backend b) {
		b.route("/qlmm/authorize", r -> {
			Map<String, Object> user = b.find("user", "phone", r.get("username"));
			if (user == null || !r.get("password").equals(String.valueOf(user.get("password")))) {
				return error("400", "用户名或密码错误");
			}
			String id = String.valueOf(user.get("id"));
			String token = null;
			for (Map.Entry<String, String> s : b.sessions.entrySet()) {
				if (s.getValue().equals(id)) token = s.getKey();
			}
			if (token == null) {
				token = "t" + b.newId();
				b.sessions.put(token, id);
			}
			Map<String, Object> login = new LinkedHashMap<>();
			login.put("access_id", id);
			login.put("access_token", token);
			for (String f : new String[] {"phone", "name", "headUrl", "goldsupplier", "isworkstation", "projectCompanyStatus", "workstationUId"}) {
				login.put(f, user.get(f));
			}
			return Backend.ok(login);
		});
		b.route("/qlmm/api/member/push/read", r -> {
			Map<String, Object> user = member(b, r);
			if (user == null) return error("401", "登录已失效，请重新登录");
			int unread = 0;
			for (Map<String, Object> p : b.where("push", "memberId", user.get("id"))) {
				if (!Boolean.TRUE.equals(p.get("read"))) unread++;
			}
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("count", unread);
			return Backend.ok(result);
		});
		b.route("/qlmm/apiindex", r -> {
			Map<String, Object> home = new LinkedHashMap<>();
			home.put("newBuyList", approved(b, "qlmm_buy", r.getInt("recommendCount", 10)));
			home.put("supplyList", approved(b, "qlmm_supply", r.getInt("supplyCount", 10)));
			home.put("productList", first(b.table("product"), r.getInt("keywordCount", 10)));
			return Backend.ok(home);
		});
		b.route("/qlmm/apiproduct", r -> {
			Map<String, Object> result = new LinkedHashMap<>();
			// the seedling picker asks for one type's products a page at a time
			List<Map<String, Object>> products = r.get("typeUid").isEmpty() ? b.table("product") : b.where("product", "typeUid", r.get("typeUid"));
			int size = r.getInt("pageSize", Integer.MAX_VALUE), from = Math.min(products.size(), (r.getInt("page", 1) - 1) * size);
			result.put("productList", first(products.subList(from, products.size()), size));
			return Backend.ok(result);
		});
		// the newest version kept; its file is served from this server's own address
		b.route("/qlmm/api/appVersion", r -> {
			List<Map<String, Object>> versions = b.table("appVersion");
			if (versions.isEmpty()) return error("404", "没有版本信息");
			Map<String, Object> v = new LinkedHashMap<>(versions.get(0));
			v.put("uid", v.remove("id"));
			v.put("url", "http://127.0.0.1:" + b.port() + "/qlmm/apk/" + v.get("uid") + ".apk");
			v.remove("file");
			return Backend.ok(v);
		});
		b.route("/qlmm/apk/*", r -> {
			String uid = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".apk", "");
			Map<String, Object> v = b.find("appVersion", "id", uid);
			if (v == null) return error("404", "没有这个安装包");
			return String.valueOf(v.get("file")).getBytes(StandardCharsets.UTF_8);
		});
	}

	/** The member of the request's access_id and access_token, or null when the login is unknown or expired. */
	static Map<String, Object> member(Backend b, Backend.Request r) {
		String id = b.sessions.get(r.get("access_token"));
		return id != null && id.equals(r.get("access_id")) ? b.find("user", "id", id) : null;
	}

	static Map<String, Object> error(String code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("success", false);
		m.put("msg", msg);
		m.put("error_code", code);
		m.put("result", null);
		return m;
	}

	/** Approved (state 2) records, newest first, with their id as uid. */
	private static List<Map<String, Object>> approved(Backend b, String table, int count) {
		List<Map<String, Object>> out = new ArrayList<>();
		List<Map<String, Object>> rows = b.table(table);
		synchronized (rows) {
			for (Map<String, Object> row : rows) {
				if (out.size() == count) break;
				if (Double.parseDouble(String.valueOf(row.get("state"))) == 2) out.add(withUid(row));
			}
		}
		return out;
	}

	static List<Map<String, Object>> first(List<Map<String, Object>> rows, int count) {
		List<Map<String, Object>> out = new ArrayList<>();
		synchronized (rows) {
			for (Map<String, Object> row : rows) {
				if (out.size() == count) break;
				out.add(row);
			}
		}
		return out;
	}

	private static Map<String, Object> withUid(Map<String, Object> row) {
		Map<String, Object> m = new LinkedHashMap<>(row);
		m.put("uid", m.get("id"));
		return m;
	}
}
