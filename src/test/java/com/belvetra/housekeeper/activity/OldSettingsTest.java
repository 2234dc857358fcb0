/*
 * Covers the older settings screen and a house's price push alerts, checking each screen action
 * against the stub server's store and the application's configuration. Settings is opened from my
 * houses, changes the city through a dialog, and logs out by returning a result that my houses
 * handles. The push tests put the house into the application's pushingEstateInfo, open
 * PushServiceActivity, and after each tap wait until the store's alert list and the progress
 * dialog have settled.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.core.CityreApplication;
import com.belvetra.housekeeper.housesource.EstateInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.Server;

/** The older settings screen and a house's price push. */
@RunWith(RobolectricTestRunner.class)
public class OldSettingsTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /**
     * Phone.app() is cast, because the tests need CityreApplication's configuration and data.
     */
    static CityreApplication app() {
        return (CityreApplication) Phone.app();
    }

    @Test
    public void settingsShowTheAccountChangeTheCityAndLogOut() {
        MyHouseActivity houses = Phone.loginOld("13800000001", "abc123");
        houses.findViewById(R.id.leftBtn).performClick();
        SystemSettingActivity settings = Phone.next(houses, SystemSettingActivity.class);
        assertEquals("海边小王", ((TextView) settings.findViewById(R.id.accountText)).getText().toString());
        settings.findViewById(R.id.btnCity).performClick();
        // Gives the city dialog time to appear before an item in it is tapped.
        Phone.idle(100);
        Phone.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "济南");
        assertEquals("济南", ((TextView) settings.findViewById(R.id.cityText)).getText().toString());
        // Choosing the city by name must also change the stored city code, here "jn".
        assertEquals("jn", app().getConfigure().getCityCode());

        settings.findViewById(R.id.btnAccount).performClick();
        Phone.waitFor("the logout", settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra(SystemSettingActivity.KEY_MESSAGE, false));
        assertNull(app().getConfigure().getUser());
        // back on my houses, which logs out and opens the login
        shadowOf(houses).receiveResult(settings.getIntent(), Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        Phone.next(houses, LoginActivity2.class);
    }

    /**
     * Returns the first alert of store user "1001" that has a pushtype and this suitcode, or null
     * when there is none. A null result means the house has no active push.
     */
    static JsonObject push(String suitcode) {
        for (JsonElement e : Server.store().user("1001").getAsJsonArray("alerts")) {
            if (e.getAsJsonObject().has("pushtype") && suitcode.equals(e.getAsJsonObject().get("suitcode").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static PushServiceActivity openPush(String serverHouseId) {
        // The push screen works on the house held in the application's pushingEstateInfo field, so
        // that field must be set before the screen opens.
        app().pushingEstateInfo = app().getData().estateList.getItemByServerHouseID(serverHouseId);
        PushServiceActivity push = Phone.open(PushServiceActivity.class);
        // The screen shows a progress dialog while it fetches the push status, and the test waits
        // until it closes.
        Phone.waitFor("the push status", () -> !ShadowDialog.getLatestDialog().isShowing());
        return push;
    }

    @Test
    public void pushSetsAWholePriceThenARangeAlertAndCancels() {
        Phone.loginOld("13800000001", "abc123");
        PushServiceActivity push = openPush("50001");
        CheckBox subscribed = push.findViewById(R.id.chkPushSerivce);
        assertFalse(subscribed.isChecked());

        subscribed.performClick();
        push.findViewById(R.id.radiomonth_forsale).performClick();
        Phone.waitFor("the whole-price alert", () -> push("50001") != null && !ShadowDialog.getLatestDialog().isShowing());
        // The monthly sale option stores an alert with pushtype "1".
        assertEquals("1", push("50001").get("pushtype").getAsString());

        push.findViewById(R.id.radioscope_forsale).performClick();
        // Item 1 of the range dialog switches the alert to pushtype "2", a price range.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Phone.waitFor("the range alert", () -> "2".equals(push("50001").get("pushtype").getAsString()));
        EstateInfo house = app().pushingEstateInfo;
        float unit = house.priceSale / house.detail.size;
        // The range is the unit price ±10%. For example, priceSale 3000000 over a size of 100
        // gives a unit of 30000, which the store holds as "27000-33000" and the screen shows as
        // "27,000-33,000元/㎡".
        assertEquals(String.format("%.0f-%.0f", unit * 0.9f, unit * 1.1f), push("50001").get("price").getAsString());
        Phone.waitFor("the range shown", () -> ((RadioButton) push.findViewById(R.id.radioscope_forsale)).isChecked());
        assertEquals(String.format("%,.0f-%,.0f元/㎡", unit * 0.9f, unit * 1.1f),
                ((TextView) push.findViewById(R.id.forsalescrope)).getText().toString());

        PushServiceActivity again = openPush("50001");
        // Opening the screen again reads back the active push as a checked box.
        assertTrue(((CheckBox) again.findViewById(R.id.chkPushSerivce)).isChecked());
        again.findViewById(R.id.chkPushSerivce).performClick();
        // the screen's answer too, or its progress dialog would be dismissed during the next test
        Phone.waitFor("the cancel", () -> push("50001") == null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRangeAlertNeedsAValuation() {
        Phone.loginOld("13800000001", "abc123");
        // House "50002" is expected to have no valuation, so a rent range alert is refused with a
        // dialog and nothing is stored.
        PushServiceActivity push = openPush("50002");
        push.findViewById(R.id.chkPushSerivce).performClick();
        push.findViewById(R.id.radioscrope_lease).performClick();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先评估", shadowOf(error).getMessage().toString());
        assertNull(push("50002"));
    }
}
