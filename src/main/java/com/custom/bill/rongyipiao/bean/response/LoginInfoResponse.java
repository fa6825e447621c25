/*
 * Holds a login result: a session ID, a member ID string and a nested member info object.
 */
package com.custom.bill.rongyipiao.bean.response;

public class LoginInfoResponse{

    private MemberInfoResponse memberInfo;

    /**
     * The accessor names differ from the fields: getMember/setMember use memberInfo, and
     * getMemberId/setMemberId use memberID.
     */
    public MemberInfoResponse getMember() {
        return memberInfo;
    }

    public String getMemberId() {
        return memberID;
    }

    public void setMemberId(String memberID) {
        this.memberID = memberID;
    }

    public void setMember(MemberInfoResponse member) {
        this.memberInfo = member;
    }

    private String sessionID;//会话ID
    private String avatarUrl;//头像
    private String memberID;
    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}
