/*
 * Plain id and name pair, used for a region or a bank.
 */
package com.custom.bill.rongyipiao.bean.info;

/**
 * 地区/银行的id与名称
 */
public class DistrictInfo {
	private String id;
	private String name;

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
}
