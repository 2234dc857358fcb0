/*
 * A serializable city record. Util.getCityName matches cityCode without regard to case and reads
 * dists for district names. queryCityInfoFromProvinceList instead matches cityName after removing
 * one trailing 市.
 */
package com.ixlezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市：代码（简码）、名称、所属省份和区县列表。
 */
public class CityInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityCode;
	private String cityName;
	private String provinceId;
	/**
	 * Has no setter here; the lookups in Util skip a city's districts when this is null.
	 */
	private ArrayList<DistrictInfo> dists;

	public CityInfo() {
	}

	public CityInfo(String cityCode, String cityName) {
		this.cityCode = cityCode;
		this.cityName = cityName;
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

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public ArrayList<DistrictInfo> getDists() {
		return dists;
	}
}
