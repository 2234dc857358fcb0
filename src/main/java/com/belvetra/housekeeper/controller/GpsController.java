/*
 * Runs a single location fix and reports it through the Controller framework's excuteFinished.
 * startGps builds or restarts the locator with gpsListener attached, and the listener stops
 * locating on its first callback. It then matches the fix against the application's city list: a
 * null location, an unsupported city or a timeout each fail with its own code. Success updates
 * lastLocation and lastOriginLocation for the getters. cancel, onRelease and stopGps detach the
 * listener and drop the locator, so the next startGps builds a new one.
 */
package com.belvetra.housekeeper.controller;

import android.content.Context;

import com.belvetra.fytperson.Data.CityInfo;
import com.belvetra.housekeeper.Data.Data;
import com.belvetra.housekeeper.core.CityreApplication;
import com.lib.GPS.BDLocation;
import com.lib.GPS.GpsMultyTypeLocator;
import com.lib.Logger;
import com.lib.framework_controller.Data.ExcuteParam;
import com.lib.framework_controller.Data.ExcuteResult;
import com.lib.framework_controller.controller.Controller;
import com.lib.toolkit.GeneralToolkit;
import com.belvetra.housekeeper.util.StringToolkit;
import com.lib.util.lc;

public class GpsController extends Controller
{
	public final static int MESSAGE_LOCATE_FAILED_UNSUPPORTEDCITY = 1;// 城市不支持
	public final static int MESSAGE_SERVICE_OFF = 2;// 服务被禁用
	public final static int MESSAGE_LOCATTING = 3;// 开始定位
	private final static int MESSAGE_LOCATE_SUCCESS = 0;
	private final static int MESSAGE_LOCATE_FAILED = 4;

	private GpsMultyTypeLocator locator;
	private BDLocation lastLocation;
	private Object lastOriginLocation;

	/**
	 * Each callback calls stopGps first, so only one result is reported per startGps.
	 */
	private GpsMultyTypeLocator.LocationListener gpsListener = new GpsMultyTypeLocator.LocationListener()
	{
		@Override
		public void onLocationChanged(BDLocation location, Object origin, boolean isGpsLocation)
		{
			stopGps();
			if (location == null)
			{
				ExcuteResult result = new ExcuteResult(MESSAGE_SERVICE_OFF);
				result.errorDescription = "定位服务被禁用";
				excuteFinished(EOperationStatus.Failed, result);
				Logger.d(GpsController.this, "定位失败:" + result.errorDescription);
			}
			else
			{
				CityreApplication ct = (CityreApplication) app;
				String CurrCityName = location.getCity();
				String CurrProvinceName = location.getProvince();
				Data data = ct.getData();
				String locatedAddr = StringToolkit.getFormatedAddress(CurrProvinceName, CurrCityName, location.getDistrict(), location.getStreet());
				// The lookup needs both the province and the city name; null means the app offers
				// no service there, and the formatted address is put in the error text.
				CityInfo city = data.cityList.getCityInfoByName(CurrProvinceName, CurrCityName);
				if (city == null)
				{
					ExcuteResult result = new ExcuteResult(MESSAGE_LOCATE_FAILED_UNSUPPORTEDCITY);
					result.errorDescription = locatedAddr + "未开通服务器，请选择其他城市";
					Logger.d(GpsController.this, "定位失败:" + result.errorDescription);
					excuteFinished(EOperationStatus.Failed, result);
				}
				else
				{
					// The stored fix changes only for a supported city, so a failed attempt keeps
					// the previous one.
					lastLocation = location;
					lastOriginLocation = origin;

					ExcuteResult result = new ExcuteResult(MESSAGE_LOCATE_SUCCESS);
					result.putValue("city", city);
					// 经度和纬度保留3位小数
					lastLocation.setLongitude((float) GeneralToolkit.formatDoubleValue(lastLocation.getLongitude(), 3));
					lastLocation.setLatitude((float) GeneralToolkit.formatDoubleValue(lastLocation.getLatitude(), 3));
					result.putValue("location", lastLocation);// 定位成功，保存位置
					Logger.d(GpsController.this, "定位成功:" + locatedAddr);
					excuteFinished(EOperationStatus.Succeed, result);
				}
			}
		}

		@Override
		public void onLocateTimeOut()
		{
			stopGps();
			ExcuteResult result = new ExcuteResult(MESSAGE_LOCATE_FAILED);
			result.errorDescription = "time out!";
			excuteFinished(EOperationStatus.Failed, result);
		}
	};

	public GpsController(Context context)
	{
		super(context);
	}

	@Override
	protected void excute(ExcuteParam param)
	{
	}

	@Override
	public void cancel()
	{
		super.cancel();
		stopGps();
	}

	@Override
	protected void onRelease()
	{
		stopGps();
	}

	@Override
	protected void onCancel()
	{
	}

	public void startGps()
	{
		try
		{
			// After stopGps the locator is null, so the listener is registered again on a new
			// locator; a live locator is only stopped and restarted.
			if (locator == null)
			{
				locator = new GpsMultyTypeLocator(app, null);
				locator.addLocationListener(gpsListener);
			}
			else
			{
				locator.stop();// 一直在定位
			}
			try
			{
				locator.start(true, 2 * 1000, 500.0f);
				Logger.d(this, "开始定位");
				excute(MESSAGE_LOCATTING, null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				ExcuteResult result = new ExcuteResult(MESSAGE_LOCATE_FAILED);
				result.exception = e;
				result.errorDescription = e.toString();
				excuteFinished(EOperationStatus.Failed, result);
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			lc.e(e);
		}
	}

	public void stopGps()
	{
		// The null check means repeated calls do nothing.
		if (null != locator)
		{
			Logger.d(this, "停止定位");
			locator.removeLocationListener(gpsListener);
			locator.stop();
			locator = null;
		}
	}

	/** 获取最新定位信息 */
	public BDLocation getLastLocation()
	{
		return lastLocation;
	}

	public Object getLastOriginalLocation()
	{
		return lastOriginLocation;
	}

}
