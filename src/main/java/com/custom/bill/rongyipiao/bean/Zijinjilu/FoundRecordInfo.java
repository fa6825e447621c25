/*
 * Holds one funds-record row's date, info and title as display strings.
 */
package com.custom.bill.rongyipiao.bean.Zijinjilu;

/**
 * 资金记录的一条：时间、内容、标题
 */
public class FoundRecordInfo {
	private String date;
	private String info;
	private String title;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
