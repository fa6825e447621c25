/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), an outside library not served anywhere:
 * a small replacement written from the apps' calls. HttpRequest only carries the method enum here.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST, PUT, HEAD, MOVE, COPY, DELETE, OPTIONS, TRACE, CONNECT
	}
}
