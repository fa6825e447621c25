/*
 * Models one news entry built from a JSON object. The constructor copies eleven keys into
 * same-named fields, and plain getters and setters then expose them, so a caller can read a parsed
 * entry or adjust it afterwards.
 */
package com.custom.bill.piaojuke.bean.response;

import org.json.JSONObject;

/**
 * description : 新闻信息
 * 
 */
public class NewsResponse {
	private String description;
	private String focusID;
	private String id;
	private String name;
	private String objectdefine;
	private String objectID;
	private int orderSeq;
	private String picturePath;
	private String shortName;
	private String showURL;
	private String siteID;

	/**
	 * Every key is read with an opt lookup, so a missing key does not throw: absent string keys
	 * come back as empty strings, and a missing orderSeq becomes 0. The whole object can therefore
	 * be missing keys and still construct.
	 */
	public NewsResponse(JSONObject results) {
		 id = results.optString("id");
		 name = results.optString("name");
		 shortName = results.optString("shortName");
		 showURL = results .optString("showURL");
		 siteID = results.optString("siteID");
		 focusID = results.optString("focusID");
		 objectID = results.optString("objectID");
		 // The all-lowercase key objectdefine must match exactly, since JSON key lookup is
		 // case-sensitive.
		 objectdefine = results.optString("objectdefine");
		 // orderSeq is the only numeric field; optInt also parses a numeric string, so "3" gives
		 // 3, while non-numeric text gives 0.
		 orderSeq = results.optInt("orderSeq");
		 picturePath = results .optString("picturePath");
		 description = results.optString("description");
	}


	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFocusID() {
		return focusID;
	}

	public void setFocusID(String focusID) {
		this.focusID = focusID;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getObjectdefine() {
		return objectdefine;
	}

	public void setObjectdefine(String objectdefine) {
		this.objectdefine = objectdefine;
	}

	

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public int getOrderSeq() {
		return orderSeq;
	}

	public void setOrderSeq(int orderSeq) {
		this.orderSeq = orderSeq;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getShowURL() {
		return showURL;
	}

	public void setShowURL(String showURL) {
		this.showURL = showURL;
	}

	public String getSiteID() {
		return siteID;
	}

	public void setSiteID(String siteID) {
		this.siteID = siteID;
	}




}
