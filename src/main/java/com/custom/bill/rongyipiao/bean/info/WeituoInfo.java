/*
 * Holds one record with its id, times, paid money, state, and minimum and maximum bounds for
 * amount, rate and days. It is Serializable, and every field is a String or an int, so default
 * Java serialization covers the whole object.
 */
package com.custom.bill.rongyipiao.bean.info;

import java.io.Serializable;

public class WeituoInfo implements Serializable{
    private String wt_max_time;
    private String money_paid;
    /**
     * Defaults to 0 until setState is called, and the class gives the number no meaning of its
     * own.
     */
    private  int state;
    private String wt_id;
    private String wt_time;
    /**
     * A separate String from wt_time and wt_max_time; no method derives one from another.
     */
    private String shouli_time;

    /**
     * All six bounds are Strings, so a caller must parse them before comparing. Nothing here
     * checks that a minimum is not above its maximum.
     */
    private String minAmount;
    private String minRate;
    private String minDays;
    private String maxDays;

    private String maxRate;
    private String maxAmount;

    public String getWt_id() {
        return wt_id;
    }

    public void setWt_id(String wt_id) {
        this.wt_id = wt_id;
    }

    public String getWt_time() {
        return wt_time;
    }

    public void setWt_time(String wt_time) {
        this.wt_time = wt_time;
    }

    public String getShouli_time() {
        return shouli_time;
    }

    public void setShouli_time(String shouli_time) {
        this.shouli_time = shouli_time;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMinRate() {
        return minRate;
    }

    public void setMinRate(String minRate) {
        this.minRate = minRate;
    }

    public String getMinDays() {
        return minDays;
    }

    public void setMinDays(String minDays) {
        this.minDays = minDays;
    }

    public String getMaxDays() {
        return maxDays;
    }

    public void setMaxDays(String maxDays) {
        this.maxDays = maxDays;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getWt_max_time() {
        return wt_max_time;
    }

    public void setWt_max_time(String wt_max_time) {
        this.wt_max_time = wt_max_time;
    }

    public String getMoney_paid() {
        return money_paid;
    }

    public void setMoney_paid(String money_paid) {
        this.money_paid = money_paid;
    }

    public String getMaxRate() {
        return maxRate;
    }

    public void setMaxRate(String maxRate) {
        this.maxRate = maxRate;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }
}
