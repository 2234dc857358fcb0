/*
 * Opens the region and city market screens with a BasicInfo extra and reads their average sale
 * price. A district whose stored data has no estates shows the no-data notice instead.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.entity.BasicInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The region and city market charts (opened by the valuation page's links with a BasicInfo). */
@RunWith(RobolectricTestRunner.class)
public class MarketChartsTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /**
     * Both screens get the same city, district, product type 11, price type 2 and housing flag 0,
     * and only the target class differs.
     */
    static Intent market(Class<? extends Activity> screen, String region, String regionName) {
        BasicInfo info = new BasicInfo();
        info.setCitycode("qd");
        info.setCityname("青岛");
        info.setRegioncode(region);
        info.setRegionname(regionName);
        info.setProducttype(11);
        info.setPricetype(2);
        info.setHousingflag(0);
        return new Intent(Phone.app(), screen).putExtra("info", info);
    }

    /**
     * Waits until the average label is non-empty, since the figure arrives after the screen opens.
     */
    static String average(Activity page) {
        TextView average = page.findViewById(R.id.tv_avprice);
        Phone.waitFor("the average price", () -> average.getText().length() > 0);
        return average.getText().toString();
    }

    @Test
    public void regionAndCityShowTheAverageOfTheirEstates() {
        RegionActivity region = Phone.open(RegionActivity.class, market(RegionActivity.class, "370202", "市南区"));
        assertEquals("市南区行情", ((TextView) region.findViewById(R.id.tv_title)).getText().toString());
        // the latest sale prices of the store's homes in 市南区 (37,886 and 26,000) and in all Qingdao
        assertEquals("31,943", average(region));
        CityActivity city = Phone.open(CityActivity.class, market(CityActivity.class, "370202", "市南区"));
        assertEquals("青岛行情", ((TextView) city.findViewById(R.id.tv_title)).getText().toString());
        // The city figure covers every stored home in the city, not just this district.
        assertEquals("28,776", average(city));
    }

    @Test
    public void aDistrictWithoutEstatesShowsNoData() {
        RegionActivity region = Phone.open(RegionActivity.class, market(RegionActivity.class, "370211", "黄岛区"));
        View noData = region.findViewById(R.id.ll_nodata);
        Phone.waitFor("the no-data notice", () -> noData.getVisibility() == View.VISIBLE);
        // The chart area is set INVISIBLE, not GONE, while the notice shows.
        assertEquals(View.INVISIBLE, region.findViewById(R.id.srl_center).getVisibility());
    }
}
