/* Stand-in for the AMap map SDK (not served): a marker on a map, with the object the app attaches. */
package com.amap.api.maps.model;

import sdkstub.MapSurface;

public final class Marker extends MapSurface.Mark {
    private final String title, snippet;
    private Object object;

    public Marker(MarkerOptions o) {
        lat = o.position.latitude;
        lng = o.position.longitude;
        icon = o.icon;
        anchorX = o.anchorX;
        anchorY = o.anchorY;
        title = o.title;
        snippet = o.snippet;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void destroy() {
        detach();
    }

    public void showInfoWindow() {
        openInfo();
    }

    public void hideInfoWindow() {
        if (surface != null) {
            surface.hideInfo();
        }
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
