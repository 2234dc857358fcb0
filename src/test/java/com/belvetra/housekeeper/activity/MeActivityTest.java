/*
 * Drives the Me tab and the screens it opens, asserting on texts, toasts, the popup share grid,
 * the clipboard and what reached the server-side Store. Each test starts logged out, so a test
 * that needs an account logs in itself. Navigation follows clicks with Phone.next, which hands
 * back the activity the click started.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.google.gson.JsonArray;
import com.seltarel.AccountManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Store;

/** The rows of the Me tab (我): account, share, about, feedback, invitations, purchase history. */
@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {
    /**
     * Server-side data returned by Phone.setUp; the feedback test reads the user record from it
     * after sending.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Phone.setUp();
        // Clears any saved user so each test begins logged out; the first test relies on the login
        // row showing the logged-out label.
        AccountManager.getInstance(Phone.app()).setUserInfo(null);
    }

    /**
     * Reads a TextView's text by id; the cast throws ClassCastException if the id names another
     * kind of view.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The share targets of the last popup grid shown (PopGridView). */
    static GridView shareGrid() {
        // Reads the latest popup Robolectric recorded, so it must be called right after the click
        // that shows the share popup, or an earlier popup is returned.
        return (GridView) shadowOf(Phone.app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_grid_gridView);
    }

    @Test
    public void meTabLogsInThenOpensTheProfile() {
        // Splash leads to the price-evaluation home, whose Me tab opens MeActivity.
        EvaluatePriceActivity home = Phone.next(Phone.open(SplashActivity.class), EvaluatePriceActivity.class);
        home.findViewById(R.id.tv_me).performClick();
        MeActivity me = Phone.next(home, MeActivity.class);
        assertEquals("登录/注册", text(me, R.id.tv_login));
        // While logged out, the evaluation row only shows a log-in-first toast.
        me.findViewById(R.id.ll_evaluate_yiyi).performClick();
        assertEquals("请先登录", Phone.lastToast());
        me.findViewById(R.id.rl_login).performClick();
        Phone.next(me, LoginActivity.class);
        Phone.login("13800000002", "qwe456");
        // MeActivity is opened again after Phone.login so its rows show the account with this
        // phone, user 1002.
        me = Phone.open(MeActivity.class);
        assertEquals("北京用户", text(me, R.id.tv_login));
        me.findViewById(R.id.rl_login).performClick();
        UserInfoActivity info = Phone.next(me, UserInfoActivity.class);
        assertEquals("1002", text(info, R.id.tv_uid));
    }

    @Test
    public void shareTheAppFindsNeitherWeiboNorWeChat() {
        MeActivity me = Phone.open(MeActivity.class);
        me.findViewById(R.id.ll_share).performClick();
        GridView grid = shareGrid();
        // Three targets are offered; position 0 gives the unsupported-API hint and position 2 asks
        // for the client to be installed.
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(me.getString(R.string.weibosdk_demo_not_support_api_hint), Phone.lastToast());
        // The popup is reopened so shareGrid reads a fresh grid for the second choice.
        me.findViewById(R.id.ll_share).performClick();
        shareGrid().performItemClick(null, 2, 2);
        assertEquals("请先安装微信客户端", Phone.lastToast());
    }

    @Test
    public void aboutShowsTheVersionAndOpensIntroduceAndRecommend() {
        MeActivity me = Phone.open(MeActivity.class);
        me.findViewById(R.id.ll_about).performClick();
        AboutActivity about = Phone.next(me, AboutActivity.class);
        // The expected text is "V " plus the app's version name, so it follows the build rather
        // than a fixed string.
        assertEquals("V " + com.ixlezo.util.Util.getVersionName(about), text(about, R.id.tv_version));
        assertEquals("0000-00000000", text(about, R.id.telText));
        about.findViewById(R.id.rl_introduce).performClick();
        assertTrue(text(Phone.next(about, IntroduceActivity.class), R.id.tv_introduce).startsWith("房产管家"));
        about.findViewById(R.id.rl_recommend).performClick();
        Phone.next(about, TuiJianActivity.class);
    }

    @Test
    public void feedbackIsSentWithItsContactAndAnEmptyOneIsRefused() {
        // Feedback is stored under the logged-in user, 1002 here.
        Phone.login("13800000002", "qwe456");
        MeActivity me = Phone.open(MeActivity.class);
        me.findViewById(R.id.ll_yijian).performClick();
        FeedbackActivity feedback = Phone.next(me, FeedbackActivity.class);
        // Submitting with empty content is refused with a toast and the screen stays open.
        feedback.findViewById(R.id.tv_confirm).performClick();
        assertEquals(feedback.getString(R.string.pleaseEnterFeedbackContent), Phone.lastToast());
        Phone.type(feedback, R.id.et_content, "希望增加学区信息");
        Phone.type(feedback, R.id.et_contact, "qq 10086");
        feedback.findViewById(R.id.tv_confirm).performClick();
        // A successful send finishes the screen, so isFinishing marks the server reply; the
        // success toast is only checked after it.
        Phone.waitFor("the feedback sent", feedback::isFinishing);
        assertEquals("提交成功", Phone.lastToast());
        // The newest entry of the user's feedback array is the one just sent; remark holds the
        // content and contact the contact field.
        JsonArray sent = store.user("1002").getAsJsonArray("feedback");
        assertEquals("希望增加学区信息", sent.get(sent.size() - 1).getAsJsonObject().get("remark").getAsString());
        assertEquals("qq 10086", sent.get(sent.size() - 1).getAsJsonObject().get("contact").getAsString());
    }

    @Test
    public void invitationLinkIsCopiedAndTheInviteesListed() {
        Phone.login("13800000001", "abc123");
        MeActivity me = Phone.open(MeActivity.class);
        me.findViewById(R.id.ll_yaoqing).performClick();
        TuiJianActivity invite = Phone.next(me, TuiJianActivity.class);
        ListView invitees = (ListView) invite.findViewById(R.id.lv_quick);
        // The invitee list fills after a reply, so the test waits for a row before building the
        // first row's view.
        Phone.waitFor("the invitees", () -> invitees.getAdapter().getCount() > 0);
        View row = invitees.getAdapter().getView(0, null, invitees);
        // The invitee's phone is masked: 13800000002 is shown as 138****0002.
        assertEquals("138****0002", ((TextView) row.findViewById(R.id.tv_friend)).getText().toString());
        invite.findViewById(R.id.btn_yaoqing).performClick();
        // Position 1 gives the missing-client toast; position 3 copies the invitation link
        // carrying inviter id 1001 to the clipboard.
        shareGrid().performItemClick(null, 1, 1);
        assertEquals("请先安装微信客户端", Phone.lastToast());
        invite.findViewById(R.id.btn_yaoqing).performClick();
        shareGrid().performItemClick(null, 3, 3);
        ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://m.invite.example/user/invitereg.html?inviter=1001", clip.getText().toString());
    }

    @Test
    public void purchaseHistoryIsAnotherClientsRow() {
        Phone.login("13800000001", "abc123");
        MeActivity me = Phone.open(MeActivity.class);
        // The purchase-history row stays hidden even for a logged-in user.
        assertEquals(View.GONE, me.findViewById(R.id.ll_buyhistory).getVisibility());
    }
}
