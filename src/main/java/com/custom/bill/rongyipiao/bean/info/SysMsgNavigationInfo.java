/*
 * Mutable holder for one system-message category, pairing its display name with its dictionaryID
 * string through plain accessors.
 */
package com.custom.bill.rongyipiao.bean.info;

/**
 * 系统消息的分类
 */
public class SysMsgNavigationInfo {
	private String name;
	private String dictionaryID;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDictionaryID() {
		return dictionaryID;
	}

	public void setDictionaryID(String dictionaryID) {
		this.dictionaryID = dictionaryID;
	}
}
