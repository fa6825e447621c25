/*
 * Reads one top-up record's status, amount and completion time from JSON.
 */
package com.custom.bill.rongyipiao.bean.info;

import org.json.JSONObject;

/**
 * 充值记录（getBalanceList的rows）
 */
public class ChongzhijiluInfo {
	private int status;
	private String amount;
	private String doneTimeStr;

	public ChongzhijiluInfo(JSONObject json) {
		// A missing status becomes 0, and missing strings become empty.
		status = json.optInt("status");
		amount = json.optString("amount");
		doneTimeStr = json.optString("doneTimeStr");
	}

	public int getStatus() {
		return status;
	}

	public String getAmount() {
		return amount;
	}

	public String getDoneTimeStr() {
		return doneTimeStr;
	}
}
