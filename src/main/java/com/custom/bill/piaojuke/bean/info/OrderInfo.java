/*
 * Parses one order from a JSONObject, flattening values from the nested product and productBase
 * objects into plain fields, and also offers one lazily created shared empty instance.
 */
package com.custom.bill.piaojuke.bean.info;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderInfo implements Serializable {
	/**
	 * Integer codes meant to be compared with status; status comes from optInt, so a missing key
	 * gives 0, which matches neither constant.
	 */
	public static final int YI_HUAN_KUAN = 3;
	public static final int YI_QI_XI = 1;


	private String id;
	private String doneTimeStr;
	private double interest;
	private int status;
	private double doneAmount;
	private String code;
	private JSONObject product;
	private String lastPayDateStr;
	private String productBaseID;
	private JSONObject productBase;
	private String name;
	private String termCOde;
	public static OrderInfo orderInfo;

	public OrderInfo(JSONObject obj) {
		this.id = obj.optString("id");
		this.doneTimeStr = obj.optString("doneTimeStr");
		this.interest = obj.optDouble("interest");
		this.status = obj.optInt("status");
		this.doneAmount = obj.optDouble("doneAmount");
		this.code = obj.optString("code");
		this.product = obj.optJSONObject("product");
		// When product is absent, lastPayDateStr, productBaseID, productBase, name and termCOde
		// all stay null rather than "", since only this branch assigns them.
		if (this.product != null) {
			this.lastPayDateStr = product.optString("lastPayDateStr");
			this.productBaseID = this.product.optString("productBaseID");
			this.productBase = this.product.optJSONObject("productBase");
			// name is read one level deeper; a product without productBase still fills the other
			// product fields but leaves name null.
			if (this.productBase != null) {
				this.name = productBase.optString("name");
			}
			// The key is "termCOde" exactly as spelled, so the JSON must match that casing.
			this.termCOde = product.optString("termCOde");
		}
	}

	public OrderInfo() {
	}

	/**
	 * Every caller gets the same object built with the no-argument constructor, so values set
	 * through it are seen by all later callers until the static field is replaced.
	 */
	public static OrderInfo getInstance() {
		if (orderInfo == null) {
			orderInfo = new OrderInfo();
		}
		return orderInfo;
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
}
