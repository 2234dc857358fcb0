/*
 * Opens the single-page valuation screen directly, with an Intent built by valuation, for two
 * accounts: a newly registered user who still has valuations left, and an existing account that
 * has none. The first test checks that the total shown matches the price the stub server stored,
 * in units of 10,000. The second follows the switch to the permission page and its certification
 * and close buttons.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Server;

/** The single-page valuation and, when the valuations are used up, the permission page. */
@RunWith(RobolectricTestRunner.class)
public class EstatePriceDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /** The valuation screen of a saved house of 海韵花园, 88 m², 5th of 18 floors. */
    static Intent valuation(String suitcode) {
        // The same estate and dimensions as TERM, but built as an AssessParam object, because the
        // screen receives the house as an EstateInfo extra.
        AssessParam term = new AssessParam();
        term.setCity("qd");
        term.setHacode("QD0001");
        term.setHaname("海韵花园");
        term.setDist_code("370202");
        term.setProptype(11);
        term.setBldgarea(88);
        term.setFloor(5);
        term.setHeight(18);
        EstateInfo house = new EstateInfo();
        // The suitcode ties the valuation to the house saved by addHouse, so the report can be
        // matched to it.
        house.setSuitcode(suitcode);
        house.setTerm(term);
        return new Intent(Phone.app(), EstatePriceDetailActivity.class).putExtra("estateInfo", house).putExtra("flag", 1);
    }

    @Test
    public void valuingShowsAndStoresTheServersPrice() {
        Phone.register("13712340021", "pass21");
        String suitcode = Phone.addHouse("QD0001", "海韵花园", EstateInfoActivityTest.TERM);
        // The store is looked up by phone here and by userId below, and both forms are used
        // against it.
        String userId = Server.store().user("13712340021").get("userId").getAsString();
        EstatePriceDetailActivity price = Phone.open(EstatePriceDetailActivity.class, valuation(suitcode));
        TextView total = price.findViewById(R.id.txt_totalmoney);
        Phone.waitFor("the valuation", () -> total.getText().length() > 0);
        // Registration's allowance has one valuation spent on this run, leaving 19.
        assertEquals(19, Server.store().remaining(userId));
        JsonObject report = Server.store().user(userId).getAsJsonArray("reports").get(0).getAsJsonObject();
        // The report may be in the store before its price, so the test waits for the price field
        // itself.
        Phone.waitFor("the result to be stored", () -> report.has("price"));
        long stored = report.get("price").getAsLong();
        // Worked example: a stored price of 3,334,000 gives Math.round(333.4) = 333, shown as
        // "333".
        assertEquals(String.valueOf(Math.round(stored / 10000.0)), total.getText().toString());
    }

    @Test
    public void usedUpValuationsOpenThePermissionPageWithItsCertificationLinks() {
        Phone.login("13800000005", "old555");
        String suitcode = Phone.addHouse("QD0001", "海韵花园", EstateInfoActivityTest.TERM);
        EstatePriceDetailActivity price = Phone.open(EstatePriceDetailActivity.class, valuation(suitcode));
        // With no valuations left, the screen opens the permission page instead of showing a
        // total.
        PermissionOverActivity over = Phone.next(price, PermissionOverActivity.class);
        // 13800000005 has verified its phone but not its profession
        assertEquals(View.VISIBLE, over.findViewById(R.id.ll_lx_rz).getVisibility());
        assertEquals(View.GONE, over.findViewById(R.id.tv_lx_rz).getVisibility());
        over.findViewById(R.id.tv_zy_rz).performClick();
        Phone.next(over, ShenFenRenZhengActivity.class);
        over.findViewById(R.id.btn_close).performClick();
        // The close button finishes the page with result code 101, which the test reads from the
        // shadow.
        assertEquals(101, shadowOf(over).getResultCode());
    }
}
