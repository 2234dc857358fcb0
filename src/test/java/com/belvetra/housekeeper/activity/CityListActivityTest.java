/*
 * Checks choosing a city and a district for the home map, and the older screens' city data.
 * cityList opens the list the way the home screen's city button does and keeps the request intent.
 * back hands the list's result code back to the home screen under that request, so each cityList
 * call must come before its back call. A stubbed geocoder adds 市北区, so the map can move there and
 * later return to the phone's own location. The last block reloads the older city list and
 * compares every city's districts with the current list's.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import com.baidu.mapapi.map.MapView;
import com.belvetra.fytperson.Data.beans.CityListBean;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.PhoneGeocoder;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.citylist.SortModel;
import com.ixlezo.entity.DistrictInfo;
import com.ixlezo.util.Util;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing the city and district (CityListActivity) for the home map. */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /**
     * The request from the latest cityList call, used by back to return its result.
     */
    private Intent request;

    /** Opens the city list from the home screen as its city button does. */
    CityListActivity cityList(EvaluatePriceActivity home) {
        // Empties the queue of started intents so that the intent read next comes from this tap.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // only the screen this tap opens
        }
        home.findViewById(R.id.ll_city).performClick();
        request = shadowOf(home).getNextStartedActivity();
        return Phone.open(CityListActivity.class, request);
    }

    /** Hands the list's answer back to the home screen, as Android does when the list closes. */
    void back(EvaluatePriceActivity home, CityListActivity list) {
        // Passes the list's result code with no data intent; the home screen acts on the code
        // alone.
        shadowOf(home).receiveResult(request, shadowOf(list).getResultCode(), null);
    }

    /** The phone's geocoder knows 市北区 besides the fix. */
    static void geocodesShibei() throws Exception {
        // 市北区 is given its own coordinates so that moving there shifts the map away from the fix.
        Address shibei = new Address(Locale.CHINA);
        shibei.setAdminArea("山东省");
        shibei.setLocality("青岛市");
        shibei.setSubLocality("市北区");
        shibei.setAddressLine(0, "山东省青岛市市北区延安路100号");
        shibei.setLatitude(36.0895);
        shibei.setLongitude(120.3590);
        // The fix's address comes from the geocoder at the phone's coordinates and is listed after
        // 市北区.
        Address fix = new Geocoder(Phone.app()).getFromLocation(36.0671, 120.3826, 1).get(0);
        PhoneGeocoder.set(Arrays.asList(shibei, fix));
    }

    @Test
    public void provinceCityAndDistrictMoveTheHomeMapThenTheLocatedCityBringsItBack() throws Exception {
        geocodesShibei();

        EvaluatePriceActivity home = HomeMapTest.home();
        MapView map = home.findViewById(R.id.bmapView);
        // The starting centre is kept, so the map's later return can be compared exactly.
        double lat0 = map.lat(), lng0 = map.lng();
        CityListActivity list = cityList(home);
        assertEquals("青岛", HomeMapTest.text(list, R.id.tv_current));
        list.findViewById(R.id.tv_shengfen).performClick();
        View index = list.findViewById(R.id.cityLetterListView);
        long t = SystemClock.uptimeMillis();
        // A down-touch halfway down the letter index selects the group the index shows at that
        // height.
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 2.5f / 5, 0));
        ExpandableListView cities = list.findViewById(R.id.country_lvcountry);
        // Lets the list scroll to the selected group before its position is read.
        Phone.idle(100);
        int group = cities.getSelectedItemPosition();
        ExpandableListAdapter adapter = cities.getExpandableListAdapter();
        assertEquals("青岛", ((SortModel) adapter.getGroup(group)).getName()); // first city under 山东
        cities.expandGroup(group);
        assertEquals("市北区", ((DistrictInfo) adapter.getChild(group, 2)).getDistName());
        // The child position is packed and then turned into a flat position, because
        // performItemClick takes positions in the flattened list.
        cities.performItemClick(null, cities.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 2)), 0);
        back(home, list);
        // The estate name and the sell price update apart, so the wait covers both and checks that
        // the price is shown.
        Phone.waitFor("the district's estate and prices", () -> "北岭小区".equals(HomeMapTest.text(home, R.id.tv_center_location))
                && "21,063".equals(HomeMapTest.text(home, R.id.tv_trend_sell_price)) && HomeMapTest.shown(home, R.id.tv_trend_sell_price));
        assertEquals("青岛", HomeMapTest.text(home, R.id.tv_city));

        list = cityList(home);
        assertEquals("青岛", HomeMapTest.text(list, R.id.tv_city_changyong)); // now a recent city
        // Tapping the current, located city undoes the district choice, and the map returns to the
        // saved centre.
        list.findViewById(R.id.tv_current).performClick();
        back(home, list);
        Phone.waitFor("the map back on the fix", () -> map.lat() == lat0 && map.lng() == lng0
                && "海韵花园".equals(HomeMapTest.text(home, R.id.tv_center_location)));

        // the older screens' city list, built at a new start after this list was opened, saves and loads again whole
        CityListBean older = new CityListBean(Phone.app());
        older.setPinyinSavedPath(new File(Phone.app().getCacheDir(), "cityPinyin.xml").getPath());
        older.load();
        // The second load would lengthen got beyond want if it added to the first load instead of
        // replacing it.
        older.load();
        for (com.ixlezo.entity.ProvinceInfo p : Util.provincelist) {
            for (com.ixlezo.entity.CityInfo c : p.getCitys()) {
                StringBuilder want = new StringBuilder(), got = new StringBuilder();
                // Districts with a null code are left out, since the older list is expected to
                // hold only coded districts.
                c.getDists().stream().filter(d -> d.getDistCode() != null).forEach(d -> want.append(d.getDistCode() + d.getDistName()));
                older.getCityInfo(p.getProvinceName(), c.getCityCode()).getAllDistrict().forEach(d -> got.append(d.code + d.name));
                assertEquals(want.toString(), got.toString());
            }
        }
    }

    @Test
    public void searchingTheCityAfterADistrictShowsTheWholeCityAgain() throws Exception {
        geocodesShibei();

        // the user picks 市北区 of 青岛 in the city list
        EvaluatePriceActivity home = HomeMapTest.home();
        MapView map = home.findViewById(R.id.bmapView);
        double lat0 = map.lat(), lng0 = map.lng();
        CityListActivity list = cityList(home);
        ExpandableListView cities = list.findViewById(R.id.country_lvcountry);
        ExpandableListAdapter adapter = cities.getExpandableListAdapter();
        int group = 0;
        // Searches the groups in order for 青岛, because this test does not scroll with the letter
        // index.
        while (!"青岛".equals(((SortModel) adapter.getGroup(group)).getName())) {
            group++;
        }
        cities.expandGroup(group);
        assertEquals("市北区", ((DistrictInfo) adapter.getChild(group, 2)).getDistName());
        cities.performItemClick(null, cities.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 2)), 0);
        back(home, list);
        Phone.waitFor("the district's estate", () -> "北岭小区".equals(HomeMapTest.text(home, R.id.tv_center_location)));

        // then searches 青岛 and picks it: the whole city is shown again, around the phone's place
        list = cityList(home);
        // Typing 青岛 fills the search list; row 0 is then the city itself, not a district.
        Phone.type(list, R.id.et_search, "青岛");
        ListView found = list.findViewById(R.id.lv_search);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        back(home, list);
        Phone.waitFor("the map back on the fix", () -> map.lat() == lat0 && map.lng() == lng0
                && "海韵花园".equals(HomeMapTest.text(home, R.id.tv_center_location)));
    }
}
