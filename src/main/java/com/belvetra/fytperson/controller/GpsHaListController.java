/*
 * Locates the device once, then downloads the community list around that fix. excute starts a
 * GpsMultyTypeLocator, and the first location callback stops it, resolves province and city
 * through cityList, writes the city code and coordinates into gpsCondition and starts the
 * inherited protocol. A null location, an unsupported city or a locate timeout ends the run as
 * Failed instead. setCondition must be called before a location arrives, because the listener
 * writes into gpsCondition.
 */
package com.belvetra.fytperson.controller;

import android.content.Context;

import com.belvetra.fytperson.Data.CityInfo;
import com.belvetra.fytperson.Data.Condition.GpsCommCondition;
import com.belvetra.fytperson.Data.beans.CityListBean;
import com.lib.GPS.BDLocation;
import com.lib.GPS.GpsMultyTypeLocator;
import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.Data.ExcuteResult;

/**
 * 先定位，再以定位点和所在城市下载周边的小区列表。
 */
public class GpsHaListController extends HaListController {

	private CityListBean cityList;
	private GpsMultyTypeLocator locator = null;
	private BDLocation lastLocation = null;
	private GpsCommCondition gpsCondition = null;

	private GpsMultyTypeLocator.LocationListener locationListener = new GpsMultyTypeLocator.LocationListener() {
		@Override
		public void onLocationChanged(BDLocation location, Object origin, boolean isGps) {
			// The listener is removed and the locator stopped before anything else, so each excute
			// acts on a single fix whatever the outcome.
			stopLocate();
			// A null location is reported as the location service being disabled; otherwise the
			// city must be found by both province and city name in cityList.
			CityInfo city = location == null ? null : cityList.getCityInfoByName(location.getProvince(), location.getCity());
			if (city == null) {
				ExcuteResult result = new ExcuteResult(0);
				result.errorDescription = location == null ? "定位服务被禁用" : "不支持所在的城市: " + location.getCity();
				excuteFinished(EOperationStatus.Failed, result);
				return;
			}
			// Set only on success, so getLastLocation keeps the previous fix after a failed
			// attempt.
			lastLocation = location;
			gpsCondition.cityCode = city.code;
			gpsCondition.latitude = location.getLatitude();
			gpsCondition.longitude = location.getLongitude();
			createPrococol();
			// The download ignores the param given to excute and uses gpsCondition; its result
			// reaches the inherited downloadListener.
			protocol.startDownload(gpsCondition);
		}

		@Override
		public void onLocateTimeOut() {
			stopLocate();
			ExcuteResult result = new ExcuteResult(0);
			result.errorDescription = "time out!";
			excuteFinished(EOperationStatus.Failed, result);
		}
	};

	public GpsHaListController(Context context, CityListBean cityList) {
		super(context);
		this.cityList = cityList;
	}

	public void setCondition(GpsCommCondition condition) {
		super.setCondition(condition);
		gpsCondition = condition;
	}

	public BDLocation getLastLocation() {
		return lastLocation;
	}

	@Override
	protected void excute(ExcuteParam param) {
		// A locator left from an earlier run is stopped first, so two locators never report to the
		// same listener.
		stopLocate();
		locator = new GpsMultyTypeLocator(app, null);
		locator.addLocationListener(locationListener);
		locator.start(true, 2 * 1000, 500.0f);
	}

	private void stopLocate() {
		if (locator != null) {
			locator.removeLocationListener(locationListener);
			locator.stop();
			locator = null;
		}
	}

	@Override
	protected void onCancel() {
		// The locator is stopped before the base class destroys the protocol, so a cancel works
		// during either the locating or the downloading phase.
		stopLocate();
		super.onCancel();
	}

	@Override
	protected void onRelease() {
		stopLocate();
		super.onRelease();
	}
}
