/*
 * Builds one card record from a JSON object. The constructor reads each top-level key with
 * optString, keeps the nested bank object whole, and copies listImage out of it into its own
 * field. After construction, fields change only through setters.
 */
package com.custom.bill.rongyipiao.bean.info;

import java.io.Serializable;

import org.json.JSONObject;

//银行卡信息

public class BankCardInfo implements Serializable {

    private String id;
    private String name;
    private String cardCode;
    private String phoneNumber;
    private String bankID;
    private String isDefault;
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

    public BankCardInfo(JSONObject jsonObject) {
        // optString yields an empty string for a missing key, so these text fields are never null
        // after parsing.
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        cardCode=jsonObject.optString("cardCode");
        phoneNumber=jsonObject.optString("phoneNumber");
        bankID=jsonObject.optString("bankID");
        isDefault=jsonObject.optString("isDefault");
        // optJSONObject returns null when bank is absent or is not an object, and then listImage
        // stays null. A bank object without listImage gives an empty string instead.
        bank=jsonObject.optJSONObject("bank");
        if(bank!=null){
            listImage=bank.optString("listImage");
        }
    }

}
