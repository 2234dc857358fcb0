/*
 * Lets the user edit one profile field, chosen by the integer "updateflag" extra, and sends the
 * change to the server. initView shapes the form for that flag, and onClick routes the submit
 * button. Flag 5 goes to checkPhone, which looks up the phone and opens the reset screen. Flag 3
 * goes to dealCode, which verifies an SMS pin and then calls requestData. Every other flag calls
 * requestData directly, which validates input and dispatches to account_update, phone_update or
 * password_reset. On success the cached UserInfo in AccountManager is changed and saved back, and
 * the pin fields pinInfo and verify_info plus the resend countdown are shared between the SMS
 * steps.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.ErrorInfo;
import com.belvetra.housekeeper.entity.PinInfo;
import com.belvetra.housekeeper.entity.Pin_Verify_Info;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.view.PicCodeDialog;
import com.belvetra.housekeeper.widget.Custom_Dialog;
import com.belvetra.housekeeper.widget.ProgressView;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * 更新昵称、邮箱、电话、密码、性别、实名名字、年月、城市
 */
public class UpdateUserInfoActivity extends BasicActivity implements PicCodeDialog.CallListenner{

    //1 昵称，2 邮箱，3 电话, 4 密码， 5 重置密码， 6性别， 7实名名字， 8 生日年月， 9所在城市
    private int updateflag;//更新标识参数
    private ProgressView mLoadingView;
    private TextView tv_title,tv_update,tv_tip,tv_city_go,tv_code;
    private EditText et_update,et_update_re,et_code;
    /**
     * User name taken from the launching intent; it is only forwarded to ResetPwdActivity in
     * checkPhone.
     */
    private String curUname;
    private LinearLayout ll_city,ll_code,ll_sex, ll_year,ll_city_go;
    private DatePicker dp_year;
    private RadioButton rb_man,rb_woman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception while setting the layout or running the base class's creation is logged
        // and swallowed, so the activity stays open instead of crashing.
        try {
            setContentView(R.layout.acticity_updateuserinfo);
            super.onCreate(savedInstanceState);
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
    }

    @Override
    public void initView() {
        try {
            // A missing extra gives 0, which matches no case of the switch below, so the form
            // keeps its layout defaults.
            updateflag=getIntent().getIntExtra("updateflag", 0);
            curUname=getIntent().getStringExtra("uname");
            et_update = (EditText) findViewById(R.id.et_update);
            et_update_re = (EditText) findViewById(R.id.et_update_re);
            ll_city_go = (LinearLayout) findViewById(R.id.ll_city_go);
            ll_city = (LinearLayout) findViewById(R.id.ll_city);
            ll_city_go.setOnClickListener(this);
            et_code = (EditText) findViewById(R.id.et_code);
            et_update.requestFocus();
            et_update.requestFocusFromTouch();
            ll_code = (LinearLayout) findViewById(R.id.ll_code);
            dp_year = (DatePicker) findViewById(R.id.dp_year);
            tv_city_go = (TextView) findViewById(R.id.tv_city_go);
            // One-shot timer: after 300 ms it asks the input method to show the keyboard for
            // et_update, then cancels itself so the timer thread does not linger.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) et_update.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_update, 0);
                    timer.cancel();
                }
            }, 300);

            tv_title = (TextView) findViewById(R.id.tv_title);
            tv_update = (TextView) findViewById(R.id.tv_update);
            tv_tip = (TextView) findViewById(R.id.tv_tip);
            tv_code = (TextView) findViewById(R.id.tv_code);
            mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
            ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
            ll_sex.setVisibility(View.GONE);
            ll_year = (LinearLayout) findViewById(R.id.ll_year);
            rb_man = (RadioButton) findViewById(R.id.rb_man);
            rb_woman = (RadioButton) findViewById(R.id.rb_woman);

            tv_update.setOnClickListener(this);
            tv_code.setOnClickListener(this);


            // Each flag picks which inputs are visible. Flags 6, 8 and 9 hide et_update and show
            // the sex radios, the date picker or the city row instead. Flag 4 adds a second
            // password field, and flag 5 hides the code row and relabels submit as the first step
            // of a reset.
            switch (updateflag) {
                case 1:
                    tv_title.setText("更新昵称");
                    et_update.setHint("您的昵称");
                    break;
                case 2:
                    tv_title.setText("更新电子邮件");
                    et_update.setHint("您的电子邮件");
                    tv_tip.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    et_update.setInputType(InputType.TYPE_CLASS_PHONE);
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_title.setText("更新手机号码");
                    et_update.setHint("请输入手机号码");
                    ll_code.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    et_update_re.setVisibility(View.VISIBLE);
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_title.setText("修改密码");
                    et_update.setHint("原密码");
                    et_update.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_update_re.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_update_re.setHint("新密码");
                    break;
                case 5:
                    et_update.setInputType(InputType.TYPE_CLASS_PHONE);
                    tv_tip.setVisibility(View.VISIBLE);
                    tv_title.setText("重置密码");
                    et_update.setHint("手机号");
                    ll_code.setVisibility(View.GONE);
                    tv_update.setText("下一步");
                    break;
                case 6:
                    ll_sex.setVisibility(View.VISIBLE);
                    et_update.setVisibility(View.GONE);
                    // A cached sex of 2 checks the woman button and any other value checks man,
                    // matching requestData, which sends 1 for man and 2 for woman.
                    if (AccountManager.getInstance(this).getUserInfo().getSex() == 2) {
                        rb_woman.setChecked(true);
                    } else {
                        rb_man.setChecked(true);
                    }
                    break;
                case 7:
                    tv_title.setText("更新姓名");
                    et_update.setHint("您的姓名");
                    break;
                case 8:
                    ll_year.setVisibility(View.VISIBLE);
                    et_update.setVisibility(View.GONE);
                    tv_title.setText("更新出生年月");
                    break;
                case 9:
                    ll_city.setVisibility(View.VISIBLE);
                    et_update.setVisibility(View.GONE);
                    tv_title.setText("更新所在城市");
                    break;
            }

        }catch (Exception ex){
         ex.printStackTrace();
            LC.e(ex);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reading the city on every resume means the label shows whatever is in the cached user
        // info when the user returns from the city list started in onClick; an empty city shows a
        // placeholder.
        if(updateflag == 9){
            UserInfo userInfo = AccountManager.getInstance(UpdateUserInfoActivity.this).getUserInfo();
            String wantCity = userInfo.getCity();
            if (Util.isEmpty(wantCity)) {
                wantCity = "您的城市";
            }
            tv_city_go.setText(wantCity);
        }
    }
    @Override
    public void onClick(View v) {
        try{
            super.onClick(v);
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.tv_update:
                    // The network check runs before any routing, so no request or progress spinner
                    // starts while offline.
                    if (!Util.checkNetwork(UpdateUserInfoActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }
                    // Flag 5 only checks the phone before moving to another screen, and flag 3
                    // must verify the SMS pin first; dealCode calls requestData itself once a pin
                    // token arrives.
                    if (updateflag == 5) {
                        checkPhone();
                    } else if (updateflag == 3) {
                        dealCode();
                    } else {
                        requestData();
                    }
                    break;
                case R.id.tv_code://发送验证码
                    if (!Util.checkNetwork(UpdateUserInfoActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }
                    // The phone number for the SMS pin is read from the main input field, the same
                    // one later sent as the new phone.
                    handleRetriveVerifyCode(et_update.getText().toString());
                    break;
                case R.id.ll_city_go:
                    Intent intent_city=new Intent(UpdateUserInfoActivity.this, CityListActivity.class);
                    // The city list is started with fromflg 2 and request code 1; the chosen city
                    // is picked up from user info in onResume.
                    intent_city.putExtra("fromflg",2);
                    startActivityForResult(intent_city,1);
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
            LC.e(e);
            mLoadingView.stopProgress();
        }
    }
    /**
     * Seconds left before the code button can be pressed again; reset to 60 on each successful
     * send.
     */
    private int mTimerPeriod = 60;// 计时器
    private Handler mHandler = new Handler();
    private PinInfo pinInfo;
    /**
     * Countdown tick run on mHandler once a second. It decrements first, so after a send shows
     * "(60)" the ticks show 59 down to 1. The sixtieth tick reaches 0 and restores the label and
     * clickability, about 60 seconds after the send.
     */
    private Runnable mPeriodRunnable = new Runnable() {

        @Override
        public void run() {
            mTimerPeriod--;

            if (mTimerPeriod > 0) {
                // Reapplied on every tick so the button stays disabled for the whole countdown.
                tv_code.setClickable(false);
                String period_tip = "重新获取验证码(" + mTimerPeriod + ")";
                tv_code.setText(period_tip);
                mHandler.postDelayed(this, 1000);
            } else {
                tv_code.setText("获取验证码");
                tv_code.setClickable(true);
            }
        }
    };
    /*****************************修改密码***********************************/
    void password_reset(RequestParams params, final String newpassword) {

        // Only status exactly 200 counts as success. The new password is then written into the
        // cached user info, which is saved back through setUserInfo so the stored copy matches
        // before the screen closes.
        Network.postDatas(params, Network.RequestID.password_reset, new Network.IData_Code_Listener() {

            @Override
            public void onAchieved(int statusCode, Object obj) {
                if (statusCode == 200) {
                    //更新免登陆信息
                    AccountManager.getInstance(UpdateUserInfoActivity.this).getUserInfo().setPassword(newpassword);
                    AccountManager.getInstance(UpdateUserInfoActivity.this)
                            .setUserInfo(AccountManager.getInstance(UpdateUserInfoActivity.this).getUserInfo());
                    ToastUtil.show("更新成功");
                    mLoadingView.stopProgress();
                    finish();
                } else {
                    // On failure the object is treated as ErrorInfo; when present its detail is
                    // shown and the token check is run with this activity, and the spinner stops
                    // in either case.
                    ErrorInfo errorInfo = (ErrorInfo) obj;
                    if (errorInfo != null) {
                        ToastUtil.show(errorInfo.getDetail());
                        errorInfo.checkToken(UpdateUserInfoActivity.this);
                    }
                    mLoadingView.stopProgress();
                }
            }
        });
    }
    /*****************************修改手机号码***********************************/
    void phone_update(RequestParams params, final String phone) {
        // Attaches the token obtained in dealCode; if no pin was verified, verify_info is null and
        // the request goes without pinToken.
        if (verify_info != null && Util.notEmpty(verify_info.getPinToken())) {
            params.put("pinToken", verify_info.getPinToken());
        }
        Network.postDatas(params, Network.RequestID.phone_update, new Network.IData_Code_Listener() {

            @Override
            public void onAchieved(int statusCode, Object obj) {

                // On 200 the new phone is stored in the cached user info and saved back, mirroring
                // password_reset.
                if (statusCode == 200) {
                    //更新免登陆信息
                    AccountManager.getInstance(UpdateUserInfoActivity.this).getUserInfo().setPhone(phone);
                    AccountManager.getInstance(UpdateUserInfoActivity.this)
                            .setUserInfo(AccountManager.getInstance(UpdateUserInfoActivity.this).getUserInfo());
                    ToastUtil.show("更新成功");
                    mLoadingView.stopProgress();
                    finish();
                } else {
                    ErrorInfo errorInfo = (ErrorInfo) obj;
                    if (errorInfo != null) {
                        ToastUtil.show(errorInfo.getDetail());
                        errorInfo.checkToken(UpdateUserInfoActivity.this);
                    }
                    mLoadingView.stopProgress();
                }

            }
        });
    }
    /*****************************更新用户信息***********************************/
    void account_update(int flag,RequestParams params,String content ,int contentNum) throws NoSuchAlgorithmException {
        // Builds the JSON body: unionUid always, plus one field chosen by flag. Flag 6 sends the
        // numeric contentNum, and flag 9 sends both the city text and the cached citycode. Any
        // flag not listed produces a body with only unionUid.
        JSONObject json = new JSONObject();
        json.put("unionUid", AccountManager.getInstance(this).getUserInfo().getUnionUid());
        if(flag==1){
            json.put("nickName", content);
        }else if(flag==7){
            json.put("realName", content);
        }else if(flag==6){
            json.put("sex", contentNum);
        }else if(flag==8){
            json.put("birthday", content);
        }else if(flag==2){
            json.put("email", content);
        }else if(flag==9){
            json.put("city", content);
            json.put("citycode", AccountManager.getInstance(this).getUserInfo().getCitycode());
        }

        String jsonStr = json.toJSONString();
        postDatas(flag,params,Network.RequestID.account_update,jsonStr,content,contentNum);
    }
    public void postDatas(final int flag,RequestParams requestParams, Network.RequestID requestID,String jsonStr
            ,final String content_str,final int content) throws NoSuchAlgorithmException {
        // The query string comes from RequestParams, for example apiKey and userToken, appended to
        // the endpoint URL, while the field change travels as the JSON body.
        String url = Network.getUrl(requestID, null);
        String paramStr = requestParams.toString();
        url += "?" + paramStr;
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON,jsonStr);
        Request request = new Request.Builder()
            .url(url)
            .post(body)
            .build();
        Call mcall =  client.newCall(request);
        // OkHttp runs these callbacks on a background thread, so UI work is passed to the
        // main-thread handler as message 0 for failure or 1 for success.
        mcall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UpdateUserInfoActivity.this.handler.sendEmptyMessage(0);
            }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int code = response.code();
                    // Reading the body as a string consumes and closes it; the returned text is
                    // not used.
                    response.body().string();
                    if(code ==200){
                        // Only flags 1, 7, 6, 8 and 2 change a cached field here; the save on the
                        // next line then runs for any 200 response.
                        if(flag==1){
                            AccountManager.getInstance(UpdateUserInfoActivity.this).getUserInfo().setNickName(content_str);
                        }else if(flag==7){
                            AccountManager.getInstance(UpdateUserInfoActivity.this).getUserInfo().setRealName(content_str);
                        }else if(flag==6){
                            AccountManager.getInstance(UpdateUserInfoActivity.this).getUserInfo().setSex(content);
                        }else if(flag==8){
                            AccountManager.getInstance(UpdateUserInfoActivity.this).getUserInfo().setBirthday(content_str);
                        }else if(flag==2){
                            AccountManager.getInstance(UpdateUserInfoActivity.this).getUserInfo().setEmail(content_str);
                        }
                        AccountManager.getInstance(UpdateUserInfoActivity.this)
                                .setUserInfo(AccountManager.getInstance(UpdateUserInfoActivity.this).getUserInfo());
                        UpdateUserInfoActivity.this.handler.sendEmptyMessage(1);
                    }else{
                        UpdateUserInfoActivity.this.handler.sendEmptyMessage(0);
                    }
                }
            });
    }
    /**
     * Content type for the JSON request body built in postDatas.
     */
    final static MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created while the activity is constructed, so it is bound to the main looper and may touch
     * views. Both outcomes stop the spinner and close the screen after the toast.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtil.show("更新失败");
            }else if (msg.what == 1){
                ToastUtil.show("更新成功");
            }
            mLoadingView.stopProgress();
            finish();
        }
    };

    private void requestData() {
        try {
            // The main field's text is read for every flag, though flags 6, 8 and 9 build their
            // value from other controls.
            String content = et_update.getText().toString();
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            // apiKey and userToken go into every request made from here, ending up in the query
            // string for account_update or in the params passed to Network for phone and password.
            params.put("userToken", AccountManager.getInstance(this).getUserInfo().getUserToken());
            switch (updateflag) {
                case 1://昵称
                    account_update(updateflag, params, content,-1);
                    break;
                case 2://邮箱
                    // An email rejected by StringToolkit sets the tip and returns before any
                    // request or spinner.
                    if(StringToolkit.isIllegalEmail(content)) {
                        tv_tip.setText("请填写正确的邮箱地址");
                        return;
                    }
                    params.put("email",content);
                    params.put("mtype", 2);
                    account_update(updateflag, params, content,-1);
                    break;
                case 3://电话
                    // The pattern requires exactly 11 digits, a leading 1 and a second digit from
                    // 3 to 9: "13812345678" passes, while "12345678901" fails on its second digit.
                    if(!StringMatches(content, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) return;
                    params.put("phone",content);
                    params.put("mtype", 2);
                    //调用修改电话号码
                    phone_update(params,content);
                    break;
                case 4://更新密码
                    // Both old and new passwords must be 6 to 16 ASCII letters or digits; the
                    // first failing field's message goes to tv_tip.
                    if(!StringMatches(content, "^[a-zA-Z0-9]{6,16}$", "原密码不能为空", "请输入6~16位密码")) return;
                    if(!StringMatches(et_update_re.getText().toString(), "^[a-zA-Z0-9]{6,16}$", "新密码不能为空", "请输入6~16位密码")) return;
                    params.put("oldPassword",content);
                    params.put("password",et_update_re.getText().toString());
                    //调用修改密码接口
                    password_reset(params,et_update_re.getText().toString());
                    break;
                case 6://性别
                    if(rb_man.isChecked()){
                        // Sex is sent as contentNum with an empty string content; 1 for man, 2 for
                        // woman.
                        account_update(updateflag, params, "",1);
                    }else{
                        account_update(updateflag, params, "",2);
                    }
                    break;
                case 7://实名
                    account_update(updateflag, params, content,-1);
                    break;
                case 8://出生年月
                    String temp="";
                    // DatePicker months are zero-based, so one is added and single digits are
                    // padded. For example, year 1990, month index 2 and day 5 produce "1990-03-05
                    // 12:00:00".
                    temp=(dp_year.getMonth()+1)+"";
                    if((dp_year.getMonth()+1)<10){
                        temp="0"+temp;
                    }
                    account_update(updateflag, params, dp_year.getYear()+"-"+temp+"-"+(dp_year.getDayOfMonth()<10?"0":"")+dp_year.getDayOfMonth()+" 12:00:00",-1);
                    break;
                case 9://所在城市
                    // City and citycode are taken from the cached user info, not from any input
                    // field, so whatever the city list stored there is what gets sent.
                    params.put("citycode", AccountManager.getInstance(this).getUserInfo().getCitycode());
                    params.put("mtype", 2);
                    account_update(updateflag, params, AccountManager.getInstance(this).getUserInfo().getCity(),-1);

                    break;

            }
            // Reached only when no validation returned early. The requests above are asynchronous,
            // so the spinner starts after they are queued, and their callbacks stop it.
            tv_tip.setText("");
            if (mLoadingView != null) {
                hideSoftInput(et_update.getWindowToken());
                mLoadingView.startProgress(getResources().getString(R.string.string_update));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            mLoadingView.stopProgress();
        }
    }

    /**
     * Returns true only for non-empty text that matches the whole regex, since String.matches
     * anchors the full string. Otherwise it writes the matching tip: null and "" both count as
     * empty.
     */
    private boolean StringMatches(String content, String regex, String emptyTip, String mismatchTip) {
        if (!TextUtils.isEmpty(content)) {
            if (content.matches(regex)) {
                return true;
            }
            tv_tip.setText(mismatchTip);
            return false;
        }
        tv_tip.setText(emptyTip);
        return false;
    }

    /**
     * Treats the object as a full UserInfo. A "success" status replaces the cached user info with
     * it and closes the screen, while any other status shows a failure toast.
     */
    protected void dealLoginData(Object obj) {
        try {
            UserInfo userinfo = (UserInfo) obj;
            if (userinfo != null && userinfo.getStatus() != null) {
                if (userinfo.getStatus().equals("success")) {
                    ToastUtil.show("更新成功");
                    AccountManager.getInstance(this).setUserInfo(userinfo);
                    finish();
                    mLoadingView.stopProgress();
                }else {
                    ToastUtil.show("更新失败");
                    mLoadingView.stopProgress();
                }
            } else {
                ToastUtil.show("更新失败");
            }
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
            mLoadingView.stopProgress();
        }
    }

    private void hideSoftInput(IBinder windowToken) {
        // A view not attached to a window has no token, so nothing is hidden; HIDE_NOT_ALWAYS
        // leaves the keyboard up if the user opened it explicitly.
        if (windowToken != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void handleRetriveVerifyCode(String tel) {
        try {
            // Validation uses the same phone pattern as requestData. The button is disabled right
            // after, so a second tap cannot send another SMS while the request is running.
            if (!StringMatches(tel, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) return;
            tv_code.setClickable(false);
            hideSoftInput(et_code.getWindowToken());
            // start to retrive verify code via network
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("type", "sms");
            params.put("action", "verify");
            params.put("phone", tel);

            // Extra product and signature fields are sent only for one client build configuration.
            if (Constants.app_client == Constants.client.jinzheng) {
                params.put("productName", "样例估值助手");
                params.put("signature", "样例科技");
            }
            if (mLoadingView != null) {
                mLoadingView.startProgress(getResources().getString(R.string.string_getcode));
            }
            Network.getDatas(params, Network.RequestID.send_phone_pin, new Network.IData_Code_Listener() {

                @Override
                public void onAchieved(int statusCode, Object obj) {
                    // Any 2xx counts as sent. The returned PinInfo is kept for dealCode, and the
                    // countdown starts at 60 with its first tick one second later.
                    if (statusCode >= 200 && statusCode <= 299) {
                        pinInfo = (PinInfo) obj;
                        if (pinInfo != null) {
                            ToastUtil.show("获取验证码成功");
                        }
                        // now start timer
                        mTimerPeriod = 60;
                        String period_tip = "重新获取验证码(" + mTimerPeriod + ")";
                        tv_code.setText(period_tip);
                        mHandler.postDelayed(mPeriodRunnable, 1000);
                    } else {//显示失败信息

                            ErrorInfo errorInfo = (ErrorInfo) obj;
                            // A 403 with "botDetected" carries a captcha state in its detail. A
                            // dialog is shown with this activity as listener, so passing it calls
                            // success() and retries the send; a missing key throws JSONException,
                            // which is printed and ignored.
                            if (statusCode == 403 && errorInfo != null && Util.notEmpty(errorInfo.getMessage()) && errorInfo.getMessage().equals("botDetected")) {
                                org.json.JSONObject detailObj = errorInfo.getDetailInfo();
                                if (detailObj != null) {
                                    String picCode;
                                    try {
                                        picCode = detailObj.getString("captchaState");
                                        if (Util.notEmpty(picCode)) {
                                            PicCodeDialog codeDialog = new PicCodeDialog(UpdateUserInfoActivity.this, picCode);
                                            codeDialog.setCallListenner(UpdateUserInfoActivity.this);
                                            codeDialog.show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (statusCode == 429 && errorInfo != null && Util.notEmpty(errorInfo.getMessage()) && errorInfo.getMessage().equals("rateLimitExceeded")) {
                                ToastUtil.show("发短信过于频繁，请24小时后再尝试");
                            } else if (statusCode == 409 && errorInfo != null && Util.notEmpty(errorInfo.getMessage()) && errorInfo.getMessage().equals("actionFailed")) {
                                ToastUtil.show("发送太频繁，请稍后再试");
                            } else if (errorInfo != null && Util.notEmpty(errorInfo.getMessage())) {
                                ToastUtil.show("获取验证码失败，请稍后再试(" + errorInfo.getMessage() + ")");
                            } else {
                                ToastUtil.show("获取验证码失败，请稍后再试");
                            }
                            // Any failure cancels a pending countdown tick and makes the button
                            // usable again, since it was disabled before the request.
                            mHandler.removeCallbacks(mPeriodRunnable);
                            tv_code.setText(getResources().getString(R.string.string_register_get_sms));
                            tv_code.setClickable(true);
                        }

                    // Runs for both success and failure, so the spinner started before the request
                    // always stops here.
                    mLoadingView.stopProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            mLoadingView.stopProgress();
        }
    }

    private void dealCode() {
        // A pin must have been sent first; without a PinInfo carrying a pinId only a toast is
        // shown and nothing is posted.
        if(pinInfo!=null&&!Util.isEmpty(pinInfo.getPinId())){
            if (mLoadingView != null) {
                hideSoftInput(et_update.getWindowToken());
                mLoadingView.startProgress(getResources().getString(R.string.string_register));
            }
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("pinId", pinInfo.getPinId());
            params.put("pinCode", et_code.getText().toString());
            Network.postDatas(params, Network.RequestID.verify_phone_pin, new Network.IData_Code_Listener() {

                @Override
                public void onAchieved(int statusCode, Object obj) {
                    if (statusCode >= 200 && statusCode <= 299) {
                        // The response is stored before its token is checked, and an empty token
                        // is treated like a wrong code. With a token, requestData runs the phone
                        // update and phone_update attaches it.
                        verify_info = (Pin_Verify_Info) obj;
                        if(Util.isEmpty(verify_info.getPinToken())){
                            ToastUtil.show("请输入正确的验证码");
                            mLoadingView.stopProgress();
                        }else{
                            requestData();
                        }
                    } else {
                        ToastUtil.show("请输入正确的验证码");
                        mLoadingView.stopProgress();
                    }
                }
            });
        }else{
            ToastUtil.show("请先获取正确的验证码信息");
        }

    }
    /**
     * Result of the last pin verification; set in dealCode and read by phone_update for its
     * pinToken.
     */
    Pin_Verify_Info verify_info;
    private void checkPhone() {
        final String content = et_update.getText().toString();

        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        // Validation happens after the params are built but before the spinner starts, so an
        // invalid number only updates tv_tip.
        if(!StringMatches(content, "^1[3-9]\\d{9}$", "手机号码不能为空", "请输入正确的手机号码")) return;
        params.put("verifyStr",content);
        params.put("type", 2);

        tv_tip.setText("");
        if (mLoadingView != null) {
            hideSoftInput(et_update.getWindowToken());
            mLoadingView.startProgress(getResources().getString(R.string.string_wait));
        }
        Network.getDatas(params, Network.RequestID.verify_user, new Network.IData_Code_Listener() {

            @Override
            public void onAchieved(int statusCode, Object obj) {
                mLoadingView.stopProgress();
                // Status 200 from the lookup shows the "number not registered" dialog. Any other
                // status opens ResetPwdActivity with the number and the user name from the
                // launching intent.
                if(statusCode==200){
                    new Custom_Dialog(UpdateUserInfoActivity.this)
                            .setTitle("无效的手机号码").setMsg("这个手机号码好像没有注册过，请确认您的手机号码。")
                            .setConfirmText("确认")
                            .show();
                }else{
                    Intent intent=new Intent(UpdateUserInfoActivity.this, ResetPwdActivity.class);
                    intent.putExtra("tel", content);
                    //将用户名传过去赋值
                    intent.putExtra("uname", curUname);
                    startActivity(intent);
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Removing the pending tick stops the countdown runnable from touching views after the
        // activity is gone.
        mHandler.removeCallbacks(mPeriodRunnable);
        super.onDestroy();
    }

    @Override
    public void success() {
        // Called by PicCodeDialog after the captcha step; it repeats the SMS request with the
        // phone currently in the main field.
        handleRetriveVerifyCode(et_update.getText().toString());
    }

    @Override
    public void fail() {

    }
}
