/*
 * Parses one 融资 application from JSON. The constructor reads the scalar fields with opt methods,
 * so missing keys give empty strings, 0 or NaN instead of throwing. It then walks the billImages
 * array and wraps each element in a BillImagesInfo appended to images. The accessors expose and
 * replace every field, including the images list itself.
 */
package com.custom.bill.rongyipiao.bean.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融资详情
 */
public class RongziInfoResponse {
    private String id;//申请id
    private int status;//申请状态

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private int action;//步骤


    /**
     * Created here, before the constructor body runs, so the parsing loop can append to it.
     * getImages returns null only after setImages(null).
     */
    private ArrayList<BillImagesInfo> images = new ArrayList<BillImagesInfo>();

    public ArrayList<BillImagesInfo> getImages() {
        return images;
    }

    public void setImages(ArrayList<BillImagesInfo> images) {
        this.images = images;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    private String endDate;//融资截止日期
    private double rate;//融易平台费率
    private String bankType;//银行类型
    private String applyTime;//申请时间

    public String getStatusChart() {
        return statusChart;
    }

    public void setStatusChart(String statusChart) {
        this.statusChart = statusChart;
    }

    private String statusChart;//状态描述

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    private double amount;//融资金额

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }


    public RongziInfoResponse(JSONObject json) {
        id = json.optString("id");
        status = json.optInt("status");
        action = json.optInt("action");
        amount = json.optDouble("amount");
        endDate = json.optString("endDate");
        rate = json.optDouble("rate");
        bankType = json.optString("bankType");
        statusChart = json.optString("statusChart");
        applyTime = json.optString("applyTime");

        // The scalar fields are assigned before this block, so a missing or malformed billImages
        // array leaves them intact and affects only images.
        try {
            // getJSONArray throws JSONException when billImages is absent or not an array; the
            // catch then leaves images empty.
            JSONArray images = json.getJSONArray("billImages");
            for (int i = 0; i < images.length(); i++) {
                // If element i is not an object, the exception ends the loop and images keeps
                // entries 0 to i-1. For example, a failure at index 2 keeps two images.
                JSONObject j = images.getJSONObject(i);
                BillImagesInfo info = new BillImagesInfo(j);
                this.images.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
