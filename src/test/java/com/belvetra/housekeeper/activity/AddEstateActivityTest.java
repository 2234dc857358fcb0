/*
 * Drives the valuation form against the replacement server. form() reaches it from the home screen
 * and waits until the server holds a suits record for the user. One test values a sale for a map
 * point; the other closes that form, reopens the unfinished record from the records list, values
 * rent and deletes the record.
 */
package com.belvetra.housekeeper.activity;

import static com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivityTest.stored;
import static com.belvetra.housekeeper.activity.EvaluatePriceActivityTest.last;
import static com.belvetra.housekeeper.activity.EvaluatePriceActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.google.gson.JsonObject;
import com.seltarel.AccountManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
public class AddEstateActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server and sets up the phone for each test, dropping the static broadcast
        // managers that screens of earlier tests still hold.
        Phone.setUp();
    }

    /** 修改房屋信息 on the home screen (confirming the first-time hint): the form for the map point, once its market is saved as a record. */
    static AddEstateActivity form() {
        EvaluatePriceActivity home = EvaluatePriceActivityTest.home();
        home.findViewById(R.id.ll_cur).performClick();
        // The first visit shows a hint dialog, and the form opens after its positive button is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AddEstateActivity form = Phone.next(home, AddEstateActivity.class);
        String uid = AccountManager.getInstance(Phone.app()).getUserInfo().getUserId();
        // The form asks to try again until its record exists, so both tests wait here for the
        // stored suits count to become positive.
        Phone.waitFor("the record with the market around the point", () -> Server.store().records(uid, "suits") > 0);
        return form;
    }

    @Test
    public void quickValuationFormForAMapPoint() {
        // Each test begins with a new user, so the record counts and lookups by uid see only this
        // test's records.
        String uid = EvaluatePriceActivityTest.newUser();
        AddEstateActivity form = form();
        assertEquals("+快速估价", text(form, R.id.tv_title));
        JsonObject suit = last(uid, "suits");
        assertEquals(suit.get("zxsalename").getAsString(), text(form, R.id.tv_sale_time_hq));
        // The expected text rounds the price and groups thousands using the default locale:
        // 23456.7 becomes "23,457 元/m²".
        assertEquals(String.format("%,d 元/m²", Math.round(suit.get("zxsaleprice").getAsDouble())), text(form, R.id.tv_sale_value_hq));
        form.findViewById(R.id.ll_sale_hq).performClick();
        // Only the started intent is checked; the trend screen is never opened.
        assertEquals(TrendActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

        // until the form has its record the app asks to try again later; then it checks the empty area
        Phone.waitFor("the area check", () -> {
            // The click sits inside the condition, so it is retried on every poll until the
            // empty-area toast appears.
            form.findViewById(R.id.btn_sale_estate).performClick();
            return "请正确填写房产面积".equals(Phone.lastToast());
        });
        Phone.type(form, R.id.editSize, "88");
        Phone.type(form, R.id.editFloor, "5");
        Phone.type(form, R.id.editFloorTotal, "12");
        // The room count is not typed, because the form starts with 2.
        assertEquals("2", text(form, R.id.editRoomNum));
        form.findViewById(R.id.btn_sale_estate).performClick();
        AssessResutlActivity result = Phone.next(form, AssessResutlActivity.class);
        Phone.waitFor("the valuation", () -> !text(result, R.id.tv_buyMoney).startsWith("评估"));
        assertEquals(suit.get("suitcode").getAsString(), stored(uid, 1).get("suitcode").getAsString());
        JsonObject term = suit.getAsJsonObject("term");
        // The typed 88 comes back as 88.0, so the area is saved as a number while the floors keep
        // the typed text. suit was read before sending, and these checks expect it to show what
        // the form saved.
        assertEquals("88.0", term.get("bldgarea").getAsString());
        assertEquals("5", term.get("floor").getAsString());
        assertEquals("12", term.get("height").getAsString());
    }

    @Test
    public void completeAnUnfinishedRecordThenDeleteIt() {
        String uid = EvaluatePriceActivityTest.newUser();
        // Closing the form without sending leaves the record unfinished.
        form().finish();
        JsonObject suit = last(uid, "suits");
        AuthorityCostActivity records = Phone.open(AuthorityCostActivity.class);
        ListView list = records.findViewById(R.id.lv_quick);
        // Rows are counted without footers, so exactly one means only this record is listed.
        Phone.waitFor("the unfinished record", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1);
        list.performItemClick(null, 0, 0);
        AddEstateActivity more = Phone.next(records, AddEstateActivity.class);
        assertEquals("补充信息", text(more, R.id.tv_title));
        Phone.type(more, R.id.editSize, "65");
        Phone.type(more, R.id.editFloor, "3");
        more.findViewById(R.id.btn_lease_estate).performClick();
        AssessResutlActivity result = Phone.next(more, AssessResutlActivity.class);
        Phone.waitFor("the rent valuation", () -> !text(result, R.id.tv_rentMoney).startsWith("评估"));
        assertEquals(suit.get("suitcode").getAsString(), stored(uid, 2).get("suitcode").getAsString());
        assertEquals("65.0", suit.getAsJsonObject("term").get("bldgarea").getAsString());

        more.findViewById(R.id.ll_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the confirmation, deleting finishes the screen and sets the record's delflag to 1.
        Phone.waitFor("the record deleted", more::isFinishing);
        assertEquals("1", suit.get("delflag").getAsString());
    }
}
