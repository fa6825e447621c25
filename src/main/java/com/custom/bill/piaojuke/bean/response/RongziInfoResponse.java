/*
 * Models one financing record read from a JSON object. The constructor first copies the scalar
 * keys with opt lookups, then turns each entry of the billImages array into a BillImagesInfo
 * appended to the images list. A parsing failure in that array is caught and printed, so
 * construction still returns with the scalar fields set.
 */
package com.custom.bill.piaojuke.bean.response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RongziInfoResponse {

	private String id;
	private int status;
	private int action;
	private double amount;
	public int getAction() {
		return action;
	}
	public void setAction(int action) {
		this.action = action;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public ArrayList<BillImagesInfo> getImages() {
		return images;
	}
	public void setImages(ArrayList<BillImagesInfo> images) {
		this.images = images;
	}
	public String getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	private String endDate;
	private double rate;
	private String bankType;
	private String statusChart;
	private String applyTime;
	/**
	 * The list is created at declaration so it exists before the constructor body appends to it;
	 * it stays empty when no images parse.
	 */
	private ArrayList<BillImagesInfo> images=new ArrayList<BillImagesInfo>();
	public String getBankType() {
		return bankType;
	}
	public void setBankType(String bankType) {
		this.bankType = bankType;
	}
	public double getRate() {
		return rate;
	}
	public void setRate(double rate) {
		this.rate = rate;
	}
	public String getStatusChart() {
		return statusChart;
	}
	public void setStatusChart(String statusChart) {
		this.statusChart = statusChart;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public RongziInfoResponse(JSONObject results) {
		id = results.optString("id");
		status = results.optInt("status");
		action = results.optInt("action");
		// optDouble gives NaN for a missing amount, and rate below behaves the same way.
		amount  =results.optDouble("amount");
		endDate = results.optString("endDate"); 
		rate = results.optDouble("rate");
		bankType = results.optString("bankType");
		statusChart = results.optString("statusChart");
		applyTime  =results.optString("applyTime");
		try {
			// getJSONArray throws JSONException when billImages is missing or is not an array; the
			// catch below then leaves images empty while the scalar fields already read are kept.
			JSONArray billImages = results.getJSONArray("billImages");
			for(int i = 0;i<billImages.length();i++){
				// If element i is not an object, getJSONObject throws and the loop stops with the
				// earlier images already added; for example, a failure at index 2 leaves two
				// images.
				JSONObject object = billImages.getJSONObject(i);
				BillImagesInfo info = new BillImagesInfo(object);
				images.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
