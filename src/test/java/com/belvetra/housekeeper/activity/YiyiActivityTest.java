/*
 * Checks that opening an answered objection from YiyiActivity marks it read in the stub Store and
 * shows the reply in a dialog. Confirming the dialog opens AssessResutlActivity for that
 * objection's estate. The test works on user 1001's first stored objection and resets its readflag
 * to "0" in finally, so the record is left unread whatever the outcome.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class YiyiActivityTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Phone.setUp();
    }

    @Test
    public void anAnsweredObjectionIsMarkedReadAndOpensItsValuation() {
        Phone.login("13800000001", "abc123");
        int n = store.records("1001", "objections"); // listed newest first: the stored one is the last row
        // Index 0 of the stored array is the row shown last, at position n - 1, because of the
        // newest-first order.
        JsonObject objection = store.user("1001").getAsJsonArray("objections").get(0).getAsJsonObject();
        try {
            MeActivity me = Phone.open(MeActivity.class);
            me.findViewById(R.id.ll_evaluate_yiyi).performClick();
            YiyiActivity yiyi = Phone.next(me, YiyiActivity.class);
            ListView list = (ListView) yiyi.findViewById(R.id.lv_quick);
            // Waits until no footer remains and the adapter holds all n records, so position n - 1
            // is the stored objection.
            Phone.waitFor("my objections", () -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == n);
            View row = list.getAdapter().getView(n - 1, null, list);
            assertEquals("偏低", ((TextView) row.findViewById(R.id.tv_yyflag)).getText().toString());
            assertEquals("预期价格:390万元", ((TextView) row.findViewById(R.id.tv_note)).getText().toString());
            list.performItemClick(null, n - 1, n - 1);
            // The read mark is checked on the stored record itself, which the server sets when the
            // row is opened.
            Phone.waitFor("the objection read", () -> "1".equals(objection.get("readflag").getAsString()));
            assertEquals("经复核，评估结果已参考同小区最新成交案例。",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg)).getText().toString());
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            AssessResutlActivity result = Phone.next(yiyi, AssessResutlActivity.class);
            // The estate passed on carries the valuation's suitcode 50001.
            assertEquals("50001", ((EstateInfo) result.getIntent().getSerializableExtra("estateInfo")).getSuitcode());
        } finally {
            objection.addProperty("readflag", "0");
        }
    }
}
