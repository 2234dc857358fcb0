/*
 * Stand-in for the AMap map SDK (not served): the map of a MapView. It keeps markers, circles, the camera
 * and the listeners; animateCamera moves at once and tells the camera listener on the main looper. A tapped
 * marker goes to the marker listener (its info window opens when no listener takes it), a tap elsewhere to
 * the map click listener. There is no my-location layer: enabling it only activates the location source.
 */
package com.amap.api.maps;

import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {
    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private OnMarkerClickListener markerListener;
    private OnInfoWindowClickListener infoWindowListener;
    private InfoWindowAdapter infoWindowAdapter;
    private LocationSource locationSource;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public float getMaxZoomLevel() {
        return 20;
    }

    public void clear() {
        view.clearMarks();
    }

    /**
     * The camera jumps to the target at once instead of animating. The camera listener then gets
     * just one onCameraChange and one onCameraChangeFinish, posted to the main looper.
     */
    public void animateCamera(CameraUpdate update) {
        view.moveTo(update.target.latitude, update.target.longitude, update.zoom);
        main.post(new Runnable() {
            public void run() {
                moved(MapView.MOVE_FINISH);
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        view.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        view.add(circle);
        return circle;
    }

    /**
     * Unlike the SDK, no my-location dot is ever drawn. The listener handed to the source drops
     * every fix, so enabling or disabling only activates or deactivates the source.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                public void onLocationChanged(Location location) {
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** The adapter's window (or contents); else the title and snippet, when the marker has a title. */
    View infoWindow(final Marker marker) {
        View v = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (v == null && infoWindowAdapter != null) {
            v = infoWindowAdapter.getInfoContents(marker);
        }
        if (v == null && marker.getTitle() != null) {
            TextView text = new TextView(view.getContext());
            text.setBackgroundColor(Color.WHITE);
            text.setPadding(16, 8, 16, 8);
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            v = text;
        }
        if (v != null) {
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked) {
                    if (infoWindowListener != null) {
                        infoWindowListener.onInfoWindowClick(marker);
                    }
                }
            });
        }
        return v;
    }

    void tapped(Marker marker, double lat, double lng) {
        if (marker != null) {
            if (markerListener == null || !markerListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
            }
        } else if (clickListener != null) {
            clickListener.onMapClick(new LatLng(lat, lng));
        }
    }

    void pressed(double lat, double lng) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(new LatLng(lat, lng));
        }
    }

    void moved(int phase) {
        if (cameraListener == null || phase == MapView.MOVE_START) {
            return;
        }
        CameraPosition position = new CameraPosition(new LatLng(view.lat(), view.lng()), view.zoom());
        cameraListener.onCameraChange(position);
        if (phase == MapView.MOVE_FINISH) {
            cameraListener.onCameraChangeFinish(position);
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
