/*
 * Exercises the screen where valuations are bought, reached from the Me tab. A newly registered
 * user's remaining count, usage record, service call and payment order are checked on screen and
 * in the stub store. openBuy waits until the screen shows both the remaining count and the price,
 * so later clicks act on loaded data. The final grant of ten rights proves the screen reads the
 * count again when it reopens.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.google.gson.JsonArray;
import com.seltarel.AccountManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class BuyVipActivityTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Phone.setUp();
    }

    /** The buy screen as the Me tab opens it, once it shows the remaining count and the service's price. */
    static BuyVipActivity openBuy(String remaining) {
        MeActivity me = Phone.open(MeActivity.class);
        me.findViewById(R.id.ll_evaluate_quanxian).performClick();
        BuyVipActivity buy = Phone.next(me, BuyVipActivity.class);
        // The expected text includes the unit, as in "20次" for a newly registered user.
        Phone.waitFor("the remaining count", () -> ((TextView) buy.findViewById(R.id.tv_permissonNum)).getText().toString().equals(remaining));
        // The service price loads apart from the count, so both are waited for.
        Phone.waitFor("the service", () -> ((TextView) buy.findViewById(R.id.bt_buyVipForCountry)).getText().toString().endsWith("¥20.00"));
        return buy;
    }

    @Test
    public void remainingRecordsServiceLineAndAnAlipayOrderThatStaysUnpaid() {
        Phone.register("13928000001", "buy28ok");
        String uid = AccountManager.getInstance(Phone.app()).getUserInfo().getUserId();
        BuyVipActivity buy = openBuy("20次");

        buy.findViewById(R.id.tv_buyHistory).performClick();
        PermissionActivity records = Phone.next(buy, PermissionActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lv_quick);
        // A newly registered account has a single usage record, showing all 20 valuations left.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("剩余20次", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_count)).getText().toString());

        // The permission is granted first so the call dialog can start the CALL intent.
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        buy.findViewById(R.id.tv_ServicePhone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_callPhone).performClick();
        Intent call = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-00000000", call.getDataString());

        buy.findViewById(R.id.bt_buyVipForCountry).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_buy_zfb).performClick();
        // The payment attempt fails here, and the test waits for that failure toast.
        Phone.waitFor("Alipay's answer", () -> "\u652f\u4ed8\u5b9d\u652f\u4ed8\u5931\u8d25\uff01".equals(Phone.lastToast()));
        JsonArray orders = store.user(uid).getAsJsonArray("orders");
        assertEquals(1, orders.size());
        // The order stays stored with an unpaid status after the failed payment.
        assertEquals("WAIT_BUYER_PAY", orders.get(0).getAsJsonObject().getAsJsonArray("payments").get(0).getAsJsonObject().get("payStatus").getAsString());
        // An unpaid order adds no valuations.
        assertEquals(20, store.remaining(uid));

        store.grantRights(uid, 10); // only a test may give bought rights
        // Reopening shows 30, the 20 from registration plus the 10 granted.
        openBuy("30次");
    }
}
