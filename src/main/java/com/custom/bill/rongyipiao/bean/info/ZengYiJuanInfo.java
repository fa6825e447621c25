/*
 * Holds one 赠益券 record as a plain mutable bean. Every value is a String except the int state.
 * Nothing is parsed or checked here, so all fields stay null (state 0) until the setters fill
 * them. Getters return exactly what was last set, with no conversion of the time, rate or date
 * text.
 */
package com.custom.bill.rongyipiao.bean.info;

/**
 * 赠益券信息
 */

public class ZengYiJuanInfo {

    private String printCode;//赠益券编码

    public String getPrintCode() {
        return printCode;
    }

    public void setPrintCode(String printCode) {
        this.printCode = printCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String id;

    public String getZy_time() {
        return zy_time;
    }

    public void setZy_time(String zy_time) {
        this.zy_time = zy_time;
    }

    public String getZy_rate() {
        return zy_rate;
    }

    public void setZy_rate(String zy_rate) {
        this.zy_rate = zy_rate;
    }

    public String getZy_name() {
        return zy_name;
    }

    public void setZy_name(String zy_name) {
        this.zy_name = zy_name;
    }

    public String getZy_validity() {
        return zy_validity;
    }

    public void setZy_validity(String zy_validity) {
        this.zy_validity = zy_validity;
    }

    public String getZy_use_range() {
        return zy_use_range;
    }

    public void setZy_use_range(String zy_use_range) {
        this.zy_use_range = zy_use_range;
    }

    public String getZy_use() {
        return zy_use;
    }

    public void setZy_use(String zy_use) {
        this.zy_use = zy_use;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    private String zy_time;//赠益券时限
    private String zy_rate;//赠益券利率
    private String zy_name;//产品名称
    private String zy_validity;//有效期
    private String zy_use_range;//可用产品范围
    /**
     * Kept as text, unlike the int state below, so any yes/no meaning is left to the code that
     * reads it.
     */
    private String zy_use;//是否可用
    /**
     * Primitive int, so an unset state reads as 0 rather than null.
     */
    private int state;//赠益券状态


    public String getZy_validity_date() {
        return zy_validity_date;
    }

    public void setZy_validity_date(String zy_validity_date) {
        this.zy_validity_date = zy_validity_date;
    }

    /**
     * Kept apart from zy_validity; the class stores both strings independently and never derives
     * one from the other.
     */
    private String zy_validity_date;//赠益劵到期日期
}
