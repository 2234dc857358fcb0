/*
 * Wraps one LocationClient set to GCJ-02 coordinates with GPS and address lookup. Each accepted
 * fix is stored in the static mLocationInfo and then matched against Util.provincelist to fill in
 * city, province and district codes. The broadcast is sent only after those codes are filled in,
 * so a receiver can read them from mLocationInfo.
 */
package com.belvetra.housekeeper.map;

import android.content.Context;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.belvetra.housekeeper.entity.LocationInfo;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.DistrictInfo;
import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.manager.LBM;
import com.ixlezo.util.Util;

/**
 * 定位: 百度定位(火星坐标, 带地址)的结果存入 mLocationInfo, 从城市列表查出城市和区的代码,
 * 然后发出 "broadcast.nearby.addr" 广播。每次 startGPS 定位一次。
 */
public class LocationManager {

	public static LocationInfo mLocationInfo = new LocationInfo();

	private static LocationManager mInstance;

	private LocationClient mLocationClient;

	private BDLocationListener listener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Only GPS and network fixes are used. Any other location type is dropped without
			// updating the info or sending the broadcast.
			if (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
				mLocationInfo.setLocationInfo(location);
				getCode();
				LBM.sendBroadcast("broadcast.nearby.addr");
			}
		}
	};

	public static LocationManager getInstance(Context context) {
		if (mInstance == null) {
			// The application context is kept so the singleton does not hold on to an Activity.
			mInstance = new LocationManager(context.getApplicationContext());
		}
		return mInstance;
	}

	private LocationManager(Context context) {
		mLocationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("gcj02");
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(listener);
	}

	public LocationInfo getLocationInfo() {
		return mLocationInfo;
	}

	/**
	 * 开始定位; 已开始时再定位一次
	 */
	public void startGPS() {
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	public void stopGPS() {
		mLocationClient.stop();
	}

	/**
	 * 按定位到的城市名和区名, 从城市列表 (Util.provincelist) 查出城市代码和区代码
	 */
	public void getCode() {
		// Both names drop a trailing 市 before comparing, so a located 北京市 matches a list entry 北京,
		// and the other way round.
		String cityName = trimCity(mLocationInfo.getCityName());
		// Nothing changes when the city name is empty or the province list has not been loaded.
		if (Util.isEmpty(cityName) || Util.isListEmpty(Util.provincelist)) {
			return;
		}
		for (ProvinceInfo province : Util.provincelist) {
			if (province.getCitys() == null) {
				continue;
			}
			for (CityInfo city : province.getCitys()) {
				if (cityName.equals(trimCity(city.getCityName()))) {
					mLocationInfo.setCityCode(city.getCityCode());
					mLocationInfo.setProvincename(province.getProvinceName());
					if (city.getDists() != null) {
						// The loop does not stop on a match, so if district names repeat, the last
						// code wins. When none matches, the district code keeps its earlier value.
						for (DistrictInfo dist : city.getDists()) {
							if (dist.getDistName() != null && dist.getDistName().equals(mLocationInfo.getDistName())) {
								mLocationInfo.setDistCode(dist.getDistCode());
							}
						}
					}
					// Stops at the first matching city, even if a later province has a city of the
					// same name.
					return;
				}
			}
		}
	}

	private static String trimCity(String name) {
		if (name != null && name.endsWith("市")) {
			return name.substring(0, name.length() - 1);
		}
		return name;
	}

	/**
	 * 两点间距离(米); 任一点为 null 时返回 -1
	 */
	public static double getDistance(LatLng start, LatLng end) {
		if (start == null || end == null) {
			return -1;
		}
		float[] results = new float[1];
		// With a one-element array, distanceBetween writes only the distance into results[0] and
		// no bearings.
		Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, results);
		return results[0];
	}
}
