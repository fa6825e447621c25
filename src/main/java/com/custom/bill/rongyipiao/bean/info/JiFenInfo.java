/*
 * Holds one points level: its name, starting points, privileges and icon URL.
 */
package com.custom.bill.rongyipiao.bean.info;

/**
 * 积分等级：名称、起始积分、特权、图标
 */
public class JiFenInfo {
	private String level;
	/**
	 * The starting threshold is a string, not a number.
	 */
	private String start;
	private String tequan;
	private String url;

	public void setLevel(String level) {
		this.level = level;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getTequan() {
		return tequan;
	}

	public void setTequan(String tequan) {
		this.tequan = tequan;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
