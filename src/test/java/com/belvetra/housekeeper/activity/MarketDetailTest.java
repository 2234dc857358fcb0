/*
 * Tests the market views opened from the home map and from a valuation result: the estate page,
 * its photo pager and the area trend. awayFromTheFix and costDialog drive the home screen into the
 * state that needs a paid view, and the tests compare the stub store's remaining uses before and
 * after each opening. photoPager and photoServer check the pager's image loading in isolation,
 * using a local HTTP server whose first answers can fail.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.belvetra.housekeeper.adapter.ImageListPagerAdapter;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.widget.Buy_Dialog;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import stubs.server.Store;

/** The market detail of the home screen's place: the estate page (HousingInfoDetailActivity) or the area trend (TrendActivity). */
@RunWith(RobolectricTestRunner.class)
public class MarketDetailTest {
    /**
     * Holds the store returned by Phone.setUp, which the tests ask for a user's remaining uses.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Phone.setUp();
    }

    static String text(android.app.Activity a, int id) {
        return HomeMapTest.text(a, id);
    }

    /**
     * Moves the home map about 750 m west of the fix, where no estate is within 500 m, and waits for the prices of
     * the wider 1000 m around the point (the fix's prices and street stay shown until the point's replies come).
     */
    static void awayFromTheFix(EvaluatePriceActivity home) {
        MapView map = home.findViewById(R.id.bmapView);
        // A horizontal drag from x 10 to x 790 at y 60 pans the map, and HomeMapTest.touch sends
        // it as down, move and up events.
        HomeMapTest.touch(map, new float[] {10, 60}, new float[] {790, 60});
        // All three conditions must hold together: the street label, the private mTrendDistance
        // field read by reflection at 1000, and the price label shown. Otherwise the wait could
        // end while the earlier place's prices are still on screen.
        Phone.waitFor("the prices around the point", () -> text(home, R.id.tv_center_location).contains("香港中路")
                && (int) ReflectionHelpers.getField(home, "mTrendDistance") == 1000 && HomeMapTest.shown(home, R.id.tv_trend_sell_price));
    }

    /** The "more than 500 m" dialog the home screen shows before a market view that costs a use. */
    static Dialog costDialog() {
        // Waits until the latest dialog exists and is showing, then checks that its message
        // mentions the 500 m limit.
        Phone.waitFor("the cost dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.tv_msg)).getText().toString().contains("超过了500m"));
        return d;
    }

    @Test
    public void theEstateUnderTheUserOpensFreeAfterLoginWithItsDetailPhotosAndCharts() {
        EvaluatePriceActivity home = HomeMapTest.home();
        // Pressing the sale panel while logged out leads to the login screen first.
        home.findViewById(R.id.fl_sale).performClick();
        LoginActivity login = Phone.next(home, LoginActivity.class);
        Phone.type(login, R.id.et_username, "13800000001");
        Phone.type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        EvaluatePriceActivity home2 = Phone.next(login, EvaluatePriceActivity.class);
        Phone.waitFor("the prices", () -> HomeMapTest.shown(home2, R.id.tv_trend_sell_price));
        // Uses are counted only after the new home screen shows its prices, so the comparison
        // below covers just the opening of the estate page.
        int uses = store.remaining("1001");

        home2.findViewById(R.id.fl_sale).performClick();
        HousingInfoDetailActivity page = Phone.next(home2, HousingInfoDetailActivity.class);
        assertEquals(uses, store.remaining("1001"));
        assertEquals("海韵花园行情", text(page, R.id.tv_title));
        // Both the pager adapter and the private third dataset are awaited, since photos and the
        // price distribution arrive separately.
        Phone.waitFor("the photos and the price distribution", () -> ((ViewPager) page.findViewById(R.id.pager)).getAdapter() != null
                && ((XYMultipleSeriesDataset) ReflectionHelpers.getField(page, "datasetthree")).getSeriesCount() == 1);
        assertEquals("37,886", text(page, R.id.tv_avprice));
        assertEquals(3, ((ViewPager) page.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("1/3", text(page, R.id.txt_number));
        XYSeries line = ((XYMultipleSeriesDataset) ReflectionHelpers.getField(page, "datasetone")).getSeriesAt(0);
        // The last point of the price line equals the average shown, 37886.
        assertEquals(37886, line.getY(line.getItemCount() - 1), 0);
    }

    /** A screen with the estate page's photo pager (ImageListPagerAdapter) showing these photos. */
    static ViewPager photoPager(String... urls) {
        // A bare Activity hosts the pager, and the adapter's context and imageList fields are set
        // directly before it is attached.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(screen);
        screen.setContentView(pager);
        ImageListPagerAdapter adapter = new ImageListPagerAdapter();
        adapter.context = screen;
        adapter.imageList.addAll(Arrays.asList(urls));
        pager.setAdapter(adapter);
        return pager;
    }

    static boolean showsThePhotoAlone(ViewPager pager) {
        // Passes only when the pager holds exactly one child, that child is an ImageView, and a
        // drawable has been set on it.
        return pager.getChildCount() == 1 && pager.getChildAt(0) instanceof ImageView
                && ((ImageView) pager.getChildAt(0)).getDrawable() != null;
    }

    /** A local photo server whose first answers, as many as errors, are errors, and then a PNG. */
    static HttpServer photoServer(AtomicInteger asked, int errors) throws Exception {
        // The PNG is encoded once in memory. The server binds a free loopback port, counts each
        // request, answers the first `errors` of them with 503 and no body, and answers the rest
        // with status 200 and the PNG.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer photos = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        photos.createContext("/", x -> {
            if (asked.getAndIncrement() < errors) {
                x.sendResponseHeaders(503, -1);
            } else {
                x.sendResponseHeaders(200, png.size());
                x.getResponseBody().write(png.toByteArray());
            }
            x.close();
        });
        photos.start();
        return photos;
    }

    static String photoUrl(HttpServer photos) {
        // The URL points at the server's chosen port, and any path gets the same answer.
        return "http://127.0.0.1:" + photos.getAddress().getPort() + "/ha_pic/large/QD0001_2.jpg";
    }

    @Test
    public void aPhotoThatFailedToArriveIsFetchedAgainWhenItsPageIsBuiltAgain() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        HttpServer photos = photoServer(asked, 1);
        try {
            ViewPager pager = photoPager(photoUrl(photos));
            // The test first waits for the single failed answer, and only then starts rebuilding
            // the page.
            Phone.waitFor("the failed answer", () -> asked.get() == 1);
            // its page is built again, as when other photos arrive, until the photo shows
            Phone.waitFor("the photo asked for again", () -> {
                // notifyDataSetChanged runs on every poll, so the adapter rebuilds its page and
                // asks for the photo again until it shows.
                pager.getAdapter().notifyDataSetChanged();
                return showsThePhotoAlone(pager);
            });
        } finally {
            // The server is stopped in finally at once, even when the wait fails.
            photos.stop(0);
        }
    }

    @Test
    public void aPhotoKeptFromAnEarlierVisitShowsWithoutTheNetwork() throws Exception {
        HttpServer photos = photoServer(new AtomicInteger(), 0);
        String url = photoUrl(photos);
        try {
            ViewPager first = photoPager(url);
            Phone.waitFor("the photo", () -> showsThePhotoAlone(first));
        } finally {
            photos.stop(0);
        }
        // The server is already stopped, so this second pager can only show the photo kept from
        // the first load.
        ViewPager again = photoPager(url);
        Phone.waitFor("the kept photo", () -> showsThePhotoAlone(again));
    }

    @Test
    public void aFarEstateCostsOneUseAfterTheConfirmAndOffersItsSalesOfficePhone() {
        Phone.login("13800000001", "abc123");
        EvaluatePriceActivity home = HomeMapTest.home();
        // SearchActivityTest drives the search. The chosen estate's result code and intent are
        // handed back to the home screen by hand through receiveResult.
        SearchActivity search = new SearchActivityTest().search(home);
        android.widget.ListView found = SearchActivityTest.find(search, "崂山");
        Phone.waitFor("崂山新城", () -> found.getAdapter().getCount() == 1);
        found.performItemClick(null, 0, 0);
        shadowOf(home).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // the map's own look-up of the estate under its new centre clears and then restores the chosen estate and its prices
        Phone.waitFor("its prices", () -> "崂山新城".equals(text(home, R.id.tv_center_location))
                && HomeMapTest.shown(home, R.id.tv_trend_sell_price) && "30,156".equals(text(home, R.id.tv_trend_sell_price)));
        // Uses are read once the far estate's prices show, so the two later decreases are measured
        // from here.
        int uses = store.remaining("1001");

        home.findViewById(R.id.fl_sale).performClick();
        costDialog().findViewById(R.id.tv_confirm).performClick(); // "don't ask again" ticked
        HousingInfoDetailActivity page = Phone.next(home, HousingInfoDetailActivity.class);
        assertEquals(uses - 1, store.remaining("1001"));
        Phone.waitFor("the sales office", () -> "售楼处 >".equals(text(page, R.id.tv_districk)));
        page.findViewById(R.id.tv_districk).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the call dialog starts an ACTION_CALL with the sales office's tel: URI.
        shadowOf(call).clickOnItem(0);
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:0532-80000104", dial.getDataString());

        home.findViewById(R.id.fl_lease).performClick();
        Phone.next(home, HousingInfoDetailActivity.class);
        // Because "don't ask again" was ticked, the latest dialog is not the cost dialog, and the
        // lease view still costs a second use.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.ll_tip)); // not asked again
        assertEquals(uses - 2, store.remaining("1001"));
    }

    @Test
    public void aFarPointOpensTheAreaTrendAndThisMonthsRepeatIsFree() {
        Phone.login("13800000001", "abc123");
        EvaluatePriceActivity home = HomeMapTest.home();
        awayFromTheFix(home);
        int uses = store.remaining("1001");
        // Each round unticks "don't ask again", so the cost dialog appears both times. Uses stay
        // at one less after the second round, so a repeat view of the same point this month is not
        // charged again.
        for (int i = 0; i < 2; i++) {
            home.findViewById(R.id.fl_sale).performClick();
            Dialog d = costDialog();
            d.findViewById(R.id.ll_tip).performClick(); // untick "don't ask again": the dialog comes back
            d.findViewById(R.id.tv_confirm).performClick();
            TrendActivity trend = Phone.next(home, TrendActivity.class);
            assertEquals(uses - 1, store.remaining("1001"));
            assertEquals("二手房", text(trend, R.id.tv_sale_rent));
            assertEquals("1000m", text(trend, R.id.tv_distance));
            Phone.waitFor("the area's price line", () -> ((XYMultipleSeriesDataset) ReflectionHelpers.getField(trend, "datasetone")).getSeriesCount() == 1);
            XYSeries line = ((XYMultipleSeriesDataset) ReflectionHelpers.getField(trend, "datasetone")).getSeriesAt(0);
            // The line has 24 points, and point 23 is the latest month.
            assertEquals(24, line.getItemCount());
            assertEquals(37886, line.getY(23), 0); // 海韵花园, the one home within 1000 m
            assertEquals(View.GONE, trend.findViewById(R.id.ll_nodata).getVisibility());
        }
    }

    @Test
    public void withoutUsesLeftTheBuyDialogShows() {
        Phone.login("13800000005", "old555");
        EvaluatePriceActivity home = HomeMapTest.home();
        awayFromTheFix(home);
        home.findViewById(R.id.fl_lease).performClick();
        costDialog().findViewById(R.id.tv_confirm).performClick();
        // Account 13800000005 has no uses left, so confirming the cost shows Buy_Dialog, whose
        // confirm starts BuyVipActivity.
        Phone.waitFor("the buy dialog", () -> ShadowDialog.getLatestDialog() instanceof Buy_Dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The valuation result as the home screen opens it after valuing one of the user's houses for sale. */
    static AssessResutlActivity result(String suitcode, String term) {
        EstateInfo house = new EstateInfo();
        // fastjson parses the lenient term strings, with unquoted keys and single-quoted values,
        // straight into AssessParam.
        house.setTerm(JSON.parseObject(term, AssessParam.class));
        house.setSuitcode(suitcode);
        Intent intent = new Intent(Phone.app(), AssessResutlActivity.class).putExtra("from", "searchActivity")
                .putExtra("estateInfo", house).putExtra("flag", 1);
        return Phone.open(AssessResutlActivity.class, intent);
    }

    @Test
    public void fromTheValuationResultTheEstateAndTheNearbyMarketOpen() {
        Phone.login("13800000001", "abc123");
        // This term carries an estate code, and its menu item opens the estate page.
        AssessResutlActivity estate = result("50001", "{city:'qd',hacode:'QD0001',haname:'海韵花园',location:'香港中路76号',dist_code:'370202',"
                + "proptype:11,bldgarea:96,floor:8,height:18}");
        estate.findViewById(R.id.iv_more).performClick();
        shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_houseHq).performClick();
        HousingInfoDetailActivity page = Phone.next(estate, HousingInfoDetailActivity.class);
        assertEquals("海韵花园行情", text(page, R.id.tv_title));
        Phone.waitFor("the estate's price", () -> "37,886".equals(text(page, R.id.tv_avprice)));

        // This term has only gps and no estate code, and its address row opens the area trend.
        AssessResutlActivity point = result("50002", "{city:'qd',gps:'120.3600,36.0880',location:'延安路12号',dist_code:'370203',"
                + "proptype:11,bldgarea:65,floor:3,height:6}");
        point.findViewById(R.id.ll_address).performClick();
        TrendActivity trend = Phone.next(point, TrendActivity.class);
        Phone.waitFor("the nearby price line", () -> ((XYMultipleSeriesDataset) ReflectionHelpers.getField(trend, "datasetone")).getSeriesCount() == 1);
        XYSeries line = ((XYMultipleSeriesDataset) ReflectionHelpers.getField(trend, "datasetone")).getSeriesAt(0);
        assertEquals(21063, line.getY(line.getItemCount() - 1), 0); // 北岭小区, 220 m away
    }
}
