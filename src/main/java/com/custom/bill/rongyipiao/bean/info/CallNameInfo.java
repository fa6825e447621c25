/*
 * Pairs a name with its dictionaryID, both read from one JSON object. optString turns a missing
 * key into an empty string, so neither field is null after construction.
 */
package com.custom.bill.rongyipiao.bean.info;

import org.json.JSONObject;

//称呼信息
public class CallNameInfo {
    private String name;
    private String dictionaryID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDictionaryID() {
        return dictionaryID;
    }

    public void setDictionaryID(String dictionaryID) {
        this.dictionaryID = dictionaryID;
    }

    public CallNameInfo(JSONObject jsonObject) {
        this.name=jsonObject.optString("name");
        this.dictionaryID=jsonObject.optString("dictionaryID");
    }
}
