/*
 * Plain holder of three String values, jifen_source, jifen_chage and date, each null until set;
 * nothing here parses or checks their format.
 */
package com.custom.bill.piaojuke.bean.info;

public class JiFenDetailInfo {
	private String jifen_source;
	private String jifen_chage;
	private String date;

	public String getJifen_source() {
		return jifen_source;
	}

	public void setJifen_source(String jifen_source) {
		this.jifen_source = jifen_source;
	}

	public String getJifen_chage() {
		return jifen_chage;
	}

	public void setJifen_chage(String jifen_chage) {
		this.jifen_chage = jifen_chage;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
