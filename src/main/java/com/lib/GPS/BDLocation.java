/*
 * Location value that toStringParam turns into one semicolon-joined string and fromString
 * rebuilds. The nine fields always appear in a fixed order. Null strings are written as empty text
 * and read back as null, so an empty name and a missing name cannot be told apart.
 */
package com.lib.GPS;

import java.io.Serializable;

/**
 * 一次定位的结果：经纬度、精度和地址各级名称。
 */
public class BDLocation implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String SEPARATOR = ";";

	public float latitude = 0;
	public float longitude = 0;
	public float accuracy = 0;
	public String province = null;
	public String city = null;
	public String district = null;
	public String street = null;
	public String streetNo = null;
	public boolean isGps = false;

	public BDLocation(float latitude, float longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	/**
	 * 转为可保存的字符串："纬度;经度;精度;省;市;区;街道;门牌;是否GPS"，空值写作空串。
	 */
	public String toStringParam() {
		StringBuilder sb = new StringBuilder();
		// Floats are appended as Java float text, for example "39.9;116.4;30.0".
		sb.append(latitude).append(SEPARATOR).append(longitude).append(SEPARATOR).append(accuracy);
		for (String text : new String[] { province, city, district, street, streetNo }) {
			sb.append(SEPARATOR).append(text == null ? "" : text);
		}
		sb.append(SEPARATOR).append(isGps);
		return sb.toString();
	}

	/** toStringParam 的逆过程；无法解析时返回 null */
	public static BDLocation fromString(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		try {
			// Limit -1 keeps trailing empty fields, so "1.0;2.0;0.0;;;;;;false" still splits into
			// nine parts.
			String[] parts = text.split(SEPARATOR, -1);
			BDLocation location = new BDLocation(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]));
			location.accuracy = Float.parseFloat(parts[2]);
			location.province = emptyToNull(parts[3]);
			location.city = emptyToNull(parts[4]);
			location.district = emptyToNull(parts[5]);
			location.street = emptyToNull(parts[6]);
			location.streetNo = emptyToNull(parts[7]);
			// Any text other than "true", ignoring case, reads as false.
			location.isGps = Boolean.parseBoolean(parts[8]);
			return location;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String emptyToNull(String text) {
		return text.length() == 0 ? null : text;
	}
}
