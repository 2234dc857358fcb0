/*
 * Tests the estate search opened from the home map. A name is typed and submitted with the search
 * action to fill lv_search, and a picked row goes back to the home screen as an activity result.
 * search() opens SearchActivity by hand from the intent the home screen fires and keeps that
 * intent in request, so the result can be delivered under it. The first test checks the map
 * centre, the price figures and the one-entry history. The second checks that a blank name asks
 * nothing, while an unknown name gives a toast and a report stored under user 1001.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;
import com.baidu.mapapi.map.MapView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.google.gson.JsonElement;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The estate search (SearchActivity) of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    private Intent request;

    SearchActivity search(EvaluatePriceActivity home) {
        // Drains intents started earlier, such as during home(), so the one read next is the one
        // the search field's click fires.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // only the screen this tap opens
        }
        home.findViewById(R.id.et_search).performClick();
        request = shadowOf(home).getNextStartedActivity();
        return Phone.open(SearchActivity.class, request);
    }

    static ListView find(SearchActivity search, String name) {
        // Types the name and fires IME_ACTION_SEARCH on the field, as the keyboard's search key
        // would; the list is returned at once, so callers wait for its adapter to fill.
        Phone.type(search, R.id.et_search, name);
        ((TextView) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return search.findViewById(R.id.lv_search);
    }

    static String row(ListView list, int i) {
        // Builds the row view from the adapter rather than reading laid-out children, then reads
        // its tv_ha text.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_ha)).getText().toString();
    }

    @Test
    public void theChosenEstateCentresTheMapAndStaysInTheHistory() {
        EvaluatePriceActivity home = HomeMapTest.home();
        MapView map = home.findViewById(R.id.bmapView);
        SearchActivity search = search(home);
        ListView list = find(search, "崂山");
        Phone.waitFor("the estates found", () -> list.getAdapter().getCount() == 1);
        assertEquals("崂山新城", row(list, 0));
        list.performItemClick(null, 0, 0);
        // Hands the search screen's result code and intent back to home under the saved request,
        // as the framework would.
        shadowOf(home).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("崂山新城", HomeMapTest.text(home, R.id.tv_input_location));
        assertEquals(36.108, map.lat(), 0.001); // 崂山新城 at 36.102 N, 120.462 E (WGS), on the Baidu map
        assertEquals(120.474, map.lng(), 0.001);
        // Waits for both the value and the view's visibility, since the figure can be set before
        // it is shown.
        Phone.waitFor("its prices", () -> "30,156".equals(HomeMapTest.text(home, R.id.tv_trend_sell_price))
                && HomeMapTest.shown(home, R.id.tv_trend_sell_price));
        assertEquals("50.4", HomeMapTest.text(home, R.id.tv_trend_lease_price));

        // A second search() opens a new search screen; before any query, its list shows the
        // history of picked estates.
        ListView history = search(home).findViewById(R.id.lv_search);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("崂山新城", row(history, 0));
    }

    @Test
    public void aNameThatFindsNothingIsReportedToTheServer() {
        Phone.login("13800000001", "abc123");
        SearchActivity search = search(HomeMapTest.home());
        find(search, " ");
        // Idles long enough for a request to have answered, so a missing toast means none was
        // sent.
        Phone.idle(500);
        assertNull(ShadowToast.getLatestToast()); // nothing typed, nothing asked

        find(search, "无名小区甲");
        Phone.waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("没有找到相关信息，请尝试其它位置", Phone.lastToast());
        Phone.waitFor("the report", () -> reported("无名小区甲"));
        assertFalse("the report carries the user's token over https", stubs.server.Server.store().overHttp("test.api.housing-service.example/v2/rest/housing/ha"));
    }

    /**
     * Looks through user 1001's missingHa entries for the name and accepts it only if that entry's
     * city is qd. The first entry with a matching name decides, so a later duplicate with another
     * city is never checked. It returns false when the array is absent or holds no match.
     */
    static boolean reported(String name) {
        JsonElement names = stubs.server.Server.store().user("1001").get("missingHa");
        if (names != null) {
            for (JsonElement e : names.getAsJsonArray()) {
                if (name.equals(e.getAsJsonObject().get("haName").getAsString())) {
                    return "qd".equals(e.getAsJsonObject().get("city").getAsString());
                }
            }
        }
        return false;
    }
}
