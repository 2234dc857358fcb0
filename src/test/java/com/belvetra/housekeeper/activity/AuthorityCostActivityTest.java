/*
 * Checks the valuation-record list opened from the Me tab and its market charge log. The tests
 * change account 1001's suits in the shared store, by adding an unfinished house or twenty extra
 * houses, and undo the change in a finally block so later tests see the stored data unchanged.
 * Expected counts come from the store itself, not from fixed numbers, and each list row is checked
 * by the screen or intent it opens.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class AuthorityCostActivityTest {
    /**
     * The stub server's store, returned by Phone.setUp, read and changed by both tests.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Phone.setUp();
    }

    static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void valuationRecordsAndTheMarketChargeLogReopenWhatTheyRecord() {
        Phone.login("13800000001", "abc123");
        // a record left without its area, as a valuation started and not finished leaves it
        JsonArray suits = store.user("1001").getAsJsonArray("suits");
        // A deep copy is changed, so the house it was copied from keeps its area.
        JsonObject unfinished = suits.get(1).getAsJsonObject().deepCopy();
        unfinished.addProperty("suitcode", "50029");
        unfinished.getAsJsonObject("term").remove("bldgarea");
        suits.add(unfinished);
        try {
            // The log count is read before any screen opens, so it counts only views already
            // stored.
            int houses = 0, viewed = store.records("1001", "marketLog");
            for (int i = 0; i < suits.size(); i++)
                houses += "1".equals(suits.get(i).getAsJsonObject().get("delflag").getAsString()) ? 0 : 1;
            // An effectively final copy of houses, for use inside the lambda.
            int shown = houses;
            MeActivity me = Phone.open(MeActivity.class);
            me.findViewById(R.id.ll_evaluate_jilu).performClick();
            AuthorityCostActivity records = Phone.next(me, AuthorityCostActivity.class);
            ListView list = (ListView) records.findViewById(R.id.lv_quick);
            // No footer view means the whole list fits on one page with no load-more row.
            Phone.waitFor("the valuation records", () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == shown);
            assertEquals("共" + houses + "套房产", text(records, R.id.tv_all));
            assertEquals("已评估" + store.records("1001", "reports") + "次", text(records, R.id.tv_has_evaluate));

            list.performItemClick(null, 0, 0);
            Intent result = shadowOf(records).getNextStartedActivity();
            assertEquals(AssessResutlActivity.class.getName(), result.getComponent().getClassName());
            assertEquals("50001", ((EstateInfo) result.getSerializableExtra("estateInfo")).getSuitcode());
            // The unfinished house is the last row; lacking an area, it opens the form to complete
            // it rather than a result.
            list.performItemClick(null, houses - 1, houses - 1);
            AddEstateActivity complete = Phone.next(records, AddEstateActivity.class);
            assertEquals("补充信息", text(complete, R.id.tv_title));
            assertEquals("50029", complete.getIntent().getStringExtra("suitcode"));
            records.findViewById(R.id.tv_quick_add).performClick();
            Phone.next(records, EvaluatePriceActivity.class);

            // the charge log, newest first: the oldest row is the stored view of estate QD0004
            records.findViewById(R.id.tv_right).performClick();
            // The log view appears only after the right-hand tab is clicked, so the wait first
            // checks that the view exists.
            Phone.waitFor("the market log", () -> records.findViewById(R.id.tv_times) != null && text(records, R.id.tv_times).length() > 0);
            assertTrue(text(records, R.id.tv_times).startsWith("已查看 " + viewed + " 次"));
            assertEquals(viewed, ((ListView) records.findViewById(R.id.lv_log)).getAdapter().getCount());
            ((ListView) records.findViewById(R.id.lv_log)).performItemClick(null, viewed - 1, viewed - 1);
            Intent market = shadowOf(records).getNextStartedActivity();
            assertEquals(HousingInfoDetailActivity.class.getName(), market.getComponent().getClassName());
            assertEquals("QD0004", ((BasicInfo) market.getSerializableExtra("info")).getHaid());
        } finally {
            // Removing the added record restores the store for the tests that follow.
            suits.remove(unfinished);
        }
    }

    @Test
    public void aRecordListLongerThanAPageEndsInLoadMore() {
        Phone.login("13800000001", "abc123");
        // the account holds twenty more houses, more than one page of records shows
        JsonArray suits = store.user("1001").getAsJsonArray("suits");
        // The house count is taken before the twenty are added, for the total expected after
        // load-more.
        int houses = suits.size();
        List<JsonObject> added = QuickActivityTest.twentyMoreHouses(suits);
        try {
            MeActivity me = Phone.open(MeActivity.class);
            me.findViewById(R.id.ll_evaluate_jilu).performClick();
            AuthorityCostActivity records = Phone.next(me, AuthorityCostActivity.class);
            ListView list = (ListView) records.findViewById(R.id.lv_quick);
            // The first page holds 20 houses, not counting the footer.
            Phone.waitFor("the first page", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 20);
            assertEquals(1, list.getFooterViewsCount());

            // After loading more, the list must hold every house, houses + 20.
            QuickActivityTest.loadMore(records, list, houses + 20);
        } finally {
            for (JsonObject house : added)
                suits.remove(house);
        }
    }
}
