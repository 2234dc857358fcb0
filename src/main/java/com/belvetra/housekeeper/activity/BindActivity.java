/*
 * Links an external open identity, passed in through the intent as openId and openSource, to an
 * app account. The bind button follows doLogin, requestLoginData, doBind and getAccountInfo, then
 * requestQYData for one client build. The register button follows doRegOpen and then
 * getAccountInfo. Every step reads the user token from the UserInfo held by AccountManager, and
 * most steps write an updated copy back, so each request depends on the one before it having
 * stored its result. The progress view started in doLogin is stopped on each failure branch and
 * before the screen finishes.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.ErrorInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.ProgressView;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;

public class BindActivity extends BasicActivity {

    private LinearLayout btn_bind_reg;
    private TextView btn_bind;
    private String openId;
    private String openSource;

    private EditText et_name;
    private EditText et_password;
    private ProgressView mLoadingView;
    private String opensource;
    private String access_code;

    /**
     * The layout is set before the base class onCreate runs, so any view lookup done during base
     * setup finds the inflated views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.acticity_bind);
            super.onCreate(savedInstanceState);
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Reads the intent extras and wires both action buttons to this activity's onClick. The extras
     * "openSource" and "opensource" are separate keys that differ only in case, and each is stored
     * in its own field.
     */
    @Override
    public void initView() {
        try {

            this.openId = getIntent().getStringExtra("openId");
            this.openSource = getIntent().getStringExtra("openSource");

            btn_bind_reg = (LinearLayout) findViewById(R.id.btn_bind_reg);
            btn_bind_reg.setOnClickListener(this);
            btn_bind = (TextView) findViewById(R.id.btn_bind);
            btn_bind.setOnClickListener(this);

            et_name = (EditText) findViewById(R.id.et_name);

            et_password = (EditText) findViewById(R.id.et_password);

            opensource=getIntent().getStringExtra("opensource");
            access_code=getIntent().getStringExtra("access_code");
            mLoadingView = (ProgressView)findViewById(R.id.account_login_id_login_progress);

        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Trims both fields and stops with a short toast (duration 0 is Toast.LENGTH_SHORT) if either
     * is empty, so no request goes out with a blank credential.
     */
    void doLogin(){
        final String uid = et_name.getText().toString().trim();
        final String pwd = et_password.getText().toString().trim();
        if (uid.equals("")){
            Toast.makeText(this, getResources().getString(R.string.string_value_username_is_empty), 0).show();
            return;
        }
        if (pwd.equals("")){
            Toast.makeText(this, getResources().getString(R.string.string_value_password_is_empty), 0).show();
            return;
        }
         // The keyboard is hidden and the progress view started only when the progress view
         // exists, and the login request is sent in either case.
         if (mLoadingView != null) {
                // 显示正在登录对话框
                hideSoftInput(et_name.getWindowToken());
                mLoadingView.startProgress(getResources().getString(R.string.string_binding));
         }
        requestLoginData(uid, pwd);
    }

    /**
     * Logs in with the typed credentials. A 200 reply counts as success only when its status
     * equals "OK", ignoring case. Other replies show a failure toast or the server's ErrorInfo
     * detail and stop the progress view.
     */
    private void requestLoginData(final String uid,final String pwd) {
        try {
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("uid", uid);
            params.put("pwd", pwd);

            Network.getDatas(params, Network.RequestID.user_login, new Network.IData_Code_Listener() {
                @Override
                public void onAchieved(int code, Object data) {
                    if (code == 200) {
                        UserInfo info = (UserInfo) data;

                        if (info==null||info.getStatus()==null){
                            ToastUtil.show("登录失败");
                            mLoadingView.stopProgress();
                        }else if(!info.getStatus().equalsIgnoreCase("OK")){
                            mLoadingView.stopProgress();
                            ToastUtil.show("登录失败");
                        }else{
                            // The typed password is kept on the stored user so later steps can
                            // copy it forward. The login broadcast goes out before binding, and
                            // doBind then reads the token saved here.
                            info.setPassword(pwd);
                            AccountManager.getInstance(BindActivity.this).setUserInfo(info);
                            sendBroadcast(new Intent("com.fty.housekeeper.action.login"));
                            doBind();
                        }
                    } else {
                        ErrorInfo info = (ErrorInfo) data;
                        if (info != null)
                            ToastUtil.show(info.getDetail());
                        mLoadingView.stopProgress();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
            mLoadingView.stopProgress();
        }
    }

    /**
     * Fetches the full profile with the stored token and replaces the stored user with it. The
     * reply does not supply the token, verification flag, status and password, so these are copied
     * from the current stored user first.
     */
    void getAccountInfo() {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("userToken", AccountManager.getInstance(BindActivity.this).getUserInfo().getUserToken());

        Network.getDatas(params, Network.RequestID.account_info, new Network.IData_Code_Listener() {
            @Override
            public void onAchieved(int code, Object data) {
                if (code == 200) {
                    UserInfo info = (UserInfo) data;
                    if (info == null) {
                        ToastUtil.show("登录失败");
                        mLoadingView.stopProgress();
                    } else {
                        UserInfo userInfo=AccountManager.getInstance(BindActivity.this).getUserInfo();

                        info.setUserToken(userInfo.getUserToken());
                        info.setIsVerified(userInfo.getIsVerified());
                        info.setStatus(userInfo.getStatus());
                        info.setPassword(userInfo.getPassword());

                        // The push alias is set from the stored user's id before the stored user
                        // is replaced with the new profile.
                        JPushInterface.setAlias(BindActivity.this, 0, AccountManager.getInstance(BindActivity.this).getUserInfo().getUserId());
                        AccountManager.getInstance(BindActivity.this).setUserInfo(info);
                        // Only the fangjiaguanjia client build goes on to load verification data.
                        // Any other build closes the screen here.
                        if (Constants.app_client== Constants.client.fangjiaguanjia)
                            requestQYData();
                        else
                            finish();
                    }
                } else {
                    ErrorInfo info = (ErrorInfo) data;
                    if (info != null)
                        ToastUtil.show(info.getDetail());
                    mLoadingView.stopProgress();
                }
            }
        });
    }

    //请求认证信息
    protected void requestQYData() {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("userToken", AccountManager.getInstance(BindActivity.this).getUserInfo().getUserToken());
        Network.getData(params, Network.RequestID.verifyinfo, new Network.IDataListener() {
            @Override
            public void onAchieved(Object data) {
                UserInfo info = (UserInfo) data;
                UserInfo userInfo = AccountManager.getInstance(BindActivity.this).getUserInfo();
                if (info != null && userInfo != null) {
                    userInfo.setUserrole(info.getUserrole());
                    userInfo.setCardno(info.getCardno());
                    userInfo.setProfession(info.getProfession());
                    userInfo.setCompanyname(info.getCompanyname());
                    userInfo.setIndustry(info.getIndustry());
                    userInfo.setIdentityflag(info.getIdentityflag());
                    userInfo.setIdentityinfo(info.getIdentityinfo());
                    userInfo.setIdentityfile(info.getIdentityfile());
                    userInfo.setCompanyflag(info.getCompanyflag());
                    userInfo.setCompanyinfo(info.getCompanyinfo());

                    userInfo.setComname(info.getComname());
                    userInfo.setComdesc(info.getComdesc());
                    userInfo.setComindustry(info.getComindustry());
                    userInfo.setComlegal(info.getComlegal());
                    userInfo.setComlinkman(info.getComlinkman());
                    userInfo.setCommobile(info.getCommobile());
                    userInfo.setComdepart(info.getComdepart());
                    userInfo.setComemail(info.getComemail());
                }
                AccountManager.getInstance(BindActivity.this).setUserInfo(userInfo);
                mLoadingView.stopProgress();

                // EvaluatePriceActivity opens when either the weixin flag or the weibo flag is 1.
                // The screen finishes whether or not it opens.
                if (Util.weixinFlag==1)
                    NextActivity(EvaluatePriceActivity.class);
                else if (Util.weiboFlag==1)
                    NextActivity(EvaluatePriceActivity.class);

                finish();
            }
        });
    }

    /**
     * Binds the open identity to the account that just logged in. The openId is sent only when it
     * is non-empty, while openSource is always sent. The progress view stops before the reply is
     * checked, and success continues to getAccountInfo.
     */
    private void doBind(){
        RequestParams params=new RequestParams();
        params.put("apiKey", Util.getAppKey());
        if (Util.notEmpty(openId))
            params.put("openId", openId);
        params.put("openSource", openSource);
        params.put("userToken",AccountManager.getInstance(BindActivity.this).getUserInfo().getUserToken());
        Network.getDatas(params,Network.RequestID.bind_open,new Network.IData_Code_Listener() {
            @Override
            public void onAchieved(int code, Object data) {
                try {
                    mLoadingView.stopProgress();
                    if (code==200){
                        getAccountInfo();
                    }else{
                        ErrorInfo info=(ErrorInfo) data;
                        if (info!=null)
                            ToastUtil.show(info.getDetail());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LC.e(e);
                    mLoadingView.stopProgress();
                }

            }
        });
    }

    /**
     * A null token means the field is not attached to a window, so there is nothing to hide.
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Registers a new account from the open identity alone, with no user token. On an "OK" status
     * the returned user is stored first so that getAccountInfo can read its token.
     */
    private void doRegOpen(){
        RequestParams params=new RequestParams();
        params.put("apiKey", Util.getAppKey());
        if (Util.notEmpty(openId))
            params.put("openId", openId);
        params.put("openSource", openSource);
        Network.getDatas(params,Network.RequestID.reg_open,new Network.IData_Code_Listener() {
            @Override
            public void onAchieved(int code, Object data) {
                try {
                    mLoadingView.stopProgress();
                    if (code==200){
                        UserInfo info=(UserInfo) data;

                        if (info==null||info.getStatus()==null){
                            ToastUtil.show("注册新账号失败");
                            mLoadingView.stopProgress();
                        }else if(!info.getStatus().equalsIgnoreCase("OK")){
                            mLoadingView.stopProgress();
                            ToastUtil.show("注册新账号失败");
                        }else{
                            AccountManager.getInstance(BindActivity.this).setUserInfo(info);
                            getAccountInfo();
                        }
                    }else{
                        ErrorInfo info=(ErrorInfo) data;
                        if (info!=null)
                            ToastUtil.show(info.getDetail());
                        mLoadingView.stopProgress();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    LC.e(e);
                    mLoadingView.stopProgress();
                }
            }
        });
    }

    /**
     * Both network actions check connectivity first and return with a toast when offline, so no
     * request starts and no progress view is shown.
     */
    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.btn_bind:
                    if (!Util.checkNetwork(this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }
                    doLogin();
                    break;
                case R.id.btn_bind_reg:
                    if (!Util.checkNetwork(this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }
                    doRegOpen();
                    break;


                case R.id.ll_back:
                    this.finish();
                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
            mLoadingView.stopProgress();
        }


    }
}
