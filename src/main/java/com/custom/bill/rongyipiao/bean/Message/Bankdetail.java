/*
 * Holds one bank account record as plain text fields. There is no parsing constructor, so each
 * field is filled only through its setter and stays null until then. The bank fields share their
 * names with those of CompanyAccountInfo, so values can be copied across by pairing matching
 * getters and setters.
 */
package com.custom.bill.rongyipiao.bean.Message;

public class Bankdetail {
    /**
     * Kept as a String, not a boolean, so any check on it is a text comparison.
     */
    private  String isDefault;
    private  String bankAccount;
    private  String url;
    private  String bankID;
    private  String bankNameSon;
    private  String bankNameSire;
    private  String companyBankID;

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
