/*
 * Checks the valuation history screen. A new user values a house for sale and then requests the
 * rent valuation, and the history opened from the result's menu must list one row per side. Each
 * row has to match the stored record's date and the price the result screen showed, and tapping
 * the rent row reopens a result with the same rent.
 */
package com.belvetra.housekeeper.activity;

import static com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivityTest.stored;
import static com.belvetra.housekeeper.activity.EvaluatePriceActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /**
     * Reads from the list's first child, so callers wait until the list has a child before calling
     * it.
     */
    static String row(ListView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void theHousesValuationsBySideAndReopeningOne() {
        String uid = EvaluatePriceActivityTest.newUser();
        AssessResutlActivity result = EvaluatePriceActivityTest.value(EvaluatePriceActivityTest.home(), true);
        result.findViewById(R.id.tv_rentMoney).performClick();
        // The rent label starts with 评估 until the rent answer arrives, and only then are both
        // stored records read.
        Phone.waitFor("the rent valuation", () -> !text(result, R.id.tv_rentMoney).startsWith("评估"));
        // stored() is read with side 1 for the sale record and side 2 for the rent record.
        JsonObject sale = stored(uid, 1), rent = stored(uid, 2);

        result.findViewById(R.id.iv_more).performClick();
        Phone.click(shadowOf(Phone.app()).getLatestPopupWindow().getContentView(), "评估记录");
        HistoryActivity history = Phone.next(result, HistoryActivity.class);
        ListView sales = history.findViewById(R.id.lv_sale), rents = history.findViewById(R.id.lv_lease);
        Phone.waitFor("the sale valuations", () -> sales.getChildCount() == 1);
        assertEquals(sale.get("date").getAsString(), row(sales, R.id.textDate));
        // The sale row shows the result's sale figure followed by 万元, and the rent row further on
        // shows the rent figure followed by 元/月.
        assertEquals(text(result, R.id.tv_buyMoney) + "万元", row(sales, R.id.textTotalPriceValue));

        history.findViewById(R.id.tv_lease).performClick();
        Phone.waitFor("the rent valuations", () -> rents.getChildCount() == 1);
        // Switching to the lease tab hides the sale list's refresh layout.
        assertEquals(View.GONE, history.findViewById(R.id.srl_sale).getVisibility());
        assertEquals(rent.get("date").getAsString(), row(rents, R.id.textDate));
        assertEquals(text(result, R.id.tv_rentMoney) + "元/月", row(rents, R.id.textTotalPriceValue));
        rents.getChildAt(0).performClick();
        AssessResutlActivity reopened = Phone.next(history, AssessResutlActivity.class);
        // The original and the reopened screen must end up showing the same rent.
        Phone.waitFor("the rent valuation reopened", () -> text(result, R.id.tv_rentMoney).equals(text(reopened, R.id.tv_rentMoney)));
    }
}
