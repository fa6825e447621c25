/*
 * Holds one reward record. Only the time is read from JSON, and the prize fields are set
 * afterwards.
 */
package com.custom.bill.rongyipiao.bean.info;

import org.json.JSONObject;

/**
 * 奖励记录的一条（getBalanceList的rows，奖品在raffle中）
 */
public class JiangliInfo {
	private String getTimeStr;
	private String name;
	private int point;
	private int cash;

	/**
	 * name stays null, and point and cash stay 0, until their setters are called.
	 */
	public JiangliInfo(JSONObject json) {
		getTimeStr = json.optString("getTimeStr");
	}

	public String getGetTimeStr() {
		return getTimeStr;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}
}
