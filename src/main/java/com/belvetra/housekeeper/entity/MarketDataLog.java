/*
 * Holds one market-data log record as plain strings plus an int distance, with getters and setters
 * only. Nothing validates or converts the values.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java derives one from the class structure. Adding, removing or
 * retyping a field changes that id, and records serialized earlier then fail to deserialize.
 */
public class MarketDataLog implements Serializable{
	
	private String addTime;
	private String cityCode;
	private String cityName;
	private String propTypeCode;
	private String propTypeName;
	private String location;
	
	public String getAddTime() {
		return addTime;
	}
	public String getPropTypeCode() {
		return propTypeCode;
	}
	public void setPropTypeCode(String propTypeCode) {
		this.propTypeCode = propTypeCode;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getPropTypeName() {
		return propTypeName;
	}
	public void setPropTypeName(String propTypeName) {
		this.propTypeName = propTypeName;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getHaCode() {
		return haCode;
	}
	public void setHaCode(String haCode) {
		this.haCode = haCode;
	}
	public String getGps() {
		return gps;
	}
	public void setGps(String gps) {
		this.gps = gps;
	}
	public String getCoordtype() {
		return coordtype;
	}
	public void setCoordtype(String coordtype) {
		this.coordtype = coordtype;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getSaleOrlease() {
		return saleOrlease;
	}
	public void setSaleOrlease(String saleOrlease) {
		this.saleOrlease = saleOrlease;
	}
	/**
	 * Declared after the accessors that use them; where a field sits in the class does not change
	 * behavior.
	 */
	private String haCode;
	/** 经纬度 **/
	private String gps;
	private String coordtype;
	/**
	 * A primitive int, so it reads 0 when never set, and that cannot be told apart from an
	 * explicit zero.
	 */
	private int distance;
	/** 查询月份 **/
	private String month;
	private String saleOrlease;
	
}
