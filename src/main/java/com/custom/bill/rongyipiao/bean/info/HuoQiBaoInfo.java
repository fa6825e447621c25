/*
 * Reads one current-account deposit or redemption record from JSON.
 */
package com.custom.bill.rongyipiao.bean.info;

import org.json.JSONObject;

/**
 * 活期宝申购/赎回记录的一条
 */
public class HuoQiBaoInfo {
	private String status;
	private String code;
	private String doneAmount;
	private String doneTimeStr;

	/**
	 * Every field is read with optString, so missing keys become empty strings.
	 */
	public HuoQiBaoInfo(JSONObject json) {
		status = json.optString("status");
		code = json.optString("code");
		doneAmount = json.optString("doneAmount");
		doneTimeStr = json.optString("doneTimeStr");
	}

	public String getStatus() {
		return status;
	}

	public String getCode() {
		return code;
	}

	public String getDoneAmount() {
		return doneAmount;
	}

	public String getDoneTimeStr() {
		return doneTimeStr;
	}
}
