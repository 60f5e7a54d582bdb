/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by Maven Central: only the members this app calls. */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpTask;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * Sends HTTP requests with java.net.HttpURLConnection (which follows the JVM's proxy settings)
 * on a background thread, and reports to the callback on the main thread.
 */
public class HttpUtils {

	public HttpUtils() {
	}

	/**
	 * For POST the params are the body: a form, or multipart/form-data when a file is among them.
	 * For GET they are added to the query string. params may be null.
	 */
	public <T> void send(HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpTask.start(method, url, params, callBack);
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		HttpTask.start(method, url, null, callBack);
	}
}
