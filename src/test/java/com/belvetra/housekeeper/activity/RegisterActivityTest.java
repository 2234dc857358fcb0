/*
 * Covers registration: RegisterActivity asks for a picture captcha before it sends an SMS code,
 * and it creates and logs in the account only when the SMS code is right. The stub Store returned
 * by Phone.setUp shows which SMS codes were sent and which users exist, so each step can be
 * checked on the server side.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.ImageView;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.seltarel.AccountManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Phone.setUp();
        // Clears any logged-in user, so every test starts as a visitor.
        AccountManager.getInstance(Phone.app()).setUserInfo(null);
    }

    @Test
    public void registerWithCaptchaAndSmsCodeLogsTheNewUserIn() {
        LoginActivity login = Phone.open(LoginActivity.class);
        login.findViewById(R.id.ll_register).performClick();
        RegisterActivity reg = Phone.next(login, RegisterActivity.class);
        Phone.type(reg, R.id.et_email_phone, "13939000001");
        reg.findViewById(R.id.tv_code).performClick();
        Phone.passCaptcha();
        // The SMS code the store last sent to this number is typed back as the user would.
        Phone.type(reg, R.id.et_code, store.lastSms("13939000001"));
        Phone.type(reg, R.id.et_password, "reg39ok");
        reg.findViewById(R.id.btn_register).performClick();
        Phone.next(reg, EvaluatePriceActivity.class);
        assertEquals("13939000001", AccountManager.getInstance(Phone.app()).getUserInfo().getPhone());
        // A new account is expected to start with 20 remaining in the store.
        assertEquals(20, store.remaining(AccountManager.getInstance(Phone.app()).getUserInfo().getUserId()));
    }

    @Test
    public void wrongCaptchaAndWrongSmsCodeRegisterNobody() {
        RegisterActivity reg = Phone.open(RegisterActivity.class);
        Phone.type(reg, R.id.et_email_phone, "13939000002");
        reg.findViewById(R.id.tv_code).performClick();
        // The captcha dialog is only filled in once its picture has loaded.
        Phone.waitFor("the captcha", () -> ShadowDialog.getLatestDialog() != null
                && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_code_pic)).getDrawable() != null);
        Dialog captcha = ShadowDialog.getLatestDialog();
        Phone.type(reg, R.id.et_code, "");
        ((android.widget.TextView) captcha.findViewById(R.id.et_code_pic)).setText("0000");
        captcha.findViewById(R.id.tv_confirm).performClick();
        Phone.waitFor("the captcha refused", () -> "验证码不正确，请重新输入".equals(Phone.lastToast()));
        // A refused captcha must not lead to an SMS being sent.
        assertNull(store.lastSms("13939000002"));
        Phone.passCaptcha();

        Phone.type(reg, R.id.et_password, "reg39ok");
        // Picks a code that is sure to be wrong: "222222" when the real code is "111111", and
        // "111111" otherwise.
        Phone.type(reg, R.id.et_code, store.lastSms("13939000002").equals("111111") ? "222222" : "111111");
        reg.findViewById(R.id.btn_register).performClick();
        Phone.waitFor("the code refused", () -> "请输入正确的验证码".equals(Phone.lastToast()));
        assertNull(store.user("13939000002"));
        assertFalse(AccountManager.getInstance(Phone.app()).isLogin());
    }
}
