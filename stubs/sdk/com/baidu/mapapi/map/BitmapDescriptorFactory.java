/* Stand-in for the Baidu map SDK (not served): images from a drawable resource or drawn from a view. */
package com.baidu.mapapi.map;

import android.view.View;

import sdkstub.MapSurface;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(null, resId);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(MapSurface.Icon.draw(view), 0);
    }
}
