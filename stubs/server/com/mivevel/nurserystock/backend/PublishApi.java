/*
 * Stand-in backend (see Backend): publishing. Supplies and buys of seedlings, materials and fruit
 * trees (releaseSell, releaseBuy: tables "sell" and "buy", which MarketApi's halls and details read),
 * bonsai and fruit (releaseBonsai, releaseFruitty: tables "bonsai" and "fruit", type "1" a buy and
 * "2" a supply), and the bonsai and fruit category menus. The publisher is the logged-in user; the
 * posted fields are kept, the photos' paths (uploaded by AccountApi) comma-separated with the first
 * as the listing's picture.
 */
package com.mivevel.nurserystock.backend;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

final class PublishApi {

	static void register(Backend b) {
		b.route("/api/user/releaseSell", r -> publish(b, r, "sell", rec -> {
			rec.put("sellSpeciList", specifications(r.get("sellSpecificationJson")));
			photos(rec, "sellImg");
		}));
		b.route("/api/user/releaseBuy", r -> publish(b, r, "buy",
				rec -> rec.put("buySpeciList", specifications(r.get("buySpecificationJson")))));
		b.route("/api/other/releaseBonsai", r -> publish(b, r, "bonsai", rec -> {
			Map<String, Object> kind = b.find("bonsai_menu", "value", r.get("classify"));
			rec.put("typeName", kind == null ? "" : kind.get("name"));
			photos(rec, "bonsaiImg");
		}));
		b.route("/api/other/releaseFruitty", r -> publish(b, r, "fruit", rec -> photos(rec, "fruitImg")));

		b.route("/api/other/getBonsaiMenu", r -> Backend.ok(b.table("bonsai_menu")));
		// two levels: the kinds (fruitType "0") each with the types whose fruitType is its id
		b.route("/api/other/getFruitTypeMenu", r -> {
			List<Map<String, Object>> kinds = new ArrayList<>();
			for (Map<String, Object> kind : b.where("fruit_type", "fruitType", "0")) {
				Map<String, Object> k = new LinkedHashMap<>(kind);
				k.put("friutTypeList", b.where("fruit_type", "fruitType", kind.get("id")));
				kinds.add(k);
			}
			return Backend.ok(kinds);
		});
	}

	/** Keeps the posted fields as a new listing of the logged-in user, on sale / open ("0") unless posted otherwise. */
	private static Object publish(Backend b, Backend.Request r, String table, Consumer<Map<String, Object>> shape) {
		Map<String, Object> u = b.user(r);
		if (u == null) return Backend.fail(401, "请先登录");
		Map<String, Object> rec = new LinkedHashMap<>(r.params);
		rec.remove("sign");
		rec.put("id", "");
		rec.put("userId", u.get("id"));
		rec.putIfAbsent("status", "0");
		rec.put("phone", Backend.encrypt(String.valueOf(u.get("phone"))));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (String f : new String[] {"createTime", "createTimeStr", "create_time"}) rec.put(f, today);
		shape.accept(rec);
		b.insert(table, rec);
		return Backend.ok("");
	}

	/** The JSON list of specifications the app posts, kept as the list the details read. */
	private static List<Map<String, Object>> specifications(String json) {
		List<Map<String, Object>> list = Backend.GSON.fromJson(json, new TypeToken<List<Map<String, Object>>>() {}.getType());
		return list == null ? new ArrayList<Map<String, Object>>() : list;
	}

	/** The app posts the uploaded paths as a JSON array; they are kept comma-separated, the first also as imgUrl. */
	private static void photos(Map<String, Object> rec, String field) {
		String posted = String.valueOf(rec.getOrDefault(field, "")).trim();
		List<String> paths = posted.startsWith("[") ? Backend.GSON.fromJson(posted, new TypeToken<List<String>>() {}.getType())
				: new ArrayList<>(java.util.Arrays.asList(posted.isEmpty() ? new String[0] : posted.split(",")));
		rec.put(field, String.join(",", paths));
		rec.put("imgUrl", paths.isEmpty() ? "" : paths.get(0));
	}
}
