/*
 * Mutable holder for one list entry with an article ID, a date, a title and a short description,
 * all strings stored exactly as set.
 */
package com.custom.bill.piaojuke.bean.info;

/**
 * 新闻/消息列表的一条
 */
public class NewsInfo {
	private String articleID;
	private String date;
	private String title;
	private String describe;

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

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
