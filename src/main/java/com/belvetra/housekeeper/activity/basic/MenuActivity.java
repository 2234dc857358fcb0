/*
 * Base activity for the bottom menu tabs. initView binds four tab text views, picks the manage
 * tab's icon and label from Constants.app_client, and makes this activity their click listener.
 * onClick opens a screen for each tab, sending the manage tab to the login screen while the user
 * is not logged in. Back must be pressed twice within 2000 ms to close the app through
 * app.finishAll.
 */
package com.belvetra.housekeeper.activity.basic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.EvaluatePriceActivity;
import com.belvetra.housekeeper.activity.FaXianActivity;
import com.belvetra.housekeeper.activity.LoginActivity;
import com.belvetra.housekeeper.activity.ManageActivity;
import com.belvetra.housekeeper.activity.MeActivity;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.util.Constants;
import com.seltarel.AccountManager;

public class MenuActivity extends BasicActivity implements View.OnClickListener {
    public TextView tv_quick;
    public TextView tv_manage;
    public TextView tv_yiyi;
    public TextView tv_me;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化。
     */
    @Override
    public void initView() {
        try {
            tv_quick = (TextView) findViewById(R.id.tv_quick);
            tv_manage = (TextView) findViewById(R.id.tv_manage);
            tv_yiyi = (TextView) findViewById(R.id.tv_yiyi);
            tv_me = (TextView) findViewById(R.id.tv_me);

            // The lvdi client shows an approval icon and the label "申请审批"; every other client
            // shows the manage icon and "管家".
            if (Constants.app_client == Constants.client.lvdi) {
                tv_manage.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.shenpi), null, null);
                tv_manage.setText("申请审批");
            } else {
                tv_manage.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.manage), null, null);
                tv_manage.setText("管家");
            }

            // A layout may lack any tab, so only the views that were found get a listener.
            if (tv_quick != null) {
                tv_quick.setOnClickListener(this);
            }
            if (tv_manage != null) {
                tv_manage.setOnClickListener(this);
            }
            if (tv_yiyi != null) {
                tv_yiyi.setOnClickListener(this);
            }
            if (tv_me != null) {
                tv_me.setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * 点击。
     */
    @Override
    public void onClick(View v) {
        try {
            // The super call runs first; ids that match none of the tabs below are left to it.
            super.onClick(v);
            int viewid = v.getId();
            if (viewid == R.id.tv_quick) {
                //快速评估
                NextActivity(EvaluatePriceActivity.class);
            } else if (viewid == R.id.tv_manage) {
                //房产管家
                if (AccountManager.getInstance(getApplicationContext()).isLogin()) {
                    NextActivity(ManageActivity.class);
                } else {
                    NextActivity(LoginActivity.class);
                }
            } else if (viewid == R.id.tv_yiyi) {
                //发现
                NextActivity(FaXianActivity.class);
            } else if (viewid == R.id.tv_me) {
                //我
                NextActivity(MeActivity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts at 0, so the first back press always exceeds 2000 ms and only shows the toast.
     */
    private long clickTime = 0L;//记录点击时间
    @Override
    public void onBackPressed() {
        // For example, a press at time t shows the toast; a second press at t + 1500 exits, while
        // one at t + 2500 shows the toast again and restarts the timer.
        if (System.currentTimeMillis() - clickTime > 2000) {
            ToastUtil.show("再按一次退出房产管家");
            clickTime = System.currentTimeMillis();
            return;
        } else {
            // After the default back handling, all activities tracked by app are closed, not only
            // this one.
            super.onBackPressed();
            finish();
            app.finishAll();
        }
    }
}
