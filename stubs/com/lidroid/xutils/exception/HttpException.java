/* Stand-in for xUtils 2 (com.lidroid.xutils), not served by Maven Central: only the members this app calls. */
package com.lidroid.xutils.exception;

/**
 * Handed to RequestCallBack.onFailure: the request could not be made, or the server answered
 * with a status of 300 or more (the message then starts with "HTTP " and the status).
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
