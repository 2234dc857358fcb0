/*
 * Serializable position holder whose WGS-84 fields stay 0 until convertToWGS is called.
 */
package com.belvetra.general.Data;

import com.belvetra.housekeeper.map.LocationCorrect;

import java.io.Serializable;

/**
 * 一个位置：latitude/longitude 为火星坐标（GCJ-02），convertToWGS 算出对应的 WGS-84 坐标。
 */
public class LocationInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public float latitude = 0;
	public float longitude = 0;
	public float latitude_WGS2000 = 0;
	public float longitude_WGS2000 = 0;

	public LocationInfo() {
	}

	/**
	 * Must be called again after latitude or longitude change; the converted values are narrowed
	 * to float.
	 */
	public void convertToWGS() {
		LocationCorrect.Point point = LocationCorrect.Mars_to_WGS(latitude, longitude);
		latitude_WGS2000 = (float) point.getLat();
		longitude_WGS2000 = (float) point.getLng();
	}
}
