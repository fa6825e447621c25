/*
 * Holds a body and a header that share the single type parameter T.
 */
package com.custom.bill.piaojuke.bean.response;

public class ResponseObject<T> {

	private T body;
	private T header;

	public T getBody() {
		return body;
	}
	
	public T getHeader() {
		return header;	
	}

	public void setBody(T body) {
		this.body = body;
	}
	
	public void setHeader(T header) {
		this.header = header;
	}
}
