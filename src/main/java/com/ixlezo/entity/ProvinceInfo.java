/*
 * A serializable province entry holding its cities. Util's city lookups walk citys for each
 * province and skip any province whose list is null. Only the name has a setter.
 */
package com.ixlezo.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省份：代码、名称和城市列表。
 */
public class ProvinceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String provinceCode;
	private String provinceName;
	private ArrayList<CityInfo> citys;

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public ArrayList<CityInfo> getCitys() {
		return citys;
	}
}
