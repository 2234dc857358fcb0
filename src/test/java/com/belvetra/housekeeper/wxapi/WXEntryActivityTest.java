/*
 * Checks sign-in through WeChat under Robolectric, with the WeChat response built in the test and
 * handed to WXEntryActivity. A first sign-in with an unknown code leads to BindActivity. There the
 * identity is either bound to an existing account by phone and password or turned into a new
 * account, and the stub store records it as an open id prefixed "wx_". Once bound, the same code
 * signs straight in to the home screen.
 */
package com.belvetra.housekeeper.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.BindActivity;
import com.belvetra.housekeeper.activity.EvaluatePriceActivity;
import com.belvetra.housekeeper.activity.LoginActivity;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Phone.setUp();
    }

    /** WeChat's answer to the app's sign-in request, as the WeChat app would deliver it. */
    static WXEntryActivity signedIn(String code) {
        Util.weixinFlag = 1; // what LoginActivity sets before it asks WeChat
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is the WeChat SDK's success code, so the app goes on to use the code.
        resp.errCode = 0;
        resp.code = code;
        return Phone.open(WXEntryActivity.class, Phone.fromWeChat(WXEntryActivity.class, resp));
    }

    @Test
    public void weChatSignInBindsTheNewIdentityToAnAccountThenLogsStraightIn() {
        Phone.register("13938000001", "bind38");
        // Clearing the stored user makes the app start logged out.
        AccountManager.getInstance(Phone.app()).setUserInfo(null);
        LoginActivity login = Phone.open(LoginActivity.class);
        login.findViewById(R.id.iv_weixin).performClick();
        // No WeChat or Weibo client is installed on the test device, so both buttons only show
        // their missing-app toasts.
        assertEquals("请先安装微信客户端", Phone.lastToast());
        login.findViewById(R.id.iv_weibo).performClick();
        assertEquals("未安装微博客户端", Phone.lastToast());

        BindActivity bind = Phone.next(signedIn("c38a"), BindActivity.class);
        Phone.type(bind, R.id.et_name, "13938000001");
        Phone.type(bind, R.id.et_password, "bind39");
        bind.findViewById(R.id.btn_bind).performClick();
        // A wrong password must be refused with a toast, leaving the user on the bind screen to
        // try again.
        Phone.waitFor("the wrong password refused", () -> "用户名或密码错误".equals(Phone.lastToast()));
        Phone.type(bind, R.id.et_password, "bind38");
        bind.findViewById(R.id.btn_bind).performClick();
        Phone.next(bind, EvaluatePriceActivity.class);
        // The store records the bound identity as "wx_" followed by the code.
        assertEquals("wx_c38a", store.user("13938000001").getAsJsonArray("openIds").get(0).getAsString());
        assertEquals(1, AccountManager.getInstance(Phone.app()).getUserInfo().getBindWechat());

        AccountManager.getInstance(Phone.app()).setUserInfo(null);
        // With the identity already bound, the same code skips the bind screen and logs in as the
        // phone account.
        Phone.next(signedIn("c38a"), EvaluatePriceActivity.class);
        assertEquals("13938000001", AccountManager.getInstance(Phone.app()).getUserInfo().getPhone());
    }

    @Test
    public void aNewIdentityCanBecomeANewAccount() {
        AccountManager.getInstance(Phone.app()).setUserInfo(null);
        BindActivity bind = Phone.next(signedIn("c38b"), BindActivity.class);
        // Choosing to register creates a new account for the identity instead of binding an
        // existing one.
        bind.findViewById(R.id.btn_bind_reg).performClick();
        Phone.next(bind, EvaluatePriceActivity.class);
        String uid = AccountManager.getInstance(Phone.app()).getUserInfo().getUserId();
        assertEquals("wx_c38b", store.user(uid).getAsJsonArray("openIds").get(0).getAsString());
        // The new account gets a default nickname and is logged in at once.
        assertEquals("微信用户", AccountManager.getInstance(Phone.app()).getUserInfo().getNickName());
        assertTrue(AccountManager.getInstance(Phone.app()).isLogin());
    }
}
