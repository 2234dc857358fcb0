/*
 * Lets the user turn alert pushes on or off for one estate, which arrives in the "einfo" extra.
 * Two tabs set flag to 1 or 2 and swap which of two switch panels is visible. Toggling any of the
 * four switches while a network is available starts a progress view and calls doEvaldemand_php
 * with a type of 1 or 2 and an op of "ins" (on) or "del" (off). That request sends the estate's
 * terms as JSON from jsonfromHouseInfo, the type as JSON from getpara, the device's JPush
 * registration ID, and an id built from the suitcode and flag. The reply is split as
 * "code|message", and the message is shown in a toast.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.AssessParam;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.ProgressView;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class YuJingActivity extends BasicActivity {
    private Switch sic_fjyb, sic_zjyb, sic_fjbd, sic_zjbd;
    private TextView tv_fjyb, tv_fjbd, tv_zjyb, tv_zjbd, tv_sale, tv_lease;
    private LinearLayout ll_fjselect, ll_zjselect;
    private int flag = 1;//1表示房价，2表示租金
    /**
     * Read from the "einfo" extra. doEvaldemand_php and jsonfromHouseInfo dereference it and its
     * term without checks, so the screen needs that extra with a term set.
     */
    private EstateInfo estateInfo;
    /**
     * Progress overlay. The switch handlers check it for null before starting it.
     */
    private ProgressView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Nothing is requested when the screen opens; requests go out only when a switch is
            // toggled.
            setContentView(R.layout.activity_yujing);
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    @Override
    public void initView() {
        try {
            estateInfo = (EstateInfo) getIntent().getSerializableExtra("einfo");

            mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);

            tv_sale = (TextView) findViewById(R.id.tv_sale);
            tv_lease = (TextView) findViewById(R.id.tv_lease);
            tv_sale.setOnClickListener(this);
            tv_lease.setOnClickListener(this);
            sic_fjyb = (Switch) findViewById(R.id.sic_fjyb);
            sic_fjbd = (Switch) findViewById(R.id.sic_fjbd);
            tv_fjyb = (TextView) findViewById(R.id.tv_fjyb);
            tv_fjbd = (TextView) findViewById(R.id.tv_fjbd);

            sic_zjyb = (Switch) findViewById(R.id.sic_zjyb);
            sic_zjbd = (Switch) findViewById(R.id.sic_zjbd);
            tv_zjyb = (TextView) findViewById(R.id.tv_zjyb);
            tv_zjbd = (TextView) findViewById(R.id.tv_zjbd);
            ll_fjselect = (LinearLayout) findViewById(R.id.ll_fjselect);
            ll_zjselect = (LinearLayout) findViewById(R.id.ll_zjselect);
            // The sale panel is shown first, which matches the starting flag of 1.
            ll_fjselect.setVisibility(View.VISIBLE);
            ll_zjselect.setVisibility(View.GONE);

            sic_fjyb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // With no network the switch returns to its previous position and nothing is
                    // sent.
                    if (!Util.checkNetwork(YuJingActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        // The listener is detached around setChecked so the revert does not call
                        // this method again and send the opposite request.
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(this);
                        return;
                    } else {
                        if (isChecked) {
                            if (mLoadingView != null) {
                                mLoadingView.startProgress("正在更新预警，请稍后...");
                            }
                            // This switch sends type 1. The sale or rent choice travels
                            // separately, through flag in uuid.
                            doEvaldemand_php(1, "ins");
                        } else {
                            if (mLoadingView != null) {
                                mLoadingView.startProgress("正在关闭已经定制的推送，请稍后...");
                            }
                            doEvaldemand_php(1, "del");
                        }
                    }
                }
            });

            // Handled like the switch above but with type 2, and turning it on also opens another
            // screen.
            sic_fjbd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!Util.checkNetwork(YuJingActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(this);
                        return;
                    } else {
                        if (isChecked) {
                            if (mLoadingView != null) {
                                mLoadingView.startProgress("正在更新预警，请稍后...");
                            }
                            doEvaldemand_php(2, "ins");
                            // The second screen opens with the same estate without waiting for the
                            // reply, so the reply's toast can appear while that screen is in
                            // front.
                            Intent intent = new Intent(YuJingActivity.this, YuJingFWActivity.class);
                            intent.putExtra("einfo", estateInfo);
                            startActivity(intent);
                        } else {
                            if (mLoadingView != null) {
                                mLoadingView.startProgress("正在关闭已经定制的推送，请稍后...");
                            }
                            doEvaldemand_php(2, "del");
                        }
                    }
                }
            });

            // Same handling and the same type 1 as the first switch; only the current flag makes
            // its uuid different.
            sic_zjyb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!Util.checkNetwork(YuJingActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(this);
                        return;
                    } else {
                        if (isChecked) {
                            if (mLoadingView != null) {
                                mLoadingView.startProgress("正在更新预警，请稍后...");
                            }
                            doEvaldemand_php(1, "ins");
                        } else {
                            if (mLoadingView != null) {
                                mLoadingView.startProgress("正在关闭已经定制的推送，请稍后...");
                            }
                            doEvaldemand_php(1, "del");
                        }
                    }
                }
            });

            // Same handling and type 2 as the second switch, but it opens no other screen.
            sic_zjbd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!Util.checkNetwork(YuJingActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        buttonView.setOnCheckedChangeListener(null);
                        buttonView.setChecked(!isChecked);
                        buttonView.setOnCheckedChangeListener(this);
                        return;
                    } else {
                        if (isChecked) {
                            if (mLoadingView != null) {
                                mLoadingView.startProgress("正在更新预警，请稍后...");
                            }
                            doEvaldemand_php(2, "ins");
                        } else {
                            if (mLoadingView != null) {
                                mLoadingView.startProgress("正在关闭已经定制的推送，请稍后...");
                            }
                            doEvaldemand_php(2, "del");
                        }
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * countmail becomes the push type and op chooses between "ins" and "del". uuid is built from
     * the suitcode and the current tab flag, so the value sent depends on which tab was selected
     * when the switch was toggled.
     */
    void doEvaldemand_php(int countmail, final String op) {
        RequestParams params = new RequestParams();
        params.put("key", Util.getAppKey());
        params.put("uuid", estateInfo.getSuitcode() + flag);
        params.put("city", estateInfo.getTerm().getCity());
        params.put("query", jsonfromHouseInfo());
        params.put("push_para", getpara(countmail));
        params.put("token", JPushInterface.getRegistrationID(this));
        params.put("sn", Util.getAppID(this));
        params.put("source", "fcgj");
        params.put("op", op);
        params.put("suitcode", estateInfo.getSuitcode());
        params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
        params.put("psource", 3);

        Network.getData(params, Network.RequestID.evaldemand_php,
                new Network.IDataListener() {
                    @Override
                    public void onAchieved(Object object) {
                        try {
                            // The progress view is stopped before the reply is parsed, so it
                            // closes even if parsing fails.
                            mLoadingView.stopProgress();
                            String result = (String) object;
                            if (result != null) {

                                // Expects "code|message"; for example, "1|ok" splits into "1" and
                                // "ok" and shows "ok". Either code shows the message, and a reply
                                // that does not split into exactly two parts shows nothing.
                                String[] parts = result.trim().split("\\|");
                                if (parts != null && parts.length == 2) {
                                    if (parts[0].equalsIgnoreCase("1")) {
                                        ToastUtil.show(""+parts[1]);
                                    } else {
                                        ToastUtil.show(""+parts[1]);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LC.e(e);
                        }
                    }
                });
    }

    /**
     * Wraps the type in a JSON object with a string value: 2 gives {"type":"2"}.
     */
    protected String getpara(int countmail) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", countmail + "");
        String str_tmp = JSON.toJSONString(map);
        return str_tmp;
    }

    /**
     * Builds the query JSON from the estate's terms. Text fields that are empty and numeric fields
     * that are not above zero are left out.
     */
    protected String jsonfromHouseInfo() {
        AssessParam term = estateInfo.getTerm();
        Map<String, String> map = new HashMap<String, String>();
        map.put("city", term.getCity());
        // A community code wins over GPS. When hacode is set, haname is added if present and gps
        // is skipped; gps is sent only when hacode is empty.
        if (!Util.isEmpty(term.getHacode())) {
            map.put("hacode", term.getHacode());
            if (!Util.isEmpty(term.getHaname()))
                map.put("haname", term.getHaname());
        } else if (!Util.isEmpty(term.getGps()))
            map.put("gps", term.getGps());
        // location falls back to haname when empty, even if haname is itself empty.
        if (!Util.isEmpty(term.getLocation())) {
            map.put("location", term.getLocation());
        } else {
            map.put("location", term.getHaname());
        }


        if (!Util.isEmpty(term.getDist_code()))
            map.put("dist_code", term.getDist_code());

        // Each numeric field is sent only when it is above zero, so zero counts as not set. For
        // example, a bldgarea of 89.5 is sent as "89.5" and a floor of 0 is left out.
        if (term.getProptype() > 0) {
            map.put("proptype", term.getProptype() + "");
        }

        if (term.getBldgarea() > 0.0f) {
            map.put("bldgarea", term.getBldgarea() + "");
        }

        if (term.getFloor() > 0) {
            map.put("floor", term.getFloor() + "");
        }

        if (term.getHeight() > 0) {
            map.put("height", term.getHeight() + "");
        }

        if (term.getFacecode() > 0) {
            map.put("facecode", term.getFacecode() + "");
        }

        if (!Util.isEmpty(term.getInt_deco())) {
            map.put("int_deco", term.getInt_deco());
        }

        if (term.getBr() > 0) {
            map.put("br", term.getBr() + "");
        }
        if (term.getLr() > 0) {
            map.put("lr", term.getLr() + "");
        }
        if (term.getBa() > 0) {
            map.put("ba", term.getBa() + "");
        }
        if (term.getBuildyear() > 0) {
            map.put("buildyear", term.getBuildyear() + "");
        }
        if (term.getProprt() > 0) {
            map.put("proprt", term.getProprt() + "");
        }
        if (term.getStrucode() > 0) {
            map.put("strucode", term.getStrucode() + "");
        }
        if (term.getBldgtype() > 0) {
            map.put("bldgtype", term.getBldgtype() + "");
        }

        // These two fixed keys are added to every query.
        map.put("test-update", "1");
        map.put("test", "test");

        String str_tmp = JSON.toJSONString(map);
        return str_tmp;
    }

    /**
     * tv_sale sets flag to 1, highlights the left tab and shows the first panel; tv_lease does the
     * mirror with flag 2. The chosen flag stays set and is read by later switch requests in their
     * uuid.
     */
    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.tv_sale:
                    tv_sale.setBackgroundResource(R.drawable.selector_city_bg_left_yujing);
                    tv_sale.setTextColor(getResources().getColor(R.color.white));
                    tv_lease.setBackgroundResource(0);
                    tv_lease.setTextColor(getResources().getColor(R.color.basic));
                    flag = 1;
                    ll_fjselect.setVisibility(View.VISIBLE);
                    ll_zjselect.setVisibility(View.GONE);
                    break;
                case R.id.tv_lease:
                    tv_sale.setBackgroundResource(0);
                    tv_sale.setTextColor(getResources().getColor(R.color.basic));
                    tv_lease.setBackgroundResource(R.drawable.selector_city_bg_right_yujing);
                    tv_lease.setTextColor(getResources().getColor(R.color.white));
                    flag = 2;
                    ll_fjselect.setVisibility(View.GONE);
                    ll_zjselect.setVisibility(View.VISIBLE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }
}
