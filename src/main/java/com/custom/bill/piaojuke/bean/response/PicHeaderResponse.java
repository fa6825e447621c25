/*
 * Read-only holder for one uploaded image address.
 */
package com.custom.bill.piaojuke.bean.response;

/**
 * file/ul.json返回的body：上传后图片的地址
 */
public class PicHeaderResponse {
	private String url;

	public String getUrl() {
		return url;
	}
}
