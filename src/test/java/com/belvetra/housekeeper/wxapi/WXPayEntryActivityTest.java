/*
 * Checks that a success code returned from WeChat Pay grants nothing by itself. The app asks the
 * server about the order, and the stub server still reports it unpaid. The test buys the country
 * service through the Me screen and waits for the store to record the new order with one payment.
 * It then delivers a PayResp to WXPayEntryActivity and ends by checking that the payment status
 * and the user's remaining count are unchanged.
 */
package com.belvetra.housekeeper.wxapi;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.BuyVipActivity;
import com.belvetra.housekeeper.activity.MeActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Phone.setUp();
    }

    @Test
    public void returnFromWeChatPayIsCheckedWithTheServerWhichFindsItUnpaid() {
        Phone.login("13800000002", "qwe456");
        // The counts are taken before buying, so the new order is found at index orders and the
        // remaining count can be compared afterwards.
        int left = store.remaining("1002"), orders = store.records("1002", "orders");
        MeActivity me = Phone.open(MeActivity.class);
        me.findViewById(R.id.ll_evaluate_quanxian).performClick();
        BuyVipActivity buy = Phone.next(me, BuyVipActivity.class);
        // The button's price text comes from the server, so the test waits for it before clicking.
        Phone.waitFor("the service", () -> ((TextView) buy.findViewById(R.id.bt_buyVipForCountry)).getText().toString().endsWith("¥20.00"));
        buy.findViewById(R.id.bt_buyVipForCountry).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_buy_wx).performClick();
        // Both conditions are needed: the order must exist and already carry its payment before a
        // pay response can be checked against it.
        Phone.waitFor("the WeChat order", () -> store.records("1002", "orders") == orders + 1
                && store.user("1002").getAsJsonArray("orders").get(orders).getAsJsonObject().getAsJsonArray("payments").size() == 1);

        PayResp paid = new PayResp();
        paid.errCode = 0;
        WXPayEntryActivity back = Phone.open(WXPayEntryActivity.class, Phone.fromWeChat(WXPayEntryActivity.class, paid));
        // The dialog reports success from the client's response alone, before the server is asked.
        assertEquals("支付成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
        // Waits for the toast the app shows after querying the server about the order.
        Phone.waitFor("the server's answer", () -> "\u652f\u4ed8\u8ba2\u5355\u72b6\u6001\u67e5\u8be2\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01".equals(Phone.lastToast()));
        assertEquals("NOTPAY", store.user("1002").getAsJsonArray("orders").get(orders).getAsJsonObject()
                .getAsJsonArray("payments").get(0).getAsJsonObject().get("payStatus").getAsString());
        assertEquals(left, store.remaining("1002"));
    }
}
