/* Stand-in for the Baidu map SDK (not served): a marker made by BaiduMap.addOverlay(MarkerOptions). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;

    Marker(MarkerOptions o) {
        position = o.position;
        lat = position.latitude;
        lng = position.longitude;
        icon = o.icon;
        anchorX = o.anchorX;
        anchorY = o.anchorY;
        zIndex = o.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }
}
