/*
 * Plain holder for one record: an id, an int state and six String fields prefixed rp_, all with
 * getters and setters. No constructor parses data, so the strings are null and state is 0 until
 * set.
 */
package com.custom.bill.piaojuke.bean.info;

public class RedPacketInfo {
	private String id;
	private String rp_time;
	private String rp_money;
	private String rp_validity;
	private String rp_use;
	/**
	 * state is the only numeric field; money and dates are kept as text, so callers must parse
	 * rp_money before doing arithmetic.
	 */
	private int state;
	private String rp_validity_date;
	private String rp_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRp_time() {
		return rp_time;
	}

	public void setRp_time(String rp_time) {
		this.rp_time = rp_time;
	}

	public String getRp_money() {
		return rp_money;
	}

	public void setRp_money(String rp_money) {
		this.rp_money = rp_money;
	}

	public String getRp_validity() {
		return rp_validity;
	}

	public void setRp_validity(String rp_validity) {
		this.rp_validity = rp_validity;
	}

	public String getRp_use() {
		return rp_use;
	}

	public void setRp_use(String rp_use) {
		this.rp_use = rp_use;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getRp_validity_date() {
		return rp_validity_date;
	}

	public void setRp_validity_date(String rp_validity_date) {
		this.rp_validity_date = rp_validity_date;
	}

	public String getRp_name() {
		return rp_name;
	}

	public void setRp_name(String rp_name) {
		this.rp_name = rp_name;
	}

}
