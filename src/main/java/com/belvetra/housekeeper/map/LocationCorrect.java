/*
 * Converts latitude/longitude pairs between three coordinate systems with no state; every method
 * returns a new Point. WGS_to_Mars adds an offset built from two polynomial-and-sine series
 * centred on (35, 105), and Mars_to_WGS reverses it by reflecting through that offset. The two
 * BD-09 methods shift the point and slightly rotate it in polar form.
 */
package com.belvetra.housekeeper.map;

/**
 * 坐标系转换: WGS-84 (GPS), GCJ-02 (火星坐标), BD-09 (百度坐标)。参数顺序均为 (纬度, 经度)。
 */
public class LocationCorrect {

	private static final double PI = Math.PI;
	private static final double X_PI = PI * 3000.0 / 180.0;
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static class Point {
		private double lat;
		private double lng;

		public Point(double lat, double lng) {
			this.lat = lat;
			this.lng = lng;
		}

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}
	}

	/** WGS-84 转 GCJ-02 */
	public static Point WGS_to_Mars(double lat, double lng) {
		// Points outside the box checked by outOfChina come back unchanged. For example, (40, 150)
		// fails the test at lng > 137.8347.
		if (outOfChina(lat, lng)) {
			return new Point(lat, lng);
		}
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Turns the series values into degree offsets by dividing by a latitude-dependent radius
		// term. The longitude term also contains cos(lat), so its shift in degrees grows as
		// latitude rises.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
		return new Point(lat + dLat, lng + dLng);
	}

	/** GCJ-02 转 WGS-84 (近似逆算) */
	public static Point Mars_to_WGS(double lat, double lng) {
		Point mars = WGS_to_Mars(lat, lng);
		// One-step inverse: with d the offset WGS_to_Mars gives at the input, the result is input
		// − d. It is close but not exact, because d is taken at the shifted point rather than at
		// the original.
		return new Point(lat * 2 - mars.getLat(), lng * 2 - mars.getLng());
	}

	/** GCJ-02 转 BD-09 */
	public static Point google_bd_encrypt(double lat, double lng) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		// The 0.006 and 0.0065 shifts added here are the same ones Baidu_to_Mars subtracts first,
		// so the two methods undo each other up to the small sine and cosine terms.
		return new Point(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	/** BD-09 转 GCJ-02 */
	public static Point Baidu_to_Mars(double lat, double lng) {
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new Point(z * Math.sin(theta), z * Math.cos(theta));
	}

	private static boolean outOfChina(double lat, double lng) {
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
