/*
 * Stand-in for the Baidu location SDK (not served): coordinate type ("gcj02" by default, "bd09ll" or
 * "wgs84"), whether to read gps and whether to add the address.
 */
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    boolean openGps;
    boolean needAddress;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
