/*
 * Tests the managed houses screen opened from the home screen. They cover the list rows and the
 * total value, the screens each row opens, the price alert subscriptions of the first managed
 * house, and alerts reached from a valuation. Each test waits until the list adapter holds four
 * entries; rows 1 and 2 are the valued and the unvalued house.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.util.StringUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
public class ManageTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /** 13800000003 manages 栈桥公寓 (valued) and 崂山新城 (an old record without prices); 北岭小区 is not managed. */
    private ManageActivity openManage() {
        // The account logs in before the splash screen, so the home screen and the manage screen
        // open with its session.
        Phone.login("13800000003", "zxc789");
        EvaluatePriceActivity home = Phone.next(Phone.open(SplashActivity.class), EvaluatePriceActivity.class);
        home.findViewById(R.id.tv_manage).performClick();
        ManageActivity manage = Phone.next(home, ManageActivity.class);
        ListView list = manage.findViewById(R.id.lv_quick);
        Phone.waitFor("the managed houses", () -> list.getAdapter().getCount() == 4);
        return manage;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void managedHousesShowTheirTotalAndOpenTheirValuation() {
        ManageActivity manage = openManage();
        ListView list = manage.findViewById(R.id.lv_quick);
        // Rows are built with getView and a null convertView, which gives fresh views regardless
        // of what is laid out on screen.
        View valued = list.getAdapter().getView(1, null, list), old = list.getAdapter().getView(2, null, list);
        assertTrue(text(valued, R.id.title), text(valued, R.id.title).contains("栈桥公寓"));
        assertTrue(text(old, R.id.title), text(old, R.id.title).contains("崂山新城"));
        assertEquals(View.VISIBLE, old.findViewById(R.id.textUnEvaluate).getVisibility());
        // the total value is the one valued house's sale price, in 万元
        assertEquals(text(valued, R.id.priceSale), text(manage.findViewById(android.R.id.content), R.id.tv_totalprive));
        assertEquals("万元", text(manage.findViewById(android.R.id.content), R.id.tv_totalprive_unit));

        list.performItemClick(null, 1, 1);
        Intent result = shadowOf(manage).getNextStartedActivity();
        assertEquals(AssessResutlActivity.class.getName(), result.getComponent().getClassName());
        // The valued house opens its valuation with flag 3 and its own EstateInfo.
        assertEquals(3, result.getIntExtra("flag", -1));
        assertEquals("50101", ((EstateInfo) result.getSerializableExtra("estateInfo")).getSuitcode());

        // the old record has no prices: the screen offers to value it first
        list.performItemClick(null, 2, 2);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("评估您的房产", text(offer.getWindow().getDecorView(), R.id.tv_confirm));
        offer.findViewById(R.id.tv_confirm).performClick();
        result = shadowOf(manage).getNextStartedActivity();
        // Confirming the offer starts the valuation with flag 0; because the default passed for
        // isFromHistroy is true, the false result shows that the extra was actually set to false.
        assertEquals(0, result.getIntExtra("flag", -1));
        assertFalse(result.getBooleanExtra("isFromHistroy", true));

        manage.findViewById(R.id.tx_add_estate).performClick();
        // The add-estate link leads back to the home map screen.
        assertEquals(EvaluatePriceActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void priceAlertsOfTheFirstManagedHouseAreSubscribedAndCancelled() {
        ManageActivity manage = openManage();
        manage.findViewById(R.id.tv_fangjiayujing).performClick();
        YuJingActivity alerts = Phone.next(manage, YuJingActivity.class);
        // The alerts screen gets the first managed house under the "einfo" extra.
        EstateInfo house = (EstateInfo) alerts.getIntent().getSerializableExtra("einfo");
        assertEquals("50101", house.getSuitcode());

        ((Switch) alerts.findViewById(R.id.sic_fjyb)).setChecked(true);
        Phone.waitFor("the subscription", () -> "预警设置成功".equals(Phone.lastToast()));
        alerts.findViewById(R.id.tv_lease).performClick();
        ((Switch) alerts.findViewById(R.id.sic_zjyb)).setChecked(true);
        // After the sale subscription the lease tab's rent switch adds a second alert record;
        // turning it off leaves one.
        Phone.waitFor("the rent subscription", () -> Server.store().records("1003", "alerts") == 2);
        ((Switch) alerts.findViewById(R.id.sic_zjyb)).setChecked(false);
        Phone.waitFor("the cancellation", () -> "已关闭预警".equals(Phone.lastToast()));
        assertEquals(1, Server.store().records("1003", "alerts"));

        // the fluctuation alert opens the thresholds around the house's unit price
        alerts.findViewById(R.id.tv_sale).performClick();
        ((Switch) alerts.findViewById(R.id.sic_fjbd)).setChecked(true);
        YuJingFWActivity thresholds = Phone.next(alerts, YuJingFWActivity.class);
        // The unit price is the sale price divided by 88. For example, 880000 gives a unit of
        // 10000, so the low label uses 9900 and entry 13 of the high picker uses 15000 with
        // "(50%)", each passed through strToENNum.
        float unit = Float.parseFloat(house.getSaleprice()) / 88f;
        assertEquals("低于" + StringUtils.strToENNum("" + Math.round(unit * 99f / 100f)) + "元/m²",
                ((TextView) thresholds.findViewById(R.id.tv_low)).getText().toString());
        NumberPicker high = thresholds.findViewById(R.id.np_high);
        // Entry 13 of the high picker's displayed values is the +50% threshold.
        assertEquals(StringUtils.strToENNum("" + Math.round(unit * 150 / 100)) + "(50%)", high.getDisplayedValues()[13]);
    }

    @Test
    public void theAlertsOfAHouseOpenedFromItsValuationGoToThatHouse() {
        // The first click puts the house from FabuTest.valued under management, which changes the
        // label; only the second click opens the alerts screen.
        AssessResutlActivity result = FabuTest.valued();
        TextView manage = result.findViewById(R.id.tv_add_manage);
        manage.performClick();
        Phone.waitFor("the house under management", () -> manage.getText().toString().equals("设置房价预警"));
        manage.performClick();
        YuJingActivity alerts = Phone.next(result, YuJingActivity.class);
        ((Switch) alerts.findViewById(R.id.sic_fjyb)).setChecked(true);
        Phone.waitFor("the subscription", () -> Server.store().records("1004", "alerts") == 1);
        // The single alert stored for user "1004" carries the uuid "502011".
        assertEquals("502011", Server.store().user("1004").getAsJsonArray("alerts").get(0).getAsJsonObject().get("uuid").getAsString());
    }
}
