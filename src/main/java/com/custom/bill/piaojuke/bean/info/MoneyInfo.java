/*
 * Reads twelve numeric account figures from a JSONObject into double fields and exposes each
 * through a getter and setter. The constructor is the only code that fills them from data; nothing
 * here sums them or checks them against one another.
 */
package com.custom.bill.piaojuke.bean.info;

import org.json.JSONObject;

public class MoneyInfo {


	/**
	 * Every field is a double, so amounts carry binary rounding; for example 0.1 + 0.2 gives
	 * 0.30000000000000004, which matters if callers add these for display.
	 */
	private double balance;
	private double flexible;
	private double fee;
	private double billTotal;
	private double interestTotal;
	private double billBalance;
	private double withdrawTotal;
	private double interest;
	private double billInterest;
	private double rechargeTotal;
	private double amount;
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
	 * optDouble yields NaN when a key is missing or not numeric, so a response lacking "fee"
	 * leaves fee as NaN, and any sum including it is NaN too. Numeric strings such as "12.5" are
	 * converted to 12.5.
	 */
	public MoneyInfo(JSONObject obj) {
		this.flexible = obj.optDouble("flexible");
		this.interestTotal = obj.optDouble("interestTotal");
		this.interest = obj.optDouble("interest");
		this.amount = obj.optDouble("amount");
		this.balance = obj.optDouble("balance");
		this.fee = obj.optDouble("fee");
		this.billTotal = obj.optDouble("billTotal");
		this.billBalance = obj.optDouble("billBalance");
		this.withdrawTotal = obj.optDouble("withdrawTotal");
		this.billInterest = obj.optDouble("billInterest");
		this.rechargeTotal = obj.optDouble("rechargeTotal");
		// The key is read exactly as written, "fiexibleTotal", so the JSON must use that spelling
		// for this field to be filled.
		this.fiexibleTotal = obj.optDouble("fiexibleTotal");
	}
}
