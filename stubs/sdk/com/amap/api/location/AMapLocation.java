/*
 * Stand-in for the old AMap location SDK (not served): a fix in GCJ-02 with its province, city and district,
 * and the whole address as the extra "desc" (its parts separated by spaces).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    String province, city, district;

    AMapLocation(Location fix) {
        super(fix);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
