/*
 * Holds the signed-in user's session and member identifiers and mirrors them into the private
 * preferences file "UserInfo-Info". Each setter stores the value in its field and then writes it
 * through putString, so the getters return the cached field without reading storage.
 */
package com.custom.bill.piaojuke.config;

import android.content.Context;

import com.custom.bill.jinshusdk.sp.SPEntry;
import com.custom.bill.jinshusdk.sp.SPFile;

@SPFile(fileName = "UserInfo-Info")
public class UserInfo
{
    protected static UserInfo instance;

    protected Context context;

    /**
     * 登录标识
     */
    @SPEntry
    protected String sessionID;

    /**
     * 会员ID
     */
    @SPEntry
    protected String memberID;

    public String getSessionID()
    {
        return sessionID;
    }

    public void setSessionID(String sessionID)
    {
        this.sessionID = sessionID;
        putString("sessionID", sessionID);
    }

    public String getMemberID()
    {
        return memberID;
    }

    public void setMemberID(String memberID)
    {
        this.memberID = memberID;
        putString("memberID", memberID);
    }

    private void putString(String key, String value)
    {
        // commit writes synchronously and its boolean result is ignored; context must be non-null
        // for this call.
        context.getSharedPreferences("UserInfo-Info", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
