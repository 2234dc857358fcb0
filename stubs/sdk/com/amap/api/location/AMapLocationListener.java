/* Stand-in for the old AMap location SDK (not served): its listener extends Android's. */
package com.amap.api.location;

public interface AMapLocationListener extends android.location.LocationListener {
    void onLocationChanged(AMapLocation location);
}
