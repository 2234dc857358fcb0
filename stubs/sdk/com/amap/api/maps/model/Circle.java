/* Stand-in for the AMap map SDK (not served): a circle on a map. */
package com.amap.api.maps.model;

import sdkstub.MapSurface;

public final class Circle extends MapSurface.Mark {
    public Circle(CircleOptions o) {
        lat = o.center.latitude;
        lng = o.center.longitude;
        radius = o.radius;
        strokeWidth = o.strokeWidth;
        strokeColor = o.strokeColor;
        fillColor = o.fillColor;
    }
}
