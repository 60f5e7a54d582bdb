/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by Maven Central: only the members this app calls. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Receives the course of one HttpUtils.send on the main thread: onStart first, onLoading while
 * the body goes up or the answer comes down, then onSuccess or onFailure once.
 */
public abstract class RequestCallBack<T> {

	public RequestCallBack() {
	}

	/** userTag is the caller's own object; nothing here reads it. */
	public RequestCallBack(Object userTag) {
	}

	public void onStart() {
	}

	/** Not reached by this stand-in: nothing the app calls cancels a request. */
	public void onCancelled() {
	}

	/**
	 * total is -1 when the size is not known. isUploading tells the request body going up from
	 * the response coming down.
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** msg is the response body for an HTTP error status, else the cause's message. */
	public abstract void onFailure(HttpException error, String msg);
}
