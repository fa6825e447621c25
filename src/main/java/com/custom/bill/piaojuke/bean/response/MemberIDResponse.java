/*
 * Holds a member ID in one shared instance tied to the first Context passed in.
 */
package com.custom.bill.piaojuke.bean.response;

import android.content.Context;

public class MemberIDResponse {
	private String memberID;
	public Context context;
	public static MemberIDResponse memberIDResponse;
	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}
	
	public MemberIDResponse(Context context){
		this.context = context;
	}
	
	/**
	 * Creates the shared instance lazily on the first call; later calls return that same instance
	 * and ignore their context argument.
	 */
	public static MemberIDResponse getInstance(Context context){
		if(memberIDResponse == null){
			memberIDResponse = new MemberIDResponse(context);
		}
		return memberIDResponse;
	}
}
