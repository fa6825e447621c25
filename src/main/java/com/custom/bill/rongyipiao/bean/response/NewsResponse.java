/*
 * Models one 公告 entry. The constructor fills it entirely from a JSON object, and getters and
 * setters expose the values. All eleven fields are read with opt methods, so an absent key never
 * throws: string fields become empty strings and orderSeq becomes 0. The setters let callers
 * overwrite any value after parsing, and nothing here validates the IDs, paths or ordering.
 */
package com.custom.bill.rongyipiao.bean.response;

import org.json.JSONObject;

/**
 * 公告
 */
public class NewsResponse {

    /**
     * A null json throws NullPointerException at the first optString. Keys are matched exactly, so
     * the lower-case objectdefine and the camel-case objectID must appear in the payload with
     * exactly that casing.
     */
    public NewsResponse(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        shortName = json.optString("shortName");
        showURL = json.optString("showURL");
        siteID = json.optString("siteID");
        focusID = json.optString("focusID");
        objectID = json.optString("objectID");
        objectdefine = json.optString("objectdefine");
        orderSeq = json.optInt("orderSeq");
        picturePath = json.optString("picturePath");
        description = json.optString("description");
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String focusID;

    public String getFocusID() {
        return focusID;
    }

    public void setFocusID(String focusID) {
        this.focusID = focusID;
    }

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String objectdefine;

    public String getObjectdefine() {
        return objectdefine;
    }

    public void setObjectdefine(String objectdefine) {
        this.objectdefine = objectdefine;
    }

    private String objectID;

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    /**
     * Primitive int read via optInt, so a missing or unparsable orderSeq reads as 0, which callers
     * cannot tell apart from a real 0.
     */
    private int orderSeq;

    public int getOrderSeq() {
        return orderSeq;
    }

    public void setOrderSeq(int orderSeq) {
        this.orderSeq = orderSeq;
    }

    private String picturePath;

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    private String shortName;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    private String showURL;

    public String getShowURL() {
        return showURL;
    }

    public void setShowURL(String showURL) {
        this.showURL = showURL;
    }

    private String siteID;

    public String getSiteID() {
        return siteID;
    }

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }
}
