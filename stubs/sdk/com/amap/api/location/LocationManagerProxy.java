/*
 * Stand-in for the old AMap location SDK (not served). The "lbs" provider gives the phone's last known fix
 * from Android's LocationManager (gps, then network), moved to GCJ-02, with its address from Android's
 * Geocoder, to each listener on the main looper every minTime ms; nothing is given while there is no fix.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import sdkstub.Coords;
import sdkstub.FixSource;

public class LocationManagerProxy {
    private static LocationManagerProxy instance;
    private final Context context;
    private final Map<AMapLocationListener, FixSource> sources = new HashMap<>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context);
        }
        return instance;
    }

    /**
     * The provider argument is ignored. This gives true whenever Android's gps or network provider
     * is on, where the SDK checks only the provider named.
     */
    public boolean isProviderEnabled(String provider) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * minDistance is ignored, so fixes keep coming every minTime ms (at least 1000) even when the
     * phone stays still, unlike the SDK, which holds back fixes closer than that distance.
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        FixSource source = new FixSource(context) {
            protected void onFix(Location fix, Address address) {
                if (fix != null) {
                    listener.onLocationChanged(convert(fix, address));
                }
            }
        };
        sources.put(listener, source);
        source.start(Math.max(minTime, 1000), true);
    }

    public void removeUpdates(AMapLocationListener listener) {
        FixSource source = sources.remove(listener);
        if (source != null) {
            source.stop();
        }
    }

    public void destory() {
        for (FixSource source : sources.values()) {
            source.stop();
        }
        sources.clear();
    }

    private static AMapLocation convert(Location fix, Address address) {
        AMapLocation l = new AMapLocation(fix);
        double[] gcj = Coords.wgsToGcj(fix.getLatitude(), fix.getLongitude());
        l.setLatitude(gcj[0]);
        l.setLongitude(gcj[1]);
        Bundle extras = new Bundle();
        if (address != null) {
            l.province = address.getAdminArea();
            l.city = address.getLocality();
            l.district = address.getSubLocality();
            StringBuilder desc = new StringBuilder();
            for (String part : new String[]{l.province, l.city, l.district, address.getThoroughfare(), address.getSubThoroughfare()}) {
                if (part != null) {
                    desc.append(desc.length() > 0 ? " " : "").append(part);
                }
            }
            extras.putString("desc", desc.toString());
        }
        l.setExtras(extras);
        return l;
    }
}
