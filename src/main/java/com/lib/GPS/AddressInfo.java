/*
 * Plain holder of address parts, all null until set; getAddressFromAmap fills every field except
 * cityCode.
 */
package com.lib.GPS;

import java.io.Serializable;

/**
 * 逆地址解析的结果。
 */
public class AddressInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String cityCode = null;
	public String cityName = null;
	public String districtName = null;
	public String address = null;
	public String street = null;
	public String builddingNo = null;
}
