/*
 * Stand-in backend (see Backend): the 苗点 wallet, promotion services and memberships. A recharge, a
 * membership tier or a promotion package becomes an order ("pay_order") handed to Alipay or WeChat,
 * and the stand-in keeps every order unpaid. Only Backend.payOrder, a test's own call standing for the
 * payment service's notice, marks one paid and applies it: a recharge adds its amount to the user's
 * 苗点 (user.totalSeed, also a "seed_record" row); a membership extends the user's tier; a promotion
 * adds its count to the supply's slot counter and shows among my promotions. Consumptions are the
 * "seed_record" rows MarketApi's paySeed keeps. The menus ("recommend_menu") are seed data.
 */
package com.mivevel.nurserystock.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WalletApi {

	/** Promotion menus and the supply counter each one fills. */
	static final Map<String, String> SLOTS = new LinkedHashMap<>();
	static {
		SLOTS.put("sys_recommend_menu", "tagNum");
		SLOTS.put("sys_recommendA_menu", "topAnum");
		SLOTS.put("sys_recommendB_menu", "topBnum");
		SLOTS.put("sys_recommendC_menu", "topCnum");
		SLOTS.put("sys_popu_menu", "popupNum");
	}
	/** Membership menus; the app orders them through the recharge endpoint by the tier's price. */
	static final List<String> MEMBERSHIPS = Arrays.asList("super_user_member", "sys_cjztc_member");
	static final String RECHARGE = "RECHARGE";

	static void register(Backend b) {
		b.route("/api/user/recommendMenu", r -> Backend.ok(b.where("recommend_menu", "menuName", r.get("menuName"))));
		// a recharge of 苗点, or a membership when the amount is one of a membership tier's price
		b.route("/api/user/recharge", r -> {
			Map<String, Object> u = b.user(r);
			if (u == null) return Backend.fail(401, "请先登录");
			if (r.getInt("amount", 0) <= 0) return Backend.fail(1, "请选择或输入金额");
			Map<String, Object> tier = null;
			for (String m : MEMBERSHIPS) for (Map<String, Object> t : b.where("recommend_menu", "menuName", m)) {
				if (r.get("amount").equals(t.get("pay_number"))) tier = t;
			}
			return order(b, u, r.get("type"), r.get("amount"), tier, null);
		});
		b.route("/api/user/exchange", r -> {
			Map<String, Object> u = b.user(r);
			if (u == null) return Backend.fail(401, "请先登录");
			Map<String, Object> menu = b.find("recommend_menu", "id", r.get("id"));
			if (menu == null || !SLOTS.containsKey(menu.get("menuName"))) return Backend.fail(1, "推广套餐不存在");
			Map<String, Object> sell = b.find("sell", "id", r.get("sellId"));
			if (sell == null || !u.get("id").equals(sell.get("userId"))) return Backend.fail(1, "供应信息不存在");
			return order(b, u, r.get("type"), (String) menu.get("pay_number"), menu, r.get("sellId"));
		});
		// 苗点 history: type 1 recharges, 2 consumptions (orderType 1 a buy, 2 an engineering order)
		b.route("/api/user/listSeed", r -> {
			Map<String, Object> u = b.user(r);
			if (u == null) return Backend.fail(401, "请先登录");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> rec : b.where("seed_record", "userId", u.get("id"))) {
				boolean recharge = RECHARGE.equals(rec.get("orderType"));
				if (recharge != "1".equals(r.get("type"))) continue;
				boolean engineer = "ORDER_ENGINEER".equals(rec.get("orderType"));
				Map<String, Object> order = b.find(engineer ? "build_order" : "buy", "id", rec.get("orderId"));
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("amount", rec.get("seed"));
				row.put("createTime", rec.get("createTime"));
				row.put("remark", recharge ? "充值" : order == null ? "消费" : engineer ? "查看采购单：" + order.get("builderName") : "查看求购：" + order.get("productName"));
				row.put("orderType", recharge ? "" : engineer ? "2" : "1");
				row.put("orderId", rec.get("orderId"));
				rows.add(row);
			}
			return Backend.ok(Backend.page(rows, r.getInt("currentPage", 1), r.getInt("pageSize", 10)));
		});
		// my promotions: each paid package with its supply and the supply's remaining count
		b.route("/api/user/listSellService", r -> {
			Map<String, Object> u = b.user(r);
			if (u == null) return Backend.fail(401, "请先登录");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> o : b.where("pay_order", "userId", u.get("id"))) {
				Map<String, Object> sell = o.get("sellId") == null ? null : b.find("sell", "id", o.get("sellId"));
				if (!"1".equals(o.get("state")) || sell == null) continue;
				Map<String, Object> row = new LinkedHashMap<>(sell);
				row.put("serviceType", o.get("kind"));
				row.put("create_time", o.get("payTime"));
				rows.add(row);
			}
			return Backend.ok(rows);
		});
		// purchase history: every promotion order, paid (state 1) or not (0)
		b.route("/api/user/getServiceList", r -> {
			Map<String, Object> u = b.user(r);
			if (u == null) return Backend.fail(401, "请先登录");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> o : b.where("pay_order", "userId", u.get("id"))) {
				if (o.get("sellId") == null) continue;
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("createTime", o.get("createTime"));
				row.put("uId", o.get("userId"));
				row.put("sellId", o.get("sellId"));
				row.put("serverType", o.get("kind"));
				row.put("payNum", o.get("amount"));
				row.put("serviceNum", o.get("count"));
				row.put("state", o.get("state"));
				rows.add(row);
			}
			return Backend.ok(rows);
		});
	}

	/** Keeps an unpaid order and answers what the chosen payment SDK takes: Alipay's order string or WeChat's request. */
	private static Object order(Backend b, Map<String, Object> u, String payType, String amount, Map<String, Object> menu, String sellId) {
		if (!"1".equals(payType) && !"2".equals(payType)) return Backend.fail(1, "请选择支付方式");
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("userId", u.get("id"));
		o.put("kind", menu == null ? RECHARGE : menu.get("menuName"));
		o.put("payType", payType);
		o.put("amount", amount);
		o.put("count", menu == null ? amount : menu.get("date_number"));
		o.put("sellId", sellId);
		o.put("state", "0");
		o.put("createTime", now(new Date()));
		b.insert("pay_order", o);
		if ("1".equals(payType)) {
			return Backend.ok("app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.get("id")
					+ "&total_amount=" + amount + "&subject=" + o.get("kind") + "&sign=" + Backend.sign(Collections.singletonMap("id", (String) o.get("id"))));
		}
		Map<String, Object> wx = new LinkedHashMap<>();
		wx.put("partnerid", "1900000000");
		wx.put("prepayid", o.get("id"));
		wx.put("noncestr", b.newId());
		wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		wx.put("packageName", "Sign=WXPay");
		wx.put("sign", Backend.sign(Collections.singletonMap("prepayid", (String) o.get("id"))));
		return Backend.ok(Backend.GSON.toJson(wx));
	}

	/** The payment service's notice that an order was paid (Backend.payOrder); false if it is not an unpaid order. */
	static boolean pay(Backend b, String orderId) {
		synchronized (b) {
			Map<String, Object> o = b.find("pay_order", "id", orderId);
			if (o == null || !"0".equals(o.get("state"))) return false;
			Map<String, Object> u = b.find("user", "id", o.get("userId"));
			String kind = (String) o.get("kind");
			int count = Integer.parseInt((String) o.get("count"));
			o.put("state", "1");
			o.put("payTime", now(new Date()));
			if (kind.equals(RECHARGE)) {
				u.put("totalSeed", String.valueOf(Integer.parseInt(String.valueOf(u.getOrDefault("totalSeed", "0"))) + count));
				Map<String, Object> rec = new LinkedHashMap<>();
				rec.put("userId", u.get("id"));
				rec.put("orderType", RECHARGE);
				rec.put("orderId", orderId);
				rec.put("seed", o.get("count"));
				rec.put("createTime", o.get("payTime"));
				b.insert("seed_record", rec);
			} else if (SLOTS.containsKey(kind)) {
				Map<String, Object> sell = b.find("sell", "id", o.get("sellId"));
				String left = String.valueOf(sell.getOrDefault(SLOTS.get(kind), "0"));
				sell.put(SLOTS.get(kind), String.valueOf((left.isEmpty() ? 0 : Integer.parseInt(left)) + count));
			} else {
				// a membership tier: date_number more days from today or from the end of the current one
				Calendar until = Calendar.getInstance();
				String current = String.valueOf(u.getOrDefault(kind, ""));
				if (current.compareTo(now(until.getTime()).substring(0, 10)) > 0) until.setTime(java.sql.Date.valueOf(current));
				until.add(Calendar.DAY_OF_MONTH, count);
				u.put(kind, now(until.getTime()).substring(0, 10));
				// the me tab shows a member's report entry; a value that is no link is shown as a message
				if (kind.equals("super_user_member")) u.put("memberUrl", "超级会员有效期至" + u.get(kind));
			}
			return true;
		}
	}

	static String now(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}
}
