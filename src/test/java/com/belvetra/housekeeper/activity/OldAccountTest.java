/*
 * Walks the older account flow through LoginActivity2, RegisterActivity_2, the two activation
 * screens and ResetPasswordActivity, checking alerts, toasts, activity results, the application's
 * stored configure and the server store. The register helper completes a registration with
 * RESULT_OK so later steps can log in, activate or reset that account. The alert helper waits
 * until a real alert is showing before reading its message. Pins are read back from the server's
 * SMS record, so no test depends on a fixed pin value.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.core.CityreApplication;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.server.Server;

/** The older account screens: log in, register, check and make the activation, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class OldAccountTest {

    @Before
    public void setUp() throws Exception {
        // The returned store is not kept here; tests reach it through Server.store().
        Phone.setUp();
    }

    static String alert() {
        // ProgressDialog extends AlertDialog, so it is excluded; otherwise the spinner shown
        // during a request would be read as the answer. The dialog must also be showing, not just
        // created.
        Phone.waitFor("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Returns the message of the alert that satisfied the wait.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Registers a user through RegisterActivity_2 (not yet activated). */
    static void register(String name, String phone, String pwd) {
        RegisterActivity_2 reg = Phone.open(RegisterActivity_2.class);
        Phone.type(reg, R.id.txt_name, name);
        Phone.type(reg, R.id.txt_phone, phone);
        Phone.type(reg, R.id.txt_pwd, pwd);
        reg.findViewById(R.id.btn_next).performClick();
        // A successful registration finishes the screen with RESULT_OK and leaves the user with
        // isVerified 0.
        Phone.waitFor("the registration", reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
    }

    @Test
    public void loginStoresTheAccountAndOpensMyHouses() {
        LoginActivity2 login = Phone.open(LoginActivity2.class);
        Phone.type(login, R.id.editUser, "13800000001");
        Phone.type(login, R.id.editPwd, "abc123");
        login.findViewById(R.id.btnLogin).performClick();
        // A successful login finishes the login screen, opens MyHouseActivity and records user id
        // 1001 and its display name in the configure.
        Phone.next(login, MyHouseActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("1001", ((CityreApplication) Phone.app()).getConfigure().getUser());
        assertEquals("海边小王", ((CityreApplication) Phone.app()).getConfigure().getName());
    }

    @Test
    public void theSavedAccountLogsInAgainWhenTheLoginReopens() {
        // After a saved login, reopening LoginActivity2 prefills the user id, not the phone, and
        // reaches MyHouseActivity without a click.
        Phone.loginOld("13800000001", "abc123");
        LoginActivity2 again = Phone.open(LoginActivity2.class);
        assertEquals("1001", ((EditText) again.findViewById(R.id.editUser)).getText().toString());
        Phone.next(again, MyHouseActivity.class);
    }

    @Test
    public void loginRefusals() {
        LoginActivity2 login = Phone.open(LoginActivity2.class);
        // An empty user name is refused with a toast, while a wrong password comes back as an
        // alert.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("用户名不能为空", Phone.lastToast());
        Phone.type(login, R.id.editUser, "13800000001");
        Phone.type(login, R.id.editPwd, "wrong1");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("用户名或密码错误", alert());
    }

    @Test
    public void registerAddsAnUnverifiedUserAndRefusesATakenName() {
        register("oldreg", "13712340002", "pass22");
        JsonObject user = Server.store().user("oldreg");
        assertEquals("13712340002", user.get("phone").getAsString());
        assertEquals(0, user.get("isVerified").getAsInt());

        // The phone is left empty on the second try; the taken name alone produces the refusal
        // alert.
        RegisterActivity_2 again = Phone.open(RegisterActivity_2.class);
        Phone.type(again, R.id.txt_name, "oldreg");
        Phone.type(again, R.id.txt_pwd, "pass22");
        again.findViewById(R.id.btn_next).performClick();
        assertEquals("该用户名已被注册\n\n如果忘记密码，可以尝试重置密码", alert());
    }

    @Test
    public void activationOfferedAtLoginByPinThenTheCheckPassesAndLogsIn() {
        register("oldact", "13712340003", "pass33");
        LoginActivity2 login = Phone.open(LoginActivity2.class);
        Phone.type(login, R.id.editUser, "oldact");
        Phone.type(login, R.id.editPwd, "pass33");
        login.findViewById(R.id.btnLogin).performClick();
        // An unverified account is asked whether to activate. Confirming opens the SMS check with
        // the registered phone in the phone extra.
        assertEquals("您的帐号尚未激活，是否现在激活?", alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActiveUserBySMSActivity check = Phone.next(login, ActiveUserBySMSActivity.class);
        assertEquals("13712340003", check.getIntent().getStringExtra("phone"));
        // The first check runs before activation, so it reports the account as not yet active.
        check.findViewById(R.id.btn_check_active).performClick();
        Phone.waitFor("the check", () -> "您的帐号尚未激活,请稍候再试".equals(Phone.lastToast()));

        check.findViewById(R.id.btn_other_method).performClick();
        ActivieUserByOtherActivity other = Phone.next(check, ActivieUserByOtherActivity.class);
        other.findViewById(R.id.btn_get_pin).performClick();
        Phone.waitFor("the pin", () -> "获取验证码成功".equals(Phone.lastToast()));
        // Types a pin sure to differ from the texted one: 111111 if the SMS was 000000, otherwise
        // 000000.
        Phone.type(other, R.id.txt_pin, "000000".equals(Server.store().lastSms("13712340003")) ? "111111" : "000000");
        other.findViewById(R.id.btn_check_active2).performClick();
        assertEquals("验证码不正确", alert());
        // The real pin from the last SMS to this phone activates the account and finishes the
        // other-method screen.
        Phone.type(other, R.id.txt_pin, Server.store().lastSms("13712340003"));
        other.findViewById(R.id.btn_check_active2).performClick();
        Phone.waitFor("the activation", other::isFinishing);
        assertEquals(1, Server.store().user("oldact").get("isVerified").getAsInt());

        // The check now sees isVerified 1, toasts that the account is active and finishes with a
        // result.
        check.findViewById(R.id.btn_check_active).performClick();
        Phone.waitFor("the second check", check::isFinishing);
        assertEquals("您的帐号已激活", Phone.lastToast());
        // back on the login, which takes the account the activation returns
        shadowOf(login).receiveResult(check.getIntent(), shadowOf(check).getResultCode(), shadowOf(check).getResultIntent());
        // The login takes the account from that result, so the configure then holds oldact.
        Phone.next(login, MyHouseActivity.class);
        assertEquals("oldact", ((CityreApplication) Phone.app()).getConfigure().getUser());
    }

    @Test
    public void resetPasswordWithTheTextedPin() {
        register("oldreset", "13712340004", "pass44");
        ResetPasswordActivity reset = Phone.open(ResetPasswordActivity.class);
        // An unregistered phone is refused when asking for a pin; the toast is matched only by its
        // ending.
        Phone.type(reset, R.id.txt_phone, "13712349999");
        reset.findViewById(R.id.btn_get_pin).performClick();
        Phone.waitFor("the refusal", () -> Phone.lastToast() != null && Phone.lastToast().endsWith("该手机号未注册"));

        Phone.type(reset, R.id.txt_phone, "13712340004");
        reset.findViewById(R.id.btn_get_pin).performClick();
        Phone.waitFor("the pin", () -> "获取验证码成功".equals(Phone.lastToast()));
        Phone.type(reset, R.id.txt_pin, Server.store().lastSms("13712340004"));
        Phone.type(reset, R.id.txt_pwd, "newpass4");
        reset.findViewById(R.id.btn_reset_pwd).performClick();
        assertEquals("重置成功，马上登录?", alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success alert finishes the screen with the new password in the pwd extra.
        // Phone.idle lets that work run before the result is read.
        Phone.idle(100);
        assertEquals("newpass4", shadowOf(reset).getResultIntent().getStringExtra("pwd"));
        assertEquals("newpass4", Server.store().user("oldreset").get("password").getAsString());
    }
}
