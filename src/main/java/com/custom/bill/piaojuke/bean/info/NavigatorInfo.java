/*
 * Plain id and name pair for one navigation item, both strings set and read through accessors.
 */
package com.custom.bill.piaojuke.bean.info;

/**
 * 帮助中心的导航项
 */
public class NavigatorInfo {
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
