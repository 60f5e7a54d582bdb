/*
 * Stand-in backend (see Backend): the Java version's publishing — the member's nurseries (qlmm_nursery),
 * company information (qlmm_company, one per member), photo upload, and publishing or editing a supply
 * (qlmm_supply) or buy (qlmm_buy) in the shapes JavaMarketApi's lists and details read. A published
 * listing is kept approved (state 2) and shows in the halls at once; an edit (posted with its uid)
 * changes the owner's own listing. Repeated form fields (ids, nurseryUid, imageUrls) are read from the body.
 */
package com.mivevel.nurserystock.backend;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class JavaPublishApi {

	private static final String LOGIN = "登录已失效，请重新登录";
	private static final String[] NURSERY = {"nurseryName", "nurseryAddress", "chargelPerson", "phone", "brief",
			"nurseryAreaProvince", "nurseryAreaCity", "nurseryAreaCounty", "nurseryAreaTown"};
	private static final String[] COMPANY = {"companyName", "companyAddress", "legalPerson", "phone", "zipcode", "brief",
			"companyAreaProvince", "companyAreaCity", "companyAreaCounty"};

	private JavaPublishApi() {
	}

	static void register(final Backend b) {
		b.route("/qlmm/api/supplybuy/checknursery", r -> {
			Map<String, Object> me = JavaStartApi.member(b, r);
			if (me == null) return JavaStartApi.error("401", LOGIN);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("count", b.where("qlmm_nursery", "memberId", me.get("id")).size());
			return Backend.ok(m);
		});
		b.route("/qlmm/api/nursery/list", r -> {
			Map<String, Object> me = JavaStartApi.member(b, r);
			if (me == null) return JavaStartApi.error("401", LOGIN);
			List<Map<String, Object>> all = new ArrayList<>();
			for (Map<String, Object> n : b.where("qlmm_nursery", "memberId", me.get("id"))) all.add(nursery(b, n));
			int size = r.getInt("pageSize", 15), from = Math.min(all.size(), (Math.max(1, r.getInt("page", 1)) - 1) * size);
			return Backend.ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
		});
		b.route("/qlmm/api/nursery/info", r -> {
			Map<String, Object> n = own(b, r, "qlmm_nursery", r.get("nrseryId"));
			return n == null ? JavaStartApi.error("404", "苗圃不存在") : Backend.ok(nursery(b, n));
		});
		b.route("/qlmm/api/nursery/save", r -> {
			Map<String, Object> me = JavaStartApi.member(b, r);
			if (me == null) return JavaStartApi.error("401", LOGIN);
			Map<String, Object> n = r.get("uid").isEmpty() ? new LinkedHashMap<>() : own(b, r, "qlmm_nursery", r.get("uid"));
			if (n == null) return JavaStartApi.error("404", "苗圃不存在");
			for (String f : NURSERY) n.put(f, r.get(f));
			if (!n.containsKey("id")) {
				n.put("memberId", me.get("id"));
				b.insert("qlmm_nursery", n);
			}
			return Backend.ok(null);
		});
		b.route("/qlmm/api/nursery/delete", r -> {
			Map<String, Object> me = JavaStartApi.member(b, r);
			if (me == null) return JavaStartApi.error("401", LOGIN);
			for (String id : values(r, "ids")) {
				Map<String, Object> n = own(b, r, "qlmm_nursery", id);
				if (n != null) b.table("qlmm_nursery").remove(n);
			}
			return Backend.ok(null);
		});
		// the member's company; "ishave" set means there is none yet
		b.route("/qlmm/api/company/info", r -> {
			Map<String, Object> me = JavaStartApi.member(b, r);
			if (me == null) return JavaStartApi.error("401", LOGIN);
			Map<String, Object> c = b.find("qlmm_company", "memberId", me.get("id"));
			Map<String, Object> m = new LinkedHashMap<>();
			if (c == null) m.put("ishave", "0");
			else {
				m.putAll(c);
				m.put("uid", c.get("id"));
				m.put("areaall", b.areaName(c.get("companyAreaProvince"), c.get("companyAreaCity"), c.get("companyAreaCounty")));
			}
			return Backend.ok(m);
		});
		b.route("/qlmm/api/company/save", r -> {
			Map<String, Object> me = JavaStartApi.member(b, r);
			if (me == null) return JavaStartApi.error("401", LOGIN);
			Map<String, Object> c = b.find("qlmm_company", "memberId", me.get("id"));
			if (c == null) c = b.insert("qlmm_company", new LinkedHashMap<>());
			c.put("memberId", me.get("id"));
			for (String f : COMPANY) c.put(f, r.get(f));
			return Backend.ok(null);
		});
		// a photo: kept (JavaAccountApi.keepUpload) and served back by /qlmm/upload/*; saveType 2
		// (ZhanzhangPersonalActivity) keeps it as the stationmaster's workstation picture too
		b.route("/qlmm/apiupload", r -> {
			if (r.files.isEmpty()) return JavaStartApi.error("1", "请选择图片");
			String url = JavaAccountApi.keepUpload(b, r.files.get(0), null);
			if ("2".equals(r.get("saveType")) && !JavaStationApi.keepPicture(b, r, url)) return JavaStartApi.error("1", "您还不是站长");
			if ("3".equals(r.get("saveType")) && !JavaEngineeringApi.keepLogo(b, r, url)) return JavaStartApi.error("1", "您还不是工程公司");
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("url", url);
			m.put("compressurl", url);
			m.put("detailurl", url);
			return Backend.ok(m);
		});
		b.route("/qlmm/api/apisupply/getNuseryInfo", r -> {
			Map<String, Object> me = JavaStartApi.member(b, r);
			if (me == null) return JavaStartApi.error("401", LOGIN);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("list", bases(b, me, new ArrayList<String>()));
			return Backend.ok(m);
		});
		b.route("/qlmm/api/apisupply/create", r -> publish(b, r, "qlmm_supply"));
		b.route("/qlmm/api/apibuy/create", r -> publish(b, r, "qlmm_buy"));
		b.route("/qlmm/api/apisupply/update", r -> edit(b, r, "qlmm_supply"));
		b.route("/qlmm/api/apibuy/update", r -> edit(b, r, "qlmm_buy"));
	}

	/** A new listing of the member, or (posted with its uid) an edit of the member's own. */
	@SuppressWarnings("unchecked")
	private static Object publish(Backend b, Backend.Request r, String table) {
		Map<String, Object> me = JavaStartApi.member(b, r);
		if (me == null) return JavaStartApi.error("401", LOGIN);
		Map<String, Object> row = r.get("uid").isEmpty() ? new LinkedHashMap<>() : own(b, r, table, r.get("uid"));
		if (row == null) return JavaStartApi.error("404", "该条数据不存在");
		for (String f : new String[] {"title", "productUid", "count", "price", "remark", "usedArea"}) row.put(f, r.get(f));
		row.put("productName", r.get("name"));
		row.put("description", r.get("remark"));
		row.put("effective", r.getInt("effectiveTime", 0));
		row.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// the specifications as posted (spec_<kind>_[option_]<uid>), one item per uid, for the halls' filters
		Map<String, Map<String, Object>> spec = new LinkedHashMap<>();
		for (String[] p : pairs(r)) {
			if (!p[0].startsWith("spec_")) continue;
			String uid = p[0].substring(p[0].lastIndexOf('_') + 1);
			Map<String, Object> item = spec.computeIfAbsent(uid, k -> new LinkedHashMap<>());
			item.put("uid", uid);
			// named as the product's specification, as the details show it
			Map<String, Object> def = b.find("qlmm_product_spec", "uid", uid);
			if (def != null && !item.containsKey("name")) {
				item.put("name", def.get("name"));
				item.put("type", def.get("type"));
				List<Map<String, Object>> props = (List<Map<String, Object>>) def.get("propertyLists");
				item.put("unit", props == null || props.isEmpty() ? "" : props.get(0).get("unit"));
			}
			((List<String>) item.computeIfAbsent("values", k -> new ArrayList<String>())).add(p[1]);
		}
		row.put("spec", new ArrayList<>(spec.values()));
		if (table.equals("qlmm_supply")) {
			row.put("images", values(r, "imageUrls"));
			row.put("imagesCompress", values(r, "imageCompressUrls"));
			row.put("imagesDetail", values(r, "imageDetailUrls"));
			row.put("image", values(r, "imageCompressUrls").isEmpty() ? "" : values(r, "imageCompressUrls").get(0));
			row.put("nurseryUids", values(r, "nurseryUid"));
			Map<String, Object> first = b.find("qlmm_nursery", "id", values(r, "nurseryUid").isEmpty() ? "" : values(r, "nurseryUid").get(0));
			if (first != null) {
				row.put("address", first.get("nurseryAddress"));
				row.put("province", first.get("nurseryAreaProvince"));
				row.put("city", first.get("nurseryAreaCity"));
				row.put("county", first.get("nurseryAreaCounty"));
				row.put("area", b.areaName(row.get("province"), row.get("city"), row.get("county")));
			}
		} else {
			// the source areas by name, each with the places holding it
			List<String> areas = new ArrayList<>();
			for (String code : r.get("usedArea").split(",")) if (!code.isEmpty()) areas.add(b.areaName(b.areaCodes(code).toArray()));
			row.put("area", String.join(" ", areas));
			row.put("supplybuyName", me.get("name"));
			row.put("phone", me.get("phone"));
			row.put("ifNew", true);
		}
		if (!row.containsKey("id")) {
			row.put("memberUid", me.get("id"));
			row.put("goldsupplier", me.get("goldsupplier"));
			row.put("state", 2);
			b.insert(table, row);
		}
		return Backend.ok(null);
	}

	/** The member's own listing as the edit screens read it. */
	@SuppressWarnings("unchecked")
	private static Object edit(Backend b, Backend.Request r, String table) {
		Map<String, Object> me = JavaStartApi.member(b, r);
		if (me == null) return JavaStartApi.error("401", LOGIN);
		Map<String, Object> row = own(b, r, table, r.get("uid"));
		if (row == null) return JavaStartApi.error("404", "该条数据不存在");
		Map<String, Object> spec = new LinkedHashMap<>();
		spec.put("productUid", row.get("productUid"));
		spec.put("productName", row.get("productName"));
		spec.put("price", row.get("price"));
		spec.put("bean", new ArrayList<>());
		Map<String, Object> msg = new LinkedHashMap<>();
		for (String f : new String[] {"title", "count", "price", "remark", "effective", "usedArea"}) msg.put(f, row.get(f));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("productSpec", spec);
		m.put("baseMsg", msg);
		if (table.equals("qlmm_supply")) {
			for (String f : new String[] {"images", "imagesCompress", "imagesDetail"}) m.put(f, row.getOrDefault(f, new ArrayList<>()));
			m.put("nurseryList", bases(b, me, (List<String>) row.getOrDefault("nurseryUids", new ArrayList<>())));
		}
		return Backend.ok(m);
	}

	/** The member's nurseries as nursery bases to choose from, those of the listing checked. */
	private static List<Map<String, Object>> bases(Backend b, Map<String, Object> me, List<String> checked) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> n : b.where("qlmm_nursery", "memberId", me.get("id"))) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("uid", n.get("id"));
			m.put("name", n.get("nurseryName"));
			m.put("checked", checked.contains(n.get("id")));
			list.add(m);
		}
		return list;
	}

	private static Map<String, Object> nursery(Backend b, Map<String, Object> n) {
		Map<String, Object> m = new LinkedHashMap<>(n);
		m.put("areaall", b.areaName(n.get("nurseryAreaProvince"), n.get("nurseryAreaCity"), n.get("nurseryAreaCounty"), n.get("nurseryAreaTown")));
		m.put("nrseryId", n.get("id"));
		m.put("uid", n.get("id"));
		return m;
	}

	/** A record of the request's member, or null. */
	private static Map<String, Object> own(Backend b, Backend.Request r, String table, String id) {
		Map<String, Object> me = JavaStartApi.member(b, r);
		Map<String, Object> row = b.find(table, "id", id);
		if (me == null || row == null) return null;
		Object owner = row.containsKey("memberUid") ? row.get("memberUid") : row.get("memberId");
		return me.get("id").equals(owner) ? row : null;
	}

	/** Every value of a form field that may repeat, in order. */
	private static List<String> values(Backend.Request r, String name) {
		List<String> out = new ArrayList<>();
		for (String[] p : pairs(r)) if (p[0].equals(name)) out.add(p[1]);
		return out;
	}

	private static List<String[]> pairs(Backend.Request r) {
		List<String[]> out = new ArrayList<>();
		for (String pair : r.body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) out.add(new String[] {dec(pair.substring(0, eq)), dec(pair.substring(eq + 1))});
		}
		return out;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
