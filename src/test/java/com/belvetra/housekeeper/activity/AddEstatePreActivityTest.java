/*
 * Drives the step before adding an estate, through Robolectric. The test checks the default
 * province and city, picks a city and a district from popup lists, and sets the usage spinner. It
 * then follows the started intent into the valuation home screen. The pick helper serves every
 * popup choice and expects each row's click to leave the selection list as the newest popup
 * window. The chosen city is read back from the static LocationManager.mLocationInfo, so these
 * asserts depend on the order of the picks.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.belvetra.housekeeper.map.LocationManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choose province, city, district and usage, then go on to value on the map. */
@RunWith(RobolectricTestRunner.class)
public class AddEstatePreActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /**
     * Clicks the row, then walks the newest popup's list adapter and item-clicks the first
     * position whose title equals item. The view passed to performItemClick is a fresh adapter
     * view, not the one on screen. If no title matches, it throws AssertionError, so a misspelled
     * item fails the test rather than doing nothing.
     */
    static void pick(AddEstatePreActivity pre, int row, String item) {
        pre.findViewById(row).performClick();
        PopupWindow menu = shadowOf(Phone.app()).getLatestPopupWindow();
        ListView items = menu.getContentView().findViewById(R.id.lv_select);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            TextView v = (TextView) items.getAdapter().getView(i, null, items).findViewById(R.id.title);
            if (item.equals(v.getText().toString())) {
                items.performItemClick(v, i, i);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    @Test
    public void choicesGoOnToTheValuationMap() {
        AddEstatePreActivity pre = Phone.open(AddEstatePreActivity.class);
        assertEquals("山东", ((TextView) pre.findViewById(R.id.tv_province)).getText().toString());
        assertEquals("青岛", ((TextView) pre.findViewById(R.id.tv_city)).getText().toString());
        // Picking 济南 and then 青岛 again shows that the city code follows each pick and is not just
        // the default.
        pick(pre, R.id.ll_city, "济南");
        assertEquals("jn", LocationManager.mLocationInfo.getSelectCitycode());
        pick(pre, R.id.ll_city, "青岛");
        pick(pre, R.id.ll_district, "市南区");
        assertEquals("市南区", ((TextView) pre.findViewById(R.id.tv_distance)).getText().toString());
        ((Spinner) pre.findViewById(R.id.spinnerProp)).setSelection(2);
        // Lets the spinner's selection callback run before the address row reads the chosen usage.
        Phone.idle(100);

        pre.findViewById(R.id.ll_address).performClick();
        // The address row starts the map screen, and its intent carries the district code of the
        // 市南区 pick.
        Intent intent = shadowOf(pre).getNextStartedActivity();
        assertEquals("370202", intent.getStringExtra("distcode"));
        assertEquals("qd", LocationManager.mLocationInfo.getSelectCitycode());
        assertEquals("370202", LocationManager.mLocationInfo.getSelectRegioncode());
        // the home screen opens on the chosen usage: its marker is the office estate 汇金中心, west of the
        // fix (the home 海韵花园 lies east of it)
        EvaluatePriceActivity home = Phone.open(EvaluatePriceActivity.class, intent);
        assertEquals("办公", EvaluatePriceActivityTest.text(home, R.id.tv_input_proptype));
        MapView map = home.findViewById(R.id.bmapView);
        // The marker loads after the screen opens, so the test waits for exactly one before
        // comparing its longitude with the map centre.
        Phone.waitFor("the office estate", () -> map.marks.size() == 1);
        assertTrue(((Marker) map.marks.get(0)).getPosition().longitude < map.lng());
    }
}
