/*
 * Reads loginName and createdTime from one JSON object at construction and exposes both read-only
 * as strings.
 */
package com.custom.bill.piaojuke.bean.info;

import org.json.JSONObject;

/**
 * 我推荐的会员
 */
public class TuijianInfo {
	private String loginName;
	private String createdTime;

	public TuijianInfo(JSONObject json) {
		loginName = json.optString("loginName");
		createdTime = json.optString("createdTime");
	}

	public String getLoginName() {
		return loginName;
	}

	public String getCreatedTime() {
		return createdTime;
	}
}
