/*
 * Represents one order, built either empty by the no-argument constructor or from a JSON object
 * whose nested product and productBase objects are flattened into plain fields. getInstance keeps
 * one shared, empty-built object in the public static orderInfo. Any caller can change it through
 * setters, so every user of getInstance sees the same values.
 */
package com.custom.bill.rongyipiao.bean.info;

import java.io.Serializable;

import org.json.JSONObject;

//订单信息
public class OrderInfo implements Serializable{
    public final static int YI_QI_XI=1;//已起息
    public final static int YI_HUAN_KUAN=3;//已还款

    private String id;
    private String doneTimeStr;
    private double interest;
    /**
     * Parsed with optInt, so a missing or non-numeric status becomes 0 and matches neither
     * YI_QI_XI nor YI_HUAN_KUAN.
     */
    private int status;
    private double doneAmount;
    private String code;
    private String lastPayDateStr;//预计到期
    private String name;
    private String termCOde;
    private String productBaseID;
    private JSONObject productBase;
    private JSONObject product;

    /**
     * Created lazily by getInstance and public, so assigning null here makes the next getInstance
     * call build a fresh empty object.
     */
    public static OrderInfo orderInfo;

    public static OrderInfo getInstance() {
        if (orderInfo == null) {
            orderInfo = new OrderInfo();
        }
        return orderInfo;
    }

    public OrderInfo( ) {
    }

    public String getProductBaseID() {
        return productBaseID;
    }

    public void setProductBaseID(String productBaseID) {
        this.productBaseID = productBaseID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTermCOde() {
        return termCOde;
    }

    public void setTermCOde(String termCOde) {
        this.termCOde = termCOde;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public JSONObject getProductBase() {
        return productBase;
    }

    public void setProductBase(JSONObject productBase) {
        this.productBase = productBase;
    }

    public JSONObject getProduct() {
        return product;
    }

    public void setProduct(JSONObject product) {
        this.product = product;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getDoneAmount() {
        return doneAmount;
    }

    public void setDoneAmount(double doneAmount) {
        this.doneAmount = doneAmount;
    }

    public String getDoneTimeStr() {
        return doneTimeStr;
    }

    public void setDoneTimeStr(String doneTimeStr) {
        this.doneTimeStr = doneTimeStr;
    }

    public double getInterest() {
        return interest;
    }

    public void setInterest(double interest) {
        this.interest = interest;
    }

    public String getLastPayDateStr() {
        return lastPayDateStr;
    }

    public void setLastPayDateStr(String lastPayDateStr) {
        this.lastPayDateStr = lastPayDateStr;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Top-level keys are read with optString, optDouble and optInt. A missing text key becomes an
     * empty string, a missing double becomes NaN, and a missing status becomes 0.
     */
    public OrderInfo(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        doneTimeStr = jsonObject.optString("doneTimeStr");
        interest=jsonObject.optDouble("interest");
        status=jsonObject.optInt("status");
        doneAmount=jsonObject.optDouble("doneAmount");

        code=jsonObject.optString("code");
        /***内部产品属性***/
        product=jsonObject.optJSONObject("product");
        // Without a product object, lastPayDateStr, productBaseID, productBase, name and termCOde
        // all stay null rather than empty. For {"product":{"productBase":{"name":"A"}}}, name
        // becomes A, while lastPayDateStr, productBaseID and termCOde become empty strings.
        if(product!=null){
            lastPayDateStr=product.optString("lastPayDateStr");
            productBaseID=product.optString("productBaseID");
            productBase=product.optJSONObject("productBase");
            // name is read only from the nested productBase, so a product without it leaves name
            // null even though the other product fields are set.
            if(productBase!=null){
                name=productBase.optString("name");
            }
            termCOde=product.optString("termCOde");
        }
    }

}
