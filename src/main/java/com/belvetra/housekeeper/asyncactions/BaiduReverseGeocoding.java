/*
 * Runs its own thread instead of calling request. The city name is prefixed to the text, and only
 * the first Geocoder match is used. Its coordinates pass through LocationCorrect.WGS_to_Mars and
 * then google_bd_encrypt. finish notifies the listener whether a match, no match or an error
 * occurred.
 */
package com.belvetra.housekeeper.asyncactions;

import android.location.Address;
import android.location.Geocoder;

import com.belvetra.housekeeper.map.LocationCorrect;
import com.lib.toolkit.GeneralToolkit;

import java.util.List;

/**
 * 把城市中的一个地址解析为百度坐标（bd09ll），用系统的地址解析器；解析不到时 lat、lng 为 0。
 */
public class BaiduReverseGeocoding extends AsyncAction {
	public double lat = 0;
	public double lng = 0;
	public String name = null;
	public String address = null;

	public void reverseGeocoding(final String text, final String cityName) {
		new Thread() {
			@Override
			public void run() {
				try {
					Geocoder coder = new Geocoder(GeneralToolkit.getApplication(null));
					List<Address> list = coder.getFromLocationName((cityName == null ? "" : cityName) + text, 1);
					if (list != null && !list.isEmpty()) {
						Address found = list.get(0);
						name = found.getFeatureName();
						// Uses the first address line when there is one, otherwise the query text.
						address = found.getMaxAddressLineIndex() >= 0 ? found.getAddressLine(0) : text;
						LocationCorrect.Point mars = LocationCorrect.WGS_to_Mars(found.getLatitude(), found.getLongitude());
						LocationCorrect.Point baidu = LocationCorrect.google_bd_encrypt(mars.getLat(), mars.getLng());
						lat = baidu.getLat();
						lng = baidu.getLng();
					}
				} catch (Exception e) {
					fail(e);
				}
				finish();
			}
		}.start();
	}
}
