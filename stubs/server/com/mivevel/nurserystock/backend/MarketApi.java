/*
 * Stand-in backend (see Backend): the Kotlin markets. Supply and buy halls (tables "sell" and "buy"),
 * their details with recommendations, the specification and unit lists the filters use, bonsai
 * ("bonsai") and fruit ("fruit") lists and details, engineering orders ("build_order"), and paySeed,
 * which takes 苗点 from the logged-in user's kept balance (user.totalSeed) once per order.
 */
package com.mivevel.nurserystock.backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class MarketApi {

	static void register(Backend b) {
		// supply hall (searchType SUPPLY) and buy hall (searchType BUY)
		b.route("/api/index/searchProduct", r -> {
			boolean supply = "SUPPLY".equals(r.get("searchType"));
			// the halls show what is on shelf / ongoing (status "0")
			Predicate<Map<String, Object>> keep = rec -> r.get("categoryId").equals(str(rec, "categoryId")) && "0".equals(status(rec))
					&& (str(rec, "productName").contains(r.get("keyWords")) || str(rec, "description").contains(r.get("keyWords")))
					&& (supply ? sellMatches(rec, r) : buyMatches(rec, r));
			Map<String, Object> res = Backend.ok(Backend.page(select(b, supply ? "sell" : "buy", keep), r.getInt("currentPage", 1), r.getInt("pageSize", 12)));
			if (supply) {
				// promoted supplies: those on top slots A, B, C that match the search, and the category's pop-up one
				List<Map<String, Object>> top = new ArrayList<>();
				for (String slot : new String[] {"topAnum", "topBnum", "topCnum"}) top.addAll(select(b, "sell", keep.and(rec -> num(str(rec, slot)) > 0)));
				List<Map<String, Object>> popup = select(b, "sell", rec -> r.get("categoryId").equals(str(rec, "categoryId")) && num(str(rec, "popupNum")) > 0);
				res.put("toplist", top);
				res.put("topobj", popup.isEmpty() ? null : popup.get(0));
			}
			return res;
		});
		b.route("/api/index/sell", r -> {
			Map<String, Object> rec = b.find("sell", "id", r.get("id"));
			if (rec == null) return Backend.fail(404, "供应信息不存在");
			Map<String, Object> out = new LinkedHashMap<>(rec);
			out.put("sellSpecificationList", rec.get("sellSpeciList"));
			out.put("imgList", images(rec, "sellImg"));
			Map<String, Object> res = Backend.ok(out);
			res.put("recommendList", recommend(b, "sell", rec));
			return res;
		});
		b.route("/api/index/buy", r -> {
			Map<String, Object> rec = b.find("buy", "id", r.get("id"));
			if (rec == null) return Backend.fail(404, "求购信息不存在");
			Map<String, Object> out = new LinkedHashMap<>(rec);
			out.put("buySpecificationList", rec.get("buySpeciList"));
			Map<String, Object> res = Backend.ok(out);
			res.put("recommendList", recommend(b, "buy", rec));
			return res;
		});
		b.route("/api/sys/specification", r -> Backend.ok(b.where("specification", "categoryId", r.get("categoryId"))));
		b.route("/api/sys/categoryunit", r -> Backend.ok(b.where("unit", "categoryId", r.get("categoryId"))));

		// bonsai and fruit: type "1" is a buy (asked for as "1" or BUY), a supply is kept as type "2" and asked for as SUPPLY;
		// without a status, the halls show those on shelf ("0")
		for (String[] t : new String[][] {{"bonsai", "/api/other/searchBonsaiList", "/api/other/getBonsaiById", "bonsaiImg"},
				{"fruit", "/api/other/searchFruitList", "/api/other/getFruitById", "fruitImg"}}) {
			b.route(t[1], r -> {
				String type = "SUPPLY".equals(r.get("type")) ? "2" : "BUY".equals(r.get("type")) ? "1" : r.get("type");
				List<Map<String, Object>> found = select(b, t[0], rec -> type.equals(str(rec, "type"))
						&& str(rec, "productName").contains(r.get("keyWords"))
						&& (r.get("userId").isEmpty() || r.get("userId").equals(str(rec, "userId")))
						&& (r.get("status").isEmpty() ? "0" : r.get("status")).equals(status(rec)));
				return Backend.ok(Backend.page(found, r.getInt("currentPage", 1), r.getInt("pageSize", 12)).get("data"));
			});
			b.route(t[2], r -> {
				Map<String, Object> rec = b.find(t[0], "id", r.get("id"));
				if (rec == null) return Backend.fail(404, "信息不存在");
				Map<String, Object> out = new LinkedHashMap<>(rec);
				out.put("imgList", images(rec, t[3]));
				return Backend.ok(out);
			});
		}

		// engineering orders: sortType 1 newest, 2 closing first, 3 closing last
		b.route("/api/index/searchBuildOrder", r -> {
			List<Map<String, Object>> found = select(b, "build_order", rec -> (r.get("areaId").isEmpty() || r.get("areaId").equals(str(rec, "areaId")))
					&& str(rec, "builderNo").contains(r.get("builderNo"))
					&& str(rec, "builderName").contains(r.get("keyWords"))
					&& str(rec, "companyName").contains(r.get("companyName")));
			Comparator<Map<String, Object>> order = "1".equals(r.get("sortType")) || r.get("sortType").isEmpty()
					? Comparator.comparing((Map<String, Object> rec) -> str(rec, "createTime")).reversed()
					: Comparator.comparing((Map<String, Object> rec) -> str(rec, "closeDate"));
			found.sort("3".equals(r.get("sortType")) ? order.reversed() : order);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> rec : found) {
				Map<String, Object> row = new LinkedHashMap<>(rec);
				row.remove("telephone");
				row.remove("orderList");
				rows.add(row);
			}
			return Backend.ok(Backend.page(rows, r.getInt("currentPage", 1), r.getInt("pageSize", 12)));
		});
		b.route("/api/index/buildOrder", r -> {
			Map<String, Object> rec = b.find("build_order", "id", r.get("id"));
			if (rec == null) return Backend.fail(404, "采购单不存在");
			Map<String, Object> res = Backend.ok(null);
			res.remove("result");
			Map<String, Object> info = new LinkedHashMap<>(rec);
			info.remove("orderList");
			res.put("orderInfo", info);
			res.put("orderList", rec.get("orderList"));
			return res;
		});

		// 3006 paid now, 3005 paid before, 3004 too few 苗点 (the balance is left as it was)
		b.route("/api/user/paySeed", r -> {
			Map<String, Object> user = b.user(r);
			if (user == null) return Backend.fail(401, "请先登录");
			Map<String, Object> order = b.find("ORDER_ENGINEER".equals(r.get("orderType")) ? "build_order" : "buy", "id", r.get("orderId"));
			if (order == null) return Backend.fail(404, "订单不存在");
			synchronized (b) {
				for (Map<String, Object> paid : b.where("seed_record", "userId", user.get("id"))) {
					if (r.get("orderType").equals(paid.get("orderType")) && r.get("orderId").equals(paid.get("orderId"))) return paid(3005, "已支付");
				}
				int cost = num(str(order, "paySeed"));
				int balance = num(str(user, "totalSeed"));
				if (balance < cost) return Backend.fail(3004, "苗点不足");
				user.put("totalSeed", String.valueOf(balance - cost));
				Map<String, Object> paid = new LinkedHashMap<>();
				paid.put("userId", user.get("id"));
				paid.put("orderType", r.get("orderType"));
				paid.put("orderId", r.get("orderId"));
				paid.put("seed", String.valueOf(cost));
				paid.put("createTime", WalletApi.now(new java.util.Date()));
				b.insert("seed_record", paid);
			}
			return paid(3006, "支付成功");
		});
	}

	private static Map<String, Object> paid(int code, String msg) {
		Map<String, Object> m = Backend.fail(code, msg);
		m.put("success", true);
		return m;
	}

	private static boolean sellMatches(Map<String, Object> rec, Backend.Request r) {
		if ("Y".equals(r.get("sellTag")) && num(str(rec, "tagNum")) <= 0) return false;
		double low = dec(str(rec, "price")), high = str(rec, "priceTwo").isEmpty() ? low : dec(str(rec, "priceTwo"));
		if (!r.get("miniPrice").isEmpty() && high < dec(r.get("miniPrice"))) return false;
		if (!r.get("maxPrice").isEmpty() && low > dec(r.get("maxPrice"))) return false;
		// specification: "id,min,max|id,min,max", each range must overlap the supply's own
		for (String term : r.get("specification").split("\\|")) {
			if (term.isEmpty()) continue;
			String[] p = term.split(",");
			boolean hit = false;
			for (Map<String, Object> s : list(rec.get("sellSpeciList"))) {
				if (!p[0].equals(str(s, "specificationId"))) continue;
				double from = dec(str(s, "paramStartValue")), to = str(s, "paramEndValue").isEmpty() ? from : dec(str(s, "paramEndValue"));
				hit |= to >= dec(p[1]) && from <= dec(p[2]);
			}
			if (!hit) return false;
		}
		return true;
	}

	private static boolean buyMatches(Map<String, Object> rec, Backend.Request r) {
		for (String field : new String[] {"province", "city", "district"}) {
			if (!r.get(field).isEmpty() && !r.get(field).equals(str(rec, field))) return false;
		}
		return !r.params.containsKey("buyStarLevel") || r.get("buyStarLevel").equals(str(rec, "starLevel"));
	}

	/** Up to 6 others of the same category. */
	private static List<Map<String, Object>> recommend(Backend b, String table, Map<String, Object> rec) {
		List<Map<String, Object>> same = select(b, table, o -> o != rec && str(rec, "categoryId").equals(str(o, "categoryId")));
		return new ArrayList<>(same.subList(0, Math.min(6, same.size())));
	}

	/** The comma-separated image paths of a field, as {imgUrl} rows. */
	private static List<Map<String, Object>> images(Map<String, Object> rec, String field) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (String path : str(rec, field).split(",")) {
			if (path.isEmpty()) continue;
			Map<String, Object> img = new LinkedHashMap<>();
			img.put("imgUrl", path);
			out.add(img);
		}
		return out;
	}

	private static List<Map<String, Object>> select(Backend b, String table, Predicate<Map<String, Object>> keep) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> rec : ContentApi.snapshot(b, table)) if (keep.test(rec)) out.add(rec);
		return out;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Object o) {
		return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<Map<String, Object>>();
	}

	/** A listing's state: "0" on shelf / ongoing (also when kept without one), "1" off shelf / ended. */
	static String status(Map<String, Object> rec) {
		return str(rec, "status").isEmpty() ? "0" : str(rec, "status");
	}

	private static String str(Map<String, Object> rec, String field) {
		Object v = rec.get(field);
		if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
		return v == null ? "" : String.valueOf(v);
	}

	private static double dec(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int num(String s) {
		return (int) dec(s);
	}
}
