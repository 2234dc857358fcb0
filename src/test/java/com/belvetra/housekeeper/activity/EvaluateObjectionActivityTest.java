/*
 * Tests the valuation-objection form in two ways. First it is reached from a real sale valuation
 * result and submitted to the stub server, whose stored objection is then checked against the
 * latest report. Then it is opened directly with hand-built extras, so each input check can be hit
 * in turn. The submit helper picks a choice button, types the price and note, clicks submit and
 * asserts the toast, so each call is one rejected attempt.
 */
package com.belvetra.housekeeper.activity;

import static com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivityTest.tab;
import static com.belvetra.housekeeper.activity.EvaluatePriceActivityTest.last;
import static com.belvetra.housekeeper.activity.EvaluatePriceActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.belvetra.housekeeper.activity.AssessResult.BuyPriceFragment;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvaluateObjectionActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    static void submit(EvaluateObjectionActivity objection, int type, String price, String note, String toast) {
        objection.findViewById(type).performClick();
        Phone.type(objection, R.id.etprice, price);
        Phone.type(objection, R.id.etyijian, note);
        objection.findViewById(R.id.btnsubmit).performClick();
        assertEquals(toast, Phone.lastToast());
    }

    @Test
    public void objectToTheSaleValuation() {
        String uid = EvaluatePriceActivityTest.newUser();
        AssessResutlActivity result = EvaluatePriceActivityTest.value(EvaluatePriceActivityTest.home(), true);
        tab(result, BuyPriceFragment.class).getView().findViewById(R.id.bt_AssessQuestion).performClick();
        EvaluateObjectionActivity objection = Phone.next(result, EvaluateObjectionActivity.class);
        // The valued price comes from the price field's hint, in 万元 on the sale screen, and is
        // reused to build an expected price.
        int valued = Integer.parseInt(((EditText) objection.findViewById(R.id.etprice)).getHint().toString());
        assertEquals("万元", text(objection, R.id.tv_wanyuan_title));
        objection.findViewById(R.id.btnpiangao).performClick();
        // Integer arithmetic truncates: a hint of 320 gives 288, and 315 gives 283.
        Phone.type(objection, R.id.etprice, String.valueOf(valued * 9 / 10));
        Phone.type(objection, R.id.etyijian, "同楼层近期成交价更低");
        objection.findViewById(R.id.btnsubmit).performClick();
        Phone.waitFor("the objection sent", objection::isFinishing);
        JsonObject o = last(uid, "objections");
        // The objection must point at the newest report, the one the result screen came from.
        assertEquals(last(uid, "reports").get("reportid").getAsString(), o.get("reportid").getAsString());
        assertEquals("1", o.get("yyflag").getAsString());
        // exprice is parsed as a double with zero tolerance, so "288" and "288.0" both match 288.
        assertEquals(valued * 9 / 10, Double.parseDouble(o.get("exprice").getAsString()), 0);
        assertEquals("同楼层近期成交价更低", o.get("note").getAsString());
    }

    @Test
    public void theExpectedPriceMustLieWithinHalfToOneAndAHalfTimesTheValuation() {
        // wanyuan "300" sets the valuation. Half of it is 150 and one and a half times is 450, so
        // 149 and 451 fall just outside the range the test name gives.
        Intent sale = new Intent(Phone.app(), EvaluateObjectionActivity.class).putExtra("suitCode", "50001")
                .putExtra("reportid", "60001").putExtra("wanyuan", "300").putExtra("flag", 1);
        EvaluateObjectionActivity objection = Phone.open(EvaluateObjectionActivity.class, sale);
        objection.findViewById(R.id.btnsubmit).performClick();
        // With no choice button selected, submit is refused before the price is looked at.
        assertEquals("请选择偏高、偏低或其他", Phone.lastToast());
        String far = "您输入的数值严重偏离市场价值，请输入真实数据。";
        submit(objection, R.id.btnpiandi, "", "", "请输入预期价格");
        submit(objection, R.id.btnpiandi, "149", "", far);
        submit(objection, R.id.btnpiangao, "451", "", far);
        // For 其他 the note is required. The next line fills it and still gets the range check,
        // since 460 is above 450.
        submit(objection, R.id.btnqita, "", "", "请输入异议说明");
        submit(objection, R.id.btnqita, "460", "朝向不对", far);

        // The copied Intent keeps every extra from sale, overrides flag with 2 and adds yuan
        // "5,424". The rent bounds then come from 5424: half of it is 2712, so 2700 is too low.
        Intent rent = new Intent(sale).putExtra("flag", 2).putExtra("yuan", "5,424");
        objection = Phone.open(EvaluateObjectionActivity.class, rent);
        assertEquals("元/月", text(objection, R.id.tv_wanyuan_title));
        submit(objection, R.id.btnpiandi, "2700", "", far);
        // A rejected submit leaves the screen open.
        assertFalse(objection.isFinishing());
    }
}
