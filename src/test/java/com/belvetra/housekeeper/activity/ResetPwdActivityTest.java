/*
 * Checks the forgotten-password flow end to end. A registered user, signed out, goes from the
 * login screen to UpdateUserInfoActivity, enters the phone, passes the captcha and enters the SMS
 * code the Store recorded plus a new password. The flow ends on MeActivity signed in, and both the
 * stored password and the local account are checked.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;

import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.seltarel.AccountManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Phone.setUp();
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeAndTheUserIsLoggedIn() {
        Phone.register("13940000001", "old40pw");
        // Registering leaves the user signed in, so the account is cleared to reach LoginActivity
        // signed out.
        AccountManager.getInstance(Phone.app()).setUserInfo(null);
        LoginActivity login = Phone.open(LoginActivity.class);
        login.findViewById(R.id.ll_forget_password).performClick();
        UpdateUserInfoActivity phone = Phone.next(login, UpdateUserInfoActivity.class);
        Phone.type(phone, R.id.et_update, "13940000001");
        phone.findViewById(R.id.tv_update).performClick();
        ResetPwdActivity reset = Phone.next(phone, ResetPwdActivity.class);
        // The captcha is passed before lastSms reads the code sent to this number.
        Phone.passCaptcha();
        Phone.type(reset, R.id.et_code, store.lastSms("13940000001"));
        Phone.type(reset, R.id.et_newpwd, "new40pw");
        reset.findViewById(R.id.tv_update).performClick();
        Phone.next(reset, MeActivity.class);
        assertEquals("new40pw", store.user("13940000001").get("password").getAsString());
        assertEquals("13940000001", AccountManager.getInstance(Phone.app()).getUserInfo().getPhone());
        assertEquals(true, AccountManager.getInstance(Phone.app()).isLogin());
    }
}
