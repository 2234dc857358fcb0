/*
 * Exercises MainService's start-up work against the stub server store under Robolectric. start
 * opens the splash, catches the service intent the splash sends and runs the service's create and
 * start command by hand, since Robolectric only records started services. The first test checks
 * what the service stores from the server. It then edits the store's live user, version and notice
 * objects, starts again, checks that each change is picked up, and restores the objects in a
 * finally block. The other tests check the push alias after a new login and the log-out of a
 * stored user whose token the server refuses.
 */
package com.belvetra.housekeeper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import com.belvetra.housekeeper.MainApplication;
import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.PhonePush;
import com.belvetra.housekeeper.activity.LoginActivity;
import com.belvetra.housekeeper.activity.SplashActivity;
import com.belvetra.housekeeper.entity.NoticeInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.entity.VersionInfo;
import com.ixlezo.util.SharedPreferencesUtil;
import com.seltarel.AccountManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Phone.setUp();
    }

    /** Opens the splash, which starts MainService, and runs the service as Android would. */
    static void start() {
        Phone.open(SplashActivity.class);
        // A one-element array lets the lambda hand the polled intent out, because a lambda can
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        // The splash may start the service only after some work, so the started-service queue is
        // polled instead of read once.
        Phone.waitFor("MainService to be started", () -> (started[0] = shadowOf(Phone.app()).getNextStartedService()) != null);
        assertEquals(MainService.class.getName(), started[0].getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(MainService.class, started[0]).create().startCommand(0, 1);
    }

    @Test
    public void startUpStoresWhatTheServerHoldsAndSeesItsChanges() {
        Phone.login("13800000001", "abc123");
        MainApplication app = (MainApplication) Phone.app();
        // The token from this login is kept so the test can see start-up log in again and get a
        // different one.
        String loginToken = AccountManager.getInstance(app).getUserInfo().getUserToken();
        // Deep copies are taken before the live store objects are edited, so that the finally
        // block can put them back.
        JsonObject user = store.user("1001"), userWas = user.deepCopy();
        JsonObject version = store.part("version").getAsJsonObject(), versionWas = version.deepCopy();
        JsonObject notice = store.part("notice").getAsJsonObject(), noticeWas = notice.deepCopy();
        try {
            start();
            Phone.waitFor("the city list", () -> SharedPreferencesUtil.getObj(app, "sp_city_list") != null);
            ArrayList<String> cities = new ArrayList<>();
            // The stored city list holds ProvinceInfo entries, each with its cities; province and
            // city names are joined so the whole list is compared as one string.
            for (Object p : (ArrayList<?>) SharedPreferencesUtil.getObj(app, "sp_city_list"))
                for (CityInfo c : ((ProvinceInfo) p).getCitys())
                    cities.add(((ProvinceInfo) p).getProvinceName() + c.getCityName());
            assertEquals("[北京北京, 上海上海, 山东青岛, 山东济南, 江苏南京, 浙江杭州]", cities.toString());
            Phone.waitFor("the notice", () -> SharedPreferencesUtil.getObj(app, "notice") != null);
            NoticeInfo first = (NoticeInfo) SharedPreferencesUtil.getObj(app, "notice");
            assertEquals("http://member.estatehub.example:8081/images/notice/notice_12.png", first.getContent());
            // Decoding the stored bytes shows that the notice image itself was downloaded, not
            // only its address.
            assertNotNull(BitmapFactory.decodeByteArray(first.getBytes(), 0, first.getBytes().length));
            // The first objection of user 1001 starts unread, so the unread count must reach 1.
            Phone.waitFor("the unread objection", () -> app.getData().getUnread() == 1);
            Phone.waitFor("the new login", () -> !loginToken.equals(AccountManager.getInstance(app).getUserInfo().getUserToken()));
            // the store's build is the installed one: no update is stored
            assertEquals("", SharedPreferencesUtil.getVersion(app).getBuild());

            // Raising the build to 2 makes the store offer an update on the next start.
            version.addProperty("build", "2");
            version.addProperty("version", "2.0");
            version.addProperty("apk", "fythousekeeper_2.0.apk");
            notice.addProperty("image", "notice_13.png");
            user.addProperty("nickName", "海边老王");
            user.addProperty("identityflag", 1);
            // Marking the first objection read must bring the unread count back to zero on the
            // next start.
            user.getAsJsonArray("objections").get(0).getAsJsonObject().addProperty("readflag", "1");
            // Preferences from the first run are still present, so each wait below looks for a new
            // value and not just any value.
            start();
            Phone.waitFor("the new version", () -> "2".equals(SharedPreferencesUtil.getVersion(app).getBuild()));
            VersionInfo v = SharedPreferencesUtil.getVersion(app);
            assertEquals("2.0", v.getVersion());
            assertEquals("http://member.estatehub.example:8081/update/fythousekeeper_2.0.apk", v.getVersionUrl());
            Phone.waitFor("the new notice", () -> ((NoticeInfo) SharedPreferencesUtil.getObj(app, "notice")).getContent().endsWith("/notice_13.png"));
            // Different bytes show that the image was fetched again and not kept from the first
            // notice.
            assertFalse(Arrays.equals(first.getBytes(), ((NoticeInfo) SharedPreferencesUtil.getObj(app, "notice")).getBytes()));
            Phone.waitFor("the refreshed account", () -> "海边老王".equals(AccountManager.getInstance(app).getUserInfo().getNickName()));
            Phone.waitFor("the refreshed rights", () -> AccountManager.getInstance(app).getUserInfo().getIdentityflag() == 1);
            Phone.waitFor("no unread objection", () -> app.getData().getUnread() == 0);
        } finally {
            // The store objects are shared with other tests, so they are restored even when an
            // assertion fails.
            restore(user, userWas);
            restore(version, versionWas);
            restore(notice, noticeWas);
        }
    }

    @Test
    public void pushStartsWithTheAppAndTheReloggedUserIsItsAlias() {
        // Push is already initialised once setUp has finished, before anything in this test runs.
        assertTrue(PhonePush.initialised);
        Phone.login("13800000001", "abc123");
        // Clearing the alias makes the wait below see only an alias set by this start.
        PhonePush.alias = null;
        start();
        Phone.waitFor("the push alias", () -> "1001".equals(PhonePush.alias));
    }

    @Test
    public void aStoredUserWithoutPasswordWhoseTokenTheServerRefusesIsLoggedOut() {
        Phone.login("13800000001", "abc123");
        AccountManager account = AccountManager.getInstance(Phone.app());
        UserInfo user = account.getUserInfo();
        // With no password and a made-up token, start-up has nothing the server accepts.
        user.setPassword(null);
        user.setUserToken("0123456789abcdef");
        account.setUserInfo(user);
        start();
        Phone.waitFor("the log-out", () -> !account.isLogin());
        Intent[] login = new Intent[1];
        // Started activities are read one at a time until the login screen appears.
        Phone.waitFor("the login screen", () -> (login[0] = shadowOf(Phone.app()).getNextStartedActivity()) != null
                && LoginActivity.class.getName().equals(login[0].getComponent().getClassName()));
    }

    /**
     * Replaces the contents of live in place with the entries of was, so anything holding the live
     * object, such as the store, sees the old values again.
     */
    static void restore(JsonObject live, JsonObject was) {
        live.entrySet().clear();
        for (Map.Entry<String, JsonElement> e : was.entrySet())
            live.add(e.getKey(), e.getValue());
    }
}
