/*
 * Stand-in for the Baidu map SDK's MapView (native renderer, not served): a plain surface that draws the
 * BaiduMap's markers; a tap, long press or drag reaches the listeners the app set on its BaiduMap.
 * There are no zoom or scale controls and nothing to pause.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

import sdkstub.MapSurface;

public class MapView extends MapSurface {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    protected void tapped(Mark mark, double lat, double lng) {
        if (mark instanceof Marker) {
            map.markerTapped((Marker) mark);
        }
    }

    protected void pressed(double lat, double lng) {
        map.longPressed(lat, lng);
    }

    protected void moved(int phase) {
        map.moved(phase, BaiduMap.OnMapStatusChangeListener.REASON_GESTURE);
    }
}
