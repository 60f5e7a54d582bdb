/*
 * Stand-in backend (see Backend): the Java version's market — hot keywords, the supply and buy lists
 * (qlmm_supply, qlmm_buy: approved records, state 2, newest first) and their searches with the filters the
 * app sends (product, gold level, the place holding the record's province/city/county codes or a buy's
 * source areas, and spec_like_/spec_select_/spec_min_/spec_max_/spec_number_ on the first value of the
 * record's "spec" item with that specification uid); the
 * details, share, refresh, open/close of one's own buys, the products' specifications (qlmm_product_spec)
 * and types (qlmm_product_type), and the gold suppliers' supplies.
 */
package com.mivevel.nurserystock.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
			detail.put("supplybuyUid", row.get("id"));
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
			detail.put("supplybuyUid", row.get("id"));
			// the detail's states are the screen's: 4 an open buy others may buy (listed, 2), 0 a closed one
			detail.put("state", number(row.get("state")) == 2 ? 4 : number(row.get("state")) == 4 ? 0 : row.get("state"));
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
		// the owner's own supply in any state, with the names of its nurseries
		b.route("/qlmm/api/supply/my/detail", r -> {
			Map<String, Object> me = JavaStartApi.member(b, r);
			if (me == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			Map<String, Object> row = b.find("qlmm_supply", "id", r.get("uid"));
			if (row == null || !me.get("id").equals(row.get("memberUid"))) return JavaStartApi.error("404", "该条数据不存在");
			Map<String, Object> detail = new LinkedHashMap<>(row);
			detail.put("uid", row.get("id"));
			detail.putIfAbsent("spec", new ArrayList<>());
			List<String> nurseries = new ArrayList<>();
			for (Map<String, Object> n : b.where("qlmm_nursery", "id", row.get("nurseryUid"))) nurseries.add(String.valueOf(n.get("name")));
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("uid", row.get("id"));
			result.put("memberUid", row.get("memberUid"));
			result.put("detail", detail);
			result.put("list", new ArrayList<>());
			result.put("nurseryNames", nurseries);
			return Backend.ok(result);
		});
		b.route("/qlmm/api/supply/share", r -> share(b, r, "qlmm_supply", "supply"));
		b.route("/qlmm/api/buy/share", r -> share(b, r, "qlmm_buy", "buy"));
		// the owner's supply goes to the top of the lists, dated now
		b.route("/qlmm/api/supplybuy/refresh", r -> {
			Map<String, Object> me = JavaStartApi.member(b, r);
			if (me == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			Map<String, Object> row = b.find("qlmm_supply", "id", r.get("uid"));
			if (row == null || !me.get("id").equals(row.get("memberUid"))) return JavaStartApi.error("404", "该条数据不存在");
			row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			b.table("qlmm_supply").remove(row);
			b.table("qlmm_supply").add(0, row);
			return Backend.ok(null);
		});
		// a closed buy (state 0) leaves the lists; opening it publishes it again (state 2)
		b.route("/qlmm/api/apibuy/close", r -> setState(b, r, 0));
		b.route("/qlmm/api/apibuy/open", r -> setState(b, r, 2));
		// the specifications of the product of that name and its push price (a subscription's price per buy), or 40411 when no product has it
		b.route("/qlmm/apisupplybuy/getProductSpec", r -> {
			Map<String, Object> product = b.find("product", "productName", r.get("name"));
			if (product == null) return JavaStartApi.error("40411", "没有该苗木，请选择苗木");
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("productUid", product.get("productUid"));
			result.put("price", product.get("pushPrice"));
			result.put("list", b.where("qlmm_product_spec", "productUid", product.get("productUid")));
			return Backend.ok(result);
		});
		b.route("/qlmm/apiproducttype", r -> {
			List<Map<String, Object>> types = new ArrayList<>();
			for (Map<String, Object> t : b.table("qlmm_product_type")) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("typeUid", t.get("id"));
				m.put("typeName", t.get("typeName"));
				types.add(m);
			}
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("typeList", types);
			return Backend.ok(result);
		});
		// supplies of gold suppliers: level 1, 2 or 3, or all three for 0; by title keyword
		b.route("/qlmm/apisupplyGold", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			int level = r.getInt("goldsupplier", 0);
			for (Map<String, Object> m : search(b, "qlmm_supply", r, false)) {
				int g = (int) number(m.get("goldsupplier"));
				if ((level == 0 ? g >= 1 && g <= 3 : g == level) && String.valueOf(m.get("title")).contains(r.get("keyword"))) out.add(m);
			}
			return paged(out, r);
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

	/** What a listing is shared as: its title, a line of text and its page. */
	private static Map<String, Object> share(Backend b, Backend.Request r, String table, String page) {
		Map<String, Object> row = b.find(table, "id", r.get("uid"));
		if (row == null) return JavaStartApi.error("404", "该条数据不存在");
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("title", row.get("title"));
		result.put("text", row.get("title") + " " + row.getOrDefault("area", ""));
		result.put("img", row.get("image"));
		result.put("url", "http://www.nurserystock.example/share/" + page + "/" + row.get("id"));
		return Backend.ok(result);
	}

	/** Sets the state of the member's own buys named in uids (comma-separated). */
	private static Map<String, Object> setState(Backend b, Backend.Request r, int state) {
		Map<String, Object> me = JavaStartApi.member(b, r);
		if (me == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
		for (String id : r.get("uids").split(",")) {
			Map<String, Object> row = b.find("qlmm_buy", "id", id);
			if (row == null || !me.get("id").equals(row.get("memberUid"))) return JavaStartApi.error("404", "该条数据不存在");
			row.put("state", state);
		}
		return Backend.ok(null);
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
				if (filtered && !matches(b, row, r)) continue;
				Map<String, Object> m = new LinkedHashMap<>(row);
				m.put("uid", m.get("id"));
				out.add(m);
			}
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static boolean matches(Backend b, Map<String, Object> row, Backend.Request r) {
		String uid = r.get("productUid"), name = r.get("productName");
		boolean byUid = !uid.isEmpty() && uid.equals(String.valueOf(row.get("productUid")));
		boolean byName = !name.isEmpty() && String.valueOf(row.get("title")).contains(name);
		if (!(uid + name).isEmpty() && !byUid && !byName) return false;
		if (!r.get("goldsupplier").isEmpty() && r.getInt("goldsupplier", -1) != (int) number(row.get("goldsupplier"))) return false;
		// the place chosen (its most exact level sent) holds one of the listing's places: a buy's source
		// areas, else the record's own codes
		String place = !r.get("county").isEmpty() ? r.get("county") : !r.get("city").isEmpty() ? r.get("city") : r.get("province");
		String used = String.valueOf(row.getOrDefault("usedArea", ""));
		boolean inPlace = place.isEmpty();
		for (Object code : used.isEmpty() ? Arrays.asList(row.get("county"), row.get("city"), row.get("province")) : Arrays.asList(used.split(","))) {
			inPlace |= code != null && b.areaCodes(code).contains(place);
		}
		if (!inPlace) return false;
		List<Map<String, Object>> spec = row.get("spec") instanceof List ? (List<Map<String, Object>>) row.get("spec") : new ArrayList<>();
		for (Map.Entry<String, String> p : r.params.entrySet()) {
			if (!p.getKey().startsWith("spec_") || p.getValue().isEmpty()) continue;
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
