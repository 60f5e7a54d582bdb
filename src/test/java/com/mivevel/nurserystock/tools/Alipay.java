package com.mivevel.nurserystock.tools;

import com.mivevel.nurserystock.backend.Backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowLog;

/** The payment service's side of an Alipay order the app made (PayDemoActivity logs each order it hands to the SDK). */
public final class Alipay {

	/**
	 * Posts the notice of the order the app made last (its out_trade_no, total_fee and passback_params) to the
	 * order's notify_url, through the stand-in as the app's requests go; the answer.
	 */
	public static String notice(Backend backend) throws IOException {
		List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("PayDemoActivity");
		Map<String, String> order = new LinkedHashMap<>();
		for (String pair : logged.get(logged.size() - 1).msg.split("&")) {
			order.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1).replace("\"", ""));
		}
		StringBuilder form = new StringBuilder();
		for (String name : new String[] {"out_trade_no", "total_fee", "passback_params"}) {
			form.append(form.length() == 0 ? "" : "&").append(name).append('=').append(URLEncoder.encode(order.get(name), "UTF-8"));
		}
		Proxy standIn = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", backend.port()));
		HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection(standIn);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			for (int b; (b = in.read()) >= 0; ) answer.write(b);
		}
		return new String(answer.toByteArray(), StandardCharsets.UTF_8);
	}
}
