/*
 * Carries a single string feed identifier through a getter and setter.
 */
package com.custom.bill.piaojuke.bean.response;

public class FeedSubResponse {
	private String feedID;

	public String getFeedID() {
		return feedID;
	}

	public void setFeedID(String feedID) {
		this.feedID = feedID;
	}

}
