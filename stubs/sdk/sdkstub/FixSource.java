/*
 * Stand-in helper shared by the Baidu LocationClient and AMap LocationManagerProxy stand-ins: the phone's
 * last known fix from Android's LocationManager (gps, then network) and its address from Android's
 * Geocoder, handed to onFix on the main looper, once or every interval ms while started.
 */
package sdkstub;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public abstract class FixSource implements Runnable {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long interval;
    private boolean running;
    private boolean useGps;

    protected FixSource(Context context) {
        this.context = context.getApplicationContext();
    }

    /** interval 0: one look now (and one per request) while started; useGps: read the gps provider first. */
    public void start(long interval, boolean useGps) {
        if (!running) {
            running = true;
            this.interval = interval;
            this.useGps = useGps;
            main.post(this);
        }
    }

    public void stop() {
        running = false;
        main.removeCallbacks(this);
    }

    public boolean isRunning() {
        return running;
    }

    /** One more look at the fix besides the periodic ones. */
    public void request() {
        main.post(new Runnable() {
            public void run() {
                locate();
            }
        });
    }

    public void run() {
        locate();
        if (running && interval > 0) {
            main.postDelayed(this, interval);
        }
    }

    private void locate() {
        if (!running) {
            return;
        }
        Location fix = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (useGps) {
                fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (fix == null) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            // no location permission: reported as no fix
        }
        if (fix == null) {
            onFix(null, null);
            return;
        }
        final Location found = fix;
        new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1, new Geocoder.GeocodeListener() {
            public void onGeocode(List<Address> list) {
                deliver(found, list.isEmpty() ? null : list.get(0));
            }

            public void onError(String message) {
                deliver(found, null);
            }
        });
    }

    private void deliver(final Location fix, final Address address) {
        main.post(new Runnable() {
            public void run() {
                if (running) {
                    onFix(fix, address);
                }
            }
        });
    }

    /** fix is null when Android has none (or no permission); address is null when the geocoder has none. */
    protected abstract void onFix(Location fix, Address address);
}
