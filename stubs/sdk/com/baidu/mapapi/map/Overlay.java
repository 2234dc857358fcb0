/* Stand-in for the Baidu map SDK (not served): something on the map, with the extra info the app puts on it. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import sdkstub.MapSurface;

public abstract class Overlay extends MapSurface.Mark {
    private Bundle extraInfo;

    public void remove() {
        detach();
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
