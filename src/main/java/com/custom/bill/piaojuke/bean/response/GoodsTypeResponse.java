/*
 * Reads id and name from one JSON row at construction and exposes both read-only.
 */
package com.custom.bill.piaojuke.bean.response;

import org.json.JSONObject;

/**
 * 产品类型（getproductbase的rows）
 */
public class GoodsTypeResponse {
	private String id;
	private String name;

	public GoodsTypeResponse(JSONObject json) {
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
