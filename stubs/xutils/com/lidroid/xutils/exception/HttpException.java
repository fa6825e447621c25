/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), an outside library not served anywhere:
 * a small replacement written from the apps' calls. A failed request: IO error or HTTP status >= 400.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	/** HTTP status of the reply, 0 when no reply came. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
