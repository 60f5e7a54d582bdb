/*
 * Stand-in backend (see Backend): the Java version's money and subscriptions — the balance (user.balance,
 * "12.00"), buying a buy's contact with it (its "buyers", a qlmm_purchase row), the first recharge's minimum,
 * the consumption records (qlmm_consume), WeChat pay orders (qlmm_pay_order: kept unpaid; only the payment
 * service's notice, Backend.payOrder, which a test sends, pays one) and the Alipay notice (an order the app
 * made, kept paid once by its out_trade_no when a test posts it), the points (user.integral, records in
 * qlmm_integral, exchanged by the tiers of qlmm_integral_rule once a recharge was paid), and the
 * subscriptions (qlmm_customset) with the buys pushed to them (qlmm_push_record).
 */
package com.mivevel.nurserystock.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class JavaPayApi {

	/** The least a member's first recharge may be, in yuan. */
	static final double FIRST_RECHARGE_MIN = 50;

	private JavaPayApi() {
	}

	interface MemberHandler {
		Object handle(Map<String, Object> me, Backend.Request r) throws Exception;
	}

	private static void route(Backend b, String path, MemberHandler h) {
		b.route(path, r -> {
			Map<String, Object> me = JavaStartApi.member(b, r);
			return me == null ? JavaStartApi.error("401", "登录已失效，请重新登录") : h.handle(me, r);
		});
	}

	static void register(final Backend b) {
		registerSubscriptions(b);
		route(b, "/qlmm/api/member/getamount", (me, r) -> {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("money", balance(me));
			return Backend.ok(m);
		});
		// the balance payment of a buy's contact: deducts its price, and the contact is the member's
		route(b, "/qlmm/apibuy/buy", (me, r) -> {
			synchronized (b) {
				Map<String, Object> buy = b.find("qlmm_buy", "id", r.get("uid"));
				if (buy == null) return JavaStartApi.error("404", "该条数据不存在");
				if (bought(buy, me)) return JavaStartApi.error("1", "您已购买过该联系方式");
				double price = Double.isNaN(number(buy.get("buyPrice"))) ? 0 : number(buy.get("buyPrice"));
				if (balance(me) < price) return JavaStartApi.error("1", "余额不足，请先充值");
				me.put("balance", String.format(Locale.US, "%.2f", balance(me) - price));
				unlock(b, buy, me, price);
				return Backend.ok(null);
			}
		});
		route(b, "/qlmm/api/member/consume/isfirstcz", (me, r) -> Backend.ok(recharged(b, me) ? 0.0 : FIRST_RECHARGE_MIN));
		route(b, "/qlmm/api/member/consume/record", (me, r) -> Backend.ok(Backend.rows(b.where("qlmm_consume", "memberId", me.get("id")), r, "page")));
		// WeChat orders (BuyPayActivity: type 1 and the buy; PayActivity: a recharge), answered as its pay request
		MemberHandler wx = (me, r) -> {
			double amount = number(r.get("total_fee"));
			if (!(amount > 0)) return JavaStartApi.error("1", "金额错误");
			Map<String, Object> o = order(b, me, r.get("type"), r.get("supplyBuyUid"), amount);
			Map<String, Object> req = new LinkedHashMap<>();
			req.put("appid", "YOUR_WX_APP_ID");
			req.put("partnerid", "1900000000");
			req.put("prepayid", o.get("id"));
			req.put("noncestr", b.newId());
			req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			req.put("packages", "Sign=WXPay");
			req.put("sign", Backend.sign(java.util.Collections.singletonMap("prepayid", (String) o.get("id"))));
			return Backend.ok(req);
		};
		route(b, "/qlmm/apimember/pay/wx/order", wx);
		route(b, "/shop/apimember/pay/wx/order", wx);
		// the payment service's notice of an Alipay order the app made (its notify_url), which only a test
		// posts: passback_params is "access_id,buy uid,type"; each out_trade_no is kept as an order, paid once
		b.route("/qlmm/apimember/pay/alipay/notify", r -> {
			synchronized (b) {
				String[] back = r.get("passback_params").split(",", -1);
				Map<String, Object> me = b.find("user", "id", back[0]);
				double amount = number(r.get("total_fee"));
				if (me == null || back.length != 3 || !(amount > 0) || r.get("out_trade_no").isEmpty()) return "fail".getBytes("UTF-8");
				if (b.find("qlmm_pay_order", "outTradeNo", r.get("out_trade_no")) == null) {
					Map<String, Object> o = order(b, me, back[2], back[1], amount);
					o.put("outTradeNo", r.get("out_trade_no"));
					pay(b, (String) o.get("id"));
				}
				return "success".getBytes("UTF-8");
			}
		});

		route(b, "/qlmm/api/integral/record", (me, r) -> {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("sumscore", String.valueOf(integral(me)));
			m.put("record", Backend.rows(b.where("qlmm_integral", "memberId", me.get("id")), r, "pageNumber"));
			return Backend.ok(m);
		});
		route(b, "/qlmm/api/integral/exchange/rule", (me, r) -> {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("ischarge", recharged(b, me) ? 1 : 0);
			m.put("score", integral(me));
			m.put("list", b.table("qlmm_integral_rule"));
			return Backend.ok(m);
		});
		route(b, "/qlmm/api/integral/record/exchange", (me, r) -> {
			synchronized (b) {
				Map<String, Object> rule = null;
				for (Map<String, Object> t : b.table("qlmm_integral_rule")) {
					if (number(t.get("integral")) == number(r.get("integral")) && number(t.get("money")) == number(r.get("money"))) rule = t;
				}
				if (rule == null) return JavaStartApi.error("1", "没有这个兑换档位");
				if (!recharged(b, me)) return JavaStartApi.error("1", "请先充值一次，激活账户");
				int cost = (int) number(rule.get("integral"));
				if (integral(me) < cost) return JavaStartApi.error("1", "很抱歉，您的积分不足");
				me.put("integral", integral(me) - cost);
				me.put("balance", String.format(Locale.US, "%.2f", balance(me) + number(rule.get("money"))));
				Map<String, Object> rec = new LinkedHashMap<>();
				rec.put("memberId", me.get("id"));
				rec.put("createTime", now());
				rec.put("level", "积分兑换");
				rec.put("score", "-" + cost);
				rec.put("taskType", "2");
				b.insert("qlmm_integral", rec);
				consume(b, me, "0", number(rule.get("money")), "积分兑换");
				return Backend.ok(null);
			}
		});
	}

	/** Subscriptions (qlmm_customset: productUid, usedProvince, usedCity and the spec_ filters posted) and their pushes. */
	static void registerSubscriptions(final Backend b) {
		route(b, "/qlmm/api/member/push/customset", (me, r) -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> c : Backend.rows(b.where("qlmm_customset", "memberId", me.get("id")), r, "pageNumber")) {
				Map<String, Object> m = new LinkedHashMap<>();
				Map<String, Object> product = b.find("product", "productUid", c.get("productUid"));
				m.put("customsetUid", c.get("id"));
				m.put("productUid", c.get("productUid"));
				m.put("productName", product == null ? "" : product.get("productName"));
				m.put("price", product == null ? null : product.get("pushPrice"));
				m.put("spec", specText(c, b.where("qlmm_product_spec", "productUid", c.get("productUid"))));
				list.add(m);
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("list", list);
			return Backend.ok(m);
		});
		// one subscription to edit: its seedling with the seedling's specifications and its area
		route(b, "/qlmm/api/member/push/customset/update", (me, r) -> {
			Map<String, Object> c = mine(b, "qlmm_customset", r.get("customsetUid"), me);
			if (c == null) return JavaStartApi.error("404", "该定制不存在");
			Map<String, Object> product = b.find("product", "productUid", c.get("productUid"));
			Map<String, Object> spec = new LinkedHashMap<>();
			spec.put("productUid", c.get("productUid"));
			spec.put("productName", product == null ? "" : product.get("productName"));
			spec.put("price", product == null ? null : product.get("pushPrice"));
			spec.put("areaName", c.get("areaName"));
			spec.put("usedProvince", c.get("usedProvince"));
			spec.put("usedCity", c.get("usedCity"));
			// the seedling's specifications (as getProductSpec gives them), each with the values kept for it
			List<Map<String, Object>> beans = new ArrayList<>();
			for (Map<String, Object> d : b.where("qlmm_product_spec", "productUid", c.get("productUid"))) {
				Map<String, Object> bean = new LinkedHashMap<>(d);
				List<Object> values = new ArrayList<>();
				for (Map.Entry<String, Object> e : c.entrySet()) {
					if (e.getKey().startsWith("spec_") && e.getKey().endsWith("_" + d.get("uid"))) values.add(e.getValue());
				}
				bean.put("values", values);
				beans.add(bean);
			}
			spec.put("bean", beans);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("productSpec", spec);
			return Backend.ok(m);
		});
		// creates one, or with uid changes that one
		route(b, "/qlmm/api/member/push/customset/create", (me, r) -> {
			if (b.find("product", "productUid", r.get("productUid")) == null) return JavaStartApi.error("1", "请确定苗木名称");
			if (r.get("usedCity").isEmpty()) return JavaStartApi.error("1", "请选择供货地");
			Map<String, Object> c = r.get("uid").isEmpty() ? new LinkedHashMap<>() : mine(b, "qlmm_customset", r.get("uid"), me);
			if (c == null) return JavaStartApi.error("404", "该定制不存在");
			c.keySet().removeIf(k -> k.startsWith("spec_"));
			for (Map.Entry<String, String> p : r.params.entrySet()) {
				if (p.getKey().startsWith("spec_")) c.put(p.getKey(), p.getValue());
			}
			c.put("memberId", me.get("id"));
			c.put("productUid", r.get("productUid"));
			c.put("usedProvince", r.get("usedProvince"));
			c.put("usedCity", r.get("usedCity"));
			c.put("areaName", b.areaName(r.get("usedProvince"), r.get("usedCity")));
			if (c.get("id") == null) b.insert("qlmm_customset", c);
			return Backend.ok(null);
		});
		route(b, "/qlmm/api/member/push/customset/deleteBatch", (me, r) -> {
			for (String id : all(r, "uids")) {
				Map<String, Object> c = mine(b, "qlmm_customset", id, me);
				if (c != null) b.table("qlmm_customset").remove(c);
			}
			return Backend.ok(null);
		});
		// the buys pushed to the member (qlmm_push_record: memberId, customsetId, productUid, buyId, sendTime,
		// reads), newest first, with the seedlings they came under
		route(b, "/qlmm/api/member/push/record", (me, r) -> {
			List<Map<String, Object>> types = new ArrayList<>();
			List<Object> seen = new ArrayList<>();
			for (Map<String, Object> p : b.where("qlmm_push_record", "memberId", me.get("id"))) {
				if (seen.contains(p.get("productUid"))) continue;
				seen.add(p.get("productUid"));
				Map<String, Object> product = b.find("product", "productUid", p.get("productUid"));
				Map<String, Object> t = new LinkedHashMap<>();
				t.put("uid", p.get("productUid"));
				t.put("name", product == null ? "" : product.get("productName"));
				types.add(t);
			}
			return records(b, b.where("qlmm_push_record", "memberId", me.get("id")), r, types);
		});
		route(b, "/qlmm/api/member/push/recordByProduct", (me, r) -> {
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> p : b.where("qlmm_push_record", "memberId", me.get("id"))) {
				if (r.get("productUid").equals(String.valueOf(p.get("productUid")))) mine.add(p);
			}
			return records(b, mine, r, new ArrayList<Map<String, Object>>());
		});
		route(b, "/qlmm/api/member/push/deleteprorecord", (me, r) -> {
			List<String> products = all(r, "ids");
			b.table("qlmm_push_record").removeIf(p -> me.get("id").equals(p.get("memberId")) && products.contains(String.valueOf(p.get("productUid"))));
			return Backend.ok(null);
		});
		route(b, "/qlmm/api/member/push/deleterecord", (me, r) -> {
			for (String id : all(r, "ids")) {
				Map<String, Object> p = mine(b, "qlmm_push_record", id, me);
				if (p != null) b.table("qlmm_push_record").remove(p);
			}
			return Backend.ok(null);
		});
	}

	private static Map<String, Object> records(Backend b, List<Map<String, Object>> pushes, Backend.Request r, List<Map<String, Object>> types) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> p : Backend.rows(pushes, r, "pageNumber")) {
			Map<String, Object> buy = b.find("qlmm_buy", "id", p.get("buyId"));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("uid", p.get("buyId"));
			m.put("mesUid", p.get("id"));
			m.put("memberCustomUid", p.get("customsetId"));
			m.put("title", buy == null ? "" : buy.get("title"));
			m.put("sendTime", p.get("sendTime"));
			m.put("reads", Boolean.TRUE.equals(p.get("reads")));
			list.add(m);
		}
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("recordList", list);
		m.put("typeList", types);
		return Backend.ok(m);
	}

	/**
	 * The kept spec_<kind>_[<option>_]<spec uid> filters as the list shows them, named by the seedling's
	 * specifications ("spec" of its product): min and max as a range, the others as values.
	 */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> specText(Map<String, Object> c, List<Map<String, Object>> specs) {
		Map<String, Map<String, Object>> byKey = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : c.entrySet()) {
			if (!e.getKey().startsWith("spec_")) continue;
			String[] parts = e.getKey().split("_", 3);
			String key = parts[2], uid = key.substring(key.lastIndexOf('_') + 1);
			String name = key.contains("_") ? key.substring(0, key.lastIndexOf('_')) : uid;
			for (Map<String, Object> sp : specs) {
				if (uid.equals(String.valueOf(sp.get("uid")))) name = key.contains("_") ? sp.get("name") + " " + name : String.valueOf(sp.get("name"));
			}
			Map<String, Object> item = byKey.computeIfAbsent(key, k -> new LinkedHashMap<>());
			item.put("name", name);
			item.put("type", parts[1].equals("min") || parts[1].equals("max") ? "文本" : "复选");
			List<Object> values = (List<Object>) item.computeIfAbsent("values", k -> new ArrayList<>());
			if (parts[1].equals("max")) values.add(e.getValue());
			else values.add(0, e.getValue());
		}
		return new ArrayList<>(byKey.values());
	}

	private static Map<String, Object> mine(Backend b, String table, String id, Map<String, Object> me) {
		Map<String, Object> row = b.find(table, "id", id);
		return row != null && me.get("id").equals(row.get("memberId")) ? row : null;
	}

	/** Every value of a name the form repeats. */
	private static List<String> all(Backend.Request r, String name) throws java.io.UnsupportedEncodingException {
		List<String> out = new ArrayList<>();
		for (String pair : r.body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
				out.add(java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return out;
	}

	/** The payment service's notice for one of this area's orders (Backend.payOrder); false when none is unpaid. */
	static boolean pay(Backend b, String orderId) {
		synchronized (b) {
			Map<String, Object> o = b.find("qlmm_pay_order", "id", orderId);
			if (o == null || !"0".equals(o.get("state"))) return false;
			Map<String, Object> me = b.find("user", "id", o.get("memberId"));
			double amount = number(o.get("amount"));
			o.put("state", "1");
			if ("buy".equals(o.get("kind"))) {
				Map<String, Object> buy = b.find("qlmm_buy", "id", o.get("buyId"));
				if (buy != null && !bought(buy, me)) unlock(b, buy, me, amount);
			} else {
				me.put("balance", String.format(Locale.US, "%.2f", balance(me) + amount));
				consume(b, me, "0", amount, "充值");
			}
			return true;
		}
	}

	/** A new unpaid order of the member's: type "1" a buy's contact, else a recharge. */
	private static Map<String, Object> order(Backend b, Map<String, Object> me, String type, String buyId, double amount) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("memberId", me.get("id"));
		o.put("kind", "1".equals(type) ? "buy" : "recharge");
		o.put("buyId", buyId);
		o.put("amount", amount);
		o.put("state", "0");
		return b.insert("qlmm_pay_order", o);
	}

	/** The member now holds the buy's contact: in its buyers, a purchase row and a consumption record. */
	@SuppressWarnings("unchecked")
	private static void unlock(Backend b, Map<String, Object> buy, Map<String, Object> me, double price) {
		List<Object> buyers = buy.get("buyers") instanceof List ? new ArrayList<>((List<Object>) buy.get("buyers")) : new ArrayList<>();
		buyers.add(me.get("id"));
		buy.put("buyers", buyers);
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("memberId", me.get("id"));
		p.put("buyId", buy.get("id"));
		p.put("createTime", now());
		b.insert("qlmm_purchase", p);
		consume(b, me, "1", price, "购买联系方式：" + buy.get("title"));
	}

	private static boolean bought(Map<String, Object> buy, Map<String, Object> me) {
		return buy.get("buyers") instanceof List && ((List<?>) buy.get("buyers")).contains(me.get("id"));
	}

	/** A paid recharge of the member's. */
	private static boolean recharged(Backend b, Map<String, Object> me) {
		for (Map<String, Object> o : b.where("qlmm_pay_order", "memberId", me.get("id"))) {
			if ("recharge".equals(o.get("kind")) && "1".equals(o.get("state"))) return true;
		}
		return false;
	}

	/** type "1" spent, "0" added. */
	private static void consume(Backend b, Map<String, Object> me, String type, double price, String reason) {
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("memberId", me.get("id"));
		c.put("type", type);
		c.put("price", String.format(Locale.US, "%.2f", price));
		c.put("reason", reason);
		c.put("time", now());
		b.insert("qlmm_consume", c);
	}

	static double balance(Map<String, Object> me) {
		double v = number(me.getOrDefault("balance", "0"));
		return Double.isNaN(v) ? 0 : v;
	}

	private static int integral(Map<String, Object> me) {
		double v = number(me.getOrDefault("integral", "0"));
		return Double.isNaN(v) ? 0 : (int) v;
	}

	static double number(Object o) {
		try {
			return Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
