/*
 * Built from one JSON object at construction, reading the avatar address, member name, shown text
 * and time string; the fields are read-only afterwards since there are no setters.
 */
package com.custom.bill.piaojuke.bean.info;

import org.json.JSONObject;

/**
 * 产品评价的一条
 */
public class PingjiaInfo {
	private String avatarURL;
	private String memberName;
	private String showContent;
	private String discussTimeStr;

	public PingjiaInfo(JSONObject json) {
		avatarURL = json.optString("avatarURL");
		memberName = json.optString("memberName");
		showContent = json.optString("showContent");
		discussTimeStr = json.optString("discussTimeStr");
	}

	public String getAvatarURL() {
		return avatarURL;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getShowContent() {
		return showContent;
	}

	public String getDiscussTimeStr() {
		return discussTimeStr;
	}
}
