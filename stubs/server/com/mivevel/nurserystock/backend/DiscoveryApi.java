/*
 * Stand-in backend (see Backend): search hot words, and photo identification. The identification
 * service can't be had; its stand-in ranks the kept plants by how close each plant's colour is to the
 * uploaded photo's average colour.
 */
package com.mivevel.nurserystock.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class DiscoveryApi {

	static void register(Backend b) {
		b.route("/common/searchHotKeyWord", r -> Backend.ok(ContentApi.snapshot(b, "hotword")));
		b.route("/api/index/photoSerch", r -> {
			BufferedImage image = r.files.isEmpty() ? null : ImageIO.read(new ByteArrayInputStream(r.files.get(0)));
			if (image == null) return Backend.fail(1, "无法识别的图片");
			long[] sum = new long[3];
			for (int y = 0; y < image.getHeight(); y++) {
				for (int x = 0; x < image.getWidth(); x++) {
					int rgb = image.getRGB(x, y);
					sum[0] += (rgb >> 16) & 0xff;
					sum[1] += (rgb >> 8) & 0xff;
					sum[2] += rgb & 0xff;
				}
			}
			long n = (long) image.getWidth() * image.getHeight();
			List<Map<String, Object>> result = new ArrayList<>();
			for (Map<String, Object> plant : ContentApi.snapshot(b, "plant")) {
				int c = Integer.parseInt(String.valueOf(plant.get("color")).substring(1), 16);
				double d = Math.sqrt(Math.pow(sum[0] / n - (c >> 16 & 0xff), 2) + Math.pow(sum[1] / n - (c >> 8 & 0xff), 2) + Math.pow(sum[2] / n - (c & 0xff), 2));
				Map<String, Object> baike = new LinkedHashMap<>();
				baike.put("baike_url", plant.get("baike_url"));
				baike.put("image_url", plant.get("image_url"));
				baike.put("description", plant.get("description"));
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("keyword", plant.get("keyword"));
				item.put("root", plant.get("root"));
				item.put("score", String.format(java.util.Locale.ROOT, "%.4f", 1 - d / 441.673));
				item.put("baike_info", baike);
				result.add(item);
			}
			result.sort((x, y) -> String.valueOf(y.get("score")).compareTo(String.valueOf(x.get("score"))));
			// the identification comes back as JSON text in msg
			Map<String, Object> res = Backend.ok(null);
			Map<String, Object> msg = new LinkedHashMap<>();
			msg.put("result", result);
			res.put("msg", Backend.GSON.toJson(msg));
			return res;
		});
	}
}
