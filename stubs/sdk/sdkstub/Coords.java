/*
 * Stand-in helper shared by the Baidu and AMap stand-ins: the datum shifts between WGS-84 (what Android's
 * LocationManager and Geocoder give), GCJ-02 (AMap, Baidu "gcj02") and BD-09 (Baidu map, "bd09ll").
 * Points are {lat, lng}; outside China GCJ-02 equals WGS-84.
 */
package sdkstub;

public final class Coords {
    private static final double A = 6378245.0, EE = 0.00669342162296594323, XPI = Math.PI * 3000.0 / 180.0;

    private Coords() {
    }

    public static double[] wgsToGcj(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double x = lng - 105.0, y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        double common = (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        dLat += common + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        dLng += common + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double rad = lat / 180.0 * Math.PI, magic = 1 - EE * Math.sin(rad) * Math.sin(rad), sq = Math.sqrt(magic);
        dLat = dLat * 180.0 / ((A * (1 - EE)) / (magic * sq) * Math.PI);
        dLng = dLng * 180.0 / (A / sq * Math.cos(rad) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    /** Inverse of wgsToGcj to within a metre or so (the shift is taken at the given point). */
    public static double[] gcjToWgs(double lat, double lng) {
        double[] g = wgsToGcj(lat, lng);
        return new double[]{2 * lat - g[0], 2 * lng - g[1]};
    }

    public static double[] gcjToBd(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * XPI);
        double t = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * XPI);
        return new double[]{z * Math.sin(t) + 0.006, z * Math.cos(t) + 0.0065};
    }

    public static double[] bdToGcj(double lat, double lng) {
        double x = lng - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * XPI);
        double t = Math.atan2(y, x) - 0.000003 * Math.cos(x * XPI);
        return new double[]{z * Math.sin(t), z * Math.cos(t)};
    }
}
