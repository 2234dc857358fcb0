/*
 * Exercises the older community screens: CommSearchActivity's results, AddCommActivity's
 * submission and AddressSelectActivity's map choice. Each test checks the result intents and the
 * communities stored under user 1001. The search helper opens the search for city code qd, enters
 * the text and waits for a filled list. The community helper looks up a stored community by name,
 * and marker finds a map marker by title. Each test first logs in with Phone.loginOld as the
 * account whose records are then read as user 1001.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.Spinner;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.belvetra.housekeeper.housesource.HaInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.server.Server;
import com.belvetra.fytperson.Data.HouseSource.CommItem;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.lib.widgets.ExpandableSearchView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older community screens: search a community, add one, mark its place on the map. */
@RunWith(RobolectricTestRunner.class)
public class OldCommunityTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    static CommSearchActivity search(String text) {
        // The city code and name extras choose the city the search runs in.
        CommSearchActivity search = Phone.open(CommSearchActivity.class,
                new Intent(Phone.app(), CommSearchActivity.class).putExtra("citycode", "qd").putExtra("cityname", "青岛"));
        ((ExpandableSearchView) search.findViewById(R.id.searchBar)).getInputEdit().setText(text);
        // The test relies on this click, after the text is set, to start the search.
        search.findViewById(R.id.cancelBtn).performClick();
        ListView list = search.findViewById(R.id.list);
        // A footer means the list is still loading, so the wait needs no footer and at least one
        // row. A search with no estate match still fills the list with an address offer.
        Phone.waitFor("the communities", () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() > 0);
        return search;
    }

    @Test
    public void searchReturnsTheChosenEstateOrElseTheAddress() {
        Phone.loginOld("13800000001", "abc123");
        CommSearchActivity search = search("海韵");
        ListView list = search.findViewById(R.id.list);
        // Choosing the first row, an estate, returns STATE_HA_SELECTED with the estate item in the
        // ha extra.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Phone.waitFor("the choice", search::isFinishing);
        Intent chosen = shadowOf(search).getResultIntent();
        assertEquals(CommSearchActivity.STATE_HA_SELECTED, chosen.getIntExtra(CommSearchActivity.ACTIVITY_RESULT_CODE, -1));
        assertEquals("QD0001", ((CommItem) chosen.getSerializableExtra("ha")).id);
        assertEquals("海韵花园", ((CommItem) chosen.getSerializableExtra("ha")).name);

        // no estate of that name: the geocoded address (the phone's geocoder knows 香港中路10号) is offered instead
        CommSearchActivity none = search("无此小区");
        // With no estate match the first row is the geocoded address; choosing it returns
        // STATE_GPS_SELECTED with the typed text and coordinates.
        ListView offered = none.findViewById(R.id.list);
        offered.performItemClick(offered.getAdapter().getView(0, null, offered), 0, 0);
        Intent address = shadowOf(none).getResultIntent();
        assertEquals(CommSearchActivity.STATE_GPS_SELECTED, address.getIntExtra(CommSearchActivity.ACTIVITY_RESULT_CODE, -1));
        assertEquals("无此小区", address.getStringExtra("address"));
        // Compared within 0.001, so any latitude from 36.0661 to 36.0681 passes.
        assertEquals(36.0671, address.getDoubleExtra("lat", 0), 0.001);
    }

    static String dialogMessage() {
        // Uses the same wait as OldAccountTest.alert: progress dialogs are skipped, and the alert
        // must be showing.
        Phone.waitFor("the result", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static JsonObject community(String name) {
        // Scans user 1001's communities in order and returns the first with that name, or null if
        // none matches, so callers can wait for a non-null result.
        for (JsonElement e : Server.store().user("1001").getAsJsonArray("communities")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void addingACommunitySendsItForReviewButNotAnExistingOne() {
        Phone.loginOld("13800000001", "abc123");
        AddCommActivity add = Phone.open(AddCommActivity.class);
        Phone.type(add, R.id.editCommName, "海韵花园");
        // A name alone is refused, because the address must be entered first.
        add.findViewById(R.id.btnSave).performClick();
        assertEquals(add.getString(R.string.pleaseEnterAddressInfo), Phone.lastToast());

        Phone.type(add, R.id.editEstateLocation, "香港中路76号");
        ((Spinner) add.findViewById(R.id.spinnerDistrict)).setSelection(1);
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("添加小区 海韵花园 失败小区 海韵花园 已存在", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dismissing the refusal leaves the screen open for another try under a new name.
        Phone.idle(100);

        Phone.type(add, R.id.editCommName, "海景新苑");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("添加小区 海景新苑 成功", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the success alert is confirmed, the screen finishes with the new HaInfo under
        // KEY_DATA. Its id matches the stored record, which keeps status 0.
        Phone.waitFor("the new community", add::isFinishing);
        HaInfo added = (HaInfo) shadowOf(add).getResultIntent().getSerializableExtra(AddCommActivity.KEY_DATA);
        JsonObject stored = community("海景新苑");
        assertEquals(stored.get("id").getAsString(), added.id);
        assertEquals("香港中路76号", stored.get("address").getAsString());
        assertEquals(0, stored.get("status").getAsInt());
    }

    @Test
    public void theMapOffersNearbyEstatesOrMarksANewCommunityWhereTheUserPresses() {
        Phone.loginOld("13800000001", "abc123");
        // The search extra gives the name under which a marked place is stored, 海天小区 here.
        Intent intent = new Intent(Phone.app(), AddressSelectActivity.class)
                .putExtra("citycode", "qd").putExtra("cityname", "青岛").putExtra("search", "海天小区");
        AddressSelectActivity select = Phone.open(AddressSelectActivity.class, intent);
        MapView map = select.findViewById(R.id.mapView);
        // Estate markers appear after loading; the info window is shown first so the click on its
        // title chooses the estate.
        Phone.waitFor("the nearby estates", () -> marker(map, "海韵花园") != null);
        marker(map, "海韵花园").showInfoWindow();
        Phone.click(map, "海韵花园");
        Phone.waitFor("the choice", select::isFinishing);
        assertEquals("QD0001", ((CommItem) shadowOf(select).getResultIntent().getSerializableExtra(AddressSelectActivity.KEY_RESULT_HA)).id);

        AddressSelectActivity mark = Phone.open(AddressSelectActivity.class, intent);
        MapView map2 = mark.findViewById(R.id.mapView);
        // A down event at the map's centre, then an up event one second later, is the long press
        // that marks a new place.
        long t = SystemClock.uptimeMillis();
        map2.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map2.getWidth() / 2f, map2.getHeight() / 2f, 0));
        Phone.idle(1000);
        map2.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, map2.getWidth() / 2f, map2.getHeight() / 2f, 0));
        // The address dialog is recognised by its editText; confirming it returns the geocoded
        // name.
        Phone.waitFor("the address", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText) != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor("the marked place", mark::isFinishing);
        assertEquals("香港中路10号", shadowOf(mark).getResultIntent().getStringExtra(AddressSelectActivity.KEY_RESULT_NAME));
        // The test waits for the stored community rather than checking it at once; it is filed
        // under city qd.
        Phone.waitFor("the community to be sent for review", () -> community("海天小区") != null);
        assertEquals("qd", community("海天小区").get("city").getAsString());
    }

    static Marker marker(MapView map, String title) {
        // Walks map.marks, skipping entries that are not Markers, and returns the first marker
        // with the title, or null.
        for (Object m : map.marks) {
            if (m instanceof Marker && title.equals(((Marker) m).getTitle())) {
                return (Marker) m;
            }
        }
        return null;
    }
}
