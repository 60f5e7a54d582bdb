/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by Maven Central: only the members this app calls. */
package com.lidroid.xutils.http;

/**
 * What a successful request hands to RequestCallBack.onSuccess: the response body.
 */
public final class ResponseInfo<T> {

	/** The response body (a String for the callbacks this app uses). */
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
