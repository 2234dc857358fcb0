/*
 * Checks, under Robolectric, that a connectivity-change broadcast runs location again only when a
 * network is present. The test goes from the splash to the home screen, waits for the first
 * located city, then plants a new last-known location and a matching geocoder answer before it
 * switches the shadowed network state. A broadcast sent while every network is disconnected must
 * leave the city code alone. Putting the saved network infos back and broadcasting again must move
 * the located city code, the selected city code and the home screen's label to the new place.
 */
package com.belvetra.housekeeper.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.PhoneGeocoder;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.EvaluatePriceActivity;
import com.belvetra.housekeeper.activity.SplashActivity;
import com.belvetra.housekeeper.map.LocationManager;
import java.util.Collections;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkChangeReceiverTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    @Test
    public void networkComingBackLocatesTheHomeScreenAgain() {
        EvaluatePriceActivity home = Phone.next(Phone.open(SplashActivity.class), EvaluatePriceActivity.class);
        TextView city = home.findViewById(R.id.tv_city);
        // The first location is found asynchronously, so the test polls for the city code before
        // it asserts on the label.
        Phone.waitFor("the located city", () -> "qd".equals(LocationManager.mLocationInfo.getCityCode()));
        assertEquals("青岛市", city.getText().toString());

        // while the network was away, the phone was taken to Jinan
        Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(36.6758);
        fix.setLongitude(117.0009);
        android.location.LocationManager lm = (android.location.LocationManager) Phone.app().getSystemService(Context.LOCATION_SERVICE);
        // Both GPS and network providers get the same fix, so the new position comes back
        // whichever provider the location code asks.
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
        shadowOf(lm).setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, fix);
        Address jinan = new Address(Locale.CHINA);
        jinan.setAdminArea("山东省");
        jinan.setLocality("济南市");
        jinan.setSubLocality("历下区");
        jinan.setLatitude(36.6758);
        jinan.setLongitude(117.0009);
        // The geocoder is set to answer with this one address, so the planted fix resolves to it.
        PhoneGeocoder.set(Collections.singletonList(jinan));

        // a change to no network does not locate
        ConnectivityManager cm = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original infos are kept so that the connected state can be put back later instead of
        // being built by hand.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI), mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
        Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling three seconds gives any location work the broadcast might start time to finish,
        // so the unchanged "qd" means no relocation happened and is not merely an early read.
        Phone.idle(3000);
        assertEquals("qd", LocationManager.mLocationInfo.getCityCode());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The label is waited for on its own because the home screen shows it separately from the
        // location info it follows.
        Phone.waitFor("the new location", () -> "jn".equals(LocationManager.mLocationInfo.getCityCode()));
        Phone.waitFor("the home screen to show it", () -> "济南市".equals(city.getText().toString()));
        // The selected city code follows the located one, so the user's current city choice moves
        // to the new place as well.
        assertEquals("jn", LocationManager.mLocationInfo.getSelectCitycode());
    }
}
