/*
 * Stand-in for the app's backend server, which can't be had: a small HTTP server on a free localhost
 * port with an in-memory store seeded from backend-seed.json. The app's own URLs stay as written: the
 * JVM's proxy properties send its HTTP here, and requests are served by path. Each *Api class registers
 * the endpoints of one area and does their real work on the store.
 */
package com.mivevel.nurserystock.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Backend {

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	/** One endpoint: returns the object sent back as JSON (or a byte[] for a file). */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	public static class Request {
		public String method;
		public String path;
		public final Map<String, String> params = new HashMap<>();
		/** Uploaded files in the order sent, with their part names in fileNames. */
		public final List<byte[]> files = new ArrayList<>();
		public final List<String> fileNames = new ArrayList<>();
		/** The raw body of a JSON or form request (a form may repeat a name). */
		public String body = "";
		public String token = "";

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public int getInt(String name, int fallback) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		/** The JSON body's fields (advert server requests). */
		public Map<String, Object> json() {
			Map<String, Object> m = GSON.fromJson(body, new TypeToken<Map<String, Object>>() {}.getType());
			return m == null ? new HashMap<String, Object>() : m;
		}
	}

	/** table name -> records; every record is a field map with a string "id". */
	public final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
	/** phone -> last SMS code issued (tests read them here). */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** token -> user id of a logged-in session. */
	public final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final Map<String, Handler> routes = new HashMap<>();
	private final AtomicLong ids = new AtomicLong(1000);
	private HttpServer server;

	/** Starts a backend with fresh data and points the JVM's HTTP proxy at it. */
	public static Backend start() throws IOException {
		Backend b = new Backend();
		b.seed();
		Apis.registerAll(b);
		b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		b.server.createContext("/", b::serve);
		b.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(b.port()));
		System.setProperty("http.nonProxyHosts", "");
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** An exact path, or a folder ending in "/*" for every path in it. */
	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	@SuppressWarnings("unchecked")
	private void seed() throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("/backend-seed.json")) {
			Map<String, List<Map<String, Object>>> data = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
			for (Map.Entry<String, List<Map<String, Object>>> e : data.entrySet()) {
				List<Map<String, Object>> rows = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
				for (Map<String, Object> row : e.getValue()) rows.add(new LinkedHashMap<>(row));
				tables.put(e.getKey(), rows);
			}
		}
	}

	// ------------------------------------------------------------------ store

	public List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<Map<String, Object>>()));
	}

	public String newId() {
		return String.valueOf(ids.incrementAndGet());
	}

	/** Adds a record with a new id (unless it has one) and returns it. */
	public Map<String, Object> insert(String table, Map<String, Object> record) {
		if (record.get("id") == null || "".equals(record.get("id"))) record.put("id", newId());
		table(table).add(0, record);
		return record;
	}

	public Map<String, Object> find(String table, String field, Object value) {
		synchronized (table(table)) {
			for (Map<String, Object> r : table(table)) if (String.valueOf(value).equals(String.valueOf(r.get(field)))) return r;
		}
		return null;
	}

	public List<Map<String, Object>> where(String table, String field, Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		synchronized (table(table)) {
			for (Map<String, Object> r : table(table)) if (String.valueOf(value).equals(String.valueOf(r.get(field)))) out.add(r);
		}
		return out;
	}

	/**
	 * The place of these area codes (province first) by the names of the "area" table (the app's area
	 * database), joined; a code it lacks is left out, and so is a name repeating the one before it (a
	 * district picked as its own street).
	 */
	public String areaName(Object... codes) {
		StringBuilder sb = new StringBuilder();
		Object last = null;
		for (Object code : codes) {
			Map<String, Object> a = code == null ? null : find("area", "code", code);
			if (a == null || a.get("name").equals(last)) continue;
			sb.append(last = a.get("name"));
		}
		return sb.toString();
	}

	/** The codes of a place and of the places holding it, province first ("area" table; a code it lacks stands alone). */
	public List<Object> areaCodes(Object code) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> a; code != null && !"0".equals(String.valueOf(code)); code = a == null ? null : a.get("parentCode")) {
			out.add(0, String.valueOf(code));
			a = find("area", "code", code);
		}
		return out;
	}

	/** Page (1-based) of a list, with the app's paging fields. */
	public static Map<String, Object> page(List<?> all, int page, int size) {
		Map<String, Object> m = new LinkedHashMap<>();
		int from = Math.max(0, (page - 1) * size);
		m.put("count", all.size());
		m.put("numsPerPage", size);
		m.put("currentPage", page);
		m.put("totalPages", (all.size() + size - 1) / size);
		m.put("data", from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
		return m;
	}

	/** The rows of the request's page (1-based, in the named field; pageSize rows, 15 unless sent). */
	public static List<Map<String, Object>> rows(List<Map<String, Object>> all, Request r, String pageField) {
		int size = r.getInt("pageSize", 15);
		int from = Math.min(all.size(), (Math.max(1, r.getInt(pageField, 1)) - 1) * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** The logged-in user of the request's token, or null. */
	public Map<String, Object> user(Request r) {
		String id = sessions.get(r.token);
		return id == null ? null : find("user", "id", id);
	}

	/** The reviewer's work, not an endpoint: completes the real-name review of every submission waiting for it. */
	public int reviewRealNames() {
		return AccountApi.review(this);
	}

	/**
	 * The payment service's notice, which only a test sends: marks an unpaid order ("pay_order", or the Java
	 * version's "qlmm_pay_order") paid and applies it (苗点, membership or promotion; balance or a bought contact). Nothing else marks an order paid
	 * but the Alipay notice that a test posts (JavaPayApi).
	 */
	public boolean payOrder(String orderId) {
		return WalletApi.pay(this, orderId) || JavaPayApi.pay(this, orderId);
	}

	// ------------------------------------------------------------------ protocol

	/** Request signature: MD5 of name=value pairs sorted by name, joined by '&', without "sign". */
	public static String sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
			if (e.getKey().equals("sign")) continue;
			if (sb.length() > 0) sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Phone numbers leave the server encoded; the app's Utils.decrypt reverses it. */
	public static String encrypt(String phone) {
		return Base64.getEncoder().encodeToString(phone.getBytes(StandardCharsets.UTF_8));
	}

	/** {code:0, success:true, msg:"", result:...} (HttpResult). */
	public static Map<String, Object> ok(Object result) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", 0);
		m.put("success", true);
		m.put("msg", "");
		m.put("result", result);
		return m;
	}

	/** {code:0, success:true, data:...} (HttpResult2, advert server). */
	public static Map<String, Object> data(Object data) {
		Map<String, Object> m = ok(null);
		m.remove("result");
		m.put("data", data);
		return m;
	}

	public static Map<String, Object> fail(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("success", false);
		m.put("msg", msg);
		m.put("result", null);
		return m;
	}

	private void serve(HttpExchange ex) throws IOException {
		Request r = new Request();
		Object out;
		int status = 200;
		try {
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getPath();
			String token = ex.getRequestHeaders().getFirst("token");
			r.token = token == null ? "" : token;
			parseForm(ex.getRequestURI().getRawQuery(), r.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			type = type == null ? "" : type.toLowerCase();
			if (type.startsWith("multipart/form-data")) parseMultipart(body, type, r);
			else if (type.contains("json")) r.body = new String(body, StandardCharsets.UTF_8);
			else parseForm(r.body = new String(body, StandardCharsets.UTF_8), r.params);
			Handler h = routes.get(r.path);
			if (h == null && r.path.lastIndexOf('/') > 0) h = routes.get(r.path.substring(0, r.path.lastIndexOf('/') + 1) + "*");
			if (h == null) {
				status = 404;
				out = fail(404, "no such endpoint: " + r.path);
			} else if (r.params.containsKey("sign") && !sign(r.params).equals(r.params.get("sign"))) {
				out = fail(1001, "签名错误");
			} else {
				out = h.handle(r);
			}
		} catch (Exception e) {
			status = 500;
			out = fail(500, String.valueOf(e));
		}
		byte[] bytes;
		try {
			bytes = out instanceof byte[] ? (byte[]) out : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			status = 500;
			bytes = GSON.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream" : "application/json;charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	private static void parseForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** multipart/form-data: text parts become params, file parts files (by part name, in order). */
	private static void parseMultipart(byte[] body, String type, Request r) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) continue;
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) continue;
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				r.files.add(bytes);
				r.fileNames.add(name.group(1));
			} else {
				r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
