/*
 * Read-only holder for the phone number and auth code returned together.
 */
package com.custom.bill.piaojuke.bean.response;

/**
 * sendSmsCommon返回的body
 */
public class SendSMSResponse {
	private String phone;
	private String authCode;

	public String getPhone() {
		return phone;
	}

	public String getAuthCode() {
		return authCode;
	}
}
