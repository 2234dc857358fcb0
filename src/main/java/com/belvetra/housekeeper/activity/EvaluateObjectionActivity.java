/*
 * Collects an objection to a valuation and posts it to the server. The launching intent supplies
 * the report and suit codes, a mode flag and a reference value in wanyuan or yuan. The mode
 * decides which of the two serves as the price hint and as the basis for range checks. Three type
 * buttons set yiyiflg through their tags. The submit button first checks the network, then
 * submitObjection validates the inputs by type before subyiyi builds and posts the request. The
 * yirequstflag guard stops a second request from starting while one is outstanding, and a success
 * reply closes the screen.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.ResultInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.util.UIWorker;
import com.ixlezo.entity.UserInfo;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;

@SuppressWarnings("deprecation")
public class EvaluateObjectionActivity extends BasicActivity {

    private Button      btnpiangao;
    private Button      btnpiandi;
    private Button      btnqita;
    private EditText    etyijian;
    private EditText    etprice;
    private String      suitCode;
    private String      reportid;
    private TextView      btnsubmit;
    private TextView    tv_wanyuan_title;
    /**
     * Read from the "flag" extra with a default of 1. A value of 1 selects wanyuan as reference
     * and hint, and any other value selects yuan. It is also sent as appraisalflag.
     */
    private int         flag;
    /**
     * Stays 0 until a type button is clicked, then becomes 1, 2 or 3 from that button's tag. It
     * decides which inputs submitObjection requires and is sent as yyflag.
     */
    private int         yiyiflg;
    private String      wanyuan;
    private String      yuan;
    private UIWorker    mUiWorker;
    private boolean     yirequstflag;                                           // 正在提交，防止重复提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_objection);
        mUiWorker = new UIWorker(this);
        Intent i = getIntent();
        this.etprice = (EditText) findViewById(R.id.etprice);
        this.btnpiangao = (Button) findViewById(R.id.btnpiangao);
        // These tags are copied into yiyiflg on click, so 1, 2 and 3 are the objection type codes
        // the server receives.
        btnpiangao.setTag(Integer.valueOf(1));
        btnpiandi = (Button) findViewById(R.id.btnpiandi);
        btnpiandi.setTag(Integer.valueOf(2));
        btnqita = (Button) findViewById(R.id.btnqita);
        btnqita.setTag(Integer.valueOf(3));
        etyijian = (EditText) findViewById(R.id.etyijian);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_wanyuan_title = (TextView) findViewById(R.id.tv_wanyuan_title);
        this.btnsubmit = (TextView) findViewById(R.id.btnsubmit);

        iv_back.setOnClickListener(this);
        btnpiangao.setOnClickListener(this);
        btnpiandi.setOnClickListener(this);
        btnqita.setOnClickListener(this);
        btnsubmit.setOnClickListener(this);
        // Only flag 1 uses wanyuan and only flag 2 changes the unit label. Any other value behaves
        // like 2 for the hint and the range checks, but keeps the layout's label.
        flag = i.getIntExtra("flag", 1);
        wanyuan = i.getStringExtra("wanyuan");
        yuan = i.getStringExtra("yuan");
        suitCode = i.getStringExtra("suitCode");
        reportid = i.getStringExtra("reportid");
        if (flag == 1) {
            etprice.setHint(wanyuan + "");
        } else {
            // The yuan hint is applied only when non-empty; otherwise the layout's own hint stays.
            if (!TextUtils.isEmpty(yuan)) {
                etprice.setHint(yuan);
            }
        }
        if (flag == 2) {
            tv_wanyuan_title.setText("元/月");
        }
    }

    /**
     * 重置button
     */
    private void resetBtn() {
        btnpiangao.setBackground(getResources().getDrawable(R.drawable.oval_normal));
        btnpiangao.setTextColor(getResources().getColor(R.color.gray_mid));
        btnpiandi.setBackground(getResources().getDrawable(R.drawable.oval_normal));
        btnpiandi.setTextColor(getResources().getColor(R.color.gray_mid));
        btnqita.setBackground(getResources().getDrawable(R.drawable.oval_normal));
        btnqita.setTextColor(getResources().getColor(R.color.gray_mid));
    }

    /**
     * 提交异议报告
     */
    private void submitObjection() {
        try {
            // yiyiflg is still 0 here when no type button has been clicked yet.
            if (yiyiflg == 0) {
                ToastUtil.show("请选择偏高、偏低或其他");
            } else if (yiyiflg == 1 || yiyiflg == 2) {
                // Types 1 and 2 require a price, while the note is optional.
                if (Util.isEmpty(etprice.getText().toString())) {
                    ToastUtil.show("请输入预期价格");
                } else {
                    // 有效数据返回true，真为true；
                    boolean ispv = false;
                    double exprice = 0;
                    try {
                        String priceStr = etprice.getText().toString();
                        exprice = Double.parseDouble(priceStr);
                        double pv = 0;
                        // The reference comes from wanyuan or yuan according to flag, with commas
                        // removed, so "1,200" parses to 1200.
                        if (flag == 1) {
                            pv = Double.parseDouble(wanyuan.replace(",", ""));
                        } else {
                            pv = Double.parseDouble(yuan.replace(",", ""));
                        }
                        // The price must be positive and lie within half to one and a half times
                        // the reference. With pv 1200, prices from 600 to 1800 pass and 500 fails.
                        if (exprice > 0 && exprice >= pv * 0.5 && exprice <= pv * 1.5) {
                            ispv = true;
                        } else {
                            ispv = false;
                        }
                    } catch (Exception e) {
                        // A missing reference or a non-numeric price lands here and leaves ispv
                        // false. The user then sees the deviation message and nothing is
                        // submitted.
                        e.printStackTrace();
                        LC.e(e);
                    }

                    // 非数值穿越，可提交网络请求
                    if (ispv) {
                        subyiyi(yiyiflg, flag, exprice, etyijian.getText().toString());
                    } else {
                        ToastUtil.show("您输入的数值严重偏离市场价值，请输入真实数据。");
                    }
                }
            } else if (yiyiflg == 3) {
                // 有效数据返回true，真为true；
                boolean ispv = true;
                // Type 3 requires a note but not a price. An empty price is sent as 0 with no
                // range check.
                if (Util.isEmpty(etyijian.getText().toString())) {
                    ToastUtil.show("请输入异议说明");
                } else {

                    // 数值穿越判断
                    double exprice = 0;
                    String priceStr = etprice.getText().toString();
                    if (!Util.isEmpty(priceStr)) {
                        // A non-numeric price throws here. The outer handler catches and logs it,
                        // and nothing is submitted.
                        exprice = Double.parseDouble(priceStr);
                        double pv = 0;
                        if (flag == 1) {
                            pv = Double.parseDouble(wanyuan.replace(",", ""));
                        } else {
                            pv = Double.parseDouble(yuan.replace(",", ""));
                        }
                        if (exprice > 0 && exprice >= pv * 0.5 && exprice <= pv * 1.5) {
                            ispv = true;
                        } else {
                            ispv = false;
                        }

                        // 非数值穿越，可提交网络请求
                        if (!ispv && !Util.isEmpty(priceStr)) {
                            Toast.makeText(EvaluateObjectionActivity.this, "您输入的数值严重偏离市场价值，请输入真实数据。", Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                    }
                    subyiyi(yiyiflg, flag, exprice, etyijian.getText().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * 提交异议
     */
    private void subyiyi(int yyflag, int appraisalflag, double exprice, String note) {
        // The dialog is shown before the checks run. The reportid check hides it again before
        // returning.
        mUiWorker.showProgressDialog();
        try {
            if (Util.isEmpty(reportid)) {
                ToastUtil.show("正在获取数据，请稍等一下");
                mUiWorker.hideProgressDialog();
                return;
            }
            // The guard is set before posting. It is cleared only on a non-success reply or an
            // exception, so taps while a request is outstanding are ignored.
            if (yirequstflag) {
                return;
            }
            yirequstflag = true;
            UserInfo userInfo = AccountManager.getInstance(this).getUserInfo();
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("suitcode", suitCode);
            params.put("reportid", reportid);
            params.put("yyflag", yyflag);
            params.put("appraisalflag", appraisalflag);
            params.put("exprice", exprice);
            params.put("note", note);
            params.put("uid", userInfo.getUserId());

            Network.postData(params, Network.RequestID.add_feedback, new Network.IDataListener() {
                @Override
                public void onAchieved(Object result) {
                    String msg = "提交失败，请稍后再试";
                    ResultInfo resultInfo = (ResultInfo) result;
                    mUiWorker.hideProgressDialog();
                    // On success the screen closes and the guard stays set. Otherwise a present
                    // status lets the server's dataInfo replace the default text, and the guard is
                    // cleared so the user can retry.
                    if (resultInfo != null && resultInfo.getStatus() != null) {
                        if (resultInfo.getStatus().equals("success")) {
                            finish();
                            return;
                        }
                        msg = resultInfo.getDataInfo();
                    }
                    ToastUtil.show(msg);
                    yirequstflag = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            mUiWorker.hideProgressDialog();
            yirequstflag = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, then the clicked view is matched by identity against the
        // fields.
        super.onClick(v);
        if (v == btnpiangao) {
            objectionTypeClick(btnpiangao);
        } else if (v == btnpiandi) {
            objectionTypeClick(btnpiandi);
        } else if (v == btnqita) {
            objectionTypeClick(btnqita);
        } else if (v == iv_back) {
            finish();
        } else if (v == btnsubmit) {
            submit();
        }
    }

    /**
     * 异议类型点击
     */
    private void objectionTypeClick(Button btn) {
        yiyiflg = (Integer) btn.getTag();
        // All three buttons are returned to the unselected look first, so only the clicked one
        // ends up highlighted.
        resetBtn();
        btn.setTextColor(getResources().getColor(R.color.basic));
        // The pressed background depends on Constants.app_client. Clients other than the two named
        // ones get oval_select.
        if (Constants.app_client == Constants.client.lvdi) {
            btn.setBackgroundResource(R.drawable.btn_yiyi_ld_press);
        } else if (Constants.app_client == Constants.client.jinzheng) {
            btn.setBackgroundResource(R.drawable.btn_yiyi_jz_press);
        } else {
            btn.setBackground(getResources().getDrawable(R.drawable.oval_select));
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // Without a network, a toast is shown and validation never runs.
        if (!Util.checkNetwork(this)) {
            ToastUtil.show(R.string.no_active_network);
            return;
        }
        submitObjection();
    }
}
