/*
 * Stand-in for the Baidu location SDK's LocationClient (native, not served): the fix is the phone's last
 * known one from Android's LocationManager (gps when the option opens it, then network), its address from
 * Android's Geocoder, one fix per start or requestLocation; without a fix the listeners get a BDLocation
 * of type TypeCriteriaException.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import sdkstub.Coords;
import sdkstub.FixSource;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final FixSource source;

    public LocationClient(Context context) {
        source = new FixSource(context) {
            protected void onFix(Location fix, Address address) {
                deliver(fix, address);
            }
        };
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        source.start(0, option.openGps);
    }

    public void stop() {
        source.stop();
    }

    public boolean isStarted() {
        return source.isRunning();
    }

    /** Asks for one more fix; 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!source.isRunning()) {
            return 1;
        }
        source.request();
        return 0;
    }

    private void deliver(Location fix, Address address) {
        BDLocation l = new BDLocation();
        if (fix != null) {
            double[] p = {fix.getLatitude(), fix.getLongitude()};
            if (!"wgs84".equals(option.coorType)) {
                p = Coords.wgsToGcj(p[0], p[1]);
                if ("bd09ll".equals(option.coorType)) {
                    p = Coords.gcjToBd(p[0], p[1]);
                }
            }
            l.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            l.latitude = p[0];
            l.longitude = p[1];
        }
        if (address != null && option.needAddress) {
            l.province = address.getAdminArea();
            l.city = address.getLocality();
            l.district = address.getSubLocality();
            l.street = address.getThoroughfare();
            l.streetNumber = address.getSubThoroughfare() != null ? address.getSubThoroughfare() : address.getFeatureName();
            l.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(l);
        }
    }
}
