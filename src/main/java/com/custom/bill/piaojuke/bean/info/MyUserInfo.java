/*
 * Holds the logged-in member's profile in one shared instance from getInstance. Until setInfo
 * runs, each string field reads "null" and both numbers read 0; setInfo then overwrites all nine
 * fields from one JSON object, and the setters let screens patch single values later, seen by
 * every getInstance caller.
 */
package com.custom.bill.piaojuke.bean.info;

import org.json.JSONObject;

/**
 * 登录会员的资料，登录后由setInfo填入；没有的值为字符串"null"
 */
public class MyUserInfo {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static MyUserInfo myUserInfo;

	private String avatarURL = "null";
	private String buyPassword = "null";
	private String email = "null";
	private String phone = "null";
	private String recommandCode = "null";
	private String shortName = "null";
	private String title = "null";
	private int pointTotal;
	private double cash;

	public static MyUserInfo getInstance() {
		if (myUserInfo == null) {
			myUserInfo = new MyUserInfo();
		}
		return myUserInfo;
	}

	/**
	 * 会员资料（登录返回的memberInfo）
	 */
	public void setInfo(JSONObject member) {
		// Each field is replaced, so a key missing from member gets optString's fallback rather
		// than keeping the old value.
		avatarURL = member.optString("avatarURL");
		buyPassword = member.optString("buyPassword");
		email = member.optString("email");
		phone = member.optString("phone");
		recommandCode = member.optString("recommandCode");
		shortName = member.optString("shortName");
		title = member.optString("title");
		pointTotal = member.optInt("pointTotal");
		// cash and pointTotal become 0 when their keys are missing or not numeric.
		cash = member.optDouble("cash", 0);
	}

	public String getAvatarURL() {
		return avatarURL;
	}

	public void setAvatarURL(String avatarURL) {
		this.avatarURL = avatarURL;
	}

	public String getBuyPassword() {
		return buyPassword;
	}

	public void setBuyPassword(String buyPassword) {
		this.buyPassword = buyPassword;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRecommandCode() {
		return recommandCode;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPointTotal() {
		return pointTotal;
	}

	public void setPointTotal(int pointTotal) {
		this.pointTotal = pointTotal;
	}

	public double getCash() {
		return cash;
	}
}
