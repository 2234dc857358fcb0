/*
 * Lists the signed-in user's uploaded photo records in three tabs: published, under review and
 * refused. onCreate fires two requests: requestTitleData fills the tab labels with per-status
 * counts, and requestListData loads the records for tab 0. Tab clicks and pull-to-refresh both
 * clear photolist, reset page to 1 and load the chosen status again. requestListData chains itself
 * page by page until the server's total count is covered. listGen, bumped on every page-1 request,
 * lets responses from a superseded chain be dropped. Tapping a published record opens its detail
 * page unless it is more than a month old.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.adapter.SettingListAdapter;
import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.entity.SettingMyHousingItemEntity;
import com.belvetra.housekeeper.entity.SettingMyPhotoEntity;
import com.ixlezo.parse.BaseXmlParser;
import com.belvetra.housekeeper.parser.SettingMyHousingParser;
import com.belvetra.housekeeper.parser.SettingMyPhotoParser;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.Custom_Dialog;
import com.ixlezo.entity.UserInfo;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyPhotoActivity extends BasicActivity {

    private TextView tv_published;
    private TextView tv_check;
    private TextView tv_refuse;
    private SettingMyPhotoParser mPicParser;
    private SwipeRefreshLayout srl_photo;
    private ListView lv_photo;
    private ArrayList<SettingMyPhotoEntity> photolist;
    private SettingListAdapter adapter;
    /**
     * Next page to request, starting at 1; every tab switch and refresh sets it back to 1 before
     * calling requestListData.
     */
    private int page = 1;
    private int pagesize = 20;
    private SettingMyHousingParser mStatusParser;
    /**
     * Selected tab: 0 published, 1 under review, 2 refused. It drives the adapter's page type, the
     * refresh target and whether list rows respond to clicks.
     */
    private int curpoi = 0;
    /**
     * Generation counter for list loads; a response whose captured generation differs from this
     * value is ignored.
     */
    private int listGen = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both requests below use views and parsers that initView assigns, so those must exist by
        // the time super.onCreate returns.
        setContentView(R.layout.activity_myphoto);
        super.onCreate(savedInstanceState);
        // Automatic activity tracking is turned off, and onResume and onPause report this screen
        // as a named page instead.
        MobclickAgent.openActivityDurationTrack(false);
        requestTitleData();
        requestListData(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("照片记录页面");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("照片记录页面");
    }

    /**
     * Requests one page of records for status cur and, on success, appends them to photolist and
     * requests the next page itself. The callers set page and clear the list before calling.
     */
    private void requestListData(final int cur) {
        srl_photo.setRefreshing(true);
        // Only the first page of a chain starts a new generation; the follow-up pages keep it, so
        // a tab switch mid-chain makes the old chain's later responses stale.
        if (page == 1) {
            listGen++;
        }
        final int gen = listGen;
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        UserInfo userInfo = AccountManager.getInstance(MyPhotoActivity.this).getUserInfo();
        RequestParams params = new RequestParams();
        // With no signed-in user, only matchrand and key are sent, without uid, paging or status
        // filter.
        if (userInfo != null) {
            params.put("range", "self");
            params.put("ob", "tm2");
            params.put("percount", pagesize);
            params.put("page", page);
            params.put("uid", userInfo.getUserId());
            params.put("type", "image");
            // Maps the tab index to the status filter; a value outside 0 to 2 sends no con_flag.
            switch (cur) {
                case 0:// 已发布
                    params.put("con_flag", "100");
                    break;
                case 1:// 审核中
                    params.put("con_flag", "001");
                    break;
                case 2:// 被拒绝
                    params.put("con_flag", "010");
                    break;
            }
        }
        params.put("matchrand", "a0b92382");
        params.put("key", Util.getAppKey());
        String string = "http://qd.estate-api.example/webservice/mylist_sec.html";
        LC.n(string, params);
        client.get(string, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                srl_photo.setRefreshing(false);
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                if (arg0 == 200) {
                    try {
                        mPicParser.startParser(new String(arg2), new BaseXmlParser.IOnPullParserListener<SettingMyPhotoEntity>() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinished(ArrayList<SettingMyPhotoEntity> list) {
                                // Checked before anything is appended, so rows from an earlier tab
                                // or refresh never mix into the current list.
                                if (gen != listGen) {
                                    return;
                                }
                                int totalcount = 0;
                                String rl_count = mPicParser.getmRl_count();
                                // A missing or "0" count leaves totalcount at 0, which stops
                                // paging after this page.
                                if (!Util.isEmpty(rl_count) && !rl_count.equalsIgnoreCase("0")) {
                                    totalcount = Integer.parseInt(rl_count);
                                }
                                photolist.addAll(list);
                                adapter.notifyDataSetChanged();
                                srl_photo.setRefreshing(false);
                                if (totalcount > 0) {
                                    // The page count is rounded up. For example, 45 records at 20
                                    // per page gives ceil(2.25) = 3, so pages 1, 2 and 3 are
                                    // fetched one after another.
                                    int pagenum = (int) Math.ceil(totalcount * 1.f / pagesize);
                                    // Paging also stops at page 100, whatever the total count
                                    // says.
                                    if (page < pagenum && page < 100) {
                                        page++;
                                        requestListData(cur);
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        LC.e(e);
                        srl_photo.setRefreshing(false);
                    }
                }

            }
        });

    }

    /**
     * Fetches the per-status counts for the tab labels in one request; a failure leaves the labels
     * unchanged.
     */
    private void requestTitleData() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        UserInfo userInfo = AccountManager.getInstance(MyPhotoActivity.this).getUserInfo();
        RequestParams params = new RequestParams();
        params.put("matchrand", "a0b92382");
        params.put("key", Util.getAppKey());
        params.put("uid", userInfo.getUserId());
        String string = "http://qd.estate-api.example/webservice/mystatus_sec.html";
        client.get(string, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            }

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                if (arg0 == 200) {
                    try {
                        mStatusParser.startParser(new String(arg2), new BaseXmlParser.IOnPullParserListener<SettingMyHousingItemEntity>() {

                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onFinished(ArrayList<SettingMyHousingItemEntity> list) {
                                // Counts are shown only when a first entity exists and its success
                                // flag is "0".
                                if (list.size() >= 1 && list.get(0) != null && list.get(0).getmSuccess() != null && list.get(0).getmSuccess().equalsIgnoreCase("0")) {
                                    tv_published.setText("已发布(" + list.get(0).getmConfirmed() + ")");
                                    tv_check.setText("待审核(" + list.get(0).getmUnconfirmed() + ")");
                                    tv_refuse.setText("审核拒绝(" + list.get(0).getmRefused() + ")");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        LC.e(e);
                    }
                }
            }
        });

    }

    @Override
    public void initView() {
        try {
            tv_published = (TextView) findViewById(R.id.tv_published);
            tv_check = (TextView) findViewById(R.id.tv_check);
            tv_refuse = (TextView) findViewById(R.id.tv_refuse);
            srl_photo = (SwipeRefreshLayout) findViewById(R.id.srl_photo);
            lv_photo = (ListView) findViewById(R.id.lv_photo);

            tv_published.setOnClickListener(this);
            tv_check.setOnClickListener(this);
            tv_refuse.setOnClickListener(this);

            mStatusParser = new SettingMyHousingParser();
            mPicParser = new SettingMyPhotoParser();

            photolist = new ArrayList<SettingMyPhotoEntity>();
            adapter = new SettingListAdapter(MyPhotoActivity.this, 0, photolist);
            lv_photo.setAdapter(adapter);
            lv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 待审核(1)和审核拒绝(2)的条目不响应点击
                    if (curpoi != 1 && curpoi != 2) {
                        Intent intent = new Intent(MyPhotoActivity.this, SettingPagesShowingActivity.class);
                        // Only the tapped entity travels with the intent; the BasicInfo built
                        // below is not attached to it.
                        intent.putExtra("BundleKeySettingPersonalShowingPage", (Serializable) photolist.get(position));
                        BasicInfo info = new BasicInfo();
                        SettingMyPhotoEntity item = photolist.get(position);
                        info.setHaid(item.getmR_ha_code());
                        info.setHaname(item.getmR_ha_name());
                        info.setCitycode(item.getmR_city_code());
                        info.setCityname(item.getmR_city_name());

                        // The first 10 characters of the offer time are parsed as a yyyy-MM-dd
                        // date.
                        String tmpStr = item.getmR_offer_time().substring(0, 10);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date tmpDate;
                        try {
                            tmpDate = sdf.parse(tmpStr);
                            // Records more than one month old show an expiry dialog instead of
                            // opening, and the method returns before startActivity.
                            if (Util.getMonth(tmpDate, new Date()) > 1) {
                                final Custom_Dialog dialog = new Custom_Dialog(MyPhotoActivity.this);
                                dialog.setTitle("超过有效期");
                                dialog.setMsg("上传照片审核通过后一个月内随时查看附近行情");
                                dialog.setConfirmText("确定");
                                dialog.setOnConfirm_dialogListener(new Custom_Dialog.onConfirm_DialogListener() {

                                    @Override
                                    public void confirm_dialog() {
                                        dialog.hide();
                                    }
                                });
                                dialog.show();
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    }

                }
            });
            srl_photo.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.white, android.R.color.holo_blue_light, android.R.color.white);
            srl_photo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    // Without a network the spinner is stopped at once, and the current list is
                    // kept rather than cleared.
                    if (!Util.checkNetwork(MyPhotoActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        srl_photo.setRefreshing(false);
                        return;
                    }
                    // Same reset as a tab click: clear rows, set the adapter's page type, restart
                    // at page 1 and reload the current tab.
                    photolist.clear();
                    adapter.setmPageType(curpoi);
                    page = 1;
                    requestListData(curpoi);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            // Each tab case restyles the three labels so only the selected one is highlighted,
            // then resets the list and paging before requesting that status.
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.tv_published:
                    curpoi = 0;
                    tv_published.setBackgroundResource(R.drawable.selector_bg_buy_top);
                    tv_check.setBackgroundResource(0);
                    tv_refuse.setBackgroundResource(0);

                    tv_published.setTextColor(getResources().getColor(R.color.white));
                    tv_check.setTextColor(getResources().getColor(R.color.item_p));
                    tv_refuse.setTextColor(getResources().getColor(R.color.item_p));
                    // The list must be cleared and page set to 1 before the request, because
                    // requestListData appends to photolist and starts a new generation only when
                    // page is 1.
                    photolist.clear();
                    adapter.setmPageType(curpoi);
                    page = 1;

                    requestListData(0);
                    break;
                case R.id.tv_check:
                    curpoi = 1;
                    tv_published.setBackgroundResource(0);
                    tv_check.setBackgroundResource(R.drawable.selector_bg_buy_top);
                    tv_refuse.setBackgroundResource(0);

                    tv_published.setTextColor(getResources().getColor(R.color.item_p));
                    tv_check.setTextColor(getResources().getColor(R.color.white));
                    tv_refuse.setTextColor(getResources().getColor(R.color.item_p));
                    photolist.clear();
                    adapter.setmPageType(curpoi);
                    page = 1;
                    requestListData(1);
                    break;
                case R.id.tv_refuse:
                    curpoi = 2;
                    tv_published.setBackgroundResource(0);
                    tv_check.setBackgroundResource(0);
                    tv_refuse.setBackgroundResource(R.drawable.selector_bg_buy_top);

                    tv_published.setTextColor(getResources().getColor(R.color.item_p));
                    tv_check.setTextColor(getResources().getColor(R.color.item_p));
                    tv_refuse.setTextColor(getResources().getColor(R.color.white));
                    photolist.clear();
                    adapter.setmPageType(curpoi);
                    page = 1;
                    requestListData(2);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

}
