/*
 * Keeps one shared productBaseID holder in a public static field, created empty on the first
 * getInstance call.
 */
package com.custom.bill.piaojuke.bean.info;

public class ProductBaseInfo {
	private String productBaseID;
	public static ProductBaseInfo productBaseInfo;

	public String getProductBaseID() {
		return productBaseID;
	}

	public void setProductBaseID(String productBaseID) {
		this.productBaseID = productBaseID;
	}

	/**
	 * Every caller receives the same object, so a productBaseID set by one caller is read by all
	 * others.
	 */
	public static ProductBaseInfo getInstance() {
		if (productBaseInfo == null) {
			productBaseInfo = new ProductBaseInfo();
		}
		return productBaseInfo;
	}

}
