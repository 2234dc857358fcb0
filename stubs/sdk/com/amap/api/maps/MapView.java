/*
 * Stand-in for the AMap MapView (native renderer, not served): a plain surface that draws the AMap's markers
 * and circles; a tap, long press or drag reaches the listeners the app set on its AMap.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps.model.Marker;

import sdkstub.MapSurface;

public class MapView extends MapSurface {
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle state) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    protected View infoFor(Mark mark) {
        return map.infoWindow((Marker) mark);
    }

    protected void tapped(Mark mark, double lat, double lng) {
        map.tapped(mark instanceof Marker ? (Marker) mark : null, lat, lng);
    }

    protected void pressed(double lat, double lng) {
        map.pressed(lat, lng);
    }

    protected void moved(int phase) {
        map.moved(phase);
    }
}
