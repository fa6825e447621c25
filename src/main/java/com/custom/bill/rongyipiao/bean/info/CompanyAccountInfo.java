/*
 * Holds a company's bank account as plain text fields. They are set only through setters, so each
 * stays null until assigned. The five bank fields repeat those of Bankdetail by name, while
 * memberCompanyID, companyID and companyName are held alongside them.
 */
package com.custom.bill.rongyipiao.bean.info;

//企业信息
public class CompanyAccountInfo {
    private String bankNameSire;
    private String bankNameSon;
    private String bankAccount;
    /**
     * Stored apart from companyID, and the class never derives one from the other, so both must be
     * set separately.
     */
    private String memberCompanyID;
    private String companyID;
    private String companyName;
    private String bankID;
    /**
     * Held next to bankID as a separate value, and setting one never changes the other.
     */
    private String companyBankID;

    public String getBankID() {
        return bankID;
    }

    public void setBankID(String bankID) {
        this.bankID = bankID;
    }

    public String getCompanyBankID() {
        return companyBankID;
    }

    public void setCompanyBankID(String companyBankID) {
        this.companyBankID = companyBankID;
    }

    public String getBankNameSire() {
        return bankNameSire;
    }

    public void setBankNameSire(String bankNameSire) {
        this.bankNameSire = bankNameSire;
    }

    public String getBankNameSon() {
        return bankNameSon;
    }

    public void setBankNameSon(String bankNameSon) {
        this.bankNameSon = bankNameSon;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getMemberCompanyID() {
        return memberCompanyID;
    }

    public void setMemberCompanyID(String memberCompanyID) {
        this.memberCompanyID = memberCompanyID;
    }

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
}
