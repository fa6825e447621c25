/*
 * Reads a name and dictionaryID pair from a JSONObject; missing keys become empty strings through
 * optString, and the setters can replace either value.
 */
package com.custom.bill.piaojuke.bean.info;

import org.json.JSONObject;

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

	public CallNameInfo(JSONObject obj) {
		this.name = obj.optString("name");
		this.dictionaryID = obj.optString("dictionaryID");
	}
}
