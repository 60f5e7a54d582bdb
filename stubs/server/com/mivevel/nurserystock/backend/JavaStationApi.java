/*
 * Stand-in backend (see Backend): the Java version's stationmaster area. A stationmaster's workstation
 * is a "qlmm_workstation" record {id, memberId, parentUid, workstationName, viewNo, type (总站/分站), area,
 * province, city, county, town, creditMargin, chargelPerson, phone, brief, workstationPic}; its team are
 * the workstations whose parentUid is its id; its honours are "qlmm_honor" records. Project orders are the
 * engineering side's "qlmm_project_order" with items in "qlmm_project_order_item" (orderId); a quote is a
 * "qlmm_quote" record with the fields ReleaseQuoteActivity posts (uid is the item's), plus memberId, id,
 * status (1 quoted, 2 cooperating, as the engineering side sets it) and createTime.
 */
package com.mivevel.nurserystock.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JavaStationApi {

	private JavaStationApi() {
	}

	static void register(final Backend b) {
		// project orders to quote on, filtered by status (0 ended, 1 quoting, 2 quoted by me), order
		// type and area ([{provinceCode, cityCode}]), sorted by order_date or end_date
		b.route("/qlmm/api/workstation/order/search", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			List<String> states = split(r.get("status")), types = split(r.get("orderTypeUid"));
			String area = r.get("area");
			List<Map<String, Object>> orders = new ArrayList<>();
			for (Map<String, Object> o : new ArrayList<>(b.table("qlmm_project_order"))) {
				String status = status(b, o, u);
				if (!states.isEmpty() && !states.contains(String.valueOf(Arrays.asList("已结束", "报价中", "已报价").indexOf(status)))) continue;
				if (!types.isEmpty() && !types.contains(s(o.get("orderTypeUid")))) continue;
				if (!area.isEmpty() && !area.contains("\"provinceCode\":\"" + s(o.get("usedProvince")) + "\"}")
						&& !area.contains("\"provinceCode\":\"" + s(o.get("usedProvince")) + "\",\"cityCode\":\"" + s(o.get("usedCity")) + "\"")) continue;
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("uid", o.get("id"));
				m.put("orderName", o.get("projectName"));
				m.put("quotation", o.get("quotationRequires"));
				m.put("qualityRequest", o.get("qualityRequirement"));
				m.put("area", area(b, o));
				List<String> names = new ArrayList<>();
				for (Map<String, Object> item : b.where("qlmm_project_order_item", "orderId", o.get("id"))) names.add(s(item.get("name")));
				m.put("miaomu", String.join("、", names));
				m.put("orderDate", o.get("createTime"));
				m.put("endDate", o.get("endDate"));
				m.put("orderType", o.get("orderTypeName"));
				m.put("status", status);
				m.put("engineeringCompany", company(b, o));
				orders.add(m);
			}
			final String by = "end_date".equals(r.get("orderBy")) ? "endDate" : "orderDate";
			orders.sort((x, y) -> s(x.get(by)).compareTo(s(y.get(by))) * ("asc".equals(r.get("orderSort")) ? 1 : -1));
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("orderList", Backend.rows(orders, r, "pageNumber"));
			return Backend.ok(result);
		});
		// an order with its items; an item I quoted has stauts 1; "quote" 1 lets a stationmaster quote
		b.route("/qlmm/api/workstation/order/search/detail", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			Map<String, Object> o = b.find("qlmm_project_order", "id", r.get("orderUid"));
			if (o == null) return JavaStartApi.error("404", "订单不存在");
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("uid", o.get("id"));
			d.put("orderName", o.get("projectName"));
			d.put("orderType", o.get("orderTypeName"));
			d.put("endDate", o.get("endDate"));
			d.put("quotationRequired", o.get("quotationRequires"));
			d.put("quantityRequired", o.get("qualityRequirement"));
			d.put("dbh", o.get("dbh"));
			d.put("groundDiameter", o.get("groundDiameter"));
			d.put("company", company(b, o));
			d.put("area", area(b, o));
			d.put("person", o.get("chargePerson"));
			d.put("phone", o.get("phone"));
			d.put("description", o.get("description"));
			d.put("status", status(b, o, u));
			d.put("quote", workstation(b, u) != null ? "1" : "0");
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> item : b.where("qlmm_project_order_item", "orderId", o.get("id"))) {
				if (!s(item.get("name")).contains(r.get("keyword"))) continue;
				Map<String, Object> m = new LinkedHashMap<>(item);
				m.put("uid", item.get("id"));
				m.put("orderUid", o.get("id"));
				m.put("stauts", myQuote(b, u, item.get("id")) == null ? 0 : 1);
				items.add(m);
			}
			d.put("itemList", items);
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("orderDetail", d);
			return Backend.ok(result);
		});
		// what a quote on an item starts from: the item, the order's quotation requirement, my nursery base
		b.route("/qlmm/api/quote/createinfo", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			Map<String, Object> ws = workstation(b, u);
			if (ws == null) return JavaStartApi.error("1", "您还不是站长");
			Map<String, Object> item = b.find("qlmm_project_order_item", "id", r.get("uid"));
			Map<String, Object> o = item == null ? null : b.find("qlmm_project_order", "id", item.get("orderId"));
			if (o == null) return JavaStartApi.error("404", "订单不存在");
			Map<String, Object> q = new LinkedHashMap<>();
			q.put("uid", item.get("id"));
			q.put("orderUid", o.get("id"));
			q.put("name", item.get("name"));
			q.put("quantity", item.get("quantity"));
			q.put("quote", o.get("quotationRequires"));
			q.put("decription", item.get("description"));
			for (String f : new String[] {"area", "province", "city", "county", "town"}) q.put(f, ws.get(f));
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("quote", q);
			return Backend.ok(result);
		});
		b.route("/qlmm/api/quote/create", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			if (workstation(b, u) == null) return JavaStartApi.error("1", "您还不是站长");
			Map<String, Object> item = b.find("qlmm_project_order_item", "id", r.get("uid"));
			Map<String, Object> o = item == null ? null : b.find("qlmm_project_order", "id", item.get("orderId"));
			if (o == null) return JavaStartApi.error("404", "订单不存在");
			if (r.get("price").trim().isEmpty()) return JavaStartApi.error("1", "请输入单价");
			if (r.get("quantity").trim().isEmpty()) return JavaStartApi.error("1", "请输入数量");
			if (ended(o)) return JavaStartApi.error("1", "订单已结束");
			if (myQuote(b, u, item.get("id")) != null) return JavaStartApi.error("1", "已报价");
			Map<String, Object> q = new LinkedHashMap<>();
			for (String f : new String[] {"orderUid", "uid", "price", "quantity", "province", "city", "county", "town", "description", "imgs", "compressImgs"}) {
				q.put(f, r.get(f));
			}
			q.put("orderUid", o.get("id"));
			q.put("memberId", u.get("id"));
			q.put("status", 1);
			q.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			b.insert("qlmm_quote", q);
			return Backend.ok("");
		});
		// my quotes: all, or by status (1 quoted, 2 cooperating, 3 expired: quoted on an ended order)
		b.route("/qlmm/api/quote/my/list", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> q : b.where("qlmm_quote", "memberId", u.get("id"))) {
				Map<String, Object> item = b.find("qlmm_project_order_item", "id", q.get("uid"));
				Map<String, Object> o = b.find("qlmm_project_order", "id", q.get("orderUid"));
				if (item == null || o == null) continue;
				int status = (int) Double.parseDouble(s(q.get("status")));
				if (status == 1 && ended(o)) status = 3;
				if (!r.get("status").isEmpty() && !r.get("status").equals(String.valueOf(status))) continue;
				if (!(s(item.get("name")) + s(o.get("projectName"))).contains(r.get("keyword"))) continue;
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("itemName", item.get("name"));
				m.put("itemQuantity", number(item.get("quantity")));
				m.put("price", q.get("price"));
				m.put("quoteQuantity", number(q.get("quantity")));
				m.put("createTime", q.get("createTime"));
				m.put("endDate", o.get("endDate"));
				m.put("orderName", o.get("projectName"));
				m.put("engineeringCompany", company(b, o));
				m.put("quote", o.get("quotationRequires"));
				m.put("orderType", o.get("orderTypeName"));
				m.put("status", status);
				out.add(m);
			}
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("quoteList", Backend.rows(out, r, "pageNumber"));
			return Backend.ok(result);
		});
		b.route("/qlmm/api/workstation/master", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			Map<String, Object> ws = workstation(b, u);
			if (ws == null) return JavaStartApi.error("1", "您还不是站长");
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("masterInfo", station(ws));
			return Backend.ok(result);
		});
		// NameSettingActivity sends one of chargelPerson, phone, brief
		b.route("/qlmm/api/workstation/master/update", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			Map<String, Object> ws = workstation(b, u);
			if (ws == null) return JavaStartApi.error("1", "您还不是站长");
			for (String f : new String[] {"chargelPerson", "phone", "brief"}) {
				if (r.params.containsKey(f)) ws.put(f, r.get(f));
			}
			return Backend.ok("");
		});
		b.route("/qlmm/api/workstation/team", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> ws : b.where("qlmm_workstation", "parentUid", r.get("uid"))) {
				if (s(ws.get("workstationName")).contains(r.get("keyword"))) out.add(station(ws));
			}
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("list", Backend.rows(out, r, "pageNumber"));
			return Backend.ok(result);
		});
		b.route("/qlmm/api/workstation/share", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			Map<String, Object> ws = workstation(b, u);
			if (ws == null) return JavaStartApi.error("1", "您还不是站长");
			Map<String, Object> share = new LinkedHashMap<>();
			share.put("title", ws.get("workstationName"));
			share.put("text", s(ws.get("workstationName")) + " " + s(ws.get("area")));
			share.put("pic", ws.get("workstationPic"));
			share.put("url", "http://127.0.0.1:" + b.port() + "/qlmm/workstation?uid=" + ws.get("id"));
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("share", share);
			return Backend.ok(result);
		});
		b.route("/qlmm/api/workstation/honor/list", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> h : b.where("qlmm_honor", "workstationUid", r.get("workstationUid"))) {
				Map<String, Object> m = new LinkedHashMap<>(h);
				m.put("uid", h.get("id"));
				out.add(m);
			}
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("list", Backend.rows(out, r, "pageNumber"));
			return Backend.ok(result);
		});
		// a new honour of my workstation, or (uid) an edit of one of its honours
		b.route("/qlmm/api/workstation/honor/create", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			Map<String, Object> ws = workstation(b, u);
			if (ws == null || !s(ws.get("id")).equals(r.get("workstationUid"))) return JavaStartApi.error("1", "只能管理自己工作站的荣誉");
			if (r.get("name").isEmpty() || r.get("acquisitionTime").isEmpty() || r.get("image").isEmpty()) return JavaStartApi.error("1", "请填写完整的荣誉信息");
			Map<String, Object> h = r.get("uid").isEmpty() ? new LinkedHashMap<>() : b.find("qlmm_honor", "id", r.get("uid"));
			if (h == null || (h.containsKey("id") && !s(h.get("workstationUid")).equals(s(ws.get("id"))))) return JavaStartApi.error("404", "荣誉不存在");
			h.put("workstationUid", ws.get("id"));
			h.put("name", r.get("name"));
			h.put("acquisitionTime", r.get("acquisitionTime"));
			h.put("image", r.get("image"));
			h.put("compressImg", r.get("image"));
			if (!h.containsKey("id")) b.insert("qlmm_honor", h);
			return Backend.ok("");
		});
		b.route("/qlmm/api/workstation/honor/delete", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return JavaStartApi.error("401", "登录已失效，请重新登录");
			Map<String, Object> ws = workstation(b, u);
			Map<String, Object> h = b.find("qlmm_honor", "id", r.get("uid"));
			if (h == null || ws == null || !s(h.get("workstationUid")).equals(s(ws.get("id")))) return JavaStartApi.error("404", "荣誉不存在");
			b.table("qlmm_honor").remove(h);
			return Backend.ok("");
		});
	}

	/** The member's own workstation, for a stationmaster (goldsupplier 5 or 6) only. */
	static Map<String, Object> workstation(Backend b, Map<String, Object> u) {
		double role = Double.parseDouble(s(u.get("goldsupplier")).isEmpty() ? "0" : s(u.get("goldsupplier")));
		return role == 5 || role == 6 ? b.find("qlmm_workstation", "memberId", u.get("id")) : null;
	}

	/** An upload with saveType 2 (the stationmaster's avatar): kept as his own workstation's picture. */
	static boolean keepPicture(Backend b, Backend.Request r, String url) {
		Map<String, Object> u = JavaStartApi.member(b, r), ws = u == null ? null : workstation(b, u);
		if (ws == null || !s(ws.get("id")).equals(r.get("workstationUid"))) return false;
		ws.put("workstationPic", url);
		return true;
	}

	private static Map<String, Object> station(Map<String, Object> ws) {
		Map<String, Object> m = new LinkedHashMap<>(ws);
		m.put("uid", ws.get("id"));
		m.put("creditMargin", number(ws.get("creditMargin")));
		return m;
	}

	private static Map<String, Object> myQuote(Backend b, Map<String, Object> u, Object itemId) {
		for (Map<String, Object> q : b.where("qlmm_quote", "uid", itemId)) if (s(q.get("memberId")).equals(s(u.get("id")))) return q;
		return null;
	}

	/** 已结束 after its end date, 已报价 once I quoted one of its items, else 报价中. */
	private static String status(Backend b, Map<String, Object> o, Map<String, Object> u) {
		if (ended(o)) return "已结束";
		for (Map<String, Object> q : b.where("qlmm_quote", "orderUid", o.get("id"))) if (s(q.get("memberId")).equals(s(u.get("id")))) return "已报价";
		return "报价中";
	}

	private static boolean ended(Map<String, Object> o) {
		return s(o.get("endDate")).compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) < 0;
	}

	private static String company(Backend b, Map<String, Object> o) {
		Map<String, Object> owner = b.find("user", "id", o.get("memberId"));
		return owner == null ? "" : s(owner.getOrDefault("companyName", owner.get("name")));
	}

	private static String area(Backend b, Map<String, Object> o) {
		return o.get("area") != null ? s(o.get("area")) : b.areaName(o.get("usedProvince"), o.get("usedCity"));
	}

	private static List<String> split(String list) {
		List<String> out = new ArrayList<>();
		for (String v : list.split(",")) if (!v.trim().isEmpty()) out.add(v.trim());
		return out;
	}

	private static int number(Object v) {
		return s(v).isEmpty() ? 0 : (int) Double.parseDouble(s(v));
	}

	private static String s(Object v) {
		return v == null ? "" : String.valueOf(v);
	}
}
