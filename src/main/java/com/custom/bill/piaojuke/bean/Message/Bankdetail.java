/*
 * Holds one bank record as seven String fields with plain getters and setters, and no parsing or
 * validation; whoever fills it decides the format of each value.
 */
package com.custom.bill.piaojuke.bean.Message;

public class Bankdetail {
	private String url;
	private String bankID;


	/**
	 * isDefault is a String rather than a boolean, so callers compare it as text; it is null until
	 * setIsDefault is called, since no constructor sets it.
	 */
	private String isDefault;
	private String bankAccount;
	private String bankNameSon;
	private String bankNameSire;
	private String companyBankID;
	

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBankID() {
		return bankID;
	}

	public void setBankID(String bankID) {
		this.bankID = bankID;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getBankNameSon() {
		return bankNameSon;
	}

	public void setBankNameSon(String bankNameSon) {
		this.bankNameSon = bankNameSon;
	}

	public String getBankNameSire() {
		return bankNameSire;
	}

	public void setBankNameSire(String bankNameSire) {
		this.bankNameSire = bankNameSire;
	}

	public String getCompanyBankID() {
		return companyBankID;
	}

	public void setCompanyBankID(String companyBankID) {
		this.companyBankID = companyBankID;
	}

}
