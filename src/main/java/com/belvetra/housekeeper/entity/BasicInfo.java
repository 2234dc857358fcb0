/*
 * Holds the query context for a price lookup: a coordinate pair in each of two systems, city and
 * region codes with their names, an estate id and name, and settings for product type, price type,
 * housing flag and search radius. The city and region setters lowercase non-empty codes.
 * getLocation packs the plain longitude, latitude and radius into one pipe-separated string, and
 * getRealPriceUnit turns a product type into a price-unit label. Every field is a primitive or a
 * String, so clone gives an independent copy.
 */
package com.belvetra.housekeeper.entity;

import com.ixlezo.util.Util;

import java.io.Serializable;

public class BasicInfo implements Serializable, Cloneable {

	private boolean isHa;

	private String haFJlocation;

	private String halocation;

	private int secondflag;

	private String content;

	private String houseid;

	private String level;

	/**
	 * Starts at 11, so a lookup made without calling setProducttype uses 11.
	 */
	private int producttype = 11;

	/**
	 * The bd coordinate pair is stored separately and is not read by getLocation.
	 */
	private double bdlongitude;

	private double bdlatitude;

	private double longitude;

	private double latitude;

	private String addr;

	private String citycode;

	private String cityname;

	private String regioncode;

	private String regionname;

	private String haid;
	private String haname;

	private int pricetype = 2; // tongbi huanbi

	private int housingflag = 0; // yuanshipin xinfang

	/**
	 * The radius in metres, which becomes the third part of the getLocation string.
	 */
	private int distance = 1000; // 1000M


	private static final long serialVersionUID = 1L;

	public boolean isHa() {
		return isHa;
	}

	public void setHa(boolean isHa) {
		this.isHa = isHa;
	}

	public String getHaFJlocation() {
		return haFJlocation;
	}

	public void setHaFJlocation(String haFJlocation) {
		this.haFJlocation = haFJlocation;
	}

	public String getHalocation() {
		return halocation;
	}

	public void setHalocation(String halocation) {
		this.halocation = halocation;
	}

	public int getSecondflag() {
		return secondflag;
	}

	public void setSecondflag(int secondflag) {
		this.secondflag = secondflag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHouseid() {
		return houseid;
	}

	public void setHouseid(String houseid) {
		this.houseid = houseid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public int getProducttype() {
		return producttype;
	}

	public void setProducttype(int producttype) {
		this.producttype = producttype;
	}

	public double getBdlongitude() {
		return bdlongitude;
	}

	public void setBdlongitude(double bdlongitude) {
		this.bdlongitude = bdlongitude;
	}

	public double getBdlatitude() {
		return bdlatitude;
	}

	public void setBdlatitude(double bdlatitude) {
		this.bdlatitude = bdlatitude;
	}

	public String getLocation() {
		// Combines longitude, latitude and distance; for example 116.4, 39.9 and the default
		// radius give "116.4|39.9|1000". The doubles use Java's default formatting, so 120 appears
		// as "120.0".
		String result = this.longitude + "|" + this.latitude + "|"
				+ this.distance;
		return result;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		// A code that Util.isEmpty reports as non-empty is lowercased with the default locale, so
		// "BJ" is stored as "bj"; any other input is stored as given.
		if (!Util.isEmpty(citycode))
			citycode = citycode.toLowerCase();
		this.citycode = citycode;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getRegioncode() {
		return regioncode;
	}

	public void setRegioncode(String regioncode) {
		// Applies the same lowercasing rule as the city code setter.
		if (!Util.isEmpty(regioncode))
			regioncode = regioncode.toLowerCase();
		this.regioncode = regioncode;
	}

	public String getRegionname() {
		return regionname;
	}

	public void setRegionname(String regionname) {
		this.regionname = regionname;
	}

	public String getHaid() {
		return haid;
	}

	public void setHaid(String haid) {
		this.haid = haid;
	}

	public String getHaname() {
		return haname;
	}

	public void setHaname(String haname) {
		this.haname = haname;
	}

	public int getPricetype() {
		return pricetype;
	}

	public void setPricetype(int pricetype) {
		this.pricetype = pricetype;
	}

	public int getHousingflag() {
		return housingflag;
	}

	public void setHousingflag(int housingflag) {
		this.housingflag = housingflag;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	@Override
	public Object clone() {
		// super.clone copies every field value, and the catch path returns null.
		BasicInfo clone = null;
		try {
			clone = (BasicInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return clone;
	}

	/**
	 * 获取真实的价格单位
	 * 
	 * @param producttype
	 * @return
	 */
	public String getRealPriceUnit(int producttype) {
		// Works from its argument rather than the field. 0 gives the per-square-metre unit, and
		// every other value gives the per-month, per-square-metre unit, including the field's
		// default of 11.
		if (producttype == 0)
			return "元/m²";
		else
			return "元/月/m²";
	}
}
