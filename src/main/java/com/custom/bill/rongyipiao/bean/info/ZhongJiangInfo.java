/*
 * Mutable holder for one shake-to-win record: id, points, cash, prize name and creation time text,
 * all strings set through setters.
 */
package com.custom.bill.rongyipiao.bean.info;

/**
 * 摇一摇中奖记录的一条
 */
public class ZhongJiangInfo {
	private String id;
	private String point;
	private String cash;
	private String name;
	private String createdTimeStr;

	public void setId(String id) {
		this.id = id;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public void setCash(String cash) {
		this.cash = cash;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCreatedTimeStr() {
		return createdTimeStr;
	}

	public void setCreatedTimeStr(String createdTimeStr) {
		this.createdTimeStr = createdTimeStr;
	}
}
