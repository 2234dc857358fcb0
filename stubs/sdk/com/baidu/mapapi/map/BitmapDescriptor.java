/* Stand-in for the Baidu map SDK (not served): a marker or info window image. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import sdkstub.MapSurface;

public final class BitmapDescriptor extends MapSurface.Icon {
    BitmapDescriptor(Bitmap bitmap, int resId) {
        this.bitmap = bitmap;
        this.resId = resId;
    }
}
