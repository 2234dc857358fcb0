/*
 * Robolectric tests drive the estate detail screen against a stub server. Each test logs in, opens
 * the second row of the older house list through openFirstHouse, and then clicks through the map,
 * valuation, manage, delete or pull-to-refresh paths. Results are read either from the screen with
 * text or from the server store's JSON with suit. Store checks wait first for a visible sign on
 * the screen, such as the activity finishing or a spinner stopping. TERM is also used by
 * EstatePriceDetailActivityTest to save a house.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.baidu.mapapi.map.MapView;
import com.belvetra.housekeeper.MainApplication;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.server.Server;

/** My asset's detail page (opened from the older house list) and its map. */
@RunWith(RobolectricTestRunner.class)
public class EstateInfoActivityTest {
    /**
     * Valuation terms for Phone.addHouse. The city, hacode and haname match the estate the tests
     * open, and floor 5 lies within height 18, so the saved house passes the floor check.
     */
    static final String TERM = "{\"city\":\"qd\",\"hacode\":\"QD0001\",\"haname\":\"海韵花园\",\"location\":\"香港中路76号\","
            + "\"dist_code\":\"370202\",\"proptype\":\"11\",\"bldgarea\":\"88\",\"floor\":\"5\",\"height\":\"18\",\"br\":\"2\",\"lr\":\"1\"}";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the state Phone.setUp builds.
        Phone.setUp();
    }

    static String text(Activity a, int id) {
        // The cast means id must name a TextView or a subclass, or a ClassCastException is thrown.
        // An id that is not in the layout gives a NullPointerException instead.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Both generations logged in as the same user; the detail page of the first house of the older list. */
    static EstateInfoActivity openFirstHouse(String account, String password) {
        MyHouseActivity houses = Phone.loginOld(account, password);
        ListView list = houses.findViewById(R.id.list);
        // The click below uses position 1, so the adapter needs at least two rows before
        // getView(1, ...) can build one.
        Phone.waitFor("the houses", () -> list.getAdapter().getCount() > 1);
        // performItemClick takes a real row view, so one is built from the adapter with a null
        // convertView. The listener then gets position 1 with id 0.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        // Returns the activity that the click started, typed as EstateInfoActivity.
        return Phone.next(houses, EstateInfoActivity.class);
    }

    static JsonObject suit(String phone, String suitcode) {
        // Linear scan of the user's suits in the store. It returns the first suit whose suitcode
        // matches, or null if none does, so a caller that chains .get on a missing house gets a
        // NullPointerException.
        for (com.google.gson.JsonElement e : Server.store().user(phone).getAsJsonArray("suits")) {
            if (suitcode.equals(e.getAsJsonObject().get("suitcode").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void detailShowsTheHouseTheEstatePricesAndTheMap() {
        Phone.login("13800000001", "abc123");
        // The newer login comes first. openFirstHouse then logs the same account into the older
        // list.
        EstateInfoActivity info = openFirstHouse("13800000001", "abc123");
        assertEquals("海韵花园", text(info, R.id.tv_title));
        assertEquals("香港中路76号", text(info, R.id.tv_address));
        // the store's latest monthly prices of 海韵花园
        Phone.waitFor("the market prices", () -> text(info, R.id.tv_rent_value_hq).length() > 0);
        // The thousands separator and the unit suffix are part of the expected text, not just the
        // number.
        assertEquals("37,886 元/m²", text(info, R.id.tv_sale_value_hq));
        assertEquals("62.3 元/月/m²", text(info, R.id.tv_rent_value_hq));

        info.findViewById(R.id.iv_map).performClick();
        MapInfoActivity map = Phone.next(info, MapInfoActivity.class);
        assertEquals("海韵花园", text(map, R.id.tv_title));
        MapView view = map.findViewById(R.id.bmapView);
        // The map must carry exactly one marker.
        assertEquals(1, view.marks.size());
        // 海韵花园 stands at 120.385, 36.066 (GPS); the map shows it in Baidu coordinates, a few hundred metres off
        assertEquals(36.066, view.lat(), 0.01);
        assertEquals(120.385, view.lng(), 0.02);
    }

    @Test
    public void managingNeedsAValuationAndThenAddsTheHouse() {
        Phone.register("13712340011", "pass11");
        String suitcode = Phone.addHouse("QD0001", "海韵花园", TERM);
        EstateInfoActivity info = openFirstHouse("13712340011", "pass11");
        info.findViewById(R.id.rl_manage).performClick();
        // A freshly added house has no valuation yet, so the first manage click is refused with
        // this toast and the screen stays open.
        assertEquals("评估房价后才能添加资产管理", Phone.lastToast());

        info.findViewById(R.id.tv_xinpinggu).performClick();
        EstatePriceDetailActivity price = Phone.next(info, EstatePriceDetailActivity.class);
        Phone.waitFor("the valuation", () -> text(price, R.id.txt_totalmoney).length() > 0);
        price.onBackPressed();
        // Robolectric does not hand a finished activity's result back to its caller, so the result
        // code and intent from the valuation screen are delivered to info by hand. Without this,
        // the second manage click would still see no valuation.
        shadowOf(info).receiveResult(price.getIntent(), shadowOf(price).getResultCode(), shadowOf(price).getResultIntent());

        info.findViewById(R.id.rl_manage).performClick();
        // The screen finishing is taken as the sign that the manage request succeeded. Only after
        // that are the toast and the store checked.
        Phone.waitFor("the house to be managed", info::isFinishing);
        assertEquals("已成功加入资产管理", Phone.lastToast());
        assertEquals("1", suit("13712340011", suitcode).get("mgtflag").getAsString());
        // asset management shows it at once, before the list is fetched again
        assertEquals(suitcode, ((MainApplication) info.getApplication()).getData().getMList().get(0).getSuitcode());
    }

    @Test
    public void deleteAsksThenRemovesTheHouse() {
        Phone.register("13712340012", "pass12");
        String suitcode = Phone.addHouse("QD0001", "海韵花园", TERM);
        EstateInfoActivity info = openFirstHouse("13712340012", "pass12");
        info.findViewById(R.id.ll_delete).performClick();
        // The message is checked first, so the test fails if some other dialog is the latest one.
        assertEquals("确定删除这条房产信息？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor("the delete", info::isFinishing);
        // The house is only flagged: suit still finds it in the suits array, with delflag set to
        // "1".
        assertEquals("1", suit("13712340012", suitcode).get("delflag").getAsString());
    }

    /** What the list's layout calls when the user pulls it down. */
    static void pull(Activity a, int id) throws Exception {
        // Reflection reads the listener the layout holds in mListener. Calling its onRefresh does
        // what a pull gesture triggers, without any touch events. If the field is absent,
        // getDeclaredField throws NoSuchFieldException, which the throws clause passes on.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The field is not public, so it has to be made accessible before get can read it.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(id))).onRefresh();
    }

    @Test
    public void pullingEitherHistoryListLoadsItsValuations() throws Exception {
        Phone.login("13800000001", "abc123");
        EstateInfoActivity info = openFirstHouse("13800000001", "abc123");
        ListView sale = info.findViewById(R.id.lv_sale), lease = info.findViewById(R.id.lv_lease);
        SwipeRefreshLayout saleSpinner = info.findViewById(R.id.srl_sale), leaseSpinner = info.findViewById(R.id.srl_lease);
        pull(info, R.id.srl_sale);
        // The spinner stopping marks the load as done.
        Phone.waitFor("the sale valuations", () -> !saleSpinner.isRefreshing());
        assertEquals(1, sale.getAdapter().getCount());
        // Each pull fills only its own list. After the sale pull the lease list is still empty,
        // and after the lease pull the sale list still has its one row.
        assertEquals(0, lease.getAdapter().getCount());
        pull(info, R.id.srl_lease);
        Phone.waitFor("the rent valuations", () -> !leaseSpinner.isRefreshing());
        assertEquals(1, lease.getAdapter().getCount());
        assertEquals(1, sale.getAdapter().getCount());
    }
}
