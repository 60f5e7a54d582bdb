/*
 * Stand-in backend (see Backend): the Java version's market — hot keywords, the supply and buy lists
 * (qlmm_supply, qlmm_buy: approved records, state 2, newest first) and their searches with the filters the
 * app sends (product, gold level, province/city/county codes, and spec_like_/spec_select_/spec_min_/
 * spec_max_/spec_number_ on the first value of the record's "spec" item with that specification uid).
 */
package com.mivevel.nurserystock.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JavaMarketApi {

	private JavaMarketApi() {
	}

	static void register(final Backend b) {
		b.route("/qlmm/apihotkeyword", r -> {
			List<Map<String, Object>> products = new ArrayList<>(b.table("product"));
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("productList", products.subList(0, Math.min(products.size(), r.getInt("keywordCount", 10))));
			return Backend.ok(result);
		});
		b.route("/qlmm/apisupply", r -> paged(search(b, "qlmm_supply", r, false), r));
		b.route("/qlmm/apisupply/search", r -> paged(search(b, "qlmm_supply", r, true), r));
		b.route("/qlmm/apibuy/search", r -> paged(search(b, "qlmm_buy", r, true), r));
		// a supply with its seller and other supplies of the same product; each opening counts a view
		b.route("/qlmm/apisupply/detail", r -> {
			Map<String, Object> row = b.find("qlmm_supply", "id", r.get("uid"));
			if (row == null) return JavaStartApi.error("404", "该条数据不存在");
			row.put("views", (int) number(row.getOrDefault("views", 0)) + 1);
			Map<String, Object> detail = new LinkedHashMap<>(row);
			detail.put("uid", row.get("id"));
			detail.putIfAbsent("spec", new ArrayList<>());
			Map<String, Object> seller = b.find("user", "id", row.get("memberUid"));
			if (seller != null) {
				detail.put("memberName", seller.get("name"));
				detail.put("memberPhone", seller.get("phone"));
			}
			List<Map<String, Object>> others = new ArrayList<>();
			for (Map<String, Object> m : search(b, "qlmm_supply", r, false)) {
				if (!m.get("uid").equals(row.get("id")) && String.valueOf(m.get("productUid")).equals(String.valueOf(row.get("productUid")))) others.add(m);
			}
			// the detail names its viewer by access_id alone
			Map<String, Object> me = b.find("user", "id", r.get("access_id"));
			Map<String, Object> collect = me == null ? null : collect(b, me, row.get("id"));
			detail.put("collect", collect != null);
			detail.put("collectUid", collect == null ? null : collect.get("id"));
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("uid", row.get("id"));
			result.put("memberUid", row.get("memberUid"));
			result.put("goldsupplier", seller == null ? 10 : seller.get("goldsupplier"));
			result.put("detail", detail);
			result.put("list", others);
			return Backend.ok(result);
		});
		// a buy; its buyer's name and phone leave the server only for its owner, a member who bought
		// them (listed in "buyers") or one it was pushed to ("pushed")
		b.route("/qlmm/apibuy/detail", r -> {
			Map<String, Object> row = b.find("qlmm_buy", "id", r.get("uid"));
			if (row == null) return JavaStartApi.error("404", "该条数据不存在");
			String me = r.get("access_id");
			Map<String, Object> detail = new LinkedHashMap<>(row);
			detail.put("uid", row.get("id"));
			detail.putIfAbsent("spec", new ArrayList<>());
			detail.put("publishUid", row.get("memberUid"));
			detail.put("buy", listed(row, "buyers", me));
			detail.put("push", listed(row, "pushed", me));
			if (!me.equals(row.get("memberUid")) && !listed(row, "buyers", me) && !listed(row, "pushed", me)) {
				detail.remove("phone");
				detail.remove("supplybuyName");
			}
			Map<String, Object> c = b.find("user", "id", me) == null ? null : collect(b, b.find("user", "id", me), row.get("id"));
			detail.put("collect", c != null);
			detail.put("collectUid", c == null ? null : c.get("id"));
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("uid", row.get("id"));
			result.put("memberUid", row.get("memberUid"));
			result.put("goldsupplier", row.get("goldsupplier"));
			result.put("detail", detail);
			result.put("list", new ArrayList<>());
			return Backend.ok(result);
		});
		b.route("/qlmm/api/collect/supply/save", r -> save(b, r, r.get("supplynuresyid")));
		b.route("/qlmm/api/collect/buy/save", r -> save(b, r, r.get("supply_id")));
		b.route("/qlmm/api/collect/delete", r -> {
			Map<String, Object> me = JavaStartApi.member(b, r);
			if (me == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			for (String id : JavaListingsApi.values(r, "ids")) {
				Map<String, Object> c = b.find("qlmm_collect", "id", id);
				if (c != null && me.get("id").equals(c.get("memberId"))) b.table("qlmm_collect").remove(c);
			}
			return Backend.ok(null);
		});
		// the plain buy list pages by startNumber (1-based) and answers the next one
		b.route("/qlmm/apibuy", r -> {
			List<Map<String, Object>> all = search(b, "qlmm_buy", r, false);
			int from = Math.min(all.size(), Math.max(0, r.getInt("startNumber", 1) - 1));
			int to = Math.min(all.size(), from + r.getInt("pageSize", 15));
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("list", new ArrayList<>(all.subList(from, to)));
			result.put("nextNumber", to + 1);
			result.put("status", r.getInt("status", 1));
			return Backend.ok(result);
		});
	}

	private static boolean listed(Map<String, Object> row, String field, String member) {
		return row.get(field) instanceof List && ((List<?>) row.get(field)).contains(member);
	}

	/** The member's collect of a supply or buy, or null. */
	private static Map<String, Object> collect(Backend b, Map<String, Object> me, Object target) {
		for (Map<String, Object> c : b.where("qlmm_collect", "memberId", me.get("id"))) {
			if (String.valueOf(target).equals(c.get("targetUid"))) return c;
		}
		return null;
	}

	private static Map<String, Object> save(Backend b, Backend.Request r, String target) {
		Map<String, Object> me = JavaStartApi.member(b, r);
		if (me == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
		Map<String, Object> c = collect(b, me, target);
		if (c == null) {
			c = new LinkedHashMap<>();
			c.put("memberId", me.get("id"));
			c.put("targetUid", target);
			b.insert("qlmm_collect", c);
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("uid", c.get("id"));
		return Backend.ok(result);
	}

	private static Map<String, Object> paged(List<Map<String, Object>> all, Backend.Request r) {
		int size = r.getInt("pageSize", 15);
		int from = Math.min(all.size(), (Math.max(1, r.getInt("page", 1)) - 1) * size);
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
		return Backend.ok(result);
	}

	/** Approved records of a table, with uid, that pass the request's filters when filtered. */
	private static List<Map<String, Object>> search(Backend b, String table, Backend.Request r, boolean filtered) {
		List<Map<String, Object>> out = new ArrayList<>();
		List<Map<String, Object>> rows = b.table(table);
		synchronized (rows) {
			for (Map<String, Object> row : rows) {
				if (Double.parseDouble(String.valueOf(row.get("state"))) != 2) continue;
				if (filtered && !matches(row, r)) continue;
				Map<String, Object> m = new LinkedHashMap<>(row);
				m.put("uid", m.get("id"));
				out.add(m);
			}
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static boolean matches(Map<String, Object> row, Backend.Request r) {
		String uid = r.get("productUid"), name = r.get("productName");
		boolean byUid = !uid.isEmpty() && uid.equals(String.valueOf(row.get("productUid")));
		boolean byName = !name.isEmpty() && String.valueOf(row.get("title")).contains(name);
		if (!(uid + name).isEmpty() && !byUid && !byName) return false;
		if (!r.get("goldsupplier").isEmpty() && r.getInt("goldsupplier", -1) != (int) number(row.get("goldsupplier"))) return false;
		for (String f : new String[] {"province", "city", "county"}) {
			if (!r.get(f).isEmpty() && !r.get(f).equals(String.valueOf(row.get(f)))) return false;
		}
		List<Map<String, Object>> spec = row.get("spec") instanceof List ? (List<Map<String, Object>>) row.get("spec") : new ArrayList<>();
		for (Map.Entry<String, String> p : r.params.entrySet()) {
			if (!p.getKey().startsWith("spec_")) continue;
			String kind = p.getKey().split("_")[1];
			String v = null;
			for (Map<String, Object> item : spec) {
				if (String.valueOf(item.get("uid")).equals(p.getKey().substring(p.getKey().lastIndexOf('_') + 1))) {
					v = String.valueOf(((List<?>) item.get("values")).get(0));
				}
			}
			if (v == null) return false;
			boolean ok;
			if (kind.equals("like")) ok = v.contains(p.getValue());
			else if (kind.equals("select")) ok = v.equals(p.getValue());
			else if (kind.equals("min")) ok = number(v) >= number(p.getValue());
			else if (kind.equals("max")) ok = number(v) <= number(p.getValue());
			else ok = number(v) == number(p.getValue());
			if (!ok) return false;
		}
		return true;
	}

	private static double number(Object o) {
		try {
			return Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}
}
