/*
 * Stand-in backend (see Backend): the older Java version's engineering-company area and the company
 * qualification that opens it. A member applies (/apply/company/update: table qlmm_company, review
 * state user.projectCompanyStatus "-1" waiting, "-2" refused, "1" passed — the review is the
 * reviewer's work, not an endpoint); a company (user.goldsupplier 7) publishes project orders
 * (qlmm_project_order, fields as posted plus memberId; seedlings in qlmm_project_order_item with
 * orderId), reads the quotes stationmasters make on them (qlmm_quote: orderUid, uid = the seedling's
 * id, price, quantity, ..., memberId; status 2 once the company cooperates), keeps its qualifications
 * (qlmm_qualification) and its information. Workstations (qlmm_workstation) are listed with their
 * supplies (qlmm_supply by memberUid). Order dictionaries: qlmm_zidian {lxName, name}.
 */
package com.mivevel.nurserystock.backend;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JavaEngineeringApi {

	private JavaEngineeringApi() {
	}

	private static final String[] ORDER_FIELDS = {"projectName", "orderTypeUid", "orderTypeName", "usedProvince", "usedCity",
			"endDate", "chargePerson", "phone", "qualityRequirement", "quotationRequires", "dbh", "groundDiameter", "description"};
	private static final String[] COMPANY_FIELDS = {"companyName", "legalPerson", "phone", "brief", "address", "zipcode",
			"province", "city", "county"};

	static void register(final Backend b) {
		// the application: kept for review; the member's state is read back by the prompt screen
		b.route("/qlmm/api/apply/company", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return lost();
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("projectCompanyStatus", String.valueOf(u.getOrDefault("projectCompanyStatus", "0")));
			return Backend.ok(m);
		});
		b.route("/qlmm/api/apply/company/info", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return lost();
			Map<String, Object> c = b.find("qlmm_company", "memberId", u.get("id"));
			if (c == null) return Backend.ok(null);
			Map<String, Object> info = company(b, c);
			info.put("qualList", c.get("qualList"));
			return Backend.ok(wrap("companyInfo", info));
		});
		b.route("/qlmm/api/apply/company/update", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return lost();
			if ("-1".equals(String.valueOf(u.get("projectCompanyStatus")))) return JavaStartApi.error("1", "您提交的信息正在审核");
			for (String f : new String[] {"companyName", "legalPerson", "phone", "address", "province"}) {
				if (r.get(f).trim().isEmpty()) return JavaStartApi.error("1", "请填写完整的资质信息");
			}
			List<Map<String, Object>> quals = Backend.GSON.fromJson(r.get("qualJson"), new TypeToken<List<Map<String, Object>>>() {}.getType());
			if (quals == null || quals.isEmpty()) return JavaStartApi.error("1", "请添加资质信息");
			Map<String, Object> found = b.find("qlmm_company", "memberId", u.get("id"));
			Map<String, Object> c = found != null ? found : b.insert("qlmm_company", new LinkedHashMap<>());
			for (String f : COMPANY_FIELDS) c.put(f, r.get(f));
			c.put("memberId", u.get("id"));
			c.put("qualList", quals);
			b.table("qlmm_qualification").removeIf(q -> c.get("id").equals(q.get("companyUid")));
			for (Map<String, Object> q : quals) {
				Map<String, Object> kept = new LinkedHashMap<>(q);
				kept.put("companyUid", c.get("id"));
				b.insert("qlmm_qualification", kept);
			}
			u.put("projectCompanyStatus", "-1");
			return Backend.ok("");
		});
		// the company's own information (its centre and personal screen) and its edits
		b.route("/qlmm/api/company", r -> {
			Map<String, Object> c = myCompany(b, r);
			return c == null ? JavaStartApi.error("1", "您还不是工程公司") : Backend.ok(wrap("companyInfo", company(b, c)));
		});
		b.route("/qlmm/api/company/update", r -> {
			Map<String, Object> c = myCompany(b, r);
			if (c == null || !c.get("id").equals(r.get("uid"))) return JavaStartApi.error("1", "您还不是工程公司");
			for (String f : COMPANY_FIELDS) {
				if (r.params.containsKey(f)) c.put(f, r.get(f));
			}
			return Backend.ok("");
		});
		b.route("/qlmm/api/company/share", r -> {
			Map<String, Object> c = myCompany(b, r);
			if (c == null) return JavaStartApi.error("1", "您还不是工程公司");
			Map<String, Object> share = new LinkedHashMap<>();
			share.put("title", c.get("companyName"));
			share.put("text", c.getOrDefault("brief", ""));
			share.put("pic", c.getOrDefault("attachment", ""));
			share.put("url", "http://127.0.0.1:" + b.port() + "/qlmm/company?uid=" + c.get("id"));
			return Backend.ok(wrap("share", share));
		});
		// the company logo (saveType 3) or a picture for a form; kept and served at /qlmm/upload/
		b.route("/qlmm/api/qualification/list", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> q : b.where("qlmm_qualification", "companyUid", r.get("uid"))) {
				Map<String, Object> m = new LinkedHashMap<>(q);
				m.put("uid", q.get("id"));
				m.put("image", q.get("attachment"));
				out.add(m);
			}
			return Backend.ok(wrap("list", Backend.rows(out, r, "pageNumber")));
		});
		b.route("/qlmm/api/qualification/create", r -> {
			Map<String, Object> c = myCompany(b, r);
			if (c == null || !c.get("id").equals(r.get("companyUid"))) return JavaStartApi.error("1", "您还不是工程公司");
			Map<String, Object> q = r.get("uid").isEmpty() ? b.insert("qlmm_qualification", new LinkedHashMap<>())
					: b.find("qlmm_qualification", "id", r.get("uid"));
			if (q == null) return JavaStartApi.error("1", "没有这项资质");
			q.put("companyUid", c.get("id"));
			q.put("companyQualification", r.get("companyQualification"));
			q.put("acqueTime", r.get("acquisitionTime"));
			for (String f : new String[] {"level", "issuingAuthority", "attachment"}) q.put(f, r.get(f));
			return Backend.ok("");
		});
		b.route("/qlmm/api/qualification/delete", r -> {
			Map<String, Object> c = myCompany(b, r);
			Map<String, Object> q = b.find("qlmm_qualification", "id", r.get("uid"));
			if (c == null || q == null || !c.get("id").equals(q.get("companyUid"))) return JavaStartApi.error("1", "没有这项资质");
			b.table("qlmm_qualification").remove(q);
			return Backend.ok("");
		});
		// order dictionaries: the form's three groups, and the order types (the stationmaster's filter)
		b.route("/qlmm/api/zidian", r -> {
			Map<String, Object> m = new LinkedHashMap<>();
			List<Map<String, Object>> groups = new ArrayList<>();
			for (String lx : new String[] {"订单类型", "报价要求", "质量要求"}) groups.add(group(b, lx));
			m.put("lxBeanList", groups);
			return Backend.ok(m);
		});
		b.route("/qlmm/api/ordertype", r -> Backend.ok(wrap("orderType", group(b, "订单类型"))));
		// project orders
		b.route("/qlmm/api/order/create", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return lost();
			if (!"7".equals(number(u.get("goldsupplier")))) return JavaStartApi.error("1", "您还不是工程公司");
			for (String f : new String[] {"projectName", "orderTypeUid", "usedCity", "endDate", "quotationRequires", "qualityRequirement", "chargePerson", "phone"}) {
				if (r.get(f).trim().isEmpty()) return JavaStartApi.error("1", "请填写完整的订单信息");
			}
			Map<String, Object> o;
			if (r.get("uid").isEmpty()) {
				List<Map<String, Object>> items = Backend.GSON.fromJson(r.get("itemjson"), new TypeToken<List<Map<String, Object>>>() {}.getType());
				if (items == null || items.isEmpty()) return JavaStartApi.error("1", "请至少添加一种苗木");
				o = b.insert("qlmm_project_order", new LinkedHashMap<>());
				o.put("memberId", u.get("id"));
				o.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				for (Map<String, Object> item : items) {
					item.put("orderId", o.get("id"));
					b.insert("qlmm_project_order_item", item);
				}
			} else {
				o = myOrder(b, r, r.get("uid"));
				if (o == null) return JavaStartApi.error("1", "没有这个订单");
			}
			for (String f : ORDER_FIELDS) o.put(f, r.get(f));
			return Backend.ok("");
		});
		b.route("/qlmm/api/order/my/list", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return lost();
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> o : b.where("qlmm_project_order", "memberId", u.get("id"))) {
				boolean open = open(o);
				if (r.get("status").equals("1") && !open || r.get("status").equals("0") && open) continue;
				List<Map<String, Object>> items = b.where("qlmm_project_order_item", "orderId", o.get("id"));
				String names = o.get("projectName") + "";
				for (Map<String, Object> item : items) names += " " + item.get("name");
				if (!names.contains(r.get("keywords"))) continue;
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("uid", o.get("id"));
				m.put("orderName", o.get("projectName"));
				m.put("orderType", o.get("orderTypeName"));
				m.put("quotation", name(b, o.get("quotationRequires")));
				m.put("qualityRequest", name(b, o.get("qualityRequirement")));
				m.put("area", area(b, o));
				m.put("miaomu", items.size() + "种苗木");
				m.put("orderDate", o.get("createTime"));
				m.put("endDate", o.get("endDate"));
				m.put("status", open ? "报价中" : "已结束");
				m.put("engineeringCompany", u.get("name"));
				out.add(m);
			}
			return Backend.ok(wrap("orderList", Backend.rows(out, r, "pageNumber")));
		});
		b.route("/qlmm/api/order/my/detail", r -> {
			Map<String, Object> o = myOrder(b, r, r.get("uid"));
			if (o == null) return JavaStartApi.error("1", "没有这个订单");
			Map<String, Object> d = detail(b, o);
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> item : b.where("qlmm_project_order_item", "orderId", o.get("id"))) {
				if (!String.valueOf(item.get("name")).contains(r.get("keyword"))) continue;
				// for the owner: 4 no quote yet (editable), 1 quoted, 3 cooperated
				List<Map<String, Object>> quotes = b.where("qlmm_quote", "uid", item.get("id"));
				Map<String, Object> m = item(item);
				m.put("stauts", quotes.isEmpty() ? 4 : cooperated(quotes) ? 3 : 1);
				items.add(m);
			}
			d.put("itemList", Backend.rows(items, r, "pageNumber"));
			return Backend.ok(wrap("orderDetail", d));
		});
		b.route("/qlmm/api/order/my/update", r -> {
			Map<String, Object> o = myOrder(b, r, r.get("uid"));
			if (o == null) return JavaStartApi.error("1", "没有这个订单");
			Map<String, Object> d = new LinkedHashMap<>();
			for (String f : ORDER_FIELDS) d.put(f, o.get(f));
			d.put("uid", o.get("id"));
			d.put("area", area(b, o));
			d.put("endDates", String.valueOf(o.get("endDate")).split(" ")[0]);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("orderDetail", d);
			List<Map<String, Object>> groups = new ArrayList<>();
			for (String lx : new String[] {"订单类型", "报价要求", "质量要求"}) groups.add(group(b, lx));
			m.put("lxBeanList", groups);
			return Backend.ok(m);
		});
		b.route("/qlmm/api/order/doUpdateItem", r -> {
			Map<String, Object> item = b.find("qlmm_project_order_item", "id", r.get("uid"));
			if (item == null || myOrder(b, r, String.valueOf(item.get("orderId"))) == null) return JavaStartApi.error("1", "没有这种苗木");
			if (r.get("name").trim().isEmpty() || r.get("quantity").trim().isEmpty()) return JavaStartApi.error("1", "请填写苗木品种和数量");
			item.put("name", r.get("name"));
			item.put("quantity", r.get("quantity"));
			item.put("description", r.get("decription"));
			return Backend.ok("");
		});
		// quotes on the company's orders: one row per seedling quoted on, then the quotes of a seedling
		b.route("/qlmm/api/company/quote/list", r -> {
			Map<String, Object> u = JavaStartApi.member(b, r);
			if (u == null) return lost();
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> o : b.where("qlmm_project_order", "memberId", u.get("id"))) {
				for (Map<String, Object> item : b.where("qlmm_project_order_item", "orderId", o.get("id"))) {
					List<Map<String, Object>> quotes = b.where("qlmm_quote", "uid", item.get("id"));
					if (quotes.isEmpty() || !(o.get("projectName") + " " + item.get("name")).contains(r.get("keyword"))) continue;
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("uid", item.get("id"));
					m.put("orderName", o.get("projectName"));
					m.put("name", item.get("name"));
					m.put("endDate", o.get("endDate"));
					m.put("area", area(b, o));
					m.put("description", item.get("description"));
					m.put("quantity", quotes.size());
					m.put("status", cooperated(quotes) ? 2 : 0);
					out.add(m);
				}
			}
			return Backend.ok(wrap("itemList", Backend.rows(out, r, "pageNumber")));
		});
		b.route("/qlmm/api/company/quote/detail/item", r -> {
			Map<String, Object> item = myItem(b, r, r.get("uid"));
			if (item == null) return JavaStartApi.error("1", "没有这种苗木");
			Map<String, Object> o = b.find("qlmm_project_order", "id", item.get("orderId"));
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("orderName", o.get("projectName"));
			d.put("name", item.get("name"));
			d.put("endDate", o.get("endDate"));
			d.put("description", item.get("description"));
			d.put("quantity", item.get("quantity"));
			d.put("area", area(b, o));
			d.put("quote", name(b, o.get("quotationRequires")));
			d.put("quality", name(b, o.get("qualityRequirement")));
			return Backend.ok(wrap("detail", d));
		});
		b.route("/qlmm/api/company/quote/detail", r -> {
			if (myItem(b, r, r.get("uid")) == null) return JavaStartApi.error("1", "没有这种苗木");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> q : b.where("qlmm_quote", "uid", r.get("uid"))) {
				Map<String, Object> station = b.find("qlmm_workstation", "memberId", q.get("memberId"));
				if (!String.valueOf(station == null ? "" : station.get("workstationName")).contains(r.get("keyword"))) continue;
				out.add(quote(b, q, station));
			}
			return Backend.ok(wrap("quoteList", Backend.rows(out, r, "pageNumber")));
		});
		b.route("/qlmm/api/company/quote/cooperate", r -> {
			Map<String, Object> q = b.find("qlmm_quote", "id", r.get("uid"));
			if (q == null || myItem(b, r, String.valueOf(q.get("uid"))) == null) return JavaStartApi.error("1", "没有这条报价");
			if (number(q.get("status")).equals("2")) return JavaStartApi.error("1", "已经合作");
			q.put("status", 2);
			q.put("cooperateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			return Backend.ok("");
		});
		b.route("/qlmm/api/company/quote/cooperate/detail", r -> {
			// the order's id, or only the seedling's (from a quote's detail)
			Map<String, Object> seedling = myItem(b, r, r.get("itemUid"));
			Map<String, Object> o = myOrder(b, r, r.get("orderUid").isEmpty() && seedling != null ? String.valueOf(seedling.get("orderId")) : r.get("orderUid"));
			if (o == null) return JavaStartApi.error("1", "没有这个订单");
			Map<String, Object> d = detail(b, o);
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> item : b.where("qlmm_project_order_item", "orderId", o.get("id"))) {
				if (!r.get("itemUid").isEmpty() && !r.get("itemUid").equals(item.get("id"))) continue;
				if (!String.valueOf(item.get("name")).contains(r.get("keyword"))) continue;
				Map<String, Object> m = item(item);
				List<Map<String, Object>> joined = new ArrayList<>();
				for (Map<String, Object> q : b.where("qlmm_quote", "uid", item.get("id"))) {
					if (!number(q.get("status")).equals("2")) continue;
					Map<String, Object> j = quote(b, q, b.find("qlmm_workstation", "memberId", q.get("memberId")));
					j.put("createTiem", q.get("cooperateTime"));
					joined.add(j);
				}
				m.put("cooperateQuoteList", joined);
				items.add(m);
			}
			d.put("cooperateList", Backend.rows(items, r, "pageNumber"));
			return Backend.ok(wrap("detail", d));
		});
		// workstations and their supplies
		b.route("/qlmm/api/company/index", r -> {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("workStationList", JavaStartApi.first(stations(b, ""), r.getInt("pageSize", 3)));
			List<Map<String, Object>> supplies = new ArrayList<>();
			for (Map<String, Object> s : new ArrayList<>(b.table("qlmm_supply"))) {
				if (Double.parseDouble(String.valueOf(s.get("state"))) != 2) continue;
				if (!r.get("searchTime").isEmpty() && String.valueOf(s.get("createTime")).compareTo(r.get("searchTime")) >= 0) continue;
				Map<String, Object> x = new LinkedHashMap<>(s);
				x.put("uid", s.get("id"));
				x.put("searchTime", s.get("createTime"));
				supplies.add(x);
			}
			m.put("supplyList", JavaStartApi.first(supplies, r.getInt("supplyCount", 10)));
			return Backend.ok(m);
		});
		b.route("/qlmm/api/company/workstationList", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> s : stations(b, r.get("keyword"))) {
				Map<String, Object> row = b.find("qlmm_workstation", "id", s.get("uid"));
				if (r.get("province").isEmpty() || r.get("province").equals(row.get("province"))
						&& (r.get("city").isEmpty() || r.get("city").equals(row.get("city")))
						&& (r.get("county").isEmpty() || r.get("county").equals(row.get("county")))) out.add(s);
			}
			return Backend.ok(wrap("list", Backend.rows(out, r, "pageNumber")));
		});
		b.route("/qlmm/api/company/workstationList/detail", r -> {
			Map<String, Object> s = b.find("qlmm_workstation", "id", r.get("uid"));
			if (s == null) return JavaStartApi.error("1", "没有这个工作站");
			Map<String, Object> info = station(s);
			for (String f : new String[] {"brief", "creditMargin", "workstationPic"}) info.put(f, s.getOrDefault(f, ""));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("masterInfo", info);
			m.put("honorList", b.where("qlmm_honor", "memberId", s.get("memberId")));
			m.put("supplyList", Backend.rows(supplies(b, s), r, "pageNumber"));
			return Backend.ok(m);
		});
		// supplies for the company (the workstations' approved supplies), older than searchTime on later
		// pages, by product and area when searched; as the supply list (supplyList) and the search's
		// supply tab (list) read them
		b.route("/qlmm/api/company/supplylist", r -> supplies(b, r));
		b.route("/qlmm/api/project/supply/search", r -> supplies(b, r));
	}

	private static Map<String, Object> supplies(Backend b, Backend.Request r) {
		if (JavaStartApi.member(b, r) == null) return lost();
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> s : new ArrayList<>(b.table("qlmm_supply"))) {
			if (Double.parseDouble(String.valueOf(s.get("state"))) != 2) continue;
			if (!r.get("searchTime").isEmpty() && String.valueOf(s.get("createTime")).compareTo(r.get("searchTime")) >= 0) continue;
			if (!r.get("productUid").isEmpty() && !r.get("productUid").equals(s.get("productUid"))) continue;
			if (!String.valueOf(s.get("productName")).contains(r.get("productName"))) continue;
			boolean inArea = true;
			for (String f : new String[] {"province", "city", "county"}) inArea &= r.get(f).isEmpty() || r.get(f).equals(s.get(f));
			if (!inArea) continue;
			Map<String, Object> x = new LinkedHashMap<>(s);
			x.put("uid", s.get("id"));
			x.put("searchTime", s.get("createTime"));
			out.add(x);
		}
		List<Map<String, Object>> page = JavaStartApi.first(out, r.getInt("pageSize", 15));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("list", page);
		m.put("supplyList", page);
		return Backend.ok(m);
	}

	private static Map<String, Object> lost() {
		return JavaStartApi.error("401", "登录已失效，请重新登录");
	}

	private static Map<String, Object> wrap(String name, Object value) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put(name, value);
		return m;
	}

	private static String number(Object o) {
		return o instanceof Number ? String.valueOf(((Number) o).intValue()) : String.valueOf(o);
	}

	/** The company of the requesting member, when the member is an engineering company. */
	/** An upload with saveType 3 (the company's logo, through JavaPublishApi's /qlmm/apiupload): kept as its own company's. */
	static boolean keepLogo(Backend b, Backend.Request r, String url) {
		Map<String, Object> c = myCompany(b, r);
		if (c == null || !c.get("id").equals(r.get("companyUid"))) return false;
		c.put("attachment", url);
		return true;
	}

	private static Map<String, Object> myCompany(Backend b, Backend.Request r) {
		Map<String, Object> u = JavaStartApi.member(b, r);
		return u == null || !"7".equals(number(u.get("goldsupplier"))) ? null : b.find("qlmm_company", "memberId", u.get("id"));
	}

	private static Map<String, Object> company(Backend b, Map<String, Object> c) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("uid", c.get("id"));
		for (String f : COMPANY_FIELDS) m.put(f, c.get(f));
		m.put("area", b.areaName(c.get("province"), c.get("city"), c.get("county")));
		m.put("attachment", c.getOrDefault("attachment", ""));
		return m;
	}

	private static Map<String, Object> myOrder(Backend b, Backend.Request r, String id) {
		Map<String, Object> u = JavaStartApi.member(b, r);
		Map<String, Object> o = b.find("qlmm_project_order", "id", id);
		return u == null || o == null || !u.get("id").equals(o.get("memberId")) ? null : o;
	}

	private static Map<String, Object> myItem(Backend b, Backend.Request r, String id) {
		Map<String, Object> item = b.find("qlmm_project_order_item", "id", id);
		return item == null || myOrder(b, r, String.valueOf(item.get("orderId"))) == null ? null : item;
	}

	/** Quotes are taken until the end date. */
	private static boolean open(Map<String, Object> o) {
		return String.valueOf(o.get("endDate")).compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())) >= 0;
	}

	private static boolean cooperated(List<Map<String, Object>> quotes) {
		for (Map<String, Object> q : quotes) if (number(q.get("status")).equals("2")) return true;
		return false;
	}

	private static String area(Backend b, Map<String, Object> o) {
		return b.areaName(o.get("usedProvince"), o.get("usedCity"));
	}

	private static String name(Backend b, Object zidianId) {
		Map<String, Object> z = b.find("qlmm_zidian", "id", zidianId);
		return z == null ? "" : String.valueOf(z.get("name"));
	}

	private static Map<String, Object> group(Backend b, String lxName) {
		List<Map<String, Object>> entries = new ArrayList<>();
		for (Map<String, Object> z : b.where("qlmm_zidian", "lxName", lxName)) {
			Map<String, Object> e = new LinkedHashMap<>();
			e.put("uid", z.get("id"));
			e.put("name", z.get("name"));
			entries.add(e);
		}
		Map<String, Object> g = new LinkedHashMap<>();
		g.put("lxName", lxName);
		g.put("zidianList", entries);
		return g;
	}

	/** An order as its detail beans read it. */
	private static Map<String, Object> detail(Backend b, Map<String, Object> o) {
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("uid", o.get("id"));
		d.put("orderName", o.get("projectName"));
		d.put("orderType", o.get("orderTypeName"));
		d.put("endDate", o.get("endDate"));
		d.put("quotationRequired", name(b, o.get("quotationRequires")));
		d.put("quantityRequired", name(b, o.get("qualityRequirement")));
		for (String f : new String[] {"dbh", "groundDiameter", "phone", "description"}) d.put(f, o.get(f));
		Map<String, Object> owner = b.find("user", "id", o.get("memberId"));
		Map<String, Object> c = b.find("qlmm_company", "memberId", o.get("memberId"));
		d.put("company", c != null ? c.get("companyName") : owner.get("name"));
		d.put("area", area(b, o));
		d.put("person", o.get("chargePerson"));
		d.put("status", open(o) ? "报价中" : "已结束");
		d.put("quote", b.where("qlmm_quote", "orderUid", o.get("id")).size());
		return d;
	}

	private static Map<String, Object> item(Map<String, Object> item) {
		Map<String, Object> m = new LinkedHashMap<>(item);
		m.put("uid", item.get("id"));
		m.put("orderUid", item.get("orderId"));
		return m;
	}

	private static Map<String, Object> quote(Backend b, Map<String, Object> q, Map<String, Object> station) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("uid", q.get("id"));
		m.put("itemUid", q.get("uid"));
		m.put("status", Integer.parseInt(number(q.getOrDefault("status", 1)))); // 1 waiting, 2 cooperating
		m.put("workstationName", station == null ? "" : station.get("workstationName"));
		m.put("chargelPerson", station == null ? "" : station.get("chargelPerson"));
		m.put("phone", station == null ? "" : station.get("phone"));
		m.put("quoteTime", q.get("createTime"));
		m.put("price", q.get("price"));
		m.put("explain", q.get("description"));
		m.put("quantity", Integer.parseInt(number(q.get("quantity"))));
		m.put("area", b.areaName(q.get("province"), q.get("city"), q.get("county"), q.get("town")));
		m.put("image2", q.getOrDefault("compressImgs", ""));
		return m;
	}

	private static Map<String, Object> station(Map<String, Object> s) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("uid", s.get("id"));
		for (String f : new String[] {"workstationName", "chargelPerson", "phone", "area", "type", "viewNo"}) m.put(f, s.get(f));
		return m;
	}

	/** The workstations whose name, phone or contact holds the keyword (the search box's hint). */
	private static List<Map<String, Object>> stations(Backend b, String keyword) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> s : new ArrayList<>(b.table("qlmm_workstation"))) {
			if ((s.get("workstationName") + " " + s.get("phone") + " " + s.get("chargelPerson")).contains(keyword)) out.add(station(s));
		}
		return out;
	}

	private static List<Map<String, Object>> supplies(Backend b, Map<String, Object> station) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> s : b.where("qlmm_supply", "memberUid", station.get("memberId"))) {
			Map<String, Object> x = new LinkedHashMap<>(s);
			x.put("uid", s.get("id"));
			out.add(x);
		}
		return out;
	}
}
