/*
 * Each start command sends a set of background network requests that refresh cached app state. The
 * city list is loaded, a newer version record is saved to shared preferences, and one notice image
 * is downloaded and cached under the "notice" key. When an account is logged in, the service also
 * logs in again with the stored password, then fetches account details and, depending on the
 * configured client, either permission flags or verification fields, and merges them into the user
 * info held by AccountManager. A separate request copies an unread count into the application's
 * Data object. Results arrive through Network listener callbacks, so only the login, account-info
 * and follow-up chain runs in a fixed order.
 */
package com.belvetra.housekeeper.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

import com.belvetra.housekeeper.MainApplication;
import com.belvetra.housekeeper.entity.ErrorInfo;
import com.belvetra.housekeeper.entity.EstateListInfo;
import com.belvetra.housekeeper.entity.NoticeInfo;
import com.belvetra.housekeeper.manager.CityManager;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.parser.Data;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.entity.VersionInfo;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

public class MainService
        extends Service
{
    /**
     * Assigned in onStartCommand, not in onCreate, so it is only valid once a start command has
     * been handled.
     */
    private MainApplication app;
    /**
     * Data holder owned by the application; the feedback callback writes the unread count into it.
     */
    private Data data;

    @Override
    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
    {
        // Both fields are set before any request is sent, so the feedback callback can already
        // reach data when it fires.
        app = (MainApplication) this.getApplication();
        data = app.getData();
        CityManager.getInstance(this).loadCityInfo();
        loadVersionInfo();
        // Requests that need a user id, token or password are sent only while logged in; the
        // version, city and notice requests go out regardless.
        if (AccountManager.getInstance(this).isLogin())
        {
            requestLoginData();
            requestYiYiData();
        }
        requestAd();
        return super.onStartCommand(paramIntent, paramInt1, paramInt2);
    }

    /**
     * Asks the update endpoint for the latest version record and keeps it in shared preferences
     * only when it is newer than the installed build.
     */
    public void loadVersionInfo()
    {
        try
        {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            Network.IDataListener dataListener = new Network.IDataListener()
            {
                @Override
                public void onAchieved(Object arg0)
                {
                    VersionInfo versionInfo = (VersionInfo) arg0;
                    if (versionInfo != null)
                    {
                        // The record is saved only when build is non-empty and greater than the
                        // installed version code; for example, a build that parses to 42 against
                        // version code 41 is saved, while 41 or an empty build leaves the stored
                        // version as it was.
                        if (!Util.isEmpty(versionInfo.build) && Util.pareInt(versionInfo.build) > Util.getVersionCode(MainService.this))
                        {
                            SharedPreferencesUtil.setVersion(MainService.this, versionInfo);
                        }
                    }
                }
            };
            Network.getData(null, Network.RequestID.update, dataListener);

        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            LC.e(exception);
        }
    }

    /**
     * Fetches a single notice (page 1, page size 1, client value 7) and caches it, together with
     * its downloaded image bytes, under the "notice" preference key.
     */
    private void requestAd()
    {
        try
        {
            RequestParams params = new RequestParams();
            params.put("key", Util.getAppKey());
            params.put("client", 7);
            params.put("page", 1);
            params.put("pagesize", 1);
            Network.IDataListener dataListener = new Network.IDataListener()
            {

                @Override
                public void onAchieved(Object data)
                {
                    NoticeInfo noticeInfo_show = (NoticeInfo) SharedPreferencesUtil.getObj(MainService.this, "notice");
                    final NoticeInfo noticeInfo = (NoticeInfo) data;

                    // A missing notice, or one with empty content, clears the cached entry so no
                    // notice is stored.
                    if (noticeInfo == null || Util.isEmpty(noticeInfo.getContent()))
                    {
                        SharedPreferencesUtil.setObj(MainService.this, "notice", null);
                    }
                    else
                    {
                        // The content is used as the image URL, so when it equals the URL already
                        // cached the download is skipped and the stored bytes are kept.
                        if (noticeInfo_show != null && Util.notEmpty(noticeInfo_show.getContent()) && noticeInfo_show.getContent().equals(noticeInfo.getContent())) { return; }

                        getHttpBitmap(noticeInfo.getContent(), MainService.this, new Network.IDataListener()
                        {
                            @Override
                            public void onAchieved(Object data)
                            {
                                // The notice is written only after its bytes arrive, so a failed
                                // download leaves the previously cached notice in place.
                                byte[] bytes = (byte[]) data;
                                if (bytes != null)
                                {
                                    noticeInfo.setBytes(bytes);
                                    // The decoded Bitmap is not stored; only the raw bytes are
                                    // kept on the notice object.
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    SharedPreferencesUtil.setObj(MainService.this, "notice", noticeInfo);
                                    if (bitmap != null) { LC.a("height:" + bitmap.getHeight() + "width:" + bitmap.getWidth()); }
                                }
                            }
                        });

                    }
                }
            };
            Network.getData(params, Network.RequestID.notice, dataListener);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            LC.e(exception);
        }
    }

    /**
     * Downloads the URL as raw bytes with a 6000 ms timeout and passes them to the listener on
     * success; on failure the listener is never called, so callers get no callback at all.
     */
    public static void getHttpBitmap(final String url, Context context, final Network.IDataListener listener)
    {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(6000);
        LC.n(url, null);
        httpClient.get(url, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData)
            {
                listener.onAchieved(binaryData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error)
            {
            }
        });
    }

    /**
     * Requests the first page of one feedback item for the logged-in user and copies the server's
     * unread count into the shared Data object.
     */
    protected void requestYiYiData()
    {
        try
        {
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
            params.put("pagesize", 1);
            params.put("page", 1);
            // Adds a random integer from 0 to 999999, so the parameters differ between otherwise
            // identical calls.
            params.put("random", (int) (Math.random() * 1000000));
            Network.IDataListener dataListener = new Network.IDataListener()
            {

                @Override
                public void onAchieved(Object data)
                {
                    EstateListInfo info = (EstateListInfo) data;
                    if (info != null)
                    {
                        MainService.this.data.setUnread(Util.pareInt(info.getUnread()));
                    }
                }
            };
            Network.getData(params, Network.RequestID.get_feedback, dataListener);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            LC.e(exception);
        }
    }

    /**
     * Logs the stored user in again with the saved password. A stored user without a password
     * skips this and calls getAccountInfo in check mode, which stores nothing on success.
     */
    private void requestLoginData()
    {
        try
        {
            final UserInfo userInfo_tmp = AccountManager.getInstance(this).getUserInfo();
            if (userInfo_tmp != null && Util.isEmpty(userInfo_tmp.getPassword()))
            {
                getAccountInfo(true);
                return;
            }

            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("uid", userInfo_tmp.getUserId());
            params.put("pwd", userInfo_tmp.getPassword());
            Network.IData_Code_Listener dataListener = new Network.IData_Code_Listener()
            {
                @Override
                public void onAchieved(int statusCode, Object arg1)
                {
                    // Success requires HTTP 200 and a status of "OK" in any letter case; any other
                    // status shows a login-failure toast.
                    if (statusCode == 200)
                    {
                        UserInfo info = (UserInfo) arg1;
                        if (info != null && info.getStatus() != null)
                        {
                            if (!info.getStatus().equalsIgnoreCase("OK"))
                            {
                                ToastUtil.show("登录失败");
                            }
                            else
                            {
                                // The stored password is copied onto the new record before it
                                // replaces the old one, so the next start can log in again.
                                info.setPassword(userInfo_tmp.getPassword());
                                AccountManager.getInstance(MainService.this).setUserInfo(info);
                                // Runs after setUserInfo because getAccountInfo reads the token
                                // from the record just stored.
                                getAccountInfo(false);
                                // Registers the user id as the JPush alias, with sequence number
                                // 0.
                                JPushInterface.setAlias(MainService.this, 0, AccountManager.getInstance(MainService.this).getUserInfo().getUserId());
                            }
                        }
                    }
                    else
                    {
                        ErrorInfo errorinfo = (ErrorInfo) arg1;
                    }
                };
            };
            Network.getDatas(params, Network.RequestID.user_login, dataListener);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            LC.e(exception);
        }
    }

    /**
     * Fetches account details using the stored user token. With isCheck true, a successful
     * response is discarded. Otherwise the fresh record replaces the stored one and the
     * client-specific follow-up request is sent.
     */
    void getAccountInfo(final boolean isCheck)
    {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("userToken", AccountManager.getInstance(MainService.this).getUserInfo().getUserToken());
        Network.IData_Code_Listener dataListener = new Network.IData_Code_Listener()
        {

            @Override
            public void onAchieved(int code, Object data)
            {
                if (code == 200)
                {
                    UserInfo userInfo = (UserInfo) data;
                    if (userInfo != null)
                    {
                        // Check mode only needs the call to succeed; returning here keeps the
                        // stored record untouched.
                        if (isCheck) { return; }
                        UserInfo userInfo_old = AccountManager.getInstance(MainService.this).getUserInfo();
                        // Token, verification flag, status and password are carried over from the
                        // stored record, because later requests and the next login read them from
                        // AccountManager.
                        userInfo.setUserToken(userInfo_old.getUserToken());
                        userInfo.setIsVerified(userInfo_old.getIsVerified());
                        userInfo.setStatus(userInfo_old.getStatus());
                        userInfo.setPassword(userInfo_old.getPassword());
                        AccountManager.getInstance(MainService.this).setUserInfo(userInfo);
                        // Only the lvdi and fangjiaguanjia clients send a follow-up; any other
                        // client stops after saving the record.
                        if (Constants.app_client == Constants.client.lvdi)
                        {
                            requestPermissionData();
                        }
                        else if (Constants.app_client == Constants.client.fangjiaguanjia)
                        {
                            requestQYData();
                        }
                    }
                    else
                    {
                        ToastUtil.show("登录失败");
                    }
                }
                else
                {
                    // On a non-200 code the error details, when present, are handed to checkToken.
                    ErrorInfo errorinfo = (ErrorInfo) data;
                    if (errorinfo != null)
                    {
                        errorinfo.checkToken(MainService.this);
                    }
                }
            }
        };
        Network.getDatas(params, Network.RequestID.account_info, dataListener);
    }

    /**
     * Fetches verification data by token and copies the role, identity and company fields onto the
     * stored user, leaving its other fields as they were.
     */
    protected void requestQYData()
    {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("userToken", AccountManager.getInstance(MainService.this).getUserInfo().getUserToken());
        Network.IDataListener dataListener = new Network.IDataListener()
        {

            @Override
            public void onAchieved(Object data)
            {
                UserInfo userInfo = (UserInfo) data;
                UserInfo userInfo_old = AccountManager.getInstance(MainService.this).getUserInfo();
                if (userInfo != null && userInfo_old != null)
                {
                    userInfo_old.setUserrole(userInfo.getUserrole());
                    userInfo_old.setCardno(userInfo.getCardno());
                    userInfo_old.setProfession(userInfo.getProfession());

                    userInfo_old.setCompanyname(userInfo.getCompanyname());
                    userInfo_old.setIndustry(userInfo.getIndustry());
                    userInfo_old.setIdentityflag(userInfo.getIdentityflag());
                    userInfo_old.setIdentityinfo(userInfo.getIdentityinfo());
                    userInfo_old.setIdentityfile(userInfo.getIdentityfile());

                    userInfo_old.setCompanyflag(userInfo.getCompanyflag());
                    userInfo_old.setCompanyinfo(userInfo.getCompanyinfo());
                    userInfo_old.setComname(userInfo.getComname());
                    userInfo_old.setComdesc(userInfo.getComdesc());
                    userInfo_old.setComindustry(userInfo.getComindustry());
                    userInfo_old.setComlegal(userInfo.getComlegal());

                    userInfo_old.setComlinkman(userInfo.getComlinkman());
                    userInfo_old.setCommobile(userInfo.getCommobile());
                    userInfo_old.setComdepart(userInfo.getComdepart());
                    userInfo_old.setComemail(userInfo.getComemail());

                }
                AccountManager.getInstance(MainService.this).setUserInfo(userInfo_old);

            }
        };
        Network.getData(params, Network.RequestID.verifyinfo, dataListener);
    }

    /**
     * Fetches four permission flags by user id and writes them onto the stored user only when at
     * least one is true; an all-false response leaves the previous flags unchanged.
     */
    protected void requestPermissionData()
    {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("uid", AccountManager.getInstance(MainService.this).getUserInfo().getUserId());
        Network.IDataListener dataListener = new Network.IDataListener()
        {

            @Override
            public void onAchieved(Object data)
            {
                UserInfo userInfo = (UserInfo) data;
                if (userInfo != null && (userInfo.isHqzx() || userInfo.isCsgj() || userInfo.isLszd() || userInfo.isZjpg()))
                {
                    UserInfo userInfo_old = AccountManager.getInstance(MainService.this).getUserInfo();
                    userInfo_old.setHqzx(userInfo.isHqzx());
                    userInfo_old.setCsgj(userInfo.isCsgj());
                    userInfo_old.setLszd(userInfo.isLszd());
                    userInfo_old.setZjpg(userInfo.isZjpg());
                    AccountManager.getInstance(MainService.this).setUserInfo(userInfo_old);
                }

            }
        };
        Network.getData(params, Network.RequestID.userpermissions, dataListener);
    }

    /**
     * Returning null means clients can start this service but get no binder when binding.
     */
    @Override
    public IBinder onBind(Intent paramIntent)
    {
        return null;
    }

}
