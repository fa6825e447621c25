/*
 * Mutable holder for one ranking entry: position, amount and nickname, all kept as strings, so any
 * numeric sorting or formatting happens elsewhere.
 */
package com.custom.bill.rongyipiao.bean.info;

/**
 * 排行的一条
 */
public class PaiHangInfo {
	private String top;
	private String amonunt;
	private String nickName;

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getAmonunt() {
		return amonunt;
	}

	public void setAmonunt(String amonunt) {
		this.amonunt = amonunt;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
