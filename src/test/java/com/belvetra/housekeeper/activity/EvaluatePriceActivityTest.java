/*
 * Tests the home valuation screen and provides helpers that the other valuation tests import.
 * These helpers chain in order: a fresh user is registered, the home screen is opened from the
 * splash screen and left to settle on a place, floor and area are typed in through a floating
 * editor, and a valuation is run to its result screen. The newest server records are then read
 * back for checks. describeTheHouse checks that every field set on the screen reaches the saved
 * suit's term.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import cn.kevin.floatingeditor.FloatEditorActivity;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.seltarel.AccountManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
public class EvaluatePriceActivityTest {
    /**
     * Makes each registered phone and password distinct within one JVM. It is only ever
     * incremented, never reset.
     */
    private static int users;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The home screen from the start, once the place under the phone's fix has settled: its estate or,
     * when the address of the point answers last, the point itself (the screen takes whichever comes last).
     */
    public static EvaluatePriceActivity home() {
        EvaluatePriceActivity home = Phone.next(Phone.open(SplashActivity.class), EvaluatePriceActivity.class);
        // One-element arrays hold the changing state, because the lambda can only capture
        // effectively final locals.
        String[] place = {""};
        long[] since = {0};
        Phone.waitFor("the place under the fix", () -> {
            // Each change of the location text restarts the clock. The wait ends once the text is
            // non-empty and has been unchanged for over a second. For example, an estate name
            // replaced by a point address 400 ms later resets the timer.
            if (!place[0].equals(text(home, R.id.tv_input_location))) {
                place[0] = text(home, R.id.tv_input_location);
                since[0] = System.currentTimeMillis();
            }
            return !place[0].isEmpty() && System.currentTimeMillis() - since[0] > 1000;
        });
        return home;
    }

    /** Registers a new user (with the free valuations registering gives), logged in after; returns its id. */
    public static String newUser() {
        // The first call registers 13777000001 with password pw1abc. %04d pads to four digits, so
        // past 9999 the phone grows beyond 11 digits.
        Phone.register("1377700" + String.format("%04d", ++users), "pw" + users + "abc");
        // After register, the account manager holds the logged-in user, and its id is what the
        // store uses.
        return AccountManager.getInstance(Phone.app()).getUserInfo().getUserId();
    }

    /** The last record of this kind (suits, reports, objections) the server holds for the user. */
    public static JsonObject last(String uid, String kind) {
        JsonArray a = Server.store().user(uid).getAsJsonArray(kind);
        // An empty array makes get(-1) throw IndexOutOfBoundsException. A kind the user lacks
        // makes getAsJsonArray return null, so a.size() throws NullPointerException.
        return a.get(a.size() - 1).getAsJsonObject();
    }

    /** Opens a floating editor from the home screen, types the values into its fields and submits them. */
    static void edit(EvaluatePriceActivity home, int opener, int[] fields, String... values) {
        home.findViewById(opener).performClick();
        FloatEditorActivity editor = Phone.next(home, FloatEditorActivity.class);
        for (int i = 0; i < fields.length; i++) {
            // Values pair with fields by index. Fewer values than fields throws
            // ArrayIndexOutOfBoundsException, and extra values are ignored.
            Phone.type(editor, fields[i], values[i]);
        }
        // The editor is submitted by clicking the view whose text is the platform's OK string.
        Phone.click(editor.getWindow().getDecorView(), editor.getString(android.R.string.ok));
    }

    public static void floorAndArea(EvaluatePriceActivity home, String floor, String height, String area) {
        edit(home, R.id.ll_bitian, new int[] {R.id.et_floor, R.id.et_height, R.id.et_area}, floor, height, area);
    }

    /** Floor 8 of 18, 96 m², then 评估房价 or 评估租金: the result screen once it shows the valuation. */
    public static AssessResutlActivity value(EvaluatePriceActivity home, boolean sale) {
        floorAndArea(home, "8", "18", "96");
        home.findViewById(sale ? R.id.tv_evaluate_price : R.id.tv_evaluate_lease).performClick();
        AssessResutlActivity result = Phone.next(home, AssessResutlActivity.class);
        int header = sale ? R.id.tv_buyMoney : R.id.tv_rentMoney;
        // The header starts with "评估" until the valuation arrives, so the wait ends when that
        // placeholder is replaced.
        Phone.waitFor("the valuation", () -> !text(result, header).startsWith("评估"));
        return result;
    }

    @Test
    public void describeTheHouse() {
        String uid = newUser();
        EvaluatePriceActivity home = home();
        floorAndArea(home, "8", "18", "96.5");
        assertEquals("8", text(home, R.id.tv_input_floor));
        assertEquals("/18楼", text(home, R.id.tv_input_height));
        // Room info is checked right after floor and area are set, before it has been edited here.
        assertEquals("3室2厅1卫", text(home, R.id.tv_room_info));
        edit(home, R.id.tv_room_info, new int[] {R.id.et_input_room, R.id.et_input_hall, R.id.et_input_toilet}, "4", "2", "2");
        assertEquals("4室2厅2卫", text(home, R.id.tv_room_info));
        edit(home, R.id.tv_input_address, new int[] {R.id.et_building_no, R.id.et_building_unit, R.id.et_building_room}, "3", "2", "801");
        assertEquals("3号楼2单元801室", text(home, R.id.tv_input_address));
        edit(home, R.id.tv_center_location, new int[] {R.id.et_input_location}, "香港中路76号");
        assertEquals("香港中路76号", text(home, R.id.tv_input_location));
        Phone.click(home.findViewById(R.id.hv_jzlx), "高层");
        Phone.click(home.findViewById(R.id.hv_chx), "东向");
        Phone.click(home.findViewById(R.id.hv_fwjg), "错层");
        Phone.click(home.findViewById(R.id.hv_zhxchd), "简单装修");
        RecyclerView years = home.findViewById(R.id.hv_jzhnd);
        // The year is read from the fourth chip before it is clicked, so the expected buildyear is
        // whatever the list shows rather than a fixed value.
        String year = ((TextView) years.getChildAt(3)).getText().toString();
        years.getChildAt(3).performClick();

        home.findViewById(R.id.tv_evaluate_price).performClick();
        // Waiting only for the result screen to start is enough here, because the test reads the
        // saved suit, not the valuation.
        Phone.waitFor("the result screen", () -> shadowOf(home).getNextStartedActivity() != null);
        JsonObject term = last(uid, "suits").getAsJsonObject("term");
        String[][] sent = {{"floor", "8"}, {"height", "18"}, {"bldgarea", "96.5"}, {"br", "4"}, {"lr", "2"},
            {"ba", "2"}, {"buildno", "3"}, {"unit", "2"}, {"roomno", "801"}, {"bldgtype", "13"}, {"facecode", "2"}, {"strucode", "12"},
            {"int_deco", "4"}, {"buildyear", year}};
        for (String[] kv : sent) {
            // The field name is the failure message, so a mismatch says which term went wrong.
            assertEquals(kv[0], kv[1], term.get(kv[0]).getAsString());
        }
    }

    @Test
    public void valueForRentUsesOneFreeValuation() {
        String uid = newUser();
        AssessResutlActivity result = value(home(), false);
        Phone.waitFor("the valuation stored", () -> last(uid, "reports").has("price"));
        JsonObject report = last(uid, "reports");
        // This report comes from the rent button and must carry flag 2.
        assertEquals(2, report.get("flag").getAsInt());
        assertEquals(last(uid, "suits").get("suitcode").getAsString(), report.get("suitcode").getAsString());
        // Worked example: a stored price of 5423.6 rounds to 5424, and %,d shows it as "5,424".
        assertEquals(String.format("%,d", Math.round(report.get("price").getAsDouble())), text(result, R.id.tv_rentMoney));
        assertEquals(19, Server.store().remaining(uid));
    }

    @Test
    public void evaluateNeedsFloorAndAreaThenALogin() {
        EvaluatePriceActivity home = home();
        home.findViewById(R.id.tv_evaluate_price).performClick();
        // Checks come in order. Missing floor or area is caught first, and floor 12 above height
        // 10 is caught next.
        assertEquals("请完善楼层、房屋面积信息", Phone.lastToast());
        floorAndArea(home, "12", "10", "80");
        home.findViewById(R.id.tv_evaluate_lease).performClick();
        assertEquals("输入的楼层大于楼高，请修改", Phone.lastToast());
        // An empty height passes the floor check, so the next click reaches the login step.
        floorAndArea(home, "12", "", "80");
        home.findViewById(R.id.tv_evaluate_price).performClick();
        Phone.next(home, LoginActivity.class);
        // A user who is not logged in is sent to the login screen, and nothing else is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
