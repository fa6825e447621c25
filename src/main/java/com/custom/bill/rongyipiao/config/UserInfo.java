/*
 * Keeps the login session ID and member ID in memory and writes each change to the private
 * "UserInfo-Info" preferences file. Each setter needs context to be non-null.
 */
package com.custom.bill.rongyipiao.config;

import android.content.Context;

import com.custom.bill.jinshusdk.sp.SPEntry;
import com.custom.bill.jinshusdk.sp.SPFile;

@SPFile(fileName = "UserInfo-Info")
public class UserInfo {

    protected static UserInfo instance;
    protected Context context;

    @SPEntry protected String sessionID;//登录标识
    @SPEntry protected String memberID;//会员ID

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
        putString("sessionID", sessionID);
    }

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
        putString("memberID", memberID);
    }

    private void putString(String key, String value) {
        // commit writes on the calling thread before returning, and a null value removes the key.
        context.getSharedPreferences("UserInfo-Info", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
