/*
 * Holds one photo record as eleven strings: mH_ha_code plus ten mR_ fields covering city code and
 * name, ha code and name, street, image URL, mR_fag, a check reason and two time strings. Every
 * field has a getter and setter with the m prefix kept, and toString prints them all.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

public class SettingMyPhotoEntity implements Serializable{

	/**
	 * The fixed serialVersionUID keeps instances serialized before readable as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = 3200846718747796141L;
	/**
	 * All fields start null; mH_ha_code and mR_ha_code are separate values, so setting one never
	 * changes the other.
	 */
	private String mH_ha_code = null;
	private String mR_city_code = null;
	private String mR_city_name = null;
	private String mR_ha_code = null;
	private String mR_street = null;
	private String mR_imageurl = null;
	private String mR_fag = null;
	private String mR_check_reason = null;
	private String mR_offer_time = null;
	private String mR_check_time = null;
	private String mR_ha_name = null;
	
	/**
	 * Prints every field in declaration order, mR_ha_name last, with null for unset values.
	 */
	@Override
	public String toString() {
		return "SettingMyPhotoEntity [mH_ha_code=" + mH_ha_code
				+ ", mR_city_code=" + mR_city_code + ", mR_city_name="
				+ mR_city_name + ", mR_ha_code=" + mR_ha_code + ", mR_street="
				+ mR_street + ", mR_imageurl=" + mR_imageurl + ", mR_fag="
				+ mR_fag + ", mR_check_reason=" + mR_check_reason
				+ ", mR_offer_time=" + mR_offer_time + ", mR_check_time="
				+ mR_check_time + ", mR_ha_name=" + mR_ha_name + "]";
	}
	
	/**
	 * The mR_ha_name accessors come first even though the field is declared last; the name keeps
	 * the m prefix, as getmR_ha_name.
	 */
	public String getmR_ha_name() {
		return mR_ha_name;
	}

	public void setmR_ha_name(String mR_ha_name) {
		this.mR_ha_name = mR_ha_name;
	}

	public String getmH_ha_code() {
		return mH_ha_code;
	}
	public void setmH_ha_code(String mH_ha_code) {
		this.mH_ha_code = mH_ha_code;
	}
	
	
	public String getmR_city_code() {
		return mR_city_code;
	}
	public void setmR_city_code(String mR_city_code) {
		this.mR_city_code = mR_city_code;
	}
	
	
	public String getmR_city_name() {
		return mR_city_name;
	}
	public void setmR_city_name(String mR_city_name) {
		this.mR_city_name = mR_city_name;
	}
	
	
	public String getmR_ha_code() {
		return mR_ha_code;
	}
	public void setmR_ha_code(String mR_ha_code) {
		this.mR_ha_code = mR_ha_code;
	}
	
	
	public String getmR_street() {
		return mR_street;
	}
	public void setmR_street(String mR_street) {
		this.mR_street = mR_street;
	}
	
	
	public String getmR_imageurl() {
		return mR_imageurl;
	}
	public void setmR_imageurl(String mR_imageurl) {
		this.mR_imageurl = mR_imageurl;
	}
	
	
	public String getmR_fag() {
		return mR_fag;
	}
	public void setmR_fag(String mR_fag) {
		this.mR_fag = mR_fag;
	}
	
	
	public String getmR_check_reason() {
		return mR_check_reason;
	}
	public void setmR_check_reason(String mR_check_reason) {
		this.mR_check_reason = mR_check_reason;
	}
	
	
	public String getmR_offer_time() {
		return mR_offer_time;
	}
	public void setmR_offer_time(String mR_offer_time) {
		this.mR_offer_time = mR_offer_time;
	}
	
	
	public String getmR_check_time() {
		return mR_check_time;
	}
	/**
	 * Times are kept as raw strings; nothing here parses or checks their format.
	 */
	public void setmR_check_time(String mR_check_time) {
		this.mR_check_time = mR_check_time;
	}
}
