/*
 * Checks that the comparable-transactions screen lists exactly the houses in the stored sale
 * valuation's reply. The reply string is read from the stub store, and its house count and first
 * house's name and location are matched against the list adapter.
 */
package com.belvetra.housekeeper.activity;

import static com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivityTest.stored;
import static com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivityTest.tab;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.belvetra.housekeeper.activity.AssessResult.BuyPriceFragment;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EstateCompareActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    @Test
    public void theComparableTransactionsTheValuationUsed() {
        String uid = EvaluatePriceActivityTest.newUser();
        AssessResutlActivity result = EvaluatePriceActivityTest.value(EvaluatePriceActivityTest.home(), true);
        String reply = stored(uid, 1).get("result").getAsString();
        tab(result, BuyPriceFragment.class).getView().findViewById(R.id.bt_similar).performClick();
        EstateCompareActivity compare = Phone.next(result, EstateCompareActivity.class);
        ListView list = compare.findViewById(R.id.list);
        // The number of houses is the number of "<house>" tags, one fewer than the split pieces:
        // two houses give three pieces.
        assertEquals(reply.split("<house>").length - 1, list.getAdapter().getCount());
        // The non-greedy groups take only the first house's name and the location that follows it.
        Matcher first = Pattern.compile("<house><haName>(.*?)</haName>.*?<location>(.*?)</location>").matcher(reply);
        first.find();
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals(first.group(1), ((TextView) row.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(first.group(2), ((TextView) row.findViewById(R.id.textAddress)).getText().toString());
    }
}
