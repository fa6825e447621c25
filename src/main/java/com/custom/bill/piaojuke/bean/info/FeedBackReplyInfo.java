/*
 * Mutable holder for one reply: its content, the feedback it belongs to, who replied and when, all
 * kept as strings with no parsing.
 */
package com.custom.bill.piaojuke.bean.info;

/**
 * 反馈的一条回复
 */
public class FeedBackReplyInfo {
	private String content;
	private String feedbackID;
	private String replier;
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setFeedbackID(String feedbackID) {
		this.feedbackID = feedbackID;
	}

	public String getReplier() {
		return replier;
	}

	public void setReplier(String replier) {
		this.replier = replier;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
