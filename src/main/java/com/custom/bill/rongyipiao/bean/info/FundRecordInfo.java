/*
 * Holds one fund-detail entry: ID, operation type and time, amount and balance after the
 * operation.
 */
package com.custom.bill.rongyipiao.bean.info;

/**
 * 资金明细的一条
 */
public class FundRecordInfo {
	private String id;
	private String operateType;
	private String operateTime;
	/**
	 * Amount and balance stay strings, so any arithmetic needs parsing first.
	 */
	private String amount;
	private String balance;

	public void setId(String id) {
		this.id = id;
	}

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getOperateTime() {
		return operateTime;
	}

	public void setOperateTime(String operateTime) {
		this.operateTime = operateTime;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
