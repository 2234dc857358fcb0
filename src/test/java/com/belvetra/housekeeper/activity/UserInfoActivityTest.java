/*
 * Tests the profile screen UserInfoActivity and the edit screen it opens for each row, checking
 * every saved value in the stub Store and on a reopened profile. The helpers chain the flow:
 * profile() reaches the profile from MeActivity, edit() taps a row and returns the
 * UpdateUserInfoActivity it opens, and save() taps update and waits for the screen to close with
 * the success toast. Other tests cover changing the phone by SMS code and the password against the
 * old one, and the avatar from gallery and crop. They also cover WeChat binding, including taking
 * an identity from another account, and logout.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.google.gson.JsonObject;
import com.ixlezo.util.Util;
import com.belvetra.housekeeper.wxapi.WXEntryActivity;
import com.seltarel.AccountManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Phone.setUp();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * rl_login opens the profile only for a signed-in user; every caller registers first, so this
     * holds.
     */
    static UserInfoActivity profile() {
        MeActivity me = Phone.open(MeActivity.class);
        me.findViewById(R.id.rl_login).performClick();
        return Phone.next(me, UserInfoActivity.class);
    }

    static UpdateUserInfoActivity edit(UserInfoActivity info, int row) {
        info.findViewById(row).performClick();
        return Phone.next(info, UpdateUserInfoActivity.class);
    }

    /**
     * A refused save leaves the edit screen open, so it fails the wait instead of reaching the
     * toast check.
     */
    static void save(UpdateUserInfoActivity edit) {
        edit.findViewById(R.id.tv_update).performClick();
        Phone.waitFor("the update", edit::isFinishing);
        assertEquals("更新成功", Phone.lastToast());
    }

    @Test
    public void profileFieldsAreSavedOnTheServer() {
        Phone.register("13941000001", "prof41");
        Phone.next(Phone.open(SplashActivity.class), EvaluatePriceActivity.class);
        UserInfoActivity info = profile();
        UpdateUserInfoActivity edit = edit(info, R.id.rl_name);
        Phone.type(edit, R.id.et_update, "小刘");
        save(edit);
        edit = edit(info, R.id.rl_email);
        // An address with nothing after the @ is refused in tv_tip, and the same screen stays open
        // for the corrected value.
        Phone.type(edit, R.id.et_update, "liu@");
        edit.findViewById(R.id.tv_update).performClick();
        assertEquals("请填写正确的邮箱地址", text(edit, R.id.tv_tip));
        Phone.type(edit, R.id.et_update, "liu@example.com");
        save(edit);
        edit = edit(info, R.id.rl_sex);
        edit.findViewById(R.id.rb_woman).performClick();
        save(edit);
        edit = edit(info, R.id.rl_username);
        Phone.type(edit, R.id.et_update, "刘洋");
        save(edit);
        // The date set next uses a zero-based month, so (1990, 4, 5) means 5 May 1990, stored as
        // "1990-05-05 12:00:00" and shown as 1990年05月05日.
        edit = edit(info, R.id.rl_year);
        ((DatePicker) edit.findViewById(R.id.dp_year)).updateDate(1990, 4, 5);
        save(edit);
        edit = edit(info, R.id.rl_city);
        edit.findViewById(R.id.ll_city_go).performClick();
        CityListActivity cities = Phone.next(edit, CityListActivity.class);
        ExpandableListView list = (ExpandableListView) cities.findViewById(R.id.country_lvcountry);
        Phone.waitFor("the city list", () -> list.getExpandableListAdapter().getGroupCount() > 0);
        list.expandGroup(0);
        // After the first group is expanded, flat position 1 is its first child; position 0 is the
        // group header itself.
        list.performItemClick(null, 1, 0);
        // The chosen city is read back from the local account rather than fixed, so the checks
        // hold whatever the list offers.
        String city = AccountManager.getInstance(Phone.app()).getUserInfo().getCity();
        save(edit);

        JsonObject u = store.user("13941000001");
        assertEquals("小刘", u.get("nickName").getAsString());
        assertEquals("liu@example.com", u.get("email").getAsString());
        // Choosing rb_woman is stored as sex 2 and shown as 女 on the profile.
        assertEquals(2, u.get("sex").getAsInt());
        assertEquals("刘洋", u.get("realName").getAsString());
        assertEquals("1990-05-05 12:00:00", u.get("birthday").getAsString());
        assertEquals(city, u.get("city").getAsString());
        info = profile();
        assertEquals("小刘", text(info, R.id.tv_name));
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("1990年05月05日", text(info, R.id.tv_year));
        assertEquals(city, text(info, R.id.tv_city));
    }

    @Test
    public void phoneNeedsItsSmsCodeAndPasswordTheOldOne() {
        Phone.register("13941000002", "prof41");
        UserInfoActivity info = profile();
        UpdateUserInfoActivity edit = edit(info, R.id.rl_phone);
        Phone.type(edit, R.id.et_update, "13941000003");
        ShadowToast.reset();
        edit.findViewById(R.id.tv_code).performClick();
        Phone.waitFor("the SMS code", () -> "获取验证码成功".equals(Phone.lastToast()));
        // Types whichever of 111111 and 222222 differs from the code actually sent, so the entry
        // is certain to be wrong.
        Phone.type(edit, R.id.et_code, store.lastSms("13941000003").equals("111111") ? "222222" : "111111");
        edit.findViewById(R.id.tv_update).performClick();
        Phone.waitFor("the code refused", () -> "请输入正确的验证码".equals(Phone.lastToast()));
        ShadowToast.reset();
        // A new code is requested after the refusal, and the latest one in the Store is used.
        edit.findViewById(R.id.tv_code).performClick();
        Phone.waitFor("a new SMS code", () -> "获取验证码成功".equals(Phone.lastToast()));
        Phone.type(edit, R.id.et_code, store.lastSms("13941000003"));
        save(edit);
        // The record is now looked up by the new number.
        assertEquals("13941000003", store.user("13941000003").get("phone").getAsString());

        // tv_password opens the edit screen for the password: et_update takes the old password and
        // et_update_re the new one, so prof42 is refused and prof41 passes.
        edit = edit(info, R.id.tv_password);
        Phone.type(edit, R.id.et_update, "prof42");
        Phone.type(edit, R.id.et_update_re, "prof43");
        edit.findViewById(R.id.tv_update).performClick();
        Phone.waitFor("the old password refused", () -> "原密码不正确".equals(Phone.lastToast()));
        Phone.type(edit, R.id.et_update, "prof41");
        save(edit);
        assertEquals("prof43", store.user("13941000003").get("password").getAsString());
    }

    @Test
    public void avatarFromTheGalleryBindingsAndLogout() {
        Phone.register("13941000004", "prof41");
        UserInfoActivity info = profile();
        info.findViewById(R.id.rl_head).performClick();
        ShangChuanActivity avatar = Phone.next(info, ShangChuanActivity.class);
        avatar.findViewById(R.id.ll_shangchuan).performClick();
        // Uploading before any photo is picked is refused with a toast.
        assertEquals("请先选择照片", Phone.lastToast());
        avatar.findViewById(R.id.btn_xiangce).performClick();
        Intent pick = shadowOf(avatar).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The gallery answer is a content Uri, and the screen then starts a crop intent on that
        // same Uri.
        shadowOf(avatar).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(avatar).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content://media/external/images/media/7", crop.getDataString());
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap in the data extra, and the screen shows it in iv_head
        // at its 300-pixel width.
        shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        assertEquals(300, ((android.graphics.drawable.BitmapDrawable) ((ImageView) avatar.findViewById(R.id.iv_head)).getDrawable()).getBitmap().getWidth());

        info.findViewById(R.id.rl_weixin).performClick();
        // Without the WeChat client the row only shows a toast, so the WeChat response is fed to
        // WXEntryActivity directly below.
        assertEquals("请先安装微信客户端", Phone.lastToast());
        // WeChat's answer for an identity that logs in to another account: it is bound to this one
        store.user("13800000003").getAsJsonArray("openIds").add("wx_c41");
        Util.weixinFlag = 2; // what the profile sets before it asks WeChat
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "c41";
        Phone.open(WXEntryActivity.class, Phone.fromWeChat(WXEntryActivity.class, resp));
        Phone.waitFor("the binding", () -> AccountManager.getInstance(Phone.app()).getUserInfo().getBindWechat() == 1);
        // The identity has moved: this account now holds wx_c41 alone, and account 13800000003
        // holds none.
        assertEquals("[\"wx_c41\"]", store.user("13941000004").getAsJsonArray("openIds").toString());
        assertEquals(0, store.user("13800000003").getAsJsonArray("openIds").size());
        assertEquals("已绑定", text(profile(), R.id.tv_weixin));
        // Signed out and with flag 1, the same response now signs in, and lands on the account the
        // identity was bound to.
        AccountManager.getInstance(Phone.app()).setUserInfo(null);
        Util.weixinFlag = 1;
        Phone.next(Phone.open(WXEntryActivity.class, Phone.fromWeChat(WXEntryActivity.class, resp)), EvaluatePriceActivity.class);
        assertEquals("13941000004", AccountManager.getInstance(Phone.app()).getUserInfo().getPhone());
        // Without the Weibo client the row only shows a toast.
        info.findViewById(R.id.rl_weibo).performClick();
        assertEquals("未安装微博客户端", Phone.lastToast());
        // Logging out opens LoginActivity and leaves the account signed out.
        info.findViewById(R.id.tv_loginout).performClick();
        Phone.next(info, LoginActivity.class);
        assertFalse(AccountManager.getInstance(Phone.app()).isLogin());
    }

    @Test
    public void weChatNoAccountHoldsYetIsBoundFromTheProfile() {
        Phone.register("13941000005", "prof41");
        profile();
        // WeChat answers the profile's request with an identity that no account has used yet
        Util.weixinFlag = 2; // what the profile sets before it asks WeChat
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "c42";
        WXEntryActivity entry = Phone.open(WXEntryActivity.class, Phone.fromWeChat(WXEntryActivity.class, resp));
        // The local bind flag and the entry screen finishing are awaited separately, since each is
        // its own condition.
        Phone.waitFor("the binding", () -> AccountManager.getInstance(Phone.app()).getUserInfo().getBindWechat() == 1);
        Phone.waitFor("the WeChat screen to close", entry::isFinishing);
        assertEquals("[\"wx_c42\"]", store.user("13941000005").getAsJsonArray("openIds").toString());
        assertEquals("已绑定", text(profile(), R.id.tv_weixin));
    }
}
