/*
 * Parses one bank card from a JSONObject into String fields plus the nested bank object. listImage
 * is copied out of bank at construction, so later setBank calls do not change it.
 */
package com.custom.bill.piaojuke.bean.info;

import java.io.Serializable;

import org.json.JSONObject;

public class BankCardInfo implements Serializable {
	private String id;
	private String name;
	private String cardCode;
	private String phoneNumber;
	private String bankID;
	private String isDefault;
	/**
	 * Kept as the raw nested JSONObject; null when the source has no "bank" object.
	 */
	private JSONObject bank;
	private String listImage;

	public JSONObject getBank() {
		return bank;
	}

	public void setBank(JSONObject bank) {
		this.bank = bank;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getBankID() {
		return bankID;
	}

	public void setBankID(String bankID) {
		this.bankID = bankID;
	}

	public String getListImage() {
		return listImage;
	}

	public void setListImage(String listImage) {
		this.listImage = listImage;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCardCode() {
		return cardCode;
	}

	public void setCardCode(String cardCode) {
		this.cardCode = cardCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Missing keys give empty strings from optString, not null; a null obj throws
	 * NullPointerException at the first read.
	 */
	public BankCardInfo(JSONObject obj) {
		this.id = obj.optString("id");
		this.name = obj.optString("name");
		this.cardCode = obj.optString("cardCode");
		this.phoneNumber = obj.optString("phoneNumber");
		this.bankID = obj.optString("bankID");
		this.isDefault = obj.optString("isDefault");
		this.bank = obj.optJSONObject("bank");
		// Without a bank object listImage stays null rather than empty, so callers must handle
		// both null and "".
		if (this.bank != null) {
			this.listImage = bank.optString("listImage");
		}
	}

}
