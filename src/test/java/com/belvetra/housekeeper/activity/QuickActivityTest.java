/*
 * Covers the valuation records screen, QuickActivity, against the stub store's user "1001". After
 * logging in, it checks the first rows, the count of valuations done, the result screen a row
 * opens, and paging when the account has more houses than one page holds. A visitor who is not
 * logged in gets a login link instead.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stubs.server.Server;

/** The valuation records as a screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    @Test
    public void recordsListTheUsersHousesAndOpenTheirResult() {
        Phone.login("13800000001", "abc123");
        QuickActivity quick = Phone.open(QuickActivity.class);
        ListView list = quick.findViewById(R.id.lv_quick);
        // The adapter can still be null before the records arrive, so the wait checks for that
        // first.
        Phone.waitFor("the records", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        assertEquals("海韵花园*", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        assertEquals("延安路12号", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title)).getText().toString());
        // The count of valuations done shown on screen must equal the number of report records the
        // store holds for the user.
        assertEquals("已评估" + Server.store().records("1001", "reports") + "次",
                ((TextView) quick.findViewById(R.id.tv_has_evaluate)).getText().toString());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent result = org.robolectric.Shadows.shadowOf(quick).getNextStartedActivity();
        assertEquals(AssessResutlActivity.class.getName(), result.getComponent().getClassName());
        // Opening a record starts AssessResutlActivity with flag 3.
        assertEquals(3, result.getIntExtra("flag", 0));
    }

    /** Gives the account twenty more houses, more than one page of records; the caller takes them away again. */
    static List<JsonObject> twentyMoreHouses(JsonArray suits) {
        List<JsonObject> added = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            JsonObject house = suits.get(0).getAsJsonObject().deepCopy();
            house.addProperty("suitcode", "5100" + i);
            suits.add(house);
            added.add(house);
        }
        return added;
    }

    /** Taps the load more row beside its button, which opens nothing, then its button, which brings all the records. */
    static void loadMore(Activity screen, ListView list, int records) {
        // The load more row is the last adapter position.
        int footer = list.getAdapter().getCount() - 1;
        View more = list.getAdapter().getView(footer, null, list);
        // Older started activities are cleared, so the assertNull below sees only what this tap
        // starts.
        shadowOf(screen).clearNextStartedActivities();
        list.performItemClick(more, footer, footer);
        assertNull(shadowOf(screen).getNextStartedActivity());
        more.findViewById(R.id.loading_list_footer_id_more_btn).performClick();
        // Once every record is loaded, the footer is removed and the adapter holds exactly the
        // expected count.
        Phone.waitFor("all the records", () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == records);
    }

    @Test
    public void comingBackToMoreRecordsThanAPageOffersLoadMore() {
        Phone.login("13800000001", "abc123");
        // Built through a controller, so the screen can be paused and resumed later.
        ActivityController<QuickActivity> screen = Robolectric.buildActivity(QuickActivity.class).setup();
        QuickActivity quick = screen.get();
        ListView list = quick.findViewById(R.id.lv_quick);
        int houses = Server.store().records("1001", "suits");
        // The account's original houses fit on one page, so at first no load more row is shown.
        Phone.waitFor("the records", () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == houses);
        // while the user is away from the screen the account gains twenty more houses
        JsonArray suits = Server.store().user("1001").getAsJsonArray("suits");
        List<JsonObject> added = twentyMoreHouses(suits);
        try {
            // Resuming reloads the records. The first page then holds 20 rows, and load more must
            // bring the rest.
            screen.pause().resume();
            Phone.waitFor("the first page", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 20);
            assertEquals("the load more row under the first page", 1, list.getFooterViewsCount());

            loadMore(quick, list, houses + 20);
        } finally {
            for (JsonObject house : added)
                suits.remove(house);
        }
    }

    @Test
    public void aVisitorIsAskedToLogIn() {
        // No login is done here, so the screen must offer the login link.
        QuickActivity quick = Phone.open(QuickActivity.class);
        View login = quick.findViewById(R.id.tv_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        Phone.next(quick, LoginActivity.class);
    }
}
