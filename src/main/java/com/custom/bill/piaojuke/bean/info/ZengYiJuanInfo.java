/*
 * Plain holder for one record: an id, a printCode, an int state and seven String fields prefixed
 * zy_, all with getters and setters and no parsing. The strings start null and state at 0 until
 * the setters run.
 */
package com.custom.bill.piaojuke.bean.info;

public class ZengYiJuanInfo {
	private String id;
	private String zy_time;
	/**
	 * zy_rate is text, so arithmetic on it needs parsing first; a value such as "1.5" must be
	 * converted before it can be added to another rate.
	 */
	private String zy_rate;
	private String printCode;
	private String zy_name;
	private String zy_validity;
	private String zy_use_range;
	private String zy_use;
	/**
	 * The only numeric field; with no constructor declared it is 0 for a new object, so callers
	 * see 0 before setState runs.
	 */
	private int state;
	private String zy_validity_date;

	public String getPrintCode() {
		return printCode;
	}

	public void setPrintCode(String printCode) {
		this.printCode = printCode;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getZy_time() {
		return zy_time;
	}

	public void setZy_time(String zy_time) {
		this.zy_time = zy_time;
	}

	public String getZy_rate() {
		return zy_rate;
	}

	public void setZy_rate(String zy_rate) {
		this.zy_rate = zy_rate;
	}

	public String getZy_name() {
		return zy_name;
	}

	public void setZy_name(String zy_name) {
		this.zy_name = zy_name;
	}

	public String getZy_validity() {
		return zy_validity;
	}

	public void setZy_validity(String zy_validity) {
		this.zy_validity = zy_validity;
	}

	public String getZy_use_range() {
		return zy_use_range;
	}

	public void setZy_use_range(String zy_use_range) {
		this.zy_use_range = zy_use_range;
	}

	public String getZy_use() {
		return zy_use;
	}

	public void setZy_use(String zy_use) {
		this.zy_use = zy_use;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getZy_validity_date() {
		return zy_validity_date;
	}

	public void setZy_validity_date(String zy_validity_date) {
		this.zy_validity_date = zy_validity_date;
	}

}
