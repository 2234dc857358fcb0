/*
 * Stand-in for the Baidu search SDK's GeoCoder (not served): asks Android's Geocoder (of the context given
 * to SDKInitializer) and answers on the main looper. Android's points are WGS-84; Baidu's are BD-09.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

import sdkstub.Coords;

/**
 * Each call asks a new Android Geocoder for one result and returns true at once. geocode searches
 * city and address joined with no space; reverseGeoCode turns the BD-09 point into WGS-84 and
 * keeps the given point in its answer, taking the first address line or else the parts joined. An
 * empty list gives RESULT_NOT_FOUND, onError NETWORK_ERROR; answers arriving with no listener are
 * dropped.
 */
public class GeoCoder {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public boolean geocode(GeoCodeOption option) {
        new Geocoder(BMapManager.getContext()).getFromLocationName(option.city + option.address, 1, new Geocoder.GeocodeListener() {
            public void onGeocode(List<Address> list) {
                if (list.isEmpty()) {
                    answer(new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null));
                } else {
                    double[] gcj = Coords.wgsToGcj(list.get(0).getLatitude(), list.get(0).getLongitude());
                    double[] bd = Coords.gcjToBd(gcj[0], gcj[1]);
                    answer(new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, new LatLng(bd[0], bd[1])));
                }
            }

            public void onError(String message) {
                answer(new GeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR, null));
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng point = option.location;
        double[] gcj = Coords.bdToGcj(point.latitude, point.longitude);
        double[] wgs = Coords.gcjToWgs(gcj[0], gcj[1]);
        new Geocoder(BMapManager.getContext()).getFromLocation(wgs[0], wgs[1], 1, new Geocoder.GeocodeListener() {
            public void onGeocode(List<Address> list) {
                if (list.isEmpty()) {
                    answer(new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, point, null, null));
                    return;
                }
                Address a = list.get(0);
                ReverseGeoCodeResult.AddressComponent parts = new ReverseGeoCodeResult.AddressComponent();
                parts.province = a.getAdminArea();
                parts.city = a.getLocality();
                parts.district = a.getSubLocality();
                parts.street = a.getThoroughfare();
                parts.streetNumber = a.getSubThoroughfare() != null ? a.getSubThoroughfare() : a.getFeatureName();
                String whole = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0)
                        : join(parts.province, parts.city, parts.district, parts.street, parts.streetNumber);
                answer(new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point, whole, parts));
            }

            public void onError(String message) {
                answer(new ReverseGeoCodeResult(SearchResult.ERRORNO.NETWORK_ERROR, point, null, null));
            }
        });
        return true;
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p != null) {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    private void answer(final SearchResult result) {
        main.post(new Runnable() {
            public void run() {
                if (listener == null) {
                    return;
                }
                if (result instanceof GeoCodeResult) {
                    listener.onGetGeoCodeResult((GeoCodeResult) result);
                } else {
                    listener.onGetReverseGeoCodeResult((ReverseGeoCodeResult) result);
                }
            }
        });
    }
}
