/*
 * Holds one feedback entry: its id, the user's message and date, and a list of FeedBackReplyInfo
 * replies; no constructor fills it, so each field is null until its setter runs.
 */
package com.custom.bill.piaojuke.bean.info;

import java.util.ArrayList;

public class FeedBackInfo {
	private String feedID;
	private String msg_user;
	private String msg_user_date;
	private ArrayList<FeedBackReplyInfo> replyInfos;

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

	public String getMsg_user() {
		return msg_user;
	}

	public void setMsg_user(String msg_user) {
		this.msg_user = msg_user;
	}

	public String getMsg_user_date() {
		return msg_user_date;
	}

	public void setMsg_user_date(String msg_user_date) {
		this.msg_user_date = msg_user_date;
	}

	/**
	 * Returns the stored list itself, so a caller's changes show up in this object; null before
	 * setReplyInfos.
	 */
	public ArrayList<FeedBackReplyInfo> getReplyInfos() {
		return replyInfos;
	}

	public void setReplyInfos(ArrayList<FeedBackReplyInfo> replyInfos) {
		this.replyInfos = replyInfos;
	}

}
