/*
 * Reads the file URL of an app version from JSON.
 */
package com.custom.bill.rongyipiao.bean.info;

import org.json.JSONObject;

/**
 * 版本信息（checkVersion的versions）
 */
public class APPversionInfo {
	private String fileURL;

	public APPversionInfo(JSONObject json) {
		// optString yields an empty string when fileURL is absent.
		fileURL = json.optString("fileURL");
	}

	public String getFileURL() {
		return fileURL;
	}
}
