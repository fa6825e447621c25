/*
 * Pairs a string body with a generic header; the type parameter is named Object, hiding
 * java.lang.Object inside.
 */
package com.custom.bill.piaojuke.bean.response;

public class ObjectStringResponse<Object> {
	private String body;
	private Object header;

	public String getBody() {
		return body;
	}

	public Object getHeader() {
		return header;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setHeader(Object header) {
		this.header = header;
	}
}
