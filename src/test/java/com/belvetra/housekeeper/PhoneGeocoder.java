/*
 * A Robolectric shadow that answers every Geocoder from one static list filled by set. Reverse
 * lookups return the known addresses nearest first, name lookups match on the address line or the
 * city, and the listener variants answer at once from the list versions. reset empties the list,
 * so tests call set first, as AppLauncher.phone does.
 */
package com.belvetra.housekeeper;

import android.location.Address;
import android.location.Geocoder;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The phone's geocoder for the launcher and the tests: the addresses it knows are set once (as a phone's
 * location service would know them) and every Geocoder of the app answers from them.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {
    static final List<Address> known = new ArrayList<>();

    /**
     * Replaces the whole list rather than adding to it; duplicates passed in are kept.
     */
    public static void set(List<Address> addresses) {
        known.clear();
        known.addAll(addresses);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>(known);
        // Distance is taken in raw degrees, which is enough to rank nearby points against each
        // other.
        found.sort((a, b) -> Double.compare(distance(a, latitude, longitude), distance(b, latitude, longitude)));
        // Returns at most maxResults addresses; a larger count returns the whole list.
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address a : known) {
            // An address with no lines is matched only through its city.
            String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : "";
            if (found.size() < maxResults && name != null && !name.isEmpty()
                    && (line.contains(name) || name.contains(a.getLocality() == null ? "\0" : a.getLocality().replaceFirst("市$", "")))) {
                found.add(a);
            }
        }
        return found;
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(getFromLocationName(name, maxResults));
    }

    private static double distance(Address a, double latitude, double longitude) {
        return Math.hypot(a.getLatitude() - latitude, a.getLongitude() - longitude);
    }

    @Resetter
    public static void reset() {
        known.clear();
    }
}
