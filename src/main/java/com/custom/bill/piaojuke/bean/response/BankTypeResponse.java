/*
 * Reads name and dictionaryID from one JSON item at construction and exposes both read-only;
 * missing keys give optString's fallback.
 */
package com.custom.bill.piaojuke.bean.response;

import org.json.JSONObject;

/**
 * 字典项（getdictionary的list）
 */
public class BankTypeResponse {
	private String name;
	private String dictionaryID;

	public BankTypeResponse(JSONObject json) {
		name = json.optString("name");
		dictionaryID = json.optString("dictionaryID");
	}

	public String getName() {
		return name;
	}

	public String getDictionaryID() {
		return dictionaryID;
	}
}
