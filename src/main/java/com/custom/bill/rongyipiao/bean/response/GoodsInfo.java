/*
 * Describes one purchasable product, built from a JSON object by the constructor and then read or
 * changed through plain getters and setters. The constructor reads each key with org.json's opt
 * methods, so a missing key never throws: strings become empty, ints become 0 and doubles become
 * NaN. The constructor does not read ordersNum, saleEndDateStr, createdTimeStr or type, so these
 * keep their defaults until a setter fills them. Instances are Serializable and can be written
 * with Java serialization.
 */
package com.custom.bill.rongyipiao.bean.response;

import java.io.Serializable;

import org.json.JSONObject;

public class GoodsInfo implements Serializable {

    /**
     * Only set through setOrdersNum; the JSON constructor leaves it at 0.
     */
    private int ordersNum;//份数
    private int discountDays;//折让天数

    public int getOrdersNum() {
        return ordersNum;
    }

    public void setOrdersNum(int ordersNum) {
        this.ordersNum = ordersNum;
    }

    public int getDiscountDays() {
        return discountDays;
    }

    public void setDiscountDays(int discountDays) {
        this.discountDays = discountDays;
    }

    /**
     * Read with optInt, so a payload without canBuy yields 0, the value meaning the product cannot
     * be bought.
     */
    private int canBuy;//1可以购买。0不可
    private String promoteName;//增益省呗名称

    public int getCanBuy() {
        return canBuy;
    }

    public void setCanBuy(int canBuy) {
        this.canBuy = canBuy;
    }

    public String getPromoteName() {
        return promoteName;
    }

    public void setPromoteName(String promoteName) {
        this.promoteName = promoteName;
    }

    /**
     * The constructor reads the exact key termCOde, matching this field's spelling; JSON key
     * lookup is case-sensitive.
     */
    private String termCOde;//期次代码

    public String getTermCOde() {
        return termCOde;
    }

    public void setTermCOde(String termCOde) {
        this.termCOde = termCOde;
    }

    /**
     * Boxed Double, but the constructor assigns optDouble's primitive result, so a missing rate
     * becomes NaN rather than null. Null appears only through setRate(null).
     */
    private Double rate;//预期年化收益率

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    /**
     * Filled with optDouble, so when the key may be absent, callers must handle NaN as well as
     * real amounts.
     */
    private double available;//剩余资金

    public double getAvailable() {
        return available;
    }

    public void setAvailable(double available) {
        this.available = available;
    }

    private String interestDateStr;//计息日
    private String lastPayDateStr;//还款日
    private String saleEndDateStr;//销售结束日
    private String saleStartDateStr;//销售开始日

    public String getInterestDateStr() {
        return interestDateStr;
    }

    public void setInterestDateStr(String interestDateStr) {
        this.interestDateStr = interestDateStr;
    }

    public String getLastPayDateStr() {
        return lastPayDateStr;
    }

    public void setLastPayDateStr(String lastPayDateStr) {
        this.lastPayDateStr = lastPayDateStr;
    }

    public String getSaleEndDateStr() {
        return saleEndDateStr;
    }

    public void setSaleEndDateStr(String saleEndDateStr) {
        this.saleEndDateStr = saleEndDateStr;
    }

    public String getSaleStartDateStr() {
        return saleStartDateStr;
    }

    public void setSaleStartDateStr(String saleStartDateStr) {
        this.saleStartDateStr = saleStartDateStr;
    }

    public String getCreatedTimeStr() {
        return createdTimeStr;
    }

    public void setCreatedTimeStr(String createdTimeStr) {
        this.createdTimeStr = createdTimeStr;
    }

    /**
     * Not read from JSON; stays null unless setCreatedTimeStr is called.
     */
    private String createdTimeStr;//申购时间

    public int getMacRate() {
        return macRate;
    }

    public void setMacRate(int macRate) {
        this.macRate = macRate;
    }

    private int macRate;//计息天数

    private double amount;//购买金额

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Not read from JSON; stays null unless setType is called.
     */
    private String type;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    private String id;
    private String shortName;
    private int days;

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String littleImage;

    public String getLittleImage() {
        return littleImage;
    }

    public void setLittleImage(String littleImage) {
        this.littleImage = littleImage;
    }

    private String largerImage;
    private int minUnit;
    private String name;
    private String productBaseID;
    private String saleStartDate;

    public String getLargerImage() {
        return largerImage;
    }

    public void setLargerImage(String largerImage) {
        this.largerImage = largerImage;
    }

    public int getMinUnit() {
        return minUnit;
    }

    public void setMinUnit(int minUnit) {
        this.minUnit = minUnit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductBaseID() {
        return productBaseID;
    }

    public void setProductBaseID(String productBaseID) {
        this.productBaseID = productBaseID;
    }

    public String getSaleStartDate() {
        return saleStartDate;
    }

    public void setSaleStartDate(String saleStartDate) {
        this.saleStartDate = saleStartDate;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    /**
     * Assigns fields straight from the given object and ignores any extra keys. A null json throws
     * NullPointerException at the first optString call.
     */
    public GoodsInfo(JSONObject json) {
        id = json.optString("id");
        shortName = json.optString("shortName");
        days = json.optInt("days");
        discountDays = json.optInt("discountDays");
        macRate = json.optInt("macRate");
        // For example, a payload with no rate, or with a rate string that does not parse as a
        // number, leaves rate as NaN.
        rate = json.optDouble("rate");
        minUnit = json.optInt("minUnit");

        saleStartDate = json.optString("saleStartDate");
        productBaseID = json.optString("productBaseID");
        largerImage = json.optString("largerImage");
        amount = json.optDouble("amount");

        littleImage = json.optString("littleImage");
        name = json.optString("name");
        interestDateStr = json.optString("interestDateStr");
        lastPayDateStr = json.optString("lastPayDateStr");
        saleStartDateStr = json.optString("saleStartDateStr");

        available = json.optDouble("available");
        termCOde = json.optString("termCOde");
        canBuy = json.optInt("canBuy");
        promoteName = json.optString("promoteName");

    }
}
