/*
 * Holds one record of source, change and date as Strings set through setters. jifen_chage is text,
 * so any sign or number format comes from whoever fills it in.
 */
package com.custom.bill.rongyipiao.bean.info;

public class JiFenDetailInfo {
    private String jifen_source;
    private String jifen_chage;
    private String date;

    public String getJifen_source() {
        return jifen_source;
    }

    public void setJifen_source(String jifen_source) {
        this.jifen_source = jifen_source;
    }

    public String getJifen_chage() {
        return jifen_chage;
    }

    public void setJifen_chage(String jifen_chage) {
        this.jifen_chage = jifen_chage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
