/*
 * Wraps one image address read from the url key of a JSON object.
 */
package com.custom.bill.piaojuke.bean.response;

import org.json.JSONObject;

/**
 * 票据图片
 */
public class BillImagesInfo {
	private String url;

	public BillImagesInfo(JSONObject json) {
		url = json.optString("url");
	}

	public String getUrl() {
		return url;
	}
}
