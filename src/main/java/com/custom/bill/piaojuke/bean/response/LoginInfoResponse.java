/*
 * Holds a login result: member and session identifiers plus a nested member-info object, each read
 * and written through accessors.
 */
package com.custom.bill.piaojuke.bean.response;

public class LoginInfoResponse {

	private String memberID;
	private String sessionID;
	private String avatarUrl;
	private MemberInfoResponse memberInfo;

	/**
	 * @return the memberInfo
	 */
	public MemberInfoResponse getMember() {
		return memberInfo;
	}

	/**
	 * The accessor pair uses Id casing while the field is memberID, so callers go through
	 * getMemberId and setMemberId.
	 */
	public String getMemberId() {
		return memberID;
	}

	public void setMemberId(String memberID) {
		this.memberID = memberID;
	}

	/**
	 * @param memberInfo the memberInfo to set
	 */
	public void setMember(MemberInfoResponse memberInfo) {
		this.memberInfo = memberInfo;
	}
	
	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

}
