/*
 * Stand-in for the Baidu map SDK (not served): the map of a MapView. It keeps the markers, the centre and
 * zoom and the listeners. A status change made through setMapStatus reaches the listener on the main
 * looper as onMapStatusChangeStart(status, REASON_API_ANIMATION), onMapStatusChange, onMapStatusChangeFinish;
 * a drag by the user also calls onMapStatusChangeStart(status).
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Gestures on the MapView arrive through markerTapped, longPressed and moved. Marker click
 * listeners accumulate instead of replacing; a tap tries them in order over a copy, so one may
 * remove itself, stopping at the first that returns true. setMapStatus moves the view at once but
 * the listener hears of it later on the main looper; setting a status or long-click listener
 * replaces the earlier one.
 */
public class BaiduMap {
    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<OnMarkerClickListener> markerClickListeners = new ArrayList<>();
    private OnMapStatusChangeListener statusListener;
    private OnMapLongClickListener longClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Marker marker = new Marker((MarkerOptions) options);
        view.add(marker);
        return marker;
    }

    public void clear() {
        view.clearMarks();
    }

    public MapStatus getMapStatus() {
        return new MapStatus(new LatLng(view.lat(), view.lng()), view.zoom());
    }

    public void setMapStatus(MapStatusUpdate update) {
        view.moveTo(update.target.latitude, update.target.longitude, update.zoom);
        main.post(new Runnable() {
            public void run() {
                moved(MapView.MOVE_START, OnMapStatusChangeListener.REASON_API_ANIMATION);
                moved(MapView.MOVE_FINISH, OnMapStatusChangeListener.REASON_API_ANIMATION);
            }
        });
    }

    /** The stand-in draws no points of interest, so there is nothing to show or hide. */
    public void showMapPoi(boolean show) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.add(listener);
    }

    public void removeMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListeners.remove(listener);
    }

    public void showInfoWindow(final InfoWindow window) {
        ImageView image = new ImageView(view.getContext());
        image.setImageBitmap(window.image.get(view.getContext()));
        if (window.listener != null) {
            image.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    window.listener.onInfoWindowClick();
                }
            });
        }
        view.showInfo(image, window.position.latitude, window.position.longitude, window.yOffset);
    }

    public void hideInfoWindow() {
        view.hideInfo();
    }

    void markerTapped(Marker marker) {
        for (OnMarkerClickListener l : new ArrayList<>(markerClickListeners)) {
            if (l.onMarkerClick(marker)) {
                break;
            }
        }
    }

    void longPressed(double lat, double lng) {
        if (longClickListener != null) {
            longClickListener.onMapLongClick(new LatLng(lat, lng));
        }
    }

    void moved(int phase, int reason) {
        if (statusListener == null) {
            return;
        }
        MapStatus status = getMapStatus();
        if (phase == MapView.MOVE_START) {
            if (reason == OnMapStatusChangeListener.REASON_GESTURE) {
                statusListener.onMapStatusChangeStart(status);
            }
            statusListener.onMapStatusChangeStart(status, reason);
        } else {
            statusListener.onMapStatusChange(status);
            if (phase == MapView.MOVE_FINISH) {
                statusListener.onMapStatusChangeFinish(status);
            }
        }
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
