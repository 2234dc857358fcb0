/*
 * Login screen tests. setUp clears the stored user info after Phone.setUp, so each test starts
 * logged out; a correct login stores the server's account and moves on to the home screen, while a
 * missing or wrong password leaves the user logged out.
 */
package com.belvetra.housekeeper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.R;
import com.seltarel.AccountManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // Clearing comes after Phone.setUp, so no account set up there survives into the tests.
        AccountManager.getInstance(Phone.app()).setUserInfo(null);
    }

    @Test
    public void loginKeepsTheServersAccountAndGoesHome() {
        LoginActivity login = Phone.open(LoginActivity.class);
        Phone.type(login, R.id.et_username, "13800000001");
        Phone.type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        Phone.next(login, EvaluatePriceActivity.class);
        AccountManager account = AccountManager.getInstance(Phone.app());
        // User id, nickname and email are all checked against the server's account for this phone
        // number.
        assertEquals("1001", account.getUserInfo().getUserId());
        assertEquals("海边小王", account.getUserInfo().getNickName());
        assertEquals("wanghai@example.com", account.getUserInfo().getEmail());
    }

    @Test
    public void emptyPasswordAndWrongPasswordKeepTheUserOut() {
        LoginActivity login = Phone.open(LoginActivity.class);
        Phone.type(login, R.id.et_username, "13800000001");
        login.findViewById(R.id.btn_login).performClick();
        // The empty-password message is read right after the click with no wait, so this check
        // happens on the phone before any server call.
        assertEquals(login.getString(R.string.string_value_password_is_empty), Phone.lastToast());

        Phone.type(login, R.id.et_password, "abc124");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password does need the server's answer, hence the wait for its toast before
        // checking that no login was kept.
        Phone.waitFor("the server's answer", () -> "用户名或密码错误".equals(Phone.lastToast()));
        assertFalse(AccountManager.getInstance(Phone.app()).isLogin());
    }
}
