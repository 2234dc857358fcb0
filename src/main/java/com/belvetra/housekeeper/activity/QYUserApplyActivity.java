/*
 * Collects a company's certification details in a form and submits them to the server, with the
 * fields prefilled from the stored user profile. initView fills the fields. It locks the form when
 * the stored company flag is 1 or 2, and shows the rejection reason when the flag is -1. Tapping
 * apply checks the network, then requestData validates and posts the form. On a "success" status,
 * requestQYData fetches the verification record, copies it into the stored profile and opens
 * EvaluatePriceActivity. The spinner listener and requestData share the selected industry through
 * a field.
 */
package com.belvetra.housekeeper.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.ResultInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.Custom_Dialog;
import com.belvetra.housekeeper.widget.HangYeSpanner;
import com.belvetra.housekeeper.widget.ProgressView;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 企业用户申请认证
 */
public class QYUserApplyActivity extends BasicActivity {
    private EditText et_company_all,et_company_jc,et_lianxiren_name, et_email, et_tel, et_bumen,et_hangye,et_legal_person;
    private TextView btn_apply;
    private HangYeSpanner spinnerhangye;
    private ImageView iv_hangye;
    /**
     * Industry label from the spinner's selected position; it stays null until onItemSelected
     * runs, and requestData refuses to submit while it is empty.
     */
    private String industry;
    private ProgressView mLoadingView;
    private LinearLayout ll_shenfen;
    private Parcelable choosephoto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The layout is inflated before super.onCreate, so any view lookups made while the
            // base class is being created find the views of activity_qyuserapply.
            setContentView(R.layout.activity_qyuserapply);
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            // Exceptions are printed and logged through LC and not rethrown, so a failure leaves
            // the activity open with whatever setup had already completed.
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Looks up every view and registers this activity as click listener for ll_shenfen and
     * btn_apply. It then prefills each field from the stored UserInfo, skipping empty values so
     * the layout hints stay visible.
     */
    @Override
    public void initView() {
        try {
            et_company_all = (EditText) findViewById(R.id.et_company_all);
            et_company_jc = (EditText) findViewById(R.id.et_company_jc);
            mLoadingView = (ProgressView) findViewById(R.id.account_login_id_login_progress);
            et_lianxiren_name = (EditText) findViewById(R.id.et_lianxiren_name);
            et_email = (EditText) findViewById(R.id.et_email);
            et_tel = (EditText) findViewById(R.id.et_tel);
            et_bumen = (EditText) findViewById(R.id.et_bumen);
            btn_apply = (TextView) findViewById(R.id.btn_apply);
            et_hangye = (EditText) findViewById(R.id.et_hangye);
            et_legal_person = (EditText) findViewById(R.id.et_legal_person);
            ll_shenfen = (LinearLayout) findViewById(R.id.ll_shenfen);
            ll_shenfen.setOnClickListener(this);
            btn_apply.setOnClickListener(this);
            spinnerhangye = (HangYeSpanner) findViewById(R.id.spinnerhangye);
            iv_hangye = (ImageView) findViewById(R.id.iv_hangye);
            // If getUserInfo returns null, the next getter throws and the catch at the end
            // swallows it, leaving the lock-out, dialog and spinner setup undone.
            UserInfo userInfo = AccountManager.getInstance(this).getUserInfo();
            String comdesc = userInfo.getComdesc();
            if (!Util.isEmpty(comdesc))
                et_company_all.setText(comdesc);
            String comname = userInfo.getComname();
            if (!Util.isEmpty(comname))
                et_company_jc.setText(comname);
            String comindustry = userInfo.getComindustry();
            if (!Util.isEmpty(comindustry))
                et_hangye.setText(comindustry);
            String comlegal = userInfo.getComlegal();
            if (!Util.isEmpty(comlegal))
                et_legal_person.setText(comlegal);
            String comlinkman = userInfo.getComlinkman();
            if (!Util.isEmpty(comlinkman))
                et_lianxiren_name.setText(comlinkman);
            String commobile = userInfo.getCommobile();
            if (!Util.isEmpty(commobile))
                et_tel.setText(commobile);
            String comdepart = userInfo.getComdepart();
            if (!Util.isEmpty(comdepart))
                et_bumen.setText(comdepart);
            String comemail = userInfo.getComemail();
            if (!Util.isEmpty(comemail))
                et_email.setText(comemail);
            // A company flag of 1 or 2 counts as already applied: the apply button is hidden and
            // the fields are disabled. Any other value, for example 0 or -1, leaves the form
            // editable and shows the industry arrow.
            if (userInfo.getCompanyflag() != 1 && userInfo.getCompanyflag() != 2) {
                //未申请认证
                iv_hangye.setVisibility(View.VISIBLE);
            } else {
                //已申请认证
                btn_apply.setVisibility(View.GONE);
                et_company_all.setEnabled(false);
                et_company_jc.setEnabled(false);
                et_legal_person.setEnabled(false);
                et_lianxiren_name.setEnabled(false);
                et_email.setEnabled(false);
                et_tel.setEnabled(false);
                et_bumen.setEnabled(false);
                et_hangye.setEnabled(false);
                et_email.setEnabled(false);
                spinnerhangye.setVisibility(View.GONE);
                iv_hangye.setVisibility(View.GONE);
                // The industry is read again from AccountManager. When it is empty, the literal
                // text "请输入" is placed in the field rather than left as a hint.
                String hangye = AccountManager.getInstance(this).getUserInfo().getComindustry();
                et_hangye.setVisibility(View.VISIBLE);
                if (!Util.isEmpty(hangye))
                    et_hangye.setText(hangye);
                else
                    et_hangye.setText("请输入");
                iv_hangye.setVisibility(View.GONE);
            }
            //认证未通过提示
            int flag = AccountManager.getInstance(this).getUserInfo().getCompanyflag();
            String error = AccountManager.getInstance(this).getUserInfo().getCompanyinfo();
            // A rejected application with a non-empty reason shows the dialog; the form stays
            // editable, so the spinner listener and text size below are set on that path too.
            if (flag == -1 && !Util.isEmpty(error)) {
                Custom_Dialog custom_dialog = new Custom_Dialog(this);
                custom_dialog.setTitle("企业用户认证失败").setMsg(error +"\n有疑问您可以拨打000-0000-0000").setConfirmText("重新填写").show();
            }
            spinnerhangye.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // HangYeSpanner maps the position to a label. Position 8 reveals the free-text
                    // industry field and focuses it; every other position hides it, though its
                    // text stays and is still read by requestData.
                    industry = spinnerhangye.getHangYeAt(pos);
                    if (pos == 8) {
                        et_hangye.setVisibility(View.VISIBLE);
                        et_hangye.requestFocus();
                    } else {
                        et_hangye.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // This is reached on every path through initView that does not throw, whether or not
            // the form was locked.
            spinnerhangye.setTextSize(17);
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }


    /**
     * Validates in field order and returns at the first missing required value, so each tap shows
     * one toast. The required values are full name, short name, industry, contact name and mobile.
     * Department, email and legal person are sent as typed, even when empty.
     */
    private void requestData() {
        try {
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
            String company_desc = et_company_all.getText().toString();
            if (!Util.isEmpty(company_desc)) {
                params.put("company_desc", company_desc);
            } else {
                ToastUtil.show("请输入单位全称");
                return;
            }
            String company_name = et_company_jc.getText().toString();
            if (!Util.isEmpty(company_name)) {
                params.put("company_name", company_name);
            } else {
                ToastUtil.show("请输入单位简称");
                return;
            }
            if (Util.notEmpty(industry)) {
                String hangye = et_hangye.getText().toString();
                // Example: industry "其他" with an empty text box toasts and stops. "其他" with typed
                // text sends that text. Any other label sends the label itself, ignoring the text
                // box.
                if (!Util.isEmpty(hangye) || !industry.equals("其他")) {
                    if (industry.equals("其他"))
                        params.put("industry", hangye);
                    else
                        params.put("industry", industry);
                } else {
                    ToastUtil.show("请输入单位所属行业");
                    return;
                }
            } else {
                ToastUtil.show("请选择单位所属行业");
                return;
            }
            String linkman = et_lianxiren_name.getText().toString();
            if (!Util.isEmpty(linkman)) {
                params.put("linkman", linkman);
            } else {
                ToastUtil.show("请输入联系人姓名");
                return;
            }
            String mobile = et_tel.getText().toString();
            if (!Util.isEmpty(mobile)) {
                params.put("mobile", mobile);
            } else {
                ToastUtil.show("请输入联系电话");
                return;
            }
            String depart = et_bumen.getText().toString();
            params.put("department", depart);
            String email = et_email.getText().toString();
            params.put("email", email);
            String legal_person = et_legal_person.getText().toString();
            params.put("legal_person", legal_person);
            // Progress starts only after all checks pass, so an early return never leaves the
            // indicator running.
            if (mLoadingView != null)
                mLoadingView.startProgress(getResources().getString(R.string.string_shenqing));
            Network.getData(params, Network.RequestID.addcompanycert, new Network.IDataListener() {

                @Override
                public void onAchieved(Object object) {
                    // The callback result is cast to ResultInfo. The server's message is toasted
                    // whenever present, on failure as well as success.
                    ResultInfo result = (ResultInfo) object;
                    if (result != null && result.getDataInfo() != null) {
                        ToastUtil.show(result.getDataInfo());
                    }
                    // Progress stops before the status check, so a non-success reply leaves the
                    // user on the editable form to try again; only "success" goes on to
                    // requestQYData.
                    mLoadingView.stopProgress();
                    // 数据返回，根据数据的返回结果来进行页面的跳转
                    if (result != null && result.getStatus() != null && result.getStatus().equals("success")) {
                        //申请成功
                        requestQYData();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            // Also stopped here so that an exception thrown while building or sending the request
            // does not leave the indicator spinning.
            mLoadingView.stopProgress();
        }
    }

    /**
     * Identifies the user by userToken rather than the uid used for the submission. It copies the
     * role, identity and company fields from the response onto the stored UserInfo object,
     * overwriting local values with whatever the response holds.
     */
    protected  void requestQYData()
    {
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("userToken", AccountManager.getInstance(this).getUserInfo().getUserToken());
        Network.getData(params, Network.RequestID.verifyinfo, new Network.IDataListener() {

            @Override
            public void onAchieved(Object object) {
                UserInfo result = (UserInfo) object;

                UserInfo userInfo = AccountManager.getInstance(QYUserApplyActivity.this).getUserInfo();
                if (result != null && userInfo != null) {
                    userInfo.setUserrole(result.getUserrole());
                    userInfo.setCardno(result.getCardno());
                    userInfo.setProfession(result.getProfession());
                    userInfo.setCompanyname(result.getCompanyname());
                    userInfo.setIndustry(result.getIndustry());

                    userInfo.setIdentityflag(result.getIdentityflag());
                    userInfo.setIdentityinfo(result.getIdentityinfo());
                    userInfo.setIdentityfile(result.getIdentityfile());

                    userInfo.setCompanyflag(result.getCompanyflag());
                    userInfo.setCompanyinfo(result.getCompanyinfo());
                    userInfo.setComname(result.getComname());
                    userInfo.setComdesc(result.getComdesc());
                    userInfo.setComindustry(result.getComindustry());
                    userInfo.setComlegal(result.getComlegal());
                    userInfo.setComlinkman(result.getComlinkman());
                    userInfo.setCommobile(result.getCommobile());
                    userInfo.setComdepart(result.getComdepart());
                    userInfo.setComemail(result.getComemail());
                }
                // This runs even when the response is null, in which case nothing was copied, and
                // the activity still moves on to EvaluatePriceActivity and finishes.
                AccountManager.getInstance(QYUserApplyActivity.this).setUserInfo(userInfo);

                mLoadingView.stopProgress();
                NextActivity(EvaluatePriceActivity.class);
                finish();
            }
        });
    }

    /**
     * Builds a name from the current time: the quoted 'IMG' is literal text, followed by an
     * underscore, year, month and day, another underscore, then hours (24-hour), minutes, seconds
     * and ".jpg".
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            int id = v.getId();
            if (id == R.id.btn_apply) {
                if (!Util.checkNetwork(this)) {
                    ToastUtil.show(R.string.no_active_network);
                    return;
                }
                requestData();
            } else if (id == R.id.ll_back) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

}
