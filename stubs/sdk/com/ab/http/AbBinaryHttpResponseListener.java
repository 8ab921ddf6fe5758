/*
 * Stand-in for the AndBase (com.ab) binary HTTP callback. Written for this app from its callers
 * (http/HttpResult).
 */
package com.ab.http;

/**
 * Callbacks of one request, all on the main thread, in the order onStart, then onSuccess or
 * onFailure, then onFinish.
 */
public abstract class AbBinaryHttpResponseListener {

	public AbBinaryHttpResponseListener() {
	}

	public void onStart() {
	}

	/** The server answered HTTP 200; content is the raw body. */
	public abstract void onSuccess(int statusCode, byte[] content);

	/**
	 * @param statusCode the HTTP status, or AbHttpUtil.UNTREATED_CODE (900) when the request threw
	 * @param content the error body, or the exception's message
	 * @param error what went wrong
	 */
	public abstract void onFailure(int statusCode, String content, Throwable error);

	public void onFinish() {
	}
}
