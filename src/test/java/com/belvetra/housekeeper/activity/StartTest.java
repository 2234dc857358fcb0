/*
 * Checks the start screen: SplashActivity hands over to EvaluatePriceActivity and finishes. With a
 * newer VersionInfo stored in preferences, the splash first shows an update offer, and cancelling
 * it still leads home. The version is stored before the splash is opened so that it is already in
 * place when the splash starts.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;
import com.baidu.mapapi.map.MapView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.ixlezo.entity.VersionInfo;
import com.ixlezo.util.SharedPreferencesUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    @Test
    public void splashWaitsForTheCityThenOpensTheHomeMap() {
        SplashActivity splash = Phone.open(SplashActivity.class);
        EvaluatePriceActivity home = Phone.next(splash, EvaluatePriceActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(home.findViewById(R.id.bmapView) instanceof MapView);
        assertEquals("估价", ((TextView) home.findViewById(R.id.tv_quick)).getText().toString());
    }

    @Test
    public void newerStoredVersionOffersTheUpdateAndCancelGoesHome() {
        VersionInfo newer = new VersionInfo();
        // A build of 99 is what makes this stored version count as newer than the running app in
        // this test.
        newer.setBuild("99");
        newer.setVersion("9.9");
        newer.setMessage("新版本");
        newer.setVersionUrl("http://member.estatehub.example:8081/app.apk");
        SharedPreferencesUtil.setVersion(Phone.app(), newer);

        SplashActivity splash = Phone.open(SplashActivity.class);
        // The offer may appear only after the splash's own work, so the test waits for it rather
        // than asserting at once.
        Phone.waitFor("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本", ((TextView) offer.findViewById(R.id.tv_msg)).getText().toString());
        // Cancelling the offer must not stop the start: the home screen still follows.
        offer.findViewById(R.id.tv_cancel).performClick();
        Phone.next(splash, EvaluatePriceActivity.class);
    }
}
