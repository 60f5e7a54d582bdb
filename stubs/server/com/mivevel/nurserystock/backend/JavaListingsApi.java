/*
 * Stand-in backend (see Backend): the Java version's own listings — my supplies and buys (qlmm_supply,
 * qlmm_buy, whose memberUid is the member) by state, their deletion and ranking refresh; the favourites
 * lists (qlmm_collect, as JavaMarketApi keeps it) with suggestions; the bought contacts (qlmm_purchase);
 * and the other workstations (qlmm_workstation) by area.
 * A listing's state is the review's (1 waiting, 2 passed, 3 returned, 4 closed, 5 expired); a passed one
 * whose effectiveTime (days from createTime) has run out shows as expired, and a buy still within it is
 * "effect" and can't be deleted. A refresh moves a passed supply to the top of the lists, once a day.
 */
package com.mivevel.nurserystock.backend;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class JavaListingsApi {

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private JavaListingsApi() {
	}

	static void register(final Backend b) {
		b.route("/qlmm/api/supply/my", r -> mine(b, r, "qlmm_supply"));
		b.route("/qlmm/api/buy/my", r -> mine(b, r, "qlmm_buy"));
		b.route("/qlmm/api/apisupply/delete", r -> delete(b, r, "qlmm_supply"));
		b.route("/qlmm/api/apibuy/delete", r -> delete(b, r, "qlmm_buy"));
		b.route("/qlmm/api/sdsupplybuy/refresh", r -> {
			Map<String, Object> me = JavaStartApi.member(b, r);
			if (me == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			List<String> ids = values(r, "ids");
			if (ids.size() > 5) return JavaStartApi.error("1", "一次最多刷新5条");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (String id : ids) {
				Map<String, Object> row = b.find("qlmm_supply", "id", id);
				if (row == null || !me.get("id").equals(row.get("memberUid")) || state(row) != 2 || refreshedToday(row)) {
					return JavaStartApi.error("1", "该条信息本次不能刷新");
				}
				rows.add(row);
			}
			for (Map<String, Object> row : rows) {
				row.put("refreshTime", format(new Date()));
				b.table("qlmm_supply").remove(row);
				b.table("qlmm_supply").add(0, row);
			}
			return Backend.ok(null);
		});
		b.route("/qlmm/api/collect/supply", r -> collected(b, r, "qlmm_supply", "supplybuyNurseryUid", true));
		b.route("/qlmm/api/collect/buy", r -> collected(b, r, "qlmm_buy", "supplybuyUid", true));
		b.route("/qlmm/api/collect/supplylike", r -> collected(b, r, "qlmm_supply", "supplybuyNurseryUid", false));
		b.route("/qlmm/api/collect/buylike", r -> collected(b, r, "qlmm_buy", "supplybuyUid", false));
		b.route("/qlmm/api/member/purchaseHistory", r -> {
			Map<String, Object> me = JavaStartApi.member(b, r);
			if (me == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> p : b.where("qlmm_purchase", "memberId", me.get("id"))) {
				Map<String, Object> buy = b.find("qlmm_buy", "id", p.get("buyId"));
				Map<String, Object> m = buy == null ? new LinkedHashMap<>() : new LinkedHashMap<>(buy);
				m.put("uid", p.get("id"));
				m.put("supplybuyUid", p.get("buyId"));
				m.put("createTime", p.get("createTime"));
				out.add(m);
			}
			return Backend.ok(Backend.rows(out, r, "page"));
		});
		b.route("/qlmm/api/member/purchaseHistory/deletes", r -> {
			Map<String, Object> me = JavaStartApi.member(b, r);
			if (me == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			for (String id : values(r, "uids")) {
				Map<String, Object> p = b.find("qlmm_purchase", "id", id);
				if (p != null && me.get("id").equals(p.get("memberId"))) b.table("qlmm_purchase").remove(p);
			}
			return Backend.ok(null);
		});
		// the workstations other than the asking one, in the area (province, city or county code) when one is given
		b.route("/qlmm/api/wrokStationListoutme", r -> {
			if (JavaStartApi.member(b, r) == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			String area = r.get("areaCode");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> w : new ArrayList<>(b.table("qlmm_workstation"))) {
				if (w.get("id").equals(r.get("workstationUId"))) continue;
				if (!area.isEmpty() && !area.equals(w.get("province")) && !area.equals(w.get("city")) && !area.equals(w.get("county"))) continue;
				Map<String, Object> m = new LinkedHashMap<>(w);
				m.put("uid", w.get("id"));
				out.add(m);
			}
			return Backend.ok(Backend.rows(out, r, "page"));
		});
	}

	/** The member's listings of a table in the asked state (0: all), newest first. */
	private static Object mine(Backend b, Backend.Request r, String table) {
		Map<String, Object> me = JavaStartApi.member(b, r);
		if (me == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : b.where(table, "memberUid", me.get("id"))) {
			int state = state(row);
			if (r.getInt("state", 0) != 0 && r.getInt("state", 0) != state) continue;
			Map<String, Object> m = new LinkedHashMap<>(row);
			m.put("uid", row.get("id"));
			m.put("state", state);
			m.put("searchTime", row.get("createTime"));
			m.put("effect", left(row) > 0);
			m.put("shuaxin", refreshedToday(row));
			out.add(m);
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("list", Backend.rows(out, r, "page"));
		return Backend.ok(result);
	}

	/** Deletes the member's listings named by "uids"; none when a buy among them is still effective. */
	private static Object delete(Backend b, Backend.Request r, String table) throws Exception {
		Map<String, Object> me = JavaStartApi.member(b, r);
		if (me == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String id : values(r, "uids")) {
			Map<String, Object> row = b.find(table, "id", id);
			if (row == null || !me.get("id").equals(row.get("memberUid"))) return JavaStartApi.error("1", "该条数据不存在");
			if (table.equals("qlmm_buy") && left(row) > 0) return JavaStartApi.error("1", "在有效期内，不能删除");
			rows.add(row);
		}
		b.table(table).removeAll(rows);
		return Backend.ok(null);
	}

	/** The member's favourites among a table's records (uid: the favourite's), or else suggestions: passed records neither theirs nor kept. */
	private static Object collected(Backend b, Backend.Request r, String table, String targetField, boolean kept) {
		Map<String, Object> me = JavaStartApi.member(b, r);
		if (me == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
		List<Map<String, Object>> collects = b.where("qlmm_collect", "memberId", me.get("id"));
		List<Object> targets = new ArrayList<>();
		for (Map<String, Object> c : collects) targets.add(c.get("targetUid"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : new ArrayList<>(b.table(table))) {
			int at = targets.indexOf(row.get("id"));
			if (kept ? at < 0 : at >= 0 || state(row) != 2 || me.get("id").equals(row.get("memberUid"))) continue;
			Map<String, Object> m = new LinkedHashMap<>(row);
			m.put("uid", kept ? collects.get(at).get("id") : row.get("id"));
			m.put(targetField, row.get("id"));
			m.put("time", row.get("createTime"));
			out.add(m);
		}
		return Backend.ok(Backend.rows(out, r, "page"));
	}

	/** The state shown: a passed listing past its effective days is expired (5). */
	static int state(Map<String, Object> row) {
		int state = (int) Double.parseDouble(String.valueOf(row.getOrDefault("state", 1)));
		return state == 2 && row.get("effectiveTime") != null && left(row) <= 0 ? 5 : state;
	}

	/** Milliseconds left of a listing's effective days (0 without any). */
	private static long left(Map<String, Object> row) {
		try {
			long days = (long) Double.parseDouble(String.valueOf(row.get("effectiveTime")));
			Date created = new SimpleDateFormat(TIME, Locale.CHINA).parse(String.valueOf(row.get("createTime")));
			return Math.max(0, created.getTime() + days * 24 * 3600 * 1000 - System.currentTimeMillis());
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean refreshedToday(Map<String, Object> row) {
		return String.valueOf(row.get("refreshTime")).startsWith(format(new Date()).substring(0, 10));
	}

	private static String format(Date d) {
		return new SimpleDateFormat(TIME, Locale.CHINA).format(d);
	}

	/** Every value of a form field the app repeats (name=a&name=b), commas splitting too. */
	static List<String> values(Backend.Request r, String name) throws Exception {
		List<String> out = new ArrayList<>();
		for (String pair : r.body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0 || !URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) continue;
			for (String v : URLDecoder.decode(pair.substring(eq + 1), "UTF-8").split(",")) {
				if (!v.isEmpty()) out.add(v);
			}
		}
		return out;
	}
}
