/*
 * Keeps the signed-in user and a second user record in static fields, loading each lazily from
 * preferences through SharedPreferencesUtil.getObj and writing them back with setObj. getInstance
 * must be called first because it stores the Context that every later read and write uses, and
 * each call replaces that stored Context. Login state is derived from the cached UserInfo's
 * status. loadVersionInfo fetches update info over the network and saves it only when its build
 * number is greater than the value from Util.getVersionCode.
 */
package com.belvetra.housekeeper.manager;

import android.content.Context;

import com.belvetra.housekeeper.entity.UserInfo;
import com.belvetra.housekeeper.entity.UserYkInfo;
import com.ixlezo.entity.VersionInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.parser.ACache;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.loopj.android.http.AsyncHttpClient;

public class AccountManager {
    private static AccountManager mInstance = null;
    private static Context context;
    /**
     * Static caches shared by every caller and every instance; null means the record has not yet
     * been loaded from preferences.
     */
    private static UserInfo userInfo;
    private static UserYkInfo userYyInfo;

    public static AccountManager getInstance(Context c) {
        context = c;
        if (mInstance == null) {
            synchronized (AccountManager.class) {
                if (mInstance == null) {
                    mInstance = new AccountManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * True only when the user's status equals "success"; the comparison is case-sensitive, so any
     * other value, or a null status, counts as logged out.
     */
    public boolean isLogin() {
        if (userInfo == null) {
            userInfo = this.getUserInfo();
        }

        if (userInfo == null || userInfo.getStatus() == null ||
                !userInfo.getStatus().equals("success")) {
            return false;
        }

        return true;
    }

    public boolean isYK() {
        boolean isLogin = isLogin();
        // getUserYkInfo never returns null, so this is false only when the user is logged out or
        // the stored pwd is empty, and the login check runs first.
        if (!isLogin || Util.isEmpty(getUserYkInfo().getPwd())) {
            return false;
        }
        return true;
    }

    public boolean notLogin() {
        return !isLogin();
    }

    /**
     * Caches on first load; if nothing is stored, a new UserInfo is cached instead, and later
     * calls return that same object until setUserInfo replaces it.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = (UserInfo) SharedPreferencesUtil.getObj(context, "user");
        }
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        return userInfo;
    }

    /**
     * Updates the cache and preferences together so getUserInfo and isLogin see the new user at
     * once; ACache.init runs only after the save.
     */
    public void setUserInfo(UserInfo info) {
        userInfo = info;
        SharedPreferencesUtil.setObj(context, "user", userInfo);
        ACache.init(context);
    }

    public void setUserYkInfo(UserYkInfo info) {
        userYyInfo = info;
        SharedPreferencesUtil.setObj(context, "useryk", userYyInfo);
    }

    public UserYkInfo getUserYkInfo() {
        if (userYyInfo == null) {
            userYyInfo = (UserYkInfo) SharedPreferencesUtil.getObj(context, "useryk");
        }
        if (userYyInfo == null) {
            userYyInfo = new UserYkInfo();
        }
        return userYyInfo;
    }

    /**
     * The request completes asynchronously, so the listener may run after this method returns;
     * exceptions thrown while starting the request are logged, not propagated.
     */
    public void loadVersionInfo(){
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            Network.getData(null, Network.RequestID.update,
                new Network.IDataListener() {
                    @Override
                    public void onAchieved(Object obj) {
                        VersionInfo versionInfo = (VersionInfo) obj;
                        // Saves only if a record arrived, its build is non-empty and Util.pareInt
                        // of it exceeds Util.getVersionCode(context); if pareInt yields 42 and the
                        // code is 41 it saves, at 42 it does not.
                        if (versionInfo != null && !Util.isEmpty(versionInfo.build) &&
                                Util.pareInt(versionInfo.build)>Util.getVersionCode(context)){
                            SharedPreferencesUtil.setVersion(context, versionInfo);
                        }
                    }
                }
            );
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
    }
}
