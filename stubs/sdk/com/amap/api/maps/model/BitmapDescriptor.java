/* Stand-in for the AMap map SDK (not served): a marker image. */
package com.amap.api.maps.model;

import sdkstub.MapSurface;

public final class BitmapDescriptor extends MapSurface.Icon {
    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
