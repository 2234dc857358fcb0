/*
 * Stand-in for the Baidu location SDK (not served): coordinate type ("gcj02" by default, "bd09ll" or
 * "wgs84"), interval in ms (under 1000: one fix per start or requestLocation), whether to read gps and
 * whether to add the address.
 */
package com.baidu.location;

public class LocationClientOption {
    String coorType = "gcj02";
    int scanSpan;
    boolean openGps;
    boolean needAddress;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
