/*
 * Checks AccountManager's login state, per-user cache and VIP rules under Robolectric. setUp and
 * tearDown clear the manager's VIP list field directly, so that rights added in one test do not
 * carry over to another. vip builds a VipInfo from a user type, a "|"-separated list of city codes
 * and an end time. LATER lies far in the future, so rights that use it don't expire during the
 * test.
 */
package com.seltarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvetra.housekeeper.Phone;
import com.belvetra.housekeeper.parser.ACache;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.entity.VipInfo;
import com.ixlezo.util.SharedPreferencesUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    static final String LATER = "2099-01-01 00:00:00";
    private AccountManager account;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        account = AccountManager.getInstance(Phone.app());
        account.mVIPInfo = null;
    }

    @After
    public void tearDown() {
        account.mVIPInfo = null;
    }

    static VipInfo vip(String type, String cities, String end) {
        VipInfo v = new VipInfo();
        v.setmUser_type(type);
        v.setmCity_code(cities);
        v.setmEnd_time(end);
        return v;
    }

    @Test
    public void loginStateFollowsTheStoredUser() {
        assertFalse(account.isLogin());
        Phone.login("13800000001", "abc123");
        assertTrue(account.isLogin());
        // a new start reads the user back from the preferences
        AccountManager.userInfo = null;
        UserInfo stored = account.getUserInfo();
        assertEquals("1001", stored.getUserId());
        assertEquals("abc123", stored.getPassword());
        assertEquals("海边小王", stored.getNickName());
        // The token comes from the login and is only checked to be non-empty.
        assertTrue(stored.getUserToken().length() > 0);

        // A stored user whose status is "failure" counts as logged out.
        stored.setStatus("failure");
        account.setUserInfo(stored);
        assertFalse(account.isLogin());
        account.setUserInfo(null);
        assertFalse(account.isLogin());
        // Setting null also removes the stored user from the preferences.
        assertNull(SharedPreferencesUtil.getObj(Phone.app(), "sp_user_info"));
    }

    @Test
    public void theCacheBelongsToTheUserJustSet() {
        Phone.login("13800000002", "qwe456");
        UserInfo other = account.getUserInfo();
        Phone.login("13800000001", "abc123");
        // The cache entry is written while user 1001 is current; switching to the other user must
        // empty it.
        ACache.cache.put("history", "1001's search");
        account.setUserInfo(other);
        assertNull(ACache.cache.getAsObject("history"));
    }

    @Test
    public void vipRightsHoldOnlyWhereAndUntilTheyWereBought() {
        assertFalse(account.isVIPForCity("qd"));
        account.addVipInfo(vip("vip_c1", "qd|jn", LATER));
        assertTrue(account.isVIPForCity("jn"));
        // The city list limits the rights: jn is covered, bj is not, and a city purchase is not a
        // country one.
        assertFalse(account.isVIPForCity("bj"));
        assertFalse(account.isVIPForCountry());

        account.mVIPInfo = null;
        // An expired purchase gives no right, and a plain "user" record adds none even with a
        // later end time.
        account.addVipInfo(vip("vip_c1", "qd", "2020-01-01 00:00:00"));
        account.addVipInfo(vip("user", "qd", LATER));
        assertFalse(account.isVIPForCity("qd"));

        // a single payment for one estate, sale of homes: that estate only
        VipInfo estate = vip("vip_c1", "qd", LATER);
        estate.setSinglePay(true);
        estate.setmHAID("QD0001");
        estate.setmDealType("1");
        account.mVIPInfo = null;
        account.addVipInfo(estate);
        // A single payment for one estate does not make the whole city VIP.
        assertFalse(account.isVIPForCity("qd"));
        // The right holds only for this exact combination; changing the last number, the code, the
        // estate or the city each makes it false.
        assertTrue(account.isVIPForHA("qd", "QD0001", "11", 0));
        assertFalse(account.isVIPForHA("qd", "QD0001", "11", 1));
        assertFalse(account.isVIPForHA("qd", "QD0001", "22", 0));
        assertFalse(account.isVIPForHA("qd", "QD0002", "11", 0));
        assertFalse(account.isVIPForHA("jn", "QD0001", "11", 0));

        // With an empty city list and a price set, the purchase is treated as country-wide, so a
        // city such as bj is covered too.
        VipInfo country = vip("vip_c1", "", LATER);
        country.setmPr_pay_cost("998元");
        account.addVipInfo(country);
        assertTrue(account.isVIPForCountry());
        assertTrue(account.isVIPForCity("bj"));
    }
}
