/*
 * Wraps a GoodsInfo list, which stays null until setList_goods stores one.
 */
package com.custom.bill.rongyipiao.bean.response;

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
