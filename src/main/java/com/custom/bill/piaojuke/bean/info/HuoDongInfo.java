/*
 * Mutable holder for one activity entry: ids, full and short names, a description, two image
 * addresses and a begin and end date, all strings written through setters.
 */
package com.custom.bill.piaojuke.bean.info;

/**
 * 活动中心的一个活动
 */
public class HuoDongInfo {
	private String id;
	private String name;
	private String shortName;
	private String description;
	private String applicationID;
	private String listImage;
	private String faceImage;
	/**
	 * Dates are raw strings, so ordering or range checks need parsing first.
	 */
	private String beginDate;
	private String endDate;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}

	public String getListImage() {
		return listImage;
	}

	public void setListImage(String listImage) {
		this.listImage = listImage;
	}

	public void setFaceImage(String faceImage) {
		this.faceImage = faceImage;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
