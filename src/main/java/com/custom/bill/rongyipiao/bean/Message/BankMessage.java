/*
 * Holds one verified company's ID, name and default flag.
 */
package com.custom.bill.rongyipiao.bean.Message;

/**
 * 企业认证列表的一条（企业及是否默认）
 */
public class BankMessage {
	private String companyID;
	private String companyName;
	/**
	 * The default flag is kept as the raw string from the server, not as a boolean.
	 */
	private String isDefault;

	public String getCompanyID() {
		return companyID;
	}

	public void setCompanyID(String companyID) {
		this.companyID = companyID;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
