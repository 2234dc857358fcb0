/*
 * Drives the in-app update from the splash's offer to the downloaded package under Robolectric.
 * setUp edits the shared "version" part of the stub server store to announce build 2, and tearDown
 * puts the saved copy back so other tests see the store unchanged. update stores the newer version
 * and binds a directly created DownloadWcsApkService so that the splash's bindService reaches it.
 * It then taps through the offer to the download dialog. The tests follow either the foreground
 * path to the installer or the background path home, and then the browser choice.
 */
package com.belvetra.housekeeper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import androidx.test.platform.app.InstrumentationRegistry;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.EvaluatePriceActivity;
import com.belvetra.housekeeper.activity.SplashActivity;
import com.google.gson.JsonObject;
import com.ixlezo.entity.VersionInfo;
import com.ixlezo.util.SharedPreferencesUtil;
import java.io.File;
import java.util.function.Predicate;
import java.util.zip.ZipFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class DownloadWcsApkServiceTest {
    /**
     * The address the stored version points at; the browser test matches the opened intent's data
     * against it.
     */
    static final String URL = "http://member.estatehub.example:8081/update/fythousekeeper_2.0.apk";
    private JsonObject version, versionWas;

    @Before
    public void setUp() throws Exception {
        Store store = Phone.setUp();
        version = store.part("version").getAsJsonObject();
        // A deep copy is kept because version is the store's live object and is edited in place.
        versionWas = version.deepCopy();
        version.addProperty("version", "2.0");
        version.addProperty("build", "2");
        version.addProperty("apk", "fythousekeeper_2.0.apk");
    }

    @After
    public void tearDown() {
        // Empties the live object and refills it from the copy, using the helper shared with
        // MainServiceTest.
        MainServiceTest.restore(version, versionWas);
    }

    /** The stored newer version (as MainService stores it) makes the splash offer it; taps "update". */
    static SplashActivity update() {
        VersionInfo newer = new VersionInfo();
        newer.setVersion("2.0");
        newer.setBuild("2");
        newer.setVersionUrl(URL);
        newer.setMessage("新版本");
        // Writing the version straight into preferences does what MainService would do, so the
        // splash's offer does not depend on running that service.
        SharedPreferencesUtil.setVersion(Phone.app(), newer);
        DownloadWcsApkService service = Robolectric.buildService(DownloadWcsApkService.class).create().get();
        // Robolectric answers bindService for this component with this service's own binder, so
        // the splash talks to this instance.
        shadowOf(Phone.app()).setComponentNameAndServiceForBindService(
                new ComponentName(Phone.app(), DownloadWcsApkService.class), service.onBind(null));
        // Clearing the dialog record keeps getLatestAlertDialog null until the splash shows its
        // offer, which the wait below relies on.
        ShadowAlertDialog.reset();
        SplashActivity splash = Phone.open(SplashActivity.class);
        Phone.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.findViewById(R.id.tv_update).performClick();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        // The tap must replace the offer with a new dialog that is showing; the identity check
        // rules out the offer still being the latest one.
        assertTrue(download != offer && download.isShowing());
        return splash;
    }

    /** Runs the app (its clock a second a step, up to 20 s) until it starts the screen looked for; skips others. */
    static Intent started(String what, Predicate<Intent> wanted) {
        // The deadline is counted in wall-clock milliseconds, separately from how far each step
        // advances the app.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Phone.idle(1000);
            // Started intents that don't match are taken off the queue and dropped, so a later
            // call won't see them again.
            for (Intent next; (next = shadowOf(Phone.app()).getNextStartedActivity()) != null; )
                if (wanted.test(next))
                    return next;
        }
        throw new AssertionError("not started: " + what);
    }

    static String downloaded() throws Exception {
        // Opening the saved update.apk as a zip also fails the test when the download is not a
        // readable archive.
        try (ZipFile apk = new ZipFile(new File(Phone.app().getFilesDir(), "update.apk"))) {
            return new String(apk.getInputStream(apk.getEntry("META-INF/MANIFEST.MF")).readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void updateDownloadsTheServersFileWithProgressAndOpensTheInstaller() throws Exception {
        SplashActivity splash = update();
        ProgressBar bar = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.regularprogressbar);
        // The bar reaching 100 shows that the dialog followed the download to its end.
        Phone.waitFor("the download's progress", () -> bar.getProgress() == 100);
        Intent installer = started("the installer", i -> "application/vnd.android.package-archive".equals(i.getType()));
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer receives a content URI from the app's file provider, not a plain file
        // path.
        assertEquals("content://com.belvetra.housekeeper.fileprovider/apk/update.apk", installer.getDataString());
        // "Build: 2" in the manifest ties the saved file to the server's 2.0 package.
        assertTrue(downloaded().contains("Build: 2"));
        Phone.waitFor("the splash to close", () -> splash.isFinishing());
    }

    @Test
    public void backgroundGoesHomeWhileDownloadingAndBrowserOpensTheUrl() throws Exception {
        SplashActivity splash = update();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_back_down).performClick();
        NotificationManager nm = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Going to the background leaves exactly one notification posted.
        assertEquals(1, shadowOf(nm).size());
        started("home", i -> i.getComponent() != null && i.getComponent().getClassName().equals(EvaluatePriceActivity.class.getName()));
        assertTrue(downloaded().contains("Build: 2"));
        // the closed splash lets go of the download service it bound
        assertEquals(1, shadowOf(Phone.app()).getBoundServiceConnections().size());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(splash);
        assertEquals(0, shadowOf(Phone.app()).getBoundServiceConnections().size());

        // A second update run gives a fresh offer and download dialog for the browser choice.
        update();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_go_view).performClick();
        assertEquals(Intent.ACTION_VIEW, started("the browser", i -> URL.equals(i.getDataString())).getAction());
    }
}
