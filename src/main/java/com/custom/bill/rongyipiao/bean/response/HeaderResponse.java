/*
 * Read-only result header with no setters; if never filled, code stays 0 and msg null.
 */
package com.custom.bill.rongyipiao.bean.response;

/**
 * 返回的header：code为0成功，否则msg为提示
 */
public class HeaderResponse {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
