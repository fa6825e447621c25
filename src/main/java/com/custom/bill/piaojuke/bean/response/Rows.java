/*
 * Wraps a list of goods entries behind a getter and setter; the list is null until set.
 */
package com.custom.bill.piaojuke.bean.response;

import java.util.List;

public class Rows {

	private List<GoodsInfo> list_goods;

	public List<GoodsInfo> getList_goods() {
		return list_goods;
	}

	public void setList_goods(List<GoodsInfo> list_goods) {
		this.list_goods = list_goods;
	}
}
