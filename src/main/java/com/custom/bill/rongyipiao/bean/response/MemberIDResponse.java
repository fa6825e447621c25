/*
 * Keeps a memberID string on one shared instance that getInstance creates lazily, so an ID set
 * through it is seen by every later getInstance caller.
 */
package com.custom.bill.rongyipiao.bean.response;

import android.content.Context;

public class MemberIDResponse {
    /*用户id(memberID)存储本地*/
    private String memberID;

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    /**
     * 单例
     */
    public static MemberIDResponse memberIDResponse;
    public Context context;

    public MemberIDResponse(Context context) {
        this.context = context;
    }

    /**
     * Only the Context from the first call is stored; contexts passed in later calls are ignored.
     */
    public static MemberIDResponse getInstance(Context context) {
        if (memberIDResponse == null) {
            memberIDResponse = new MemberIDResponse(context);
        }
        return memberIDResponse;
    }


}
