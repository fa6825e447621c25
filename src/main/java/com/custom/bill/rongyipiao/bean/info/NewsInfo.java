/*
 * Mutable holder for one news or message list item, filled through setters; all fields are strings
 * except the int read state, which stays 0 until a setter changes it.
 */
package com.custom.bill.rongyipiao.bean.info;

/**
 * 新闻/消息列表的一条；state 0未读 1已读
 */
public class NewsInfo {
	private String id;
	private String articleID;
	/**
	 * Kept as the text given to the setter; nothing here parses or checks the date format.
	 */
	private String date;
	private String title;
	private String describe;
	private int state;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getArticleID() {
		return articleID;
	}

	public void setArticleID(String articleID) {
		this.articleID = articleID;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
