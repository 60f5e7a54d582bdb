/* Stand-in backend (see Backend): the Kotlin home, information and video tabs, and the advert server. */
package com.mivevel.nurserystock.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ContentApi {

	static void register(Backend b) {
		// banners of a type (BANNER, COOPEN); the response also carries the recommended video
		b.route("/api/index/banner", r -> {
			Map<String, Object> res = Backend.ok(b.where("banner", "type", r.get("type")));
			res.put("video", b.find("video", "recommend", true));
			return res;
		});
		b.route("/api/index/listSell", r -> Backend.ok(latest(b, "sell", 6)));
		b.route("/api/index/listBuy", r -> Backend.ok(latest(b, "buy", 6)));
		b.route("/api/sys/dict", r -> Backend.ok(b.where("dict", "dict_type", r.get("dictType"))));
		b.route("/api/index/searchArticle/v2", r -> {
			List<Map<String, Object>> found = new ArrayList<>();
			for (Map<String, Object> a : snapshot(b, "article")) {
				if (!r.get("articleType").isEmpty() && !r.get("articleType").equals(a.get("articleType"))) continue;
				if (!String.valueOf(a.get("articleTitle")).contains(r.get("keyWords"))) continue;
				found.add(a);
			}
			return Backend.ok(Backend.page(found, r.getInt("currentPage", 1), r.getInt("pageSize", 12)));
		});
		// stories written by the app's people
		b.route("/api/index/searchArticle/people", r ->
				Backend.ok(Backend.page(b.where("article", "people", true), r.getInt("currentPage", 1), r.getInt("pageSize", 12))));
		b.route("/api/index/article", r -> {
			Map<String, Object> a = b.find("article", "id", r.get("id"));
			if (a == null) return Backend.fail(404, "文章不存在");
			a.put("totalView", String.valueOf(Integer.parseInt(String.valueOf(a.get("totalView"))) + 1));
			return Backend.ok(a);
		});
		b.route("/api/index/video/v2", r ->
				Backend.ok(Backend.page(b.where("video", "video_type", r.get("type")), r.getInt("currentPage", 1), r.getInt("pageSize", 12))));
		// the advert server: adverts of a position, at most pageSize
		Backend.Handler adverts = r -> {
			Map<String, Object> q = r.json();
			List<Map<String, Object>> all = b.where("advert", "positionType", q.get("positionType"));
			int size = q.get("pageSize") == null ? all.size() : Integer.parseInt(String.valueOf(q.get("pageSize")));
			return Backend.data(new ArrayList<>(all.subList(0, Math.min(size, all.size()))));
		};
		b.route("/v1/adver/queryAdverList", adverts);
		b.route("/v1/adver/queryDetailsAdver", adverts);
	}

	static List<Map<String, Object>> snapshot(Backend b, String table) {
		synchronized (b.table(table)) {
			return new ArrayList<>(b.table(table));
		}
	}

	/** The newest records first (inserts go to the front). */
	static List<Map<String, Object>> latest(Backend b, String table, int n) {
		List<Map<String, Object>> all = snapshot(b, table);
		return new ArrayList<>(all.subList(0, Math.min(n, all.size())));
	}
}
