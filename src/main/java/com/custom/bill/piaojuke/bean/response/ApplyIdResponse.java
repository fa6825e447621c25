/*
 * Carries a single string application identifier through a plain getter and setter.
 */
package com.custom.bill.piaojuke.bean.response;

public class ApplyIdResponse {

	private String applyID;
	
	public String getApplyID() {
		return applyID;
	}

	public void setApplyID(String applyID) {
		this.applyID = applyID;
	}

}
