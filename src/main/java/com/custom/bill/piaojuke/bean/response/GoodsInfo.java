/*
 * Models one bill product read from a JSON object: the constructor copies each known key into a
 * field, and the getters and setters then expose those values to callers. Only the JSON
 * constructor is declared, so every instance starts from a JSONObject. Fields that the constructor
 * does not read keep their Java defaults until a setter fills them. The JSONObject itself is not
 * kept, so serializing an instance writes only the plain field values.
 */
package com.custom.bill.piaojuke.bean.response;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * With the warning suppressed and no serialVersionUID declared, the JVM computes one from the
 * class shape, so adding or removing fields changes it for serialized instances.
 */
@SuppressWarnings("serial")
public class GoodsInfo implements Serializable {

	/**
	 * 订单数量
	 */
	private int ordersNum;
	/**
	 * ordersNum is not read by the JSON constructor, so this returns 0 until setOrdersNum is
	 * called.
	 */
	public int getOrdersNum() {
		return ordersNum;
	}
	public void setOrdersNum(int ordersNum) {
		this.ordersNum = ordersNum;
	}
	public int getDiscountDays() {
		return discountDays;
	}
	public void setDiscountDays(int discountDays) {
		this.discountDays = discountDays;
	}
	public int getCanBuy() {
		return canBuy;
	}
	public void setCanBuy(int canBuy) {
		this.canBuy = canBuy;
	}
	public String getPromoteName() {
		return promoteName;
	}
	public void setPromoteName(String promoteName) {
		this.promoteName = promoteName;
	}
	public String getTermCOde() {
		return termCOde;
	}
	public void setTermCOde(String termCOde) {
		this.termCOde = termCOde;
	}
	/**
	 * For objects built from JSON this is never null: a missing rate key gives optDouble's NaN,
	 * boxed, so callers must test isNaN rather than compare with null.
	 */
	public Double getRate() {
		return rate;
	}
	public void setRate(Double rate) {
		this.rate = rate;
	}
	/**
	 * A missing available key also yields NaN rather than 0.
	 */
	public double getAvailable() {
		return available;
	}
	public void setAvailable(double available) {
		this.available = available;
	}
	public String getInterestDateStr() {
		return interestDateStr;
	}
	public void setInterestDateStr(String interestDateStr) {
		this.interestDateStr = interestDateStr;
	}
	public String getLastPayDateStr() {
		return lastPayDateStr;
	}
	public void setLastPayDateStr(String lastPayDateStr) {
		this.lastPayDateStr = lastPayDateStr;
	}
	/**
	 * saleEndDateStr is not read by the constructor, so it is null until its setter runs.
	 */
	public String getSaleEndDateStr() {
		return saleEndDateStr;
	}
	public void setSaleEndDateStr(String saleEndDateStr) {
		this.saleEndDateStr = saleEndDateStr;
	}
	public String getSaleStartDateStr() {
		return saleStartDateStr;
	}
	public void setSaleStartDateStr(String saleStartDateStr) {
		this.saleStartDateStr = saleStartDateStr;
	}
	/**
	 * createdTimeStr is likewise not read from JSON and stays null until set.
	 */
	public String getCreatedTimeStr() {
		return createdTimeStr;
	}
	public void setCreatedTimeStr(String createdTimeStr) {
		this.createdTimeStr = createdTimeStr;
	}
	/**
	 * 优惠天数
	 */
	private int discountDays;
	/**
	 * 是否可购买
	 */
	private int canBuy;
	/**
	 * 营销名称
	 */
	private String promoteName;
	
	/**
	 * 期限代码
	 */
	private String termCOde;
	private Double rate;
	/**
	 * 还可购买
	 */
	private double available;
	/**
	 * 计息日期
	 */
	private String interestDateStr;
	/**
	 * 最后支付日期
	 */
	private String lastPayDateStr;
	/**
	 * 销售结束日期
	 */
	private String saleEndDateStr;
	/**
	 * 销售开始日期
	 */
	private String saleStartDateStr;
	/**
	 * 创建日期
	 */
	private String createdTimeStr;
	private int macRate;

	/**
	 * 票据类型描述
	 */
	private String type;
	
	/**
	 * 票据金额
	 */
	private double amount;
	/**
	 * 票据天数
	 */
	private int days;
	private String id;
	
	/**
	 * 默认票据图片
	 */
	private String littleImage;
	/**
	 * 高清票据图片
	 */
	private String largerImage;
	private int minUnit;
	
	/**
	 * 票据名称
	 */
	private String name;
	
	/**
	 * 商品id
	 */
	private String productBaseID;
	/**
	 * 销售开始日期
	 */
	private String saleStartDate;
	/**
	 * 票据短全称
	 */
	private String shortName;

	public int getMacRate() {
		return macRate;
	}

	public void setMacRate(int macRate) {
		this.macRate = macRate;
	}

	/**
	 * type is not read by the constructor, so it stays null until setType is called.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLittleImage() {
		return littleImage;
	}

	public void setLittleImage(String littleImage) {
		this.littleImage = littleImage;
	}

	public String getLargerImage() {
		return largerImage;
	}

	public void setLargerImage(String largerImage) {
		this.largerImage = largerImage;
	}

	public int getMinUnit() {
		return minUnit;
	}

	public void setMinUnit(int minUnit) {
		this.minUnit = minUnit;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductBaseID() {
		return productBaseID;
	}

	public void setProductBaseID(String productBaseID) {
		this.productBaseID = productBaseID;
	}

	public String getSaleStartDate() {
		return saleStartDate;
	}

	public void setSaleStartDate(String saleStartDate) {
		this.saleStartDate = saleStartDate;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * Each key is read with org.json opt lookups, which do not throw on a missing key: an absent
	 * string key gives an empty string, an int gives 0 and a double gives NaN. For example, an
	 * object holding only an id key yields days 0, amount NaN and name as an empty string.
	 */
	public GoodsInfo(JSONObject json) {
		id = json.optString("id");
		shortName = json.optString("shortName");
		days = json. optInt("days");
		discountDays = json.optInt("discountDays");
		macRate = json .optInt("macRate");
		// The double returned here is boxed into the Double field, so rate is NaN, not null, when
		// the key is absent.
		rate = json.optDouble("rate");
		minUnit = json.optInt("minUnit");
		// saleStartDate and saleStartDateStr come from two separate keys, and neither value is
		// derived from the other.
		saleStartDate = json.optString("saleStartDate");
		productBaseID = json.optString("productBaseID");
		largerImage = json.optString("largerImage");
		amount = json.optDouble("amount");
		littleImage = json.optString("littleImage");
		name = json.optString("name");
		interestDateStr = json.optString("interestDateStr");
		lastPayDateStr = json.optString("lastPayDateStr");
		saleStartDateStr = json.optString("saleStartDateStr");
		available = json.optDouble("available");
		// The key is looked up with exactly this mixed casing, because JSON key lookup is
		// case-sensitive.
		termCOde = json.optString("termCOde");
		// canBuy is stored as an int, so a missing key reads as 0.
		canBuy = json.optInt("canBuy");
		promoteName = json.optString("promoteName");
	}

}
