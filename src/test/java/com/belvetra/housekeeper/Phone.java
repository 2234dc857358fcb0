package com.belvetra.housekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.seltarel.AccountManager;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.Store;

/** What the tests share: the phone of AppLauncher, the replacement server, and ways to wait for the app. */
public final class Phone {
    private Phone() {
    }

    /**
     * Starts the server (once per JVM) and gives the phone its location permission, fix and address. The
     * local-broadcast managers are static: they are dropped, so the screens of earlier tests (never destroyed)
     * no longer receive this test's broadcasts.
     */
    public static Store setUp() throws Exception {
        Store store = stubs.server.Server.start();
        AppLauncher.phone(app());
        for (java.lang.reflect.Field f : new java.lang.reflect.Field[] {
                android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance"),
                com.ixlezo.manager.LBM.class.getDeclaredField("localBroadcastManager")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        return store;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app(), cls));
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 20 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle(50);
        }
    }

    /** Runs the main looper for the given time, letting replies from worker threads arrive. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(Math.min(millis, 50));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Waits until the activity starts another screen of the app, checks its class and opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName() + " to be started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return open(expected, started[0]);
    }

    /** The text of the last toast, also of the app's own toast view (util.ToastUtil). */
    public static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.tv_toast) != null) {
            return ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Passes the picture captcha the server asked for (view.PicCodeDialog) and waits for the SMS code to be sent. */
    public static void passCaptcha() {
        waitFor("the captcha", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((android.widget.ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv_code_pic)).getDrawable() != null);
        Dialog captcha = ShadowDialog.getLatestDialog();
        Store store = stubs.server.Server.store();
        ((TextView) captcha.findViewById(R.id.et_code_pic)).setText(store.captchaText(store.lastCaptchaState()));
        ShadowToast.reset();
        captcha.findViewById(R.id.tv_confirm).performClick();
        waitFor("the SMS code", () -> "获取验证码成功".equals(lastToast()));
    }

    /** Registers a new user through the app's register screen (captcha and SMS code from the server's store); logged in after. */
    public static void register(String phone, String password) {
        Activity reg = open(com.belvetra.housekeeper.activity.RegisterActivity.class);
        type(reg, R.id.et_email_phone, phone);
        reg.findViewById(R.id.tv_code).performClick();
        passCaptcha();
        type(reg, R.id.et_code, stubs.server.Server.store().lastSms(phone));
        type(reg, R.id.et_password, password);
        reg.findViewById(R.id.btn_register).performClick();
        waitFor("register", () -> shadowOf(reg).getNextStartedActivity() != null);
        assertEquals(phone, AccountManager.getInstance(app()).getUserInfo().getPhone());
    }

    /** The intent the WeChat app sends back to the app's wxapi entry screen with its answer, signed as the served SDK checks it. */
    public static Intent fromWeChat(Class<? extends Activity> entry, com.tencent.mm.opensdk.modelbase.BaseResp resp) {
        android.os.Bundle answer = new android.os.Bundle();
        resp.toBundle(answer);
        String content = "weixin://resp", wechat = "com.tencent.mm";
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent(app(), entry).putExtras(answer).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdk, wechat));
    }

    /** Logs in through the app's own login screen. */
    public static void login(String account, String password) {
        Activity login = open(com.belvetra.housekeeper.activity.LoginActivity.class);
        type(login, R.id.et_username, account);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor("login", () -> shadowOf(login).getNextStartedActivity() != null);
        assertTrue(AccountManager.getInstance(app()).isLogin());
    }

    /** Logs in through the older screens' login and returns the house list it opens, its houses loaded. */
    public static com.belvetra.housekeeper.activity.MyHouseActivity loginOld(String account, String password) {
        // as log-out does, so that the login screen doesn't log the last user in again by itself
        ((com.belvetra.housekeeper.core.CityreApplication) app()).getConfigure().resetPassword();
        Activity login = open(com.belvetra.housekeeper.activity.LoginActivity2.class);
        type(login, R.id.editUser, account);
        type(login, R.id.editPwd, password);
        login.findViewById(R.id.btnLogin).performClick();
        com.belvetra.housekeeper.activity.MyHouseActivity houses = next(login, com.belvetra.housekeeper.activity.MyHouseActivity.class);
        waitFor("the houses", Phone::noDialog);
        return houses;
    }

    private static boolean noDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Dialog.hide() (the older screens' city picker, once a city is set) keeps isShowing() true
        return d == null || !d.isShowing() || d.getWindow().getDecorView().getVisibility() != android.view.View.VISIBLE;
    }

    /** Saves a house in Qingdao for the logged-in user, as the app's valuation form does (add_suits); returns its suitcode. */
    public static String addHouse(String hacode, String name, String termJson) {
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("buyuid", AccountManager.getInstance(app()).getUserInfo().getUserId());
        params.put("citycode", "qd");
        params.put("code", hacode);
        params.put("name", name);
        params.put("reportquery", termJson);
        String[] reply = new String[1];
        com.belvetra.housekeeper.network.Network.getData(params, com.belvetra.housekeeper.network.Network.RequestID.add_suits,
                new com.belvetra.housekeeper.network.Network.IDataListener() {
                    @Override
                    public void onAchieved(Object obj) {
                        reply[0] = String.valueOf(obj);
                    }
                });
        waitFor("the house to be saved", () -> reply[0] != null);
        assertTrue(reply[0], reply[0].startsWith("1|"));
        return reply[0].substring(2);
    }

    /** Clicks the view under root that shows this text. */
    public static void click(android.view.View root, String text) {
        android.view.View v = find(root, text);
        assertNotNull("no view shows " + text, v);
        v.performClick();
    }

    static android.view.View find(android.view.View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
