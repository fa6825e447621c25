/*
 * Immutable id and name pair for an area or service point, read with optString, so missing keys
 * give empty strings.
 */
package com.custom.bill.rongyipiao.bean.info;

import org.json.JSONObject;

/**
 * 地区/受理网点的id与名称
 */
public class SelectAreaInfo {
	private String id;
	private String name;

	public SelectAreaInfo(JSONObject json) {
		id = json.optString("id");
		name = json.optString("name");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
