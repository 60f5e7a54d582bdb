/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by Maven Central: only the members this app calls. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The work behind HttpUtils.send: one request over HttpURLConnection on a pool thread, its
 * outcome posted to the main thread. Not called by the app itself.
 */
public final class HttpTask {

	private static final int TIMEOUT_MILLIS = 15000;
	/**
	 * Progress is posted at most every 100 ms here, whereas xUtils 2's RequestCallBack defaults to
	 * a rate of 1000 ms between onLoading calls.
	 */
	private static final long PROGRESS_INTERVAL_MILLIS = 100;
	private static final String CRLF = "\r\n";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-http-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final RequestCallBack<Object> callBack;
	private final Handler main = new Handler(Looper.getMainLooper());
	private long lastProgressAt = Long.MIN_VALUE / 2;
	private long lastProgressCurrent = -1;
	private boolean lastProgressUploading;

	@SuppressWarnings("unchecked")
	private HttpTask(HttpMethod method, String url, RequestParams params, RequestCallBack<?> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.callBack = (RequestCallBack<Object>) callBack;
	}

	/**
	 * Posts onStart to the main thread (callers set up what it uses after sending, e.g. the
	 * favourites fragments' progress dialog), then runs the request.
	 */
	public static <T> void start(HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		final HttpTask task = new HttpTask(method, url, params, callBack);
		task.main.post(new Runnable() {
			@Override
			public void run() {
				task.callBack.onStart();
			}
		});
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				task.run();
			}
		});
	}

	private void run() {
		HttpURLConnection conn = null;
		try {
			List<RequestParams.Part> parts = params == null
					? new ArrayList<RequestParams.Part>() : params.bodyParams();
			boolean sendsBody = method == HttpMethod.POST;
			String target = url;
			if (!sendsBody && !parts.isEmpty()) {
				target = url + (url.indexOf('?') >= 0 ? "&" : "?") + formEncode(parts);
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(TIMEOUT_MILLIS);
			conn.setReadTimeout(TIMEOUT_MILLIS);
			conn.setRequestMethod(method.name());
			conn.setInstanceFollowRedirects(true);
			if (sendsBody) {
				conn.setDoOutput(true);
				if (params != null && params.hasFile()) {
					writeMultipart(conn, parts);
				} else {
					byte[] body = formEncode(parts).getBytes(UTF_8);
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded; charset=UTF-8");
					// Not streamed: a small body, and the JDK's connection keeps the answer to an
					// error status (e.g. 401) readable only when the request was not streamed.
					OutputStream out = conn.getOutputStream();
					try {
						out.write(body);
					} finally {
						out.close();
					}
					progress(body.length, body.length, true, true);
				}
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String text = in == null ? "" : readText(in, conn.getContentLength(), charsetOf(conn));
			if (status >= 300) {
				String reason = conn.getResponseMessage();
				// For a status of 300 or more, msg handed to onFailure is the response body read
				// above, whereas xUtils 2 passes the HttpException's own message as msg.
				fail(new HttpException("HTTP " + status + (reason == null ? "" : " " + reason)), text);
			} else {
				succeed(text);
			}
		} catch (Exception e) {
			String message = e.getMessage() != null ? e.getMessage() : e.toString();
			fail(new HttpException(message, e), message);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String formEncode(List<RequestParams.Part> parts) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (RequestParams.Part part : parts) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(part.name, "UTF-8")).append('=');
			if (part.value != null) {
				sb.append(URLEncoder.encode(part.value.toString(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private void writeMultipart(HttpURLConnection conn, List<RequestParams.Part> parts) throws IOException {
		String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// Heads and string bodies are built first so the total length is known in advance.
		List<byte[]> heads = new ArrayList<byte[]>();
		long total = 0;
		for (RequestParams.Part part : parts) {
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append(CRLF);
			head.append("Content-Disposition: form-data; name=\"").append(quote(part.name)).append('"');
			if (part.value instanceof File) {
				File file = (File) part.value;
				String type = URLConnection.guessContentTypeFromName(file.getName());
				head.append("; filename=\"").append(quote(file.getName())).append('"').append(CRLF);
				head.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append(CRLF);
				if (!file.isFile()) {
					throw new IOException("No such file: " + file);
				}
				total += file.length();
			} else {
				head.append(CRLF);
			}
			head.append(CRLF);
			byte[] headBytes = head.toString().getBytes(UTF_8);
			heads.add(headBytes);
			total += headBytes.length + CRLF.length();
			if (!(part.value instanceof File) && part.value != null) {
				total += part.value.toString().getBytes(UTF_8).length;
			}
		}
		byte[] tail = ("--" + boundary + "--" + CRLF).getBytes(UTF_8);
		total += tail.length;

		conn.setFixedLengthStreamingMode(total);
		OutputStream out = conn.getOutputStream();
		long written = 0;
		try {
			byte[] buffer = new byte[8192];
			for (int i = 0; i < parts.size(); i++) {
				RequestParams.Part part = parts.get(i);
				out.write(heads.get(i));
				written += heads.get(i).length;
				if (part.value instanceof File) {
					InputStream fileIn = new FileInputStream((File) part.value);
					try {
						int n;
						while ((n = fileIn.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							written += n;
							progress(total, written, true, false);
						}
					} finally {
						fileIn.close();
					}
				} else if (part.value != null) {
					byte[] value = part.value.toString().getBytes(UTF_8);
					out.write(value);
					written += value.length;
				}
				out.write(CRLF.getBytes(UTF_8));
				written += CRLF.length();
			}
			out.write(tail);
			written += tail.length;
		} finally {
			out.close();
		}
		progress(total, written, true, true);
	}

	private static String quote(String s) {
		return s == null ? "" : s.replace("\"", "%22").replace("\r", "").replace("\n", "");
	}

	private String readText(InputStream in, long length, Charset charset) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
				progress(length, bytes.size(), false, false);
			}
		} finally {
			in.close();
		}
		progress(length, bytes.size(), false, true);
		return new String(bytes.toByteArray(), charset);
	}

	private static Charset charsetOf(URLConnection conn) {
		String type = conn.getContentType();
		if (type != null) {
			for (String piece : type.split(";")) {
				String p = piece.trim();
				if (p.toLowerCase().startsWith("charset=")) {
					try {
						return Charset.forName(p.substring(8).replace("\"", "").trim());
					} catch (RuntimeException e) {
						break;
					}
				}
			}
		}
		return UTF_8;
	}

	/** Posts onLoading at most every PROGRESS_INTERVAL_MILLIS, and always when last. */
	private void progress(final long total, final long current, final boolean uploading, boolean last) {
		long now = System.nanoTime() / 1000000L;
		if ((!last && now - lastProgressAt < PROGRESS_INTERVAL_MILLIS)
				|| (current == lastProgressCurrent && uploading == lastProgressUploading)) {
			return;
		}
		lastProgressAt = now;
		lastProgressCurrent = current;
		lastProgressUploading = uploading;
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, uploading);
			}
		});
	}

	private void succeed(final String text) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(new ResponseInfo<Object>(text));
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
