package com.belvetra.housekeeper;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

/**
 * Not a test (surefire's default includes skip it): the app's start on this machine. Starts the replacement
 * server, gives the phone a location fix and its address, grants the location permission, launches the
 * manifest's launcher activity (or the one named by -Dactivity=), follows the screens it opens, prints each
 * screen's views and saves a PNG of each under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** A fix in Qingdao, Shinan district, as a phone's GPS would give it (-Dlat= / -Dlng= change it). */
    static final double LAT = Double.parseDouble(System.getProperty("lat", "36.0671"));
    static final double LNG = Double.parseDouble(System.getProperty("lng", "120.3826"));

    @Test
    public void launch() throws Exception {
        stubs.server.Server.start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        phone(app);
        String name = System.getProperty("activity");
        Intent intent = name == null || name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name.startsWith(".") ? app.getPackageName() + name : name);
        int screens = 0;
        while (intent != null && screens < Integer.getInteger("screens", 4)) {
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("not built yet: " + intent.getComponent().getClassName());
                return;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            Activity activity = controller.get();
            intent = settle(activity);
            save(activity, ++screens);
            if (intent != null) {
                controller.pause().stop();
            }
        }
    }

    /** The location permission granted, a last known fix and the address Android's geocoder gives for it. */
    static void phone(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(LAT);
            fix.setLongitude(LNG);
            fix.setAccuracy(20);
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, fix);
        }
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(System.getProperty("province", "山东省"));
        address.setLocality(System.getProperty("city", "青岛市"));
        address.setSubLocality(System.getProperty("district", "市南区"));
        address.setThoroughfare("香港中路");
        address.setSubThoroughfare("10号");
        address.setAddressLine(0, address.getAdminArea() + address.getLocality() + address.getSubLocality() + "香港中路10号");
        address.setLatitude(LAT);
        address.setLongitude(LNG);
        PhoneGeocoder.set(Collections.singletonList(address));
        // the older screens' server, which the app reads from the user setting serverUrl
        ((com.belvetra.housekeeper.core.CityreApplication) app).getConfigure().putString(
                com.belvetra.housekeeper.asyncactions.AsyncAction.SERVER_URL, "http://legacy.housekeeper.example/");
    }

    /**
     * Runs the main looper (and the clock) until the screen opens the next one or stays quiet for a few
     * seconds, so that replies from the server's worker threads reach the screen.
     */
    static Intent settle(Activity activity) throws Exception {
        long quietUntil = System.currentTimeMillis() + Long.getLong("settle", 4000);
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent service; (service = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
                // a service the screen started runs as Android would run it
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
                System.out.println("service started: " + cls.getName());
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static void save(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + n + ": " + activity.getClass().getName());
        dump(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + png);
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            id = v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            // an id made in code has no name
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
