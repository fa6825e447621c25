/*
 * Describes one picture by type, file name and avatar URL, plus an image id and title that only
 * the setters fill.
 */
package com.custom.bill.piaojuke.bean.info;

public class PicturesInfo {
	private int imageId;
	private String title;
	/**
	 * type is public as well as having a getter and setter, so it can change without going through
	 * setType.
	 */
	public int type;

	private String fileName;
	private String avatarUrl;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getImageId() {
		return imageId;
	}

	public String getTitle() {
		return title;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * imageId stays 0 and title null; only type, fileName and avatarUrl come from the arguments.
	 */
	public PicturesInfo(int type, String fileName, String avatarUrl) {
		this.type = type;
		this.fileName = fileName;
		this.avatarUrl = avatarUrl;
	}

	public PicturesInfo() {

	}

}
