package com.belvetra.housekeeper.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.controller.MainController;
import com.belvetra.housekeeper.parser.Data;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CityreApplicationTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /** A second start of the app in the same phone: a new Application on the same storage. */
    static CityreApplication startAgain() {
        CityreApplication next = new CityreApplication();
        ReflectionHelpers.callInstanceMethod(next, "attach",
                ClassParameter.from(Context.class, Phone.app().getBaseContext()));
        next.onCreate();
        return next;
    }

    @Test
    public void theApplicationsDataComesFromThePreferencesOrIsNew() {
        CityreApplication app = (CityreApplication) Phone.app();
        Data data = app.getData();
        assertTrue(data.isLoadflag());
        assertEquals(0, data.getUnread());
        assertNotNull(data.cityList);
        assertNotNull(app.getConfigure());
        Phone.waitFor("the older data to load", () -> app.controllers.getController(MainController.class).loaded);

        data.setUnread(2);
        data.setYpgcs(5);
        app.onLowMemory();
        CityreApplication next = startAgain();
        assertNotSame(data, next.getData());
        assertEquals(2, next.getData().getUnread());
        assertEquals(5, next.getData().getYpgcs());
        assertTrue(next.getData().isLoadflag());
        assertNotNull(next.getData().cityList);

        next.clearData();
        assertEquals(0, next.getData().getUnread());
        assertEquals(0, startAgain().getData().getYpgcs());
    }
}
