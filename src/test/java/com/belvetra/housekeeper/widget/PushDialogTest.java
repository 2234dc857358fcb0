/*
 * Checks that the home screen shows its Push_Dialog when notifications are off and not when they
 * are on. It also checks that confirming the dialog closes it and opens the app's system details
 * settings. pushPrompt scans every dialog shown so far in the test.
 */
package com.belvetra.housekeeper.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.EvaluatePriceActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The "enable notifications" prompt of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PushDialogTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /**
     * Returns the first Push_Dialog among the shown dialogs, or null when none has been shown.
     */
    static Dialog pushPrompt() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof Push_Dialog) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void homeOffersToEnableNotificationsOnlyWhenTheyAreOff() {
        Phone.open(EvaluatePriceActivity.class);
        // Robolectric's notification manager reports notifications as enabled by default, so the
        // first home screen shows no prompt.
        assertEquals(null, pushPrompt());

        NotificationManager nm = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        // A second home screen is opened so that the check runs again with notifications off.
        EvaluatePriceActivity home = Phone.open(EvaluatePriceActivity.class);
        Dialog prompt = pushPrompt();
        assertTrue(prompt.isShowing());
        assertEquals("开启推送通知", ((TextView) prompt.findViewById(R.id.tv_title)).getText().toString());
        prompt.findViewById(R.id.tv_confirm).performClick();
        assertFalse(prompt.isShowing());
        // The confirm tap queues the settings screen as the next started activity.
        Intent settings = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
