/*
 * Stand-in backend (see Backend): the logged-in user's own listings. My supplies ("sell") and buys
 * ("buy") by status and category (status "0" on shelf / ongoing, "1" off shelf / ended), refreshing a
 * supply (its time becomes now and it moves to the top of the halls), state changes and deletes
 * (activeFlag "D"), edits (alterSell, alterBuy keep the posted fields), and the state changes and
 * deletes of the user's bonsai and fruit listings. Only the owner may change a listing.
 */
package com.mivevel.nurserystock.backend;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

final class ListingsApi {

	static void register(Backend b) {
		for (String t : new String[] {"sell", "buy"}) {
			b.route("/api/user/list" + (t.equals("sell") ? "Sell" : "Buy"), r -> {
				Map<String, Object> u = b.user(r);
				if (u == null) return Backend.fail(401, "请先登录");
				List<Map<String, Object>> mine = new ArrayList<>();
				for (Map<String, Object> rec : ContentApi.snapshot(b, t)) {
					if (String.valueOf(u.get("id")).equals(String.valueOf(rec.get("userId"))) && r.get("status").equals(MarketApi.status(rec))
							&& r.get("categoryId").equals(rec.get("categoryId"))) mine.add(rec);
				}
				return Backend.ok(mine);
			});
		}
		BiConsumer<Map<String, Object>, Backend.Request> state = (rec, r) -> rec.put("status", r.get("status"));
		b.route("/api/user/updateSellStatus", r -> own(b, r, "sell", "D".equals(r.get("activeFlag")) ? null : state));
		b.route("/api/user/updateBuyStatus", r -> own(b, r, "buy", "D".equals(r.get("activeFlag")) ? null : state));
		b.route("/api/other/updarBonsaiStart", r -> own(b, r, "bonsai", state));
		b.route("/api/other/updarFruitStart", r -> own(b, r, "fruit", state));
		b.route("/api/other/delectBonsai", r -> own(b, r, "bonsai", null));
		b.route("/api/other/deleteFruit", r -> own(b, r, "fruit", null));
		b.route("/api/user/refreshSell", r -> own(b, r, "sell", (rec, q) -> {
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			rec.put("createTimeStr", now);
			rec.put("create_time", now);
			synchronized (b.table("sell")) {
				b.table("sell").remove(rec);
				b.table("sell").add(0, rec);
			}
		}));
		b.route("/api/user/alterSell", r -> own(b, r, "sell", (rec, q) -> {
			keep(rec, q, "sellSpecificationJson", "sellSpeciList");
			List<String> images = Backend.GSON.fromJson(q.get("sellImg"), new TypeToken<List<String>>() {}.getType());
			rec.put("sellImg", String.join(",", images));
			rec.put("imgUrl", images.isEmpty() ? "" : images.get(0));
		}));
		b.route("/api/user/alterBuy", r -> own(b, r, "buy", (rec, q) -> keep(rec, q, "buySpecificationJson", "buySpeciList")));
	}

	/** Applies the change to the user's own record of the request's id; a null change deletes it. */
	private static Object own(Backend b, Backend.Request r, String table, BiConsumer<Map<String, Object>, Backend.Request> change) {
		Map<String, Object> u = b.user(r);
		if (u == null) return Backend.fail(401, "请先登录");
		Map<String, Object> rec = b.find(table, "id", r.get("id"));
		if (rec == null || !String.valueOf(u.get("id")).equals(String.valueOf(rec.get("userId")))) return Backend.fail(404, "信息不存在");
		if (change == null) b.table(table).remove(rec);
		else change.accept(rec, r);
		return Backend.ok("");
	}

	/** Keeps the posted fields (the owner stays); the specification JSON becomes the record's list. */
	private static void keep(Map<String, Object> rec, Backend.Request r, String specJson, String specList) {
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (!e.getKey().matches("id|sign|userId|sellImg|" + specJson)) rec.put(e.getKey(), e.getValue());
		}
		rec.put(specList, Backend.GSON.fromJson(r.get(specJson), List.class));
	}
}
