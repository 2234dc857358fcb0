/*
 * Mutable bean for one search hit: haid and haname, city and region ids with names, street,
 * address and location.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

/**
 * 小区搜索结果的一项。
 */
public class SearchHaEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each id pairs with a name field (haid/haname, cityid/cityname, regionid/regionname). The
	 * setters store them independently, so nothing keeps a pair consistent.
	 */
	private String haid;
	private String haname;
	private String cityid;
	private String cityname;
	private String regionid;
	private String regionname;
	private String mainStreet;
	private String address;
	/**
	 * Raw text, independent of latitude and longitude; setting one never updates the others.
	 */
	private String gps;
	private String haPropType;
	/**
	 * Boxed Double, so an unset coordinate stays null rather than 0.0. Unboxing a null into a
	 * double throws NullPointerException.
	 */
	private Double latitude;
	private Double longitude;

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

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getRegionid() {
		return regionid;
	}

	public void setRegionid(String regionid) {
		this.regionid = regionid;
	}

	public String getRegionname() {
		return regionname;
	}

	public void setRegionname(String regionname) {
		this.regionname = regionname;
	}

	public String getMainStreet() {
		return mainStreet;
	}

	public void setMainStreet(String mainStreet) {
		this.mainStreet = mainStreet;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGps() {
		return gps;
	}

	public void setGps(String gps) {
		this.gps = gps;
	}

	public void setHaPropType(String haPropType) {
		this.haPropType = haPropType;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
}
