/*
 * Process-wide holder for the logged-in member's ID number and name: getInstance lazily creates
 * the single instance, setInfo overwrites both fields from a JSON object, and the getters read
 * them back.
 */
package com.custom.bill.rongyipiao.bean.info;

import org.json.JSONObject;

/**
 * 登录会员的实名信息，登录后由setInfo填入；未实名时为字符串"null"
 */
public class PeopleInfo {
    private static PeopleInfo peopleInfo;

    /**
     * Until setInfo runs, both fields hold the four-letter text "null", not a Java null.
     */
    private String idNumber = "null";
    private String name = "null";

    public static PeopleInfo getInstance() {
        if (peopleInfo == null) {
            peopleInfo = new PeopleInfo();
        }
        return peopleInfo;
    }

    /**
     * 实名信息（登录返回的memberInfo中的idNumber、name）
     */
    public void setInfo(JSONObject people) {
        // optString yields an empty string for a missing key, so after setInfo an absent field
        // reads as empty rather than "null"; people must be non-null.
        idNumber = people.optString("idNumber");
        name = people.optString("name");
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getName() {
        return name;
    }
}
