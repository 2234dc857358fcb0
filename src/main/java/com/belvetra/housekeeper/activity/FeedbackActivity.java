/*
 * Sends free-text feedback, an optional contact and device details to the server, then reports the
 * outcome. initView wires the confirm button, and a click on it checks the network before calling
 * requestData. requestData validates the content, shows the loading view and issues the request.
 * The reply goes to dealData, which maps a code-prefixed string to a message and closes the screen
 * on success.
 */
package com.belvetra.housekeeper.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.ProgressView;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;

public class FeedbackActivity extends BasicActivity {

    private EditText     et_content;
    private TextView     tv_confirm;
    private ProgressView mLoadingView;
    private EditText     et_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup made during the base
        // onCreate finds these views.
        setContentView(R.layout.acticity_feedback);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        et_content = (EditText) findViewById(R.id.et_content);
        et_contact = (EditText) findViewById(R.id.et_contact);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);

        tv_confirm.setOnClickListener(this);
        mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
    }

    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            int id = v.getId();
            // Both branches run after the base handling, and an exception from either is logged
            // rather than propagated.
            if (id == R.id.ll_back) {
                finish();
            } else if (id == R.id.tv_confirm) {
                if (!Util.checkNetwork(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                requestData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }

    }

    private void requestData() {
        try {
            // Empty content stops here with a toast, before the keyboard is hidden or anything is
            // sent.
            if (this.et_content.getText().toString() == null || this.et_content.getText().toString().length() == 0) {
                ToastUtil.show(R.string.pleaseEnterFeedbackContent);
                return;
            }

            // The keyboard is hidden and the loading view started only when the view was found in
            // the layout.
            if (mLoadingView != null) {
                hideSoftInput(this.et_content.getWindowToken());
                mLoadingView.startProgress("正在提交...");
            }
            UserInfo userInfo = AccountManager.getInstance(this).getUserInfo();
            RequestParams params = new RequestParams();
            params.put("key", Util.getAppKey());
            params.put("matchrand", "YOUR_MATCHRAND"); // MatchRand
            // uid is added only when the account has a non-empty user id.
            if (!Util.isEmpty(userInfo.getUserId())) {
                params.put("uid", userInfo.getUserId());
            }
            params.put("client", getString(R.string.app_name));
            params.put("versionname", "android");
            params.put("sn", Util.getAppID(this));
            params.put("version", Util.getVersionName(this));

            params.put("remark", this.et_content.getText().toString());
            params.put("contact", this.et_contact.getText().toString());
            // The device model and OS release go along with the feedback.
            params.put("telmodel", android.os.Build.MODEL); // 手机型号
            params.put("telosmodel", android.os.Build.VERSION.RELEASE); // 系统版本
            Network.getData(params, Network.RequestID.client_feedback, new Network.IDataListener() {

                @Override
                public void onAchieved(Object result) {
                    // The reply is handled before the loading view stops, so on success the screen
                    // is already finishing.
                    dealData(result);
                    mLoadingView.stopProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            mLoadingView.stopProgress();
        }

    }

    protected void dealData(Object result) {
        String info = "提交失败";
        String content = (String) result;

        if (content != null) {
            // The trimmed reply must split on '=' into exactly two parts. "0=ok" gives code "0"
            // and counts as success. "0=" drops its empty trailing part, gives length 1 and falls
            // back to the failure text.
            String[] code = content.trim().split("\\=");
            if (code != null && code.length == 2) {
                if (code[0].equalsIgnoreCase("0")) {
                    info = "提交成功";
                    ToastUtil.show("提交成功");
                    finish();
                    return;
                } else if (code[0].equalsIgnoreCase("3041")) {
                    info = "用户名或密码错误";
                } else if (code[0].equalsIgnoreCase("3050")) {
                    info = "添加的反馈已经存在";
                } else if (code[0].equalsIgnoreCase("4000")) {
                    info = "添加反馈失败";
                } else if (code[0].equalsIgnoreCase("3044")) {
                    info = "登陆异常，如有问题，请致电 0000-00000000";
                }
            }
        }
        ToastUtil.show(info);
    }

    private void hideSoftInput(IBinder token) {
        // A null token skips the call. HIDE_NOT_ALWAYS leaves the keyboard open if the user opened
        // it explicitly.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
