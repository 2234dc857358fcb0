package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The home map (EvaluatePriceActivity): estate markers, moving the point, the property type and this month's prices. */
@RunWith(RobolectricTestRunner.class)
public class HomeMapTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static boolean shown(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The home screen after the splash, once the prices of the located place have arrived. */
    static EvaluatePriceActivity home() {
        EvaluatePriceActivity home = Phone.next(Phone.open(SplashActivity.class), EvaluatePriceActivity.class);
        Phone.waitFor("this month's prices", () -> shown(home, R.id.tv_trend_sell_price));
        return home;
    }

    /** A finger on the map: down at the first point, moved through the others, up at the last; held 1 s when it does not move. */
    static void touch(View v, float[]... path) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= path.length; i++) {
            float[] at = path[Math.min(i, path.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == path.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, at[0], at[1], 0));
            Phone.idle(path.length == 1 && i == 0 ? 1000 : 20);
        }
    }

    /** Where a marker's point is on the map view (Web Mercator around the map's centre, as the map draws it). */
    static float[] onScreen(MapView map, Marker m) {
        double world = 256 * map.getResources().getDisplayMetrics().density * Math.pow(2, map.zoom());
        double x = (m.getPosition().longitude - map.lng()) / 360 * world;
        double y = (mercator(map.lat()) - mercator(m.getPosition().latitude)) / (2 * Math.PI) * world;
        return new float[] {(float) (map.getWidth() / 2.0 + x), (float) (map.getHeight() / 2.0 + y)};
    }

    static double mercator(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    @Test
    public void markersOfTheEstatesAroundTapLongPressAndLocate() {
        EvaluatePriceActivity home = home();
        MapView map = home.findViewById(R.id.bmapView);
        double lat0 = map.lat(), lng0 = map.lng();
        assertEquals(1, map.marks.size()); // 海韵花园, the only home within 500 m
        Marker before = (Marker) map.marks.get(0);
        float[] p = onScreen(map, before);
        float w = map.getWidth(), h = map.getHeight();
        touch(map, new float[] {w - 5, h - 5}, new float[] {w - 5 - (p[0] - w / 2), h - 5 - (p[1] - h / 2)});
        Phone.waitFor("the estates around the new centre", () -> map.marks.size() == 1 && map.marks.get(0) != before
                && "海韵花园".equals(text(home, R.id.tv_center_location)));
        Marker haiyun = (Marker) map.marks.get(0);
        p = onScreen(map, haiyun);
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0] + 4, p[1] - 4, 0);
        map.dispatchTouchEvent(tap);
        tap.setAction(MotionEvent.ACTION_UP);
        map.dispatchTouchEvent(tap); // selected: the map centres on it and the centre label gives way to the marker
        assertEquals(haiyun.getPosition().latitude, map.lat(), 0);
        assertTrue(!shown(home, R.id.tv_center_location));
        assertEquals("海韵花园", text(home, R.id.tv_input_location));

        double lat1 = map.lat(), lng1 = map.lng();
        touch(map, new float[] {10, 10}); // a long press about 230 m away: under 250 m, the map moves but asks for nothing new
        Phone.idle(100);
        assertTrue(map.lat() > lat1 && map.lng() < lng1);
        assertTrue(!shown(home, R.id.tv_center_location));
        assertEquals("海韵花园", text(home, R.id.tv_input_location));

        home.findViewById(R.id.ll_location).performClick();
        Phone.waitFor("the map back on the fix", () -> map.lat() == lat0 && map.lng() == lng0);
    }

    @Test
    public void thisMonthsPricesOfTheEstateUnderTheFixThenOfTheAreaAroundAPoint() {
        EvaluatePriceActivity home = home();
        assertEquals("海韵花园", text(home, R.id.tv_center_location));
        assertEquals("37,886", text(home, R.id.tv_trend_sell_price));
        assertEquals("元/㎡", text(home, R.id.tv_trend_sell_price_unit));
        assertEquals("2026年11月房价", text(home, R.id.tv_trend_sell_month));
        assertEquals("62.3", text(home, R.id.tv_trend_lease_price));
        assertEquals("元/月/㎡", text(home, R.id.tv_trend_lease_price_unit));

        // about 750 m west no home lies within 500 m: the prices come from the wider 1000 m around the point
        MarketDetailTest.awayFromTheFix(home);
        assertEquals("37,886", text(home, R.id.tv_trend_sell_price));
    }

    @Test
    public void propertyTypeChangesThePricesAndMarkers() {
        EvaluatePriceActivity home = home();
        MapView map = home.findViewById(R.id.bmapView);
        home.findViewById(R.id.ll_pro_go).performClick();
        ListView types = Shadows.shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select);
        types.performItemClick(null, 2, 2);
        assertEquals("办公", text(home, R.id.tv_input_proptype));
        Phone.waitFor("office prices", () -> "22,132".equals(text(home, R.id.tv_trend_sell_price)) && shown(home, R.id.tv_trend_sell_price));
        assertEquals("85.4", text(home, R.id.tv_trend_lease_price));
        assertEquals(1, map.marks.size()); // 汇金中心

        home.findViewById(R.id.ll_pro_go).performClick();
        types = Shadows.shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_select);
        types.performItemClick(null, 1, 1);
        assertEquals("商铺", text(home, R.id.tv_input_proptype));
        Phone.waitFor("no shop within 1000 m", () -> shown(home, R.id.tv_trend_sale_no_data) && shown(home, R.id.tv_trend_lease_no_data));
        assertEquals(0, map.marks.size());
    }
}
