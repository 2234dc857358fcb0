/*
 * Serializable bean for one community, set and read through plain accessors. Strings start null
 * and the coordinates start at 0.0 until set. The location text and the latitude and longitude
 * doubles are separate fields, so setting one does not update the others; callers keep them in
 * agreement.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

/**
 * 小区：编号、名称、地址、所在城市和区县、"经度,纬度" 位置文字及经纬度。
 */
public class HaInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String address;
	private String district;
	private String districtid;
	private String street;
	private String citycode;
	private String cityname;
	/**
	 * Text of the form longitude,latitude; it is not parsed into the double fields.
	 */
	private String location;
	/**
	 * Held as text, not as a number.
	 */
	private String distance;
	private String imageurl;
	/**
	 * 0.0 is both the unset value and a real coordinate, so these fields alone cannot tell the two
	 * apart.
	 */
	private double latitude;
	private double longitude;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrictid() {
		return districtid;
	}

	public void setDistrictid(String districtid) {
		this.districtid = districtid;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
