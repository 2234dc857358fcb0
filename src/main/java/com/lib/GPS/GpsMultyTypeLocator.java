/*
 * Collects AMap network fixes while started, buffers them, and on a repeating timer picks the most
 * accurate buffered fix to hand to registered listeners, or reports a timeout when none arrive.
 * Fixes enter through onLocationChanged(AMapLocation), are converted by convertLocation and
 * buffered by locationChanged. The LocationChecker timer reads that buffer under this object's
 * lock and posts a message to the handler, which calls the listeners on the handler's thread. The
 * buffer, the checker reference and the last delivery time are shared by the AMap callback, the
 * timer thread and stop(), so those paths synchronize on this object. Nothing is delivered until
 * start is called, and stop clears the buffer and releases the provider.
 */
package com.lib.GPS;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class GpsMultyTypeLocator implements AMapLocationListener {

	private Application app = null;
	/**
	 * Built by the constructor from the package name, the application class name when it is set,
	 * and the given service name, joined with dots; for package "com.x", no class name and service
	 * "loc" it becomes "com.x.loc".
	 */
	private String serviceName = null;

	/**
	 * Null when no listener is registered, and the handler then drops every message.
	 */
	private Vector<LocationListener> listeners = null;
	private LocationManagerProxy locator = null;

	/**
	 * True from start until stop, a failed update request, or a timeout inside the checker; while
	 * it is false, incoming AMap fixes are not buffered.
	 */
	boolean m_bIsStarted = false;

	private BDLocation lastLocation = null;
	private Object lastOriginalLocation = null;

	private final byte MESSAGE_LOCATION_CHANGED = 0;
	private final byte MESSAGE_TIMEOUT = 1;
	/**
	 * Time of the last delivered fix; it stays 0 until the first delivery, so the first buffered
	 * fix passes the interval test at once.
	 */
	private long lastTime = 0;
	/**
	 * Minimum gap between deliveries, taken from minTime in start.
	 */
	private long checkTimeDistance = 30000;

	private long DEFAULT_TIMEOUT = 30000;
	private long timeOut = DEFAULT_TIMEOUT;

	private LocationChecker checker = null;

	/**
	 * Converted fixes gathered since the last delivery, each mapped to its AMap original in
	 * originalLocations.
	 */
	private Vector<BDLocation> locations = new Vector<BDLocation>();
	private HashMap<BDLocation, Object> originalLocations = new HashMap<BDLocation, Object>();

	protected GpsMultyTypeLocator() {

	}

	public GpsMultyTypeLocator(Context context, String serviceName) {
		if (context == null) {
			throw new NullPointerException(
					"can not create GpsMultyTypeLocator instance, param context is null!");
		}

		StringBuffer sb = new StringBuffer();
		if (context != null) {
			if (context instanceof Application) {
				app = (Application) context;
			} else {
				// Any other context is replaced by its application context, so the locator keeps
				// no reference to the passed context itself.
				app = (Application) context.getApplicationContext();
			}

			ApplicationInfo info = app.getApplicationInfo();
			sb.append(info.packageName);
			if (info.name != null && info.name != null) {
				sb.append("." + info.name);
			}
		}
		if (sb.length() != 0 && serviceName != null
				&& serviceName.length() != 0) {
			sb.append("." + serviceName);
		}

		this.serviceName = sb.toString();
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setTimeOut(long timeOut) {
		// Zero or a negative value restores the 30000 ms default.
		if (timeOut <= 0) {
			this.timeOut = DEFAULT_TIMEOUT;
		} else {
			this.timeOut = timeOut;
		}
	}

	public void addLocationListener(LocationListener listener) {
		if (listener != null) {
			if (listeners == null) {
				listeners = new Vector<LocationListener>();
			}
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeLocationListener(LocationListener listener) {
		if (listener != null && listeners != null) {
			listeners.remove(listener);
			// Setting the empty vector back to null makes the handler skip dispatch entirely.
			if (listeners.isEmpty()) {
				listeners = null;
			}
		}
	}

	public boolean isStarted() {
		return m_bIsStarted;
	}

	public synchronized void start(boolean enableGps, long minTime,
			float minDistance) {
		if (!m_bIsStarted) {
			// Leftover fixes from an earlier run are discarded so they cannot win the first
			// accuracy comparison.
			locations.clear();
			originalLocations.clear();
			m_bIsStarted = true;

			checkTimeDistance = minTime;

			int baiduMin = (int) (minTime - 2000) / 1000;
			int baiduMax = (int) (minTime / 1000);

			if (baiduMin < 1) {
				baiduMin = 1;
			}

			long gpsTime = baiduMin - 2;

			if (gpsTime < 1) {
				gpsTime = 1;
			}

			gpsTime *= 1000;

			// The checker first runs after 2000 ms and then every 3000 ms, and its timeout clock
			// starts now.
			if (checker == null) {
				checker = new LocationChecker();
				checker.start(2000, 3000);
			}

			locator = LocationManagerProxy.getInstance(app);

			// If the provider is off, the locator stays marked started but gets no updates, and
			// the checker reports a timeout once timeOut passes without a fix.
			if (locator.isProviderEnabled("lbs")) {
				try {
					// Asks AMap for network fixes at most every 2000 ms or every 10 m, delivered
					// to onLocationChanged(AMapLocation).
					locator.requestLocationUpdates(
							"lbs", 2000, 10, this);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed request undoes the start and reports a timeout through the handler,
					// so listeners still get an answer.
					m_bIsStarted = false;
					if (checker != null) {
						checker.cancel();
						checker = null;
					}
					Message msg = handler.obtainMessage();
					msg.what = MESSAGE_TIMEOUT;
					msg.sendToTarget();
					return;
				}

			}
		}
	}

	public synchronized void stop() {
		if (m_bIsStarted) {
			lastTime = 0;
			m_bIsStarted = false;
			if (checker != null) {
				checker.cancel();
				checker = null;
			}
			if (locator != null) {
				locator.removeUpdates(this);
				locator.destory();
				locator = null;
			}
			locations.clear();
			originalLocations.clear();
		}
	}

	public BDLocation getLastLocation() {
		return lastLocation;
	}

	public Object getLastOriginalLocation() {
		return lastOriginalLocation;
	}

	private synchronized void locationChanged(BDLocation location,
			Object originalLocation) {
		locations.add(location);
		originalLocations.put(location, originalLocation);
		// After a delivery the checker drops itself, so the next incoming fix starts a fresh one.
		if (checker == null) {
			checker = new LocationChecker();
			checker.start(2000, 3000);
		}
	}

	/**
	 * Keeps the entry with the smallest getAccuracy value, and a tie keeps the earlier entry.
	 * Returns null when the buffer is empty.
	 */
	private BDLocation getExactlyLocation() {
		BDLocation result = null;

		if (locations == null || locations.isEmpty()) {
			result = null;
		} else {
			try {
				for (BDLocation tmp : locations) {
					if (result == null) {
						result = tmp;
					} else if (tmp != null) {
						if (result.getAccuracy() > tmp.getAccuracy()) {
							result = tmp;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	private void sendLocationChanged(boolean isGps) {
		if (listeners != null) {
			try {
				// An exception from one listener skips the listeners after it. A copy is walked, since
				// a listener may remove itself when called.
				for (LocationListener listener : new Vector<LocationListener>(listeners)) {
					listener.onLocationChanged(lastLocation,
							lastOriginalLocation, isGps);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void sendTimeOut() {
		try {
			for (LocationListener listener : new Vector<LocationListener>(listeners)) {
				listener.onLocateTimeOut();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A timer that delivers one fix or one timeout. It then marks itself finished so that its next
	 * run cancels the timer.
	 */
	private class LocationChecker extends Timer {
		private boolean isStarted = false;
		private long currentTime = 0;

		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				synchronized (GpsMultyTypeLocator.this) {
				if (!isStarted) {
					LocationChecker.this.cancel();
					isStarted = false;
				} else {
					long time = System.currentTimeMillis();
					BDLocation currLocation = getExactlyLocation();

					if (currLocation != null) {
						currentTime = time;

						// With minTime 10000, a fix of accuracy 200 is delivered once 10000 ms
						// have passed since the last delivery; a fix of accuracy 500 waits until
						// 15000 ms unless a more accurate fix arrives first.
						if (time - lastTime >= checkTimeDistance) {
							if (currLocation.getAccuracy() <= 300
									|| time - lastTime >= checkTimeDistance + 5000) {
								lastLocation = currLocation;
								lastOriginalLocation = originalLocations
										.get(currLocation);
								// The delivered fix stays as the only buffered entry, so in the
								// next round it is delivered again unless a strictly more accurate
								// fix arrives.
								locations.clear();
								locations.add(currLocation);
								originalLocations.clear();
								originalLocations.put(currLocation,
										lastOriginalLocation);
								lastTime = time;

								Message msg = handler.obtainMessage();
								msg.what = MESSAGE_LOCATION_CHANGED;
								msg.obj = new Object[] { lastLocation,
										lastOriginalLocation };
								msg.sendToTarget();

								isStarted = false;
								checker = null;
							}
						}
					} else {
						// currentTime is reset on every run that finds a buffered fix, so the
						// timeout counts from the last such run or from the checker's start.
						if (time - currentTime >= timeOut) {
							// stop releases the provider and cancels the current checker; the
							// monitor is reentrant, so calling it while the lock is held works.
							stop();
							Message msg = handler.obtainMessage();
							msg.what = MESSAGE_TIMEOUT;
							msg.sendToTarget();

							isStarted = false;
							checker = null;
						}
					}

				}
				}
			}
		};

		public void start(long delay, long timeDistance) {
			if (!this.isStarted) {
				currentTime = System.currentTimeMillis();
				this.isStarted = true;
				this.schedule(task, delay, timeDistance);
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		stop();
		super.finalize();
	}

	@Override
	public void onLocationChanged(Location location) {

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

	/**
	 * A no-argument Handler is bound to the looper of the thread that creates this locator, so
	 * listener calls run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listeners != null) {
				if (msg.what == MESSAGE_LOCATION_CHANGED) {
					// The handler reads the fields rather than msg.obj, so it reports whichever
					// fix is latest when the message is handled.
					sendLocationChanged(lastLocation.isGps);
				} else if (msg.what == MESSAGE_TIMEOUT) {
					sendTimeOut();
				}
			}
		}
	};

	public interface LocationListener {
		/**
		 * 
		 * @param location
		 *            由 {@link GpsMultyTypeLocator#convertLocation(AMapLocation)}
		 *            转换而来
		 * @param oriLoc
		 *            高德地图原始 AMapLocation
		 */
		void onLocationChanged(BDLocation location, Object oriLoc, boolean isGps);

		void onLocateTimeOut();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Fixes that arrive after stop are ignored.
		if (isStarted()) {
			locationChanged(convertLocation(location), location);
		}
	}

	public static final byte LOCATOR_GPS = 0;

	public static final byte LOCATOR_BAIDU = 1;

	public static BDLocation convertLocation(AMapLocation location) {
		BDLocation _location = null;
		if (null == location) {
			_location = null;
		} else {
			_location = new BDLocation(((float) location.getLatitude()),
					((float) location.getLongitude()));
			_location.accuracy = location.getAccuracy();
			try {
				// The fourth and fifth space-separated words of the "desc" extra become the street
				// and street number, so "a b c d e" gives street "d" and number "e"; a missing
				// extra throws, which is caught after latitude, longitude and accuracy are already
				// set.
				String[] descs = location.getExtras().getString("desc")
						.split(" ");
				int len = descs.length;
				_location.province = location.getProvince();
				_location.city = location.getCity();
				_location.district = location.getDistrict();

				if (len >= 4) {
					_location.street = descs[3];
				}
				if (len >= 5) {
					_location.streetNo = descs[4];
				}
			} catch (Exception es) {
				es.printStackTrace();
			}
		}
		return _location;
	}
}
