/*
 * Shows the signed-in user's list of evaluated properties, with pull-to-refresh, a "more" footer
 * and rows cached between launches, and changes its layout and text by Constants.app_client.
 * onCreateView calls initView, which binds the views and shows the cached "QList" rows at once;
 * onResume then fetches fresh data when the user is signed in and the network is up. requestData
 * sends one paged request, and its callback hands the result to updateView, which replaces lvlist
 * (the list the adapter shares), rewrites the cache and decides whether the footer stays.
 * requestSuits runs alongside it and feeds updataSuits, which updates the evaluation count. Paging
 * never moves past page 1: loading more asks for a larger pagesize and reloads the whole list.
 */
package com.belvetra.housekeeper.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.housekeeper.MainApplication;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AddEstateActivity;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.belvetra.housekeeper.activity.CityListActivity;
import com.belvetra.housekeeper.activity.EvaluatePriceActivity;
import com.belvetra.housekeeper.activity.LoginActivity;
import com.belvetra.housekeeper.adapter.EstateListAdapter;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.EstateListInfo;
import com.belvetra.housekeeper.entity.HaInfo;
import com.belvetra.housekeeper.map.LocationManager;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.parser.ACache;
import com.belvetra.housekeeper.parser.Data;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.ixlezo.entity.CityInfo;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements View.OnClickListener so the login text and both add views share the single onClick
 * handler below.
 */
public class QuickFragment extends Fragment implements View.OnClickListener {
    private LinearLayout ll_allow;
    private TextView tv_quick_add;
    private ImageView tv_quick_add_big;
    /**
     * Application-wide Data taken from MainApplication in initView; this class reads and writes
     * its evaluation count (ypgcs) and remaining-additions count (hktjts), so other screens see
     * the same numbers.
     */
    public Data data;
    private TextView tv_all;//全部房产
    private TextView tv_has_evaluate;
    private TextView tv_allow_add;
    private TextView tv_nodata_ld;// 没有数据提示
    private LinearLayout ll_nodata_fjgj;// 其他客户端没有数据提示

    private TextView tv_quick_add_title;
    private LinearLayout ll_nodata;
    private TextView tv_login;
    private LinearLayout ll_back;
    private ListView lv_quick;
    private EstateListAdapter eListAdapter;
    private ArrayList<EstateInfo> lvlist;

    private SwipeRefreshLayout srl_center;

    /**
     * Row count sent with each request; it starts at realpagesize and grows by realpagesize on
     * each "more" tap, so 20, then 40, then 60.
     */
    private int pagesize = 20;
    /**
     * Step size for paging and the value doRefresh resets pagesize to.
     */
    private final int realpagesize = 20;
    /**
     * Only ever set to 1 here, so the requestData callback always rewrites the total-count text.
     */
    private int pagecount = 1;
    /**
     * Sent as pageindex; it is only ever set to 1, so each request fetches from the first row.
     */
    private int page = 1;

    /**
     * Footer row holding the "more" button; showOrHideFooterView detaches it and doRefresh
     * attaches it again.
     */
    private View mFooterView = null;
    private Button mMoreBtnView = null;

    public QuickFragment() {

    }

    /**
     * Takes no arguments, so a new instance carries no Bundle state.
     */
    public static QuickFragment newInstance() {
        QuickFragment fragment = new QuickFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_quick, null);
        initView(view);
        return view;
    }

    /**
     * Order matters: data must be read before the counts are shown, and getView must run before
     * setListener and the steps below, because they use the bound views. Any exception is logged
     * and the rest of setup is skipped, which leaves later fields such as lvlist or the adapter
     * unset.
     */
    public void initView(View view) {
        try {
            data = ((MainApplication) getActivity().getApplication()).getData();
            getView(view);
            setListener();
            SpannableStringBuilder style = new SpannableStringBuilder("已有账号？点这里登录");
            ForegroundColorSpan blue = new ForegroundColorSpan(getResources().getColor(R.color.orange));
            if (Constants.app_client == Constants.client.jinzheng) {
                blue = new ForegroundColorSpan(getResources().getColor(R.color.orange_jz));
            }
            // Colours the characters at offsets 6 and 7 of the prompt (end offset 8 is exclusive),
            // and the jinzheng client uses its own colour.
            style.setSpan(blue, 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_login.setText(style);
            srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    doRefresh();
                }
            });
            // The spinner shows until cached rows are found below or a network response clears it.
            srl_center.setRefreshing(true);
            if (data.getYpgcs() == 0) {
                tv_has_evaluate.setText("还未评估过房产");
            } else {
                tv_has_evaluate.setText("已评估" + data.getYpgcs() + "次");
            }
            // A negative remaining count is clamped, so hktjts of -2 shows 0.
            tv_allow_add.setText("还可添加" + (data.getHktjts() > 0 ? data.getHktjts() : 0) + "套");
            lvlist = new ArrayList<>();
            ArrayList<EstateInfo> test = null;
            // ACache.cache may be null, in which case no cached rows are shown; updateView writes
            // the "QList" entry that is read here.
            if (ACache.cache != null) {// 显示缓存
                test = (ArrayList<EstateInfo>) ACache.cache.getAsObject("QList");
            }
            // Cached rows fill lvlist before the adapter is made, so the list appears at once and
            // the spinner stops early.
            if (!Util.isListEmpty(test)) {
                lvlist.addAll(test);
                srl_center.setRefreshing(false);
            }
            Drawable quick_evaluate_nodata = getResources().getDrawable(R.drawable.quick_p);
            // Only lvdi shows the total-count text and its own no-data hint; every other client
            // shows the allowance panel and the other no-data layout.
            if (Constants.app_client == Constants.client.lvdi) {
                quick_evaluate_nodata = getResources().getDrawable(R.drawable.quick_ld_p);
                tv_all.setVisibility(View.VISIBLE);
                ll_allow.setVisibility(View.GONE);
                tv_nodata_ld.setVisibility(View.VISIBLE);
                ll_nodata_fjgj.setVisibility(View.GONE);
            } else if (Constants.app_client == Constants.client.jinzheng) {
                quick_evaluate_nodata = getResources().getDrawable(R.drawable.quick_jz_p);
                tv_all.setVisibility(View.GONE);
                ll_allow.setVisibility(View.VISIBLE);
                tv_nodata_ld.setVisibility(View.GONE);
                ll_nodata_fjgj.setVisibility(View.VISIBLE);
            } else {
                tv_all.setVisibility(View.GONE);
                ll_allow.setVisibility(View.VISIBLE);
                tv_nodata_ld.setVisibility(View.GONE);
                ll_nodata_fjgj.setVisibility(View.VISIBLE);
            }
            // The adapter keeps a reference to lvlist, so updateView changes lvlist in place and
            // calls notifyDataSetChanged instead of building a new adapter.
            eListAdapter = new EstateListAdapter(getContext(), lvlist, 0);
            lv_quick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Guards positions outside lvlist, such as the footer row; position is used
                    // directly as an index into lvlist.
                    if (lvlist == null || position >= lvlist.size()) {
                        return;
                    }
                    EstateInfo sInfo = lvlist.get(position);
                    // zpflag 1 opens the result screen for the row; any other value opens
                    // AddEstateActivity so the user can complete the entry, with "buchong" set to
                    // true.
                    if (sInfo.getZpflag() == 1) {
                        Intent intent = new Intent(getContext(), AssessResutlActivity.class);
                        // flag encodes which prices exist: 1 sale only, 2 rent only, 3 both, 0
                        // neither. For example, sale "120.5" and rent "0" give 1, and
                        // isFromHistroy is true for every flag except 0.
                        int flag = 0;
                        float saleprice = Util.pareFloat(sInfo.getSaleprice());
                        float rentprice = Util.pareFloat(sInfo.getRentprice());
                        if (saleprice > 0 && rentprice <= 0) {
                            flag = 1;
                        } else if (saleprice <= 0 && rentprice > 0) {
                            flag = 2;
                        } else if (saleprice > 0 && rentprice > 0) {
                            flag = 3;
                        }
                        intent.putExtra("estateInfo", sInfo);
                        intent.putExtra("flag", flag);
                        intent.putExtra("isFromHistroy", flag == 0 ? false : true);
                        startActivityForResult(intent, 0);
                    } else {
                        Intent intent = new Intent(getContext(), AddEstateActivity.class);
                        // Path for a term with no community code: both address and name come from
                        // location, or from haname when location is empty, and result is 2.
                        if (sInfo.getTerm() != null && Util.isEmpty(sInfo.getTerm().getHacode())) {
                            HaInfo haInfo = new HaInfo();
                            // 获取经纬度
                            String gps = sInfo.getTerm().getGps();
                            if (gps != null) {
                                // gps is read as "longitude,latitude", so "121.47,31.23" sets
                                // longitude 121.47 and latitude 31.23; any count of parts other
                                // than two leaves both unset.
                                String[] gpsarr = gps.split(",");
                                if (gpsarr.length == 2) {
                                    haInfo.setLongitude(Util.pareFloat(gpsarr[0]));
                                    haInfo.setLatitude(Util.pareFloat(gpsarr[1]));
                                }
                            }
                            String location = sInfo.getTerm().getLocation();
                            if (Util.isEmpty(location)) {
                                location = sInfo.getTerm().getHaname();
                            }
                            haInfo.setAddress(location);
                            haInfo.setName(location);
                            haInfo.setCitycode(sInfo.getTerm().getCity());
                            intent.putExtra("ha", haInfo);
                            intent.putExtra("suitname", sInfo.getSuitname());
                            intent.putExtra("buchong", true);
                            intent.putExtra("suitcode", sInfo.getSuitcode());
                            intent.putExtra("result", 2);
                            intent.putExtra("estateInfo", sInfo);
                            intent.putExtra("ptype", sInfo.getTerm().getProptype());
                            startActivity(intent);
                        } else if (sInfo.getTerm() != null) {
                            HaInfo haInfo = new HaInfo();
                            // 获取经纬度
                            String gps = sInfo.getTerm().getGps();
                            if (gps != null) {
                                String[] gpsarr = gps.split(",");
                                if (gpsarr.length == 2) {
                                    haInfo.setLongitude(Util.pareFloat(gpsarr[0]));
                                    haInfo.setLatitude(Util.pareFloat(gpsarr[1]));
                                }
                            }
                            haInfo.setId(sInfo.getTerm().getHacode());
                            String location = sInfo.getTerm().getLocation();
                            haInfo.setAddress(Util.isEmpty(location) ? sInfo.getTerm().getHaname() : location);
                            haInfo.setName(sInfo.getTerm().getHaname());
                            intent.putExtra("ha", haInfo);
                            haInfo.setCitycode(sInfo.getTerm().getCity());
                            intent.putExtra("buchong", true);
                            intent.putExtra("suitname", sInfo.getSuitname());
                            intent.putExtra("suitcode", sInfo.getSuitcode());
                            intent.putExtra("estateInfo", sInfo);
                            intent.putExtra("result", 1);
                            intent.putExtra("ptype", sInfo.getTerm().getProptype());
                            startActivity(intent);
                        } else {
                            intent.putExtra("ha", new HaInfo());
                            intent.putExtra("buchong", true);
                            intent.putExtra("suitname", sInfo.getSuitname());
                            intent.putExtra("estateInfo", sInfo);
                            intent.putExtra("suitcode", sInfo.getSuitcode());
                            intent.putExtra("result", 2);
                            startActivity(intent);
                        }
                    }
                }
            });
            // The footer is added before setAdapter, because older Android versions reject
            // addFooterView after an adapter is set.
            mFooterView = LayoutInflater.from(getContext()).inflate(
                    R.layout.loading_list_view_footer, null);
            lv_quick.addFooterView(mFooterView);
            mMoreBtnView = (Button) mFooterView.findViewById(R.id.loading_list_footer_id_more_btn);
            if (mMoreBtnView != null) {
                mMoreBtnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMore();
                    }
                });
            }
            // The button stays hidden until a response shows that more rows exist.
            mMoreBtnView.setVisibility(View.INVISIBLE);
            lv_quick.setAdapter(eListAdapter);
            // With no saved city, the located city is saved when there is one; otherwise the city
            // picker is opened.
            if (Util.isEmpty(SharedPreferencesUtil.getSelectCityInfo(getContext()).getCityCode())) {
                if (Util.isEmpty(LocationManager.mLocationInfo.getCityCode())) {
                    Intent intent = new Intent(getContext(), CityListActivity.class);
                    startActivity(intent);
                } else {
                    CityInfo city = new CityInfo(LocationManager.mLocationInfo.getCityCode(), LocationManager.mLocationInfo.getCityName());
                    SharedPreferencesUtil.setSelectCityInfo(getContext(), city);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }

    /**
     * An overload with a parameter, not Fragment.getView(); it binds the fields from the inflated
     * root and applies per-client styling.
     */
    void getView(View view) {
        srl_center = (SwipeRefreshLayout) view.findViewById(R.id.srl_center);
        tv_nodata_ld = (TextView) view.findViewById(R.id.tv_nodata_ld);
        ll_nodata_fjgj = (LinearLayout) view.findViewById(R.id.ll_nodata_fjgj);
        lv_quick = (ListView) view.findViewById(R.id.lv_quick);
        tv_all = (TextView) view.findViewById(R.id.tv_all);
        ll_allow = (LinearLayout) view.findViewById(R.id.ll_allow);
        tv_has_evaluate = (TextView) view.findViewById(R.id.tv_has_evaluate);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        tv_allow_add = (TextView) view.findViewById(R.id.tv_allow_add);
        tv_quick_add = (TextView) view.findViewById(R.id.tv_quick_add);
        tv_quick_add_big = (ImageView) view.findViewById(R.id.tv_quick_add_big);
        tv_quick_add_title = (TextView) view.findViewById(R.id.tv_quick_add_title);
        tv_login = (TextView) view.findViewById(R.id.tv_login);
        // Sets the default orange background first, and the jinzheng branch overwrites it; both
        // jinzheng and fangjiaguanjia hide the remaining-additions text.
        tv_quick_add.setBackgroundResource(R.drawable.selector_btn_bg_orange);
        if (Constants.app_client == Constants.client.jinzheng) {
            tv_quick_add.setBackgroundResource(R.drawable.selector_btn_bg_orange_jz);
            tv_quick_add_big.setImageResource(R.drawable.addbig_p);
            tv_quick_add_title.setTextColor(getResources().getColor(R.color.basic));
            tv_login.setTextColor(getResources().getColor(R.color.basic));
            tv_allow_add.setVisibility(View.GONE);
        } else if (Constants.app_client == Constants.client.fangjiaguanjia) {
            tv_allow_add.setVisibility(View.GONE);
        }
    }

    /**
     * All three views send their clicks to onClick, which tells them apart by view id.
     */
    void setListener() {
        tv_quick_add.setOnClickListener(this);
        tv_quick_add_big.setOnClickListener(this);
        tv_login.setOnClickListener(this);
    }

    /**
     * Resets paging to one page of realpagesize rows and attaches the footer again if
     * showOrHideFooterView removed it. lvdi skips the evaluation-count request, and with no
     * network only a toast is shown and the spinner stops.
     */
    void doRefresh() {
        if (Util.checkNetwork(getContext())) {
            srl_center.setRefreshing(true);
            pagesize = realpagesize;
            page = 1;
            pagecount = 1;
            if (lv_quick.getFooterViewsCount() == 0) {
                lv_quick.addFooterView(mFooterView);
            }
            if (Constants.app_client != Constants.client.lvdi) {
                requestSuits();
            }
            requestData();
        } else {
            ToastUtil.show(R.string.no_active_network);
            srl_center.setRefreshing(false);
        }
    }

    /**
     * While loading, the "more" button is hidden so it can't be tapped twice; showOrHideFooterView
     * makes it visible again when the response still leaves rows unseen.
     */
    private void showLoadingMore(boolean isLoading) {
        if (isLoading) {
            srl_center.setRefreshing(true);
            mMoreBtnView.setVisibility(View.INVISIBLE);
        } else {
            srl_center.setRefreshing(false);
            mMoreBtnView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 获取更多
     */
    private void loadMore() {
        try {
            if (Util.checkNetwork(getContext())) {
                showLoadingMore(true);
                // After two taps pagesize is 60 while page stays 1, so the server returns the
                // first 60 rows and updateView replaces the whole list.
                pagesize += realpagesize;
                requestData();
            } else {
                ToastUtil.show(R.string.no_active_network);
                srl_center.setRefreshing(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }

    /**
     * Hiding removes the footer from the ListView, not just its visibility; showing only sets
     * visibility, so it relies on the footer still being attached.
     */
    private void showOrHideFooterView(boolean shouldShow) {
        if (shouldShow) {
            mFooterView.setVisibility(View.VISIBLE);
            mMoreBtnView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
            lv_quick.removeFooterView(mFooterView);
        }
    }

    /**
     * Reloads every time the fragment resumes, such as after returning from login or evaluation.
     * pagesize is not reset here, so after some "more" taps the reload asks for the larger count
     * again.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            if (Util.checkNetwork(getContext())) {
                if (AccountManager.getInstance(getContext()).isLogin()) {
                    tv_login.setVisibility(View.INVISIBLE);
                    if (Util.checkNetwork(getContext())) {
                        if (Constants.app_client != Constants.client.lvdi) {
                            requestSuits();
                        }
                        page = 1;
                        pagecount = 1;
                        requestData();
                        srl_center.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Signed-out defaults: the count texts are reset, the remaining-additions text
                    // shows a fixed 5, and the login prompt and no-data layout replace the list.
                    tv_has_evaluate.setText("还未评估过房产");
                    tv_all.setText("");
                    tv_allow_add.setText("还可添加5套");
                    tv_login.setVisibility(View.VISIBLE);
                    ll_nodata.setVisibility(View.VISIBLE);
                    srl_center.setVisibility(View.GONE);
                }
            } else {
                // Offline: the list is shown only when cached rows exist. lvlist is null if
                // initView failed early, which is why this block has its own catch.
                try {
                    if (lvlist.size() > 0) {
                        srl_center.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LC.e(e);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    private void requestData() {
        try {
            // A signed-out user gets the no-data layout and no request is sent.
            if (!AccountManager.getInstance(getContext()).isLogin()) {
                tv_all.setText("");
                ll_nodata.setVisibility(View.VISIBLE);
                srl_center.setVisibility(View.GONE);
                return;
            }
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            if (Constants.app_client != Constants.client.lvdi) {
                params.put("ptype", "client");
            }
            params.put("pagesize", pagesize);
            params.put("pageindex", page);
            // Adds a random integer from 0 to 9999, so each request carries a different value.
            params.put("random", (int) (Math.random() * 10000));
            params.put("buyuid", AccountManager.getInstance(getContext()).getUserInfo().getUserId());
            Network.getData(params, Network.RequestID.quick_evaluate, new Network.IDataListener() {
                @Override
                public void onAchieved(Object data) {
                    EstateListInfo info = (EstateListInfo) data;
                    if (info != null) {
                        // pagecount is always 1 in this class, so every response rewrites "共N套房产"
                        // with the server's valid total.
                        if (pagecount == 1) {
                            tv_all.setText("共" + info.getValid() + "套房产");
                        }
                        // valid is the server's total row count; updateView compares it with the
                        // returned rows to decide on the footer.
                        updateView(info, info.getValid());
                        srl_center.setRefreshing(false);
                    } else {
                        showOrHideFooterView(false);
                        tv_all.setText("");
                        ll_nodata.setVisibility(View.VISIBLE);
                        srl_center.setVisibility(View.GONE);
                        srl_center.setRefreshing(false);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
            // Stops the spinner so it doesn't keep spinning after a failure while building the
            // request.
            srl_center.setRefreshing(false);
        }
    }

    /**
     * 刷新视图
     *
     * @param data
     */
    private void updateView(Object data, int valid) {
        try {
            EstateListInfo elInfo = (EstateListInfo) data;
            ArrayList<EstateInfo> temp = new ArrayList<>();
            if (elInfo != null && elInfo.getValid() > 0) {
                this.data.setYpgts(elInfo.getYpgts());
                this.data.setHktjts(elInfo.getSuits() - elInfo.getCount());
                tv_allow_add.setText("还可添加" + (this.data.getHktjts() > 0 ? this.data.getHktjts() : 0) + "套");
                temp.addAll(elInfo.getEstateinfolist());
                if (temp.size() < valid) {
                    showOrHideFooterView(true);
                } else {
                    showOrHideFooterView(false);
                }
                // Cleared and refilled rather than appended, because every fetch starts again at
                // page 1 and already includes the earlier rows.
                lvlist.clear();
                lvlist.addAll(temp);
                eListAdapter.notifyDataSetChanged();
                // Saves the shown rows under "QList" so the next initView can show them before the
                // network answers.
                if (ACache.cache != null) {
                    ACache.cache.put("QList", temp);
                }
                srl_center.setRefreshing(false);
                srl_center.setVisibility(View.VISIBLE);
                ll_nodata.setVisibility(View.GONE);
            } else {
                // With no valid rows, null is stored under "QList" in place of the earlier list,
                // the adapter is emptied, and the remaining-additions text falls back to a fixed
                // 5.
                if (ACache.cache != null) {
                    ACache.cache.put("QList", (Serializable) null);
                }
                lvlist.clear();
                eListAdapter.notifyDataSetChanged();
                tv_allow_add.setText("还可添加5套");
                srl_center.setVisibility(View.GONE);
                ll_nodata.setVisibility(View.VISIBLE);
                tv_all.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Fetches the user's info for the evaluation count and sends the raw response to the
     * one-argument updataSuits; it does nothing when the user is signed out.
     */
    void requestSuits() {
        try {
            if (!AccountManager.getInstance(getContext()).isLogin()) {
                return;
            }
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("uid", AccountManager.getInstance(getContext()).getUserInfo().getUserId());
            Network.getData(params, Network.RequestID.getuserinfo_php, new Network.IDataListener() {
                @Override
                public void onAchieved(Object data) {
                    updataSuits(data);
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }

    /**
     * Reads a reply of the form "code=a|b" and uses only b. "1=5|12" gives code 1 and times 12,
     * which shows "已评估12次" and stores 12 in data. Other codes leave the view unchanged, and a
     * non-numeric part throws and is logged.
     */
    private void updataSuits(Object data) {
        try {
            String str = (String) data;
            if (str == null) {
                return;
            }
            // Splitting on '=' must give exactly two parts; otherwise code stays -1 and nothing is
            // updated.
            String[] strs = str.trim().split("=");
            int code = -1;
            int times = 0;
            if (strs != null && strs.length == 2) {
                code = Integer.parseInt(strs[0]);
                String[] strtmp = strs[1].split("\\|");
                if (strtmp != null && strtmp.length == 2) {
                    times = Integer.parseInt(strtmp[1]);
                }
            }
            if (code == 1) {
                this.data.setYpgcs(times);
                if (times == 0) {
                    tv_has_evaluate.setText("还未评估过房产");
                } else {
                    tv_has_evaluate.setText("已评估" + this.data.getYpgcs() + "次");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }

    /**
     * Overload that reads a from the same "code=a|b" format as a used count: the allowance is
     * valid minus a, clamped at 0. With "1=3|12" and valid 5 it shows "还可添加2套".
     */
    private void updataSuits(Object data, int valid) {
        try {
            String str = (String) data;
            String[] strs = str.trim().split("=");
            int code = -1;
            int suits = 0;
            if (strs != null && strs.length == 2) {
                code = Integer.parseInt(strs[0]);
                String[] strtmp = strs[1].split("\\|");
                if (strtmp != null && strtmp.length == 2) {
                    suits = Integer.parseInt(strtmp[0]);
                }
            }
            if (code == 1) {
                tv_allow_add.setText("还可添加" + (valid - suits <= 0 ? 0 : (valid - suits)) + "套");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }

    /**
     * Both actions need a network connection, and without one only a toast is shown. Login starts
     * with request code 101, and either add view opens the evaluation screen with request code
     * 100.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.tv_login:
                    if (Util.checkNetwork(getContext())) {
                        Intent i = new Intent(getContext(), LoginActivity.class);
                        startActivityForResult(i, 101);
                    } else {
                        ToastUtil.show(R.string.no_active_network);
                    }
                    break;
                case R.id.tv_quick_add:
                case R.id.tv_quick_add_big:
                    if (Util.checkNetwork(getContext())) {
                        Intent i = new Intent(getContext(), EvaluatePriceActivity.class);
                        startActivityForResult(i, 100);
                    } else {
                        ToastUtil.show(R.string.no_active_network);
                    }
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }
}
