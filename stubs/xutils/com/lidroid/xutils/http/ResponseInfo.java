/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), an outside library not served anywhere:
 * a small replacement written from the apps' calls. The reply of a request: its status and result.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	public final int statusCode;
	public final String reasonPhrase;
	public final T result;

	public ResponseInfo(int statusCode, String reasonPhrase, T result) {
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
		this.result = result;
	}
}
