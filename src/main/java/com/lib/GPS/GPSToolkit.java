/*
 * Turns coordinates into an AddressInfo by asking the geocoder for at most one Address and copying
 * its locality, sub-locality, street and house-number fields.
 */
package com.lib.GPS;

import android.location.Address;

import com.amap.api.search.geocoder.Geocoder;

import java.io.IOException;
import java.util.List;

public final class GPSToolkit {

	/**
	 * 用高德的地址解析器把坐标（火星坐标）解析为地址；没有结果时返回 null。
	 */
	public static AddressInfo getAddressFromAmap(Geocoder coder, double latitude, double longitude) throws IOException {
		List<Address> list = coder.getFromLocation(latitude, longitude, 1);
		if (list == null || list.isEmpty()) {
			return null;
		}
		Address address = list.get(0);
		AddressInfo info = new AddressInfo();
		info.cityName = address.getLocality();
		info.districtName = address.getSubLocality();
		info.street = address.getThoroughfare();
		info.builddingNo = address.getSubThoroughfare();
		StringBuilder sb = new StringBuilder();
		// getMaxAddressLineIndex is -1 when the address has no lines, so the loop is skipped; any
		// lines present are joined with no separator.
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			sb.append(address.getAddressLine(i));
		}
		// An empty join is stored as null rather than as an empty string.
		info.address = sb.length() > 0 ? sb.toString() : null;
		return info;
	}
}
