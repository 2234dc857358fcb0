/*
 * Checks the valuation result screen end to end against the stub server. Valuations start from the
 * home screen, from the managed-house list or from a hand-built intent, and the shown figures are
 * compared with what Server.store() recorded. The static helpers are shared with other tests: tab
 * finds a fragment, stored waits for a report, and today and popup support date and menu checks.
 * Counts of remaining valuations are read before and after each action, so the refresh, manage,
 * delete and share flows are checked for their effect on the store as well as on screen.
 */
package com.belvetra.housekeeper.activity.AssessResult;

import static com.belvetra.housekeeper.activity.EvaluatePriceActivityTest.last;
import static com.belvetra.housekeeper.activity.EvaluatePriceActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.BuyVipActivity;
import com.belvetra.housekeeper.activity.EvaluatePriceActivity;
import com.belvetra.housekeeper.activity.EvaluatePriceActivityTest;
import com.belvetra.housekeeper.activity.LoginActivity;
import com.belvetra.housekeeper.activity.ManageActivity;
import com.belvetra.housekeeper.activity.PermissionOverYKActivity;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.graphView.BetaGraphView;
import com.belvetra.housekeeper.graphView.HistogramBarView;
import com.belvetra.housekeeper.lib.general.widget.graph.PolygonView;
import com.belvetra.housekeeper.widget.Buy_Dialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.seltarel.AccountManager;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.Server;

@RunWith(RobolectricTestRunner.class)
public class AssessResutlActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
    }

    /**
     * Returns the first attached fragment of the requested class. Throwing AssertionError means a
     * missing tab fails the test, so callers never get null back.
     */
    public static <T extends Fragment> T tab(AssessResutlActivity result, Class<T> cls) {
        for (Fragment f : result.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The last valuation the server stored for the user, once the app has sent its result back. */
    public static JsonObject stored(String uid, int flag) {
        // A one-element array lets the lambda below store its find, because a captured local must
        // be effectively final.
        JsonObject[] found = new JsonObject[1];
        Phone.waitFor("the valuation stored", () -> {
            for (JsonElement e : Server.store().user(uid).getAsJsonArray("reports")) {
                // Keeps overwriting with each report whose flag matches. With reports of flags 1,
                // 2, 1, found[0] ends as the third one, the newest of that flag.
                found[0] = e.getAsJsonObject().get("flag").getAsInt() == flag ? e.getAsJsonObject() : found[0];
            }
            // The wait ends only once a matching report also has a price, because a report without
            // one means the valuation has not finished.
            return found[0] != null && found[0].has("price");
        });
        return found[0];
    }

    static void assertCharts(Fragment tab) {
        ViewGroup graph = tab.getView().findViewById(R.id.layoutGraph);
        // The chart layout must hold exactly three children in this order: histogram, beta graph,
        // polygon.
        assertEquals(3, graph.getChildCount());
        assertTrue(graph.getChildAt(0) instanceof HistogramBarView);
        assertTrue(graph.getChildAt(1) instanceof BetaGraphView);
        assertTrue(graph.getChildAt(2) instanceof PolygonView);
    }

    static String today() {
        // Builds the same date label the screen shows, such as "评估于" followed by 2026.09.10, in
        // the yyyy.MM.dd pattern.
        return "评估于" + new SimpleDateFormat("yyyy.MM.dd").format(new Date());
    }

    static PopupWindow popup() {
        PopupWindow p = shadowOf(Phone.app()).getLatestPopupWindow();
        // Fails at once if the latest popup is not showing, so callers never click into a closed
        // menu.
        assertTrue(p.isShowing());
        return p;
    }

    @Test
    public void saleAndRentTabsShowTheServersValuation() {
        String uid = EvaluatePriceActivityTest.newUser();
        AssessResutlActivity result = EvaluatePriceActivityTest.value(EvaluatePriceActivityTest.home(), true);
        JsonObject sale = stored(uid, 1);
        // The sale figure is shown in units of ten thousand, rounded and grouped. A stored price
        // of 12,345,678 gives 1,234.5678, which rounds to 1,235 and shows as "1,235".
        assertEquals(String.format("%,d", Math.round(sale.get("price").getAsDouble() / 10000)), text(result, R.id.tv_buyMoney));
        assertEquals(today(), text(result, R.id.tv_saleTime));
        assertCharts(tab(result, BuyPriceFragment.class));

        result.findViewById(R.id.tv_rentMoney).performClick();
        // The rent label starts with "评估" until the rent valuation comes back, so a change of
        // prefix marks the new value.
        Phone.waitFor("the rent valuation", () -> !text(result, R.id.tv_rentMoney).startsWith("评估"));
        JsonObject rent = stored(uid, 2);
        // Unlike the sale figure, the rent price is shown rounded but not divided.
        assertEquals(String.format("%,d", Math.round(rent.get("price").getAsDouble())), text(result, R.id.tv_rentMoney));
        assertCharts(tab(result, RentPriceFragment.class));
        // Eighteen are left after the sale and rent valuations this test made.
        assertEquals(18, Server.store().remaining(uid));
    }

    /** The home screen's chips send their codes; the result names each code with the chip's word. */
    @Test
    public void theHouseTagsNameTheChoicesMade() {
        EvaluatePriceActivityTest.newUser();
        EvaluatePriceActivity home = EvaluatePriceActivityTest.home();
        String[] chosen = {"高层", "南北", "跃层", "精装修"};
        // The at entries are the scroll positions that bring each chosen chip into view, pairing
        // by index with rows and chosen.
        int[] rows = {R.id.hv_jzlx, R.id.hv_chx, R.id.hv_fwjg, R.id.hv_zhxchd}, at = {3, 10, 8, 6};
        for (int i = 0; i < rows.length; i++) {
            ((RecyclerView) home.findViewById(rows[i])).scrollToPosition(at[i]);
            // Gives the RecyclerView time to lay out the scrolled chips before one is clicked by
            // its text.
            Phone.idle(100);
            Phone.click(home.findViewById(rows[i]), chosen[i]);
        }
        AssessResutlActivity result = EvaluatePriceActivityTest.value(home, true);
        // Tags 4, 6, 7 and 8 match chosen in the same order, one tag per chip row.
        int[] tags = {R.id.tv_houseTag4, R.id.tv_houseTag6, R.id.tv_houseTag7, R.id.tv_houseTag8};
        for (int i = 0; i < tags.length; i++) {
            assertEquals(chosen[i], text(result, tags[i]));
        }
    }

    @Test
    public void revaluingIsAllowedOncePerDayOnEachTab() {
        // Logs in account 1001, whose stored data holds the managed houses and an earlier
        // valuation.
        Phone.login("13800000001", "abc123");
        EvaluatePriceActivity home = EvaluatePriceActivityTest.home();
        home.findViewById(R.id.tv_manage).performClick();
        ManageActivity manage = Phone.next(home, ManageActivity.class);
        ListView houses = manage.findViewById(R.id.lv_quick);
        // Waits for all three managed houses before clicking row 1, the second house.
        Phone.waitFor("the managed house", () -> houses.getAdapter().getCount() == 3);
        houses.performItemClick(null, 1, 1);
        AssessResutlActivity result = Phone.next(manage, AssessResutlActivity.class);
        // Before any refresh, the sale date is the one stored with the earlier valuation.
        assertEquals("评估于2026.09.10", text(result, R.id.tv_saleTime));
        // The remaining count is taken before the refreshes so the final assert can check what
        // they used.
        int left = Server.store().remaining("1001");

        result.findViewById(R.id.iv_refreshSale).performClick();
        Phone.waitFor("the new sale valuation", () -> today().equals(text(result, R.id.tv_saleTime)));
        assertEquals(String.format("%,d", Math.round(stored("1001", 1).get("price").getAsDouble() / 10000)), text(result, R.id.tv_buyMoney));
        // A second sale refresh on the same day is refused with the repeat-valuation dialog.
        result.findViewById(R.id.iv_refreshSale).performClick();
        Dialog repeat = ShadowDialog.getLatestDialog();
        assertEquals("重复评估", ((android.widget.TextView) repeat.findViewById(R.id.tv_title)).getText().toString());
        repeat.dismiss();

        // the rent tab's refresh reaches the rent tab
        result.findViewById(R.id.iv_refreshRent).performClick();
        Phone.waitFor("the new rent valuation", () -> today().equals(text(result, R.id.tv_rentTime)));
        assertEquals(String.format("%,d", Math.round(stored("1001", 2).get("price").getAsDouble())), text(result, R.id.tv_rentMoney));
        // Only the two accepted refreshes, one sale and one rent, used up valuations; the refused
        // repeat used none.
        assertEquals(left - 2, Server.store().remaining("1001"));
    }

    @Test
    public void manageTheHouseThenDeleteIt() {
        String uid = EvaluatePriceActivityTest.newUser();
        AssessResutlActivity result = EvaluatePriceActivityTest.value(EvaluatePriceActivityTest.home(), true);
        // The suit record of the house just valued, read again after the clicks to check the flags
        // the server set.
        JsonObject suit = last(uid, "suits");
        assertEquals("+加入资产管理", text(result, R.id.tv_add_manage));
        result.findViewById(R.id.tv_add_manage).performClick();
        Phone.waitFor("the house managed", () -> "已成功加入资产管理".equals(Phone.lastToast()));
        assertEquals("1", suit.get("mgtflag").getAsString());
        assertEquals("设置房价预警", text(result, R.id.tv_add_manage));

        result.findViewById(R.id.iv_more).performClick();
        Phone.click(popup().getContentView(), "删除房产");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除这条房产信息？", ((android.widget.TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Deleting closes the result screen, so the test waits for finishing rather than for a
        // toast.
        Phone.waitFor("the house deleted", result::isFinishing);
        assertEquals("已从资产管理中删除", Phone.lastToast());
        assertEquals("1", suit.get("delflag").getAsString());
    }

    @Test
    public void shareTheValuationImage() {
        String uid = EvaluatePriceActivityTest.newUser();
        AssessResutlActivity result = EvaluatePriceActivityTest.value(EvaluatePriceActivityTest.home(), true);
        tab(result, BuyPriceFragment.class).getView().findViewById(R.id.bt_share).performClick();
        // Sharing first saves a snapshot image, so the share popup appearing means the file is
        // written.
        Phone.waitFor("the share targets", () -> shadowOf(Phone.app()).getLatestPopupWindow() != null);
        // Exactly one non-empty image must exist whose name starts with the house's suitcode
        // followed by _1_.
        File[] images = new File(result.data.tempFloderGraphis).listFiles(
                (dir, name) -> name.startsWith("EstatePriceSnipper_" + last(uid, "suits").get("suitcode").getAsString() + "_1_"));
        assertEquals(1, images.length);
        assertTrue(images[0].length() > 0);

        GridView targets = popup().getContentView().findViewById(R.id.pop_grid_gridView);
        // Positions 0 and 1 are the first two share targets, and each answers here with a toast
        // rather than opening another app.
        targets.performItemClick(null, 0, 0);
        assertEquals(result.getString(R.string.weibosdk_demo_not_support_api_hint), Phone.lastToast());
        targets.performItemClick(null, 1, 1);
        assertEquals("请先安装微信客户端", Phone.lastToast());
    }

    @Test
    public void outOfValuationsAVisitorIsAskedToLogInAndAUserToBuy() {
        // The estate and its term are built by hand so the result screen opens straight from an
        // intent, with no home screen before it.
        EstateInfo house = new EstateInfo();
        AssessParam term = new AssessParam();
        term.setCity("qd");
        term.setHacode("QD0001");
        term.setHaname("海韵花园");
        term.setProptype(11);
        term.setBldgarea(96);
        term.setFloor(8);
        house.setTerm(term);
        house.setSuitcode("50001");
        Intent open = new Intent(Phone.app(), AssessResutlActivity.class).putExtra("estateInfo", house)
                .putExtra("from", "searchActivity").putExtra("flag", 1);
        // The app must not be logged in, so this open counts as a visitor's.
        assertFalse(AccountManager.getInstance(Phone.app()).isLogin());
        AssessResutlActivity visitor = Phone.open(AssessResutlActivity.class, open);
        // A visitor with no valuations left is sent to the screen that offers a login.
        PermissionOverYKActivity over = Phone.next(visitor, PermissionOverYKActivity.class);
        over.findViewById(R.id.tv_login).performClick();
        Phone.next(over, LoginActivity.class);

        // Account 1005 has no valuations left, so the result screen offers to buy instead.
        Phone.login("13800000005", "old555");
        EvaluatePriceActivity home = EvaluatePriceActivityTest.home();
        EvaluatePriceActivityTest.floorAndArea(home, "8", "18", "96");
        home.findViewById(R.id.tv_evaluate_price).performClick();
        AssessResutlActivity result = Phone.next(home, AssessResutlActivity.class);
        Phone.waitFor("the buy dialog", () -> ShadowDialog.getLatestDialog() instanceof Buy_Dialog);
        // The sale tab shows the error text rather than a price.
        assertEquals(result.getString(R.string.assessError),
                ((android.widget.TextView) tab(result, BuyPriceFragment.class).getView().findViewById(R.id.tv_error)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // The refused valuation used no count and stored no report.
        assertEquals(0, Server.store().remaining("1005"));
        assertEquals(0, Server.store().records("1005", "reports"));
    }
}
