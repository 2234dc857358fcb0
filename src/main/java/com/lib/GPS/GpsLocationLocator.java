/*
 * Listens to the GPS and network providers and keeps only the latest acceptable fix in lastPoint.
 * start seeds it with each enabled provider's last known location and registers this object for
 * updates on the main looper, and stop unregisters it. The network provider is handled after GPS,
 * so at start an accepted last known network fix replaces the GPS one.
 */
package com.lib.GPS;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * 用系统的 GPS 和网络定位持续记录最近一次位置。精度差于 maxAccuracy 米的位置不记录。
 */
public class GpsLocationLocator implements LocationListener {

	private LocationManager manager = null;
	private int maxAccuracy;
	private LocationListener listener;
	/**
	 * Replaced as a whole on each accepted fix; getLastPoint reads it without locking.
	 */
	private BDLocation lastPoint = null;

	/**
	 * @param maxAccuracy 可接受的最大误差（米）
	 * @param listener 收到新位置时另行通知，可为 null
	 */
	public GpsLocationLocator(Context context, int maxAccuracy, LocationListener listener) {
		this.manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		this.maxAccuracy = maxAccuracy;
		this.listener = listener;
	}

	/**
	 * @param minTime 两次定位的最小间隔（毫秒）
	 * @param minDistance 两次定位的最小距离（米）
	 */
	public void start(Context context, int minTime, int minDistance) {
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (manager.isProviderEnabled(provider)) {
					onLocationChanged(manager.getLastKnownLocation(provider));
					// Updates arrive on the main thread, whatever thread calls start.
					manager.requestLocationUpdates(provider, minTime, minDistance, this, Looper.getMainLooper());
				}
			} catch (SecurityException e) {
				// When location permission is missing, the error is only printed and that provider
				// is skipped.
				e.printStackTrace();
			}
		}
	}

	public void stop() {
		manager.removeUpdates(this);
	}

	/**
	 * @param gpsOnly 只要 GPS 定位的结果
	 */
	public BDLocation getLastPoint(boolean gpsOnly) {
		BDLocation point = lastPoint;
		// With gpsOnly set, a stored network fix yields null.
		return point != null && (!gpsOnly || point.isGps) ? point : null;
	}

	@Override
	public void onLocationChanged(Location location) {
		// With maxAccuracy 50, a fix reporting 80 m is dropped; a fix without any accuracy is
		// kept, and its accuracy reads as 0.
		if (location == null || (location.hasAccuracy() && location.getAccuracy() > maxAccuracy)) {
			return;
		}
		BDLocation point = new BDLocation((float) location.getLatitude(), (float) location.getLongitude());
		point.accuracy = location.getAccuracy();
		point.isGps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
		lastPoint = point;
		if (listener != null) {
			// The raw Location is passed on only after lastPoint has been updated.
			listener.onLocationChanged(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
