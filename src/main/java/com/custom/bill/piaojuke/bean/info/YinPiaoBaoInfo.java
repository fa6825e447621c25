/*
 * Plain holder of ten String fields and two int fields, rating_star and progress, plus four int
 * state codes. No constructor parses data, so the strings start null and the ints at 0.
 */
package com.custom.bill.piaojuke.bean.info;

public class YinPiaoBaoInfo {
	/**
	 * rating_star is an int while rating is a String; the two are set separately, and nothing here
	 * keeps them in agreement.
	 */
	private int rating_star;
	private String rating;
	private String days;
	private String macRate;
	private String bank;
	private String qihao;
	private String invester_number;
	private String maxMoney;
	private String minMoney;
	/**
	 * The money values are Strings, so callers must parse maxMoney, minMoney and orderMoney before
	 * comparing them; as text, "500" sorts after "1000".
	 */
	private String orderMoney;
	private int progress;
	private String comment_number;

	/**
	 * The codes are 0, 1, 3 and 2 in declaration order, so STATE_YI_QI_XI (2) falls between
	 * STATE_SALEING and STATE_END by value; compare by value, not by the order listed.
	 */
	public static final int STATE_SALE_FORWARD = 0;
	public static final int STATE_SALEING = 1;
	public static final int STATE_END = 3;
	public static final int STATE_YI_QI_XI = 2;

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getComment_number() {
		return comment_number;
	}

	public void setComment_number(String comment_number) {
		this.comment_number = comment_number;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getInvester_number() {
		return invester_number;
	}

	public void setInvester_number(String invester_number) {
		this.invester_number = invester_number;
	}

	public String getMacRate() {
		return macRate;
	}

	public void setMacRate(String macRate) {
		this.macRate = macRate;
	}

	public String getMaxMoney() {
		return maxMoney;
	}

	public void setMaxMoney(String maxMoney) {
		this.maxMoney = maxMoney;
	}

	public String getMinMoney() {
		return minMoney;
	}

	public void setMinMoney(String minMoney) {
		this.minMoney = minMoney;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public String getQihao() {
		return qihao;
	}

	public void setQihao(String qihao) {
		this.qihao = qihao;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public int getRating_star() {
		return rating_star;
	}

	public void setRating_star(int rating_star) {
		this.rating_star = rating_star;
	}
}
