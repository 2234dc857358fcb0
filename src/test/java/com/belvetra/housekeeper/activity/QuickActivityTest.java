package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Server;

/** The valuation records as a screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    @Test
    public void recordsListTheUsersHousesAndOpenTheirResult() {
        Phone.login("13800000001", "abc123");
        QuickActivity quick = Phone.open(QuickActivity.class);
        ListView list = quick.findViewById(R.id.lv_quick);
        Phone.waitFor("the records", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        assertEquals("海韵花园*", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        assertEquals("延安路12号", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.title)).getText().toString());
        assertEquals("已评估" + Server.store().records("1001", "reports") + "次",
                ((TextView) quick.findViewById(R.id.tv_has_evaluate)).getText().toString());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent result = org.robolectric.Shadows.shadowOf(quick).getNextStartedActivity();
        assertEquals(AssessResutlActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(3, result.getIntExtra("flag", 0));
    }

    @Test
    public void aVisitorIsAskedToLogIn() {
        QuickActivity quick = Phone.open(QuickActivity.class);
        View login = quick.findViewById(R.id.tv_login);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        Phone.next(quick, LoginActivity.class);
    }
}
