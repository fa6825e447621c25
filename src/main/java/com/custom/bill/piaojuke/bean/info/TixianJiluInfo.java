/*
 * Copies five string fields from one JSON row at construction and offers them read-only;
 * checkStatus and payStatus are kept as two separate strings.
 */
package com.custom.bill.piaojuke.bean.info;

import org.json.JSONObject;

/**
 * 提现记录（getBalanceList的rows）
 */
public class TixianJiluInfo {
	private String id;
	private String checkStatus;
	private String payStatus;
	private String amount;
	private String doneTimeStr;

	public TixianJiluInfo(JSONObject json) {
		id = json.optString("id");
		checkStatus = json.optString("checkStatus");
		payStatus = json.optString("payStatus");
		// amount stays as text; parse it before summing.
		amount = json.optString("amount");
		doneTimeStr = json.optString("doneTimeStr");
	}

	public String getId() {
		return id;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public String getAmount() {
		return amount;
	}

	public String getDoneTimeStr() {
		return doneTimeStr;
	}
}
