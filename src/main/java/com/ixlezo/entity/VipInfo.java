/*
 * A serializable membership record that AccountTypeParser fills one field per XML element. Strings
 * are stored as read, and the accessors keep the m prefix of the field names, as in getmUser_type.
 */
package com.ixlezo.entity;

import java.io.Serializable;

/**
 * 会员记录：会员类型、到期时间，以及限定的城市、区县、小区、位置和交易类型。
 */
public class VipInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mUser_type;
	private String mEnd_time;
	private String mCity_code;
	private String mDistrictID;
	private String mHAID;
	private String mDealType;
	private String mPr_pay_cost;
	/**
	 * lat and lon start at 0.0. AccountTypeParser also stores 0 when their text is not a number,
	 * so 0 cannot be told apart from a missing or bad value.
	 */
	private double lat;
	private double lon;
	/**
	 * True only when the parsed single_pay text is exactly "1"; false by default.
	 */
	private boolean singlePay;

	public String getmUser_type() {
		return mUser_type;
	}

	public void setmUser_type(String mUser_type) {
		this.mUser_type = mUser_type;
	}

	public String getmEnd_time() {
		return mEnd_time;
	}

	public void setmEnd_time(String mEnd_time) {
		this.mEnd_time = mEnd_time;
	}

	public String getmCity_code() {
		return mCity_code;
	}

	public void setmCity_code(String mCity_code) {
		this.mCity_code = mCity_code;
	}

	public String getmDistrictID() {
		return mDistrictID;
	}

	public void setmDistrictID(String mDistrictID) {
		this.mDistrictID = mDistrictID;
	}

	public String getmHAID() {
		return mHAID;
	}

	public void setmHAID(String mHAID) {
		this.mHAID = mHAID;
	}

	public String getmDealType() {
		return mDealType;
	}

	public void setmDealType(String mDealType) {
		this.mDealType = mDealType;
	}

	public String getmPr_pay_cost() {
		return mPr_pay_cost;
	}

	public void setmPr_pay_cost(String mPr_pay_cost) {
		this.mPr_pay_cost = mPr_pay_cost;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public boolean isSinglePay() {
		return singlePay;
	}

	public void setSinglePay(boolean singlePay) {
		this.singlePay = singlePay;
	}
}
