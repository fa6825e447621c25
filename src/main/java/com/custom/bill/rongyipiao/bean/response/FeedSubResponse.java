/*
 * Carries a single feed ID string, null until setFeedID is called.
 */
package com.custom.bill.rongyipiao.bean.response;

public class FeedSubResponse {
    private String feedID;

    public String getFeedID() {
        return feedID;
    }

    public void setFeedID(String feedID) {
        this.feedID = feedID;
    }
}
