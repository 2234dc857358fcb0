/*
 * Stand-in for the old AMap search SDK's Geocoder (not served): asks Android's Geocoder and waits for its
 * answer (so it is called off the main thread, as the real one). Points are GCJ-02 here, WGS-84 in Android.
 */
package com.amap.api.search.geocoder;

import android.content.Context;
import android.location.Address;
import android.os.Parcel;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sdkstub.Coords;

public class Geocoder {
    private final android.location.Geocoder coder;

    public Geocoder(Context context) {
        coder = new android.location.Geocoder(context);
    }

    /**
     * Only the coordinates are converted to GCJ-02; the rest of each address is Android's, copied
     * through a Parcel so the Address objects Android handed over stay unchanged.
     */
    public List<Address> getFromLocationName(String name, int max) throws IOException {
        Answer answer = new Answer();
        coder.getFromLocationName(name, max, answer);
        List<Address> found = new ArrayList<>();
        for (Address a : answer.await()) {
            Parcel p = Parcel.obtain();
            a.writeToParcel(p, 0);
            p.setDataPosition(0);
            Address copy = Address.CREATOR.createFromParcel(p);
            p.recycle();
            double[] gcj = Coords.wgsToGcj(a.getLatitude(), a.getLongitude());
            copy.setLatitude(gcj[0]);
            copy.setLongitude(gcj[1]);
            found.add(copy);
        }
        return found;
    }

    public List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
        double[] wgs = Coords.gcjToWgs(lat, lng);
        Answer answer = new Answer();
        coder.getFromLocation(wgs[0], wgs[1], max, answer);
        return answer.await();
    }

    private static class Answer implements android.location.Geocoder.GeocodeListener {
        private final CountDownLatch done = new CountDownLatch(1);
        private List<Address> list;
        private String error;

        public void onGeocode(List<Address> list) {
            this.list = list;
            done.countDown();
        }

        public void onError(String message) {
            error = message == null ? "geocoder failed" : message;
            done.countDown();
        }

        /**
         * Blocks the caller up to 30 seconds: no answer throws SocketTimeoutException, an
         * interrupt throws InterruptedIOException, and onError's message comes back as an
         * IOException.
         */
        List<Address> await() throws IOException {
            try {
                if (!done.await(30, TimeUnit.SECONDS)) {
                    throw new SocketTimeoutException("geocoder did not answer");
                }
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
            if (error != null) {
                throw new IOException(error);
            }
            return list;
        }
    }
}
