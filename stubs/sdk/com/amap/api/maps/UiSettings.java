/* Stand-in for the AMap map SDK (not served): the stand-in map draws no buttons, so these change nothing. */
package com.amap.api.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
