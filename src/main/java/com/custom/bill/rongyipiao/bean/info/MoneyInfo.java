/*
 * Turns one JSON object of money figures into twelve double fields. The constructor reads every
 * key once with optDouble, and the setters can change single values afterwards. Nothing here adds
 * the figures up or checks them against each other, so totals and parts are only as consistent as
 * the JSON given.
 */
package com.custom.bill.rongyipiao.bean.info;

import org.json.JSONObject;

//资金管理信息
public class MoneyInfo {
    private double flexible;
    private double interestTotal;
    private double interest;
    private double amount;
    private double balance;
    private double fee;
    private double billTotal;
    private double billBalance;
    private double withdrawTotal;
    private double billInterest;
    private double rechargeTotal;
    /**
     * Read from the key spelled fiexibleTotal, the same spelling as the field, so renaming the
     * field must leave the key text in the constructor unchanged.
     */
    private double fiexibleTotal;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getBillBalance() {
        return billBalance;
    }

    public void setBillBalance(double billBalance) {
        this.billBalance = billBalance;
    }

    public double getBillInterest() {
        return billInterest;
    }

    public void setBillInterest(double billInterest) {
        this.billInterest = billInterest;
    }

    public double getBillTotal() {
        return billTotal;
    }

    public void setBillTotal(double billTotal) {
        this.billTotal = billTotal;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public double getFiexibleTotal() {
        return fiexibleTotal;
    }

    public void setFiexibleTotal(double fiexibleTotal) {
        this.fiexibleTotal = fiexibleTotal;
    }

    public double getFlexible() {
        return flexible;
    }

    public void setFlexible(double flexible) {
        this.flexible = flexible;
    }

    public double getInterest() {
        return interest;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public double getInterestTotal() {
        return interestTotal;
    }

    public void setInterestTotal(double interestTotal) {
        this.interestTotal = interestTotal;
    }

    public double getRechargeTotal() {
        return rechargeTotal;
    }

    public void setRechargeTotal(double rechargeTotal) {
        this.rechargeTotal = rechargeTotal;
    }

    public double getWithdrawTotal() {
        return withdrawTotal;
    }

    public void setWithdrawTotal(double withdrawTotal) {
        this.withdrawTotal = withdrawTotal;
    }

    /**
     * optDouble returns NaN for a missing key or one that cannot be read as a number, and it
     * accepts numeric strings. For example, {"balance":"12.5"} gives balance 12.5, while a
     * response without fee leaves fee NaN. NaN then spreads through any sum and fails every
     * comparison, including equality with zero, so Double.isNaN is the way to spot an absent
     * figure.
     */
    public MoneyInfo(JSONObject jsonObject) {
       flexible=jsonObject.optDouble("flexible");
        interestTotal=jsonObject.optDouble("interestTotal");
        interest=jsonObject.optDouble("interest");
        amount=jsonObject.optDouble("amount");
        balance=jsonObject.optDouble("balance");
        fee=jsonObject.optDouble("fee");
        billTotal=jsonObject.optDouble("billTotal");
        billBalance=jsonObject.optDouble("billBalance");
        withdrawTotal=jsonObject.optDouble("withdrawTotal");
        billInterest=jsonObject.optDouble("billInterest");
        rechargeTotal=jsonObject.optDouble("rechargeTotal");
        fiexibleTotal=jsonObject.optDouble("fiexibleTotal");
    }
}
