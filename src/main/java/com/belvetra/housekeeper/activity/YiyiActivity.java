/*
 * Shows the user's feedback records as a pull-to-refresh list and handles taps on them.
 * requestData posts the user id, pagesize and page to the get_feedback request. Its callback
 * stores the reply in allList, and updataView flattens every stored reply's estate rows into
 * data.getYList(), the list the adapter is bound to, then decides whether the footer with the more
 * button stays. Loading more never advances the page: page stays 1 and pagesize grows by 20, so
 * each load fetches a longer first page. Tapping a handled record marks it read on the server and
 * can open the assessment screen.
 */
package com.belvetra.housekeeper.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.adapter.EstateListAdapter;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.EstateListInfo;
import com.belvetra.housekeeper.entity.ResultInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.Custom_Dialog;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class YiyiActivity extends BasicActivity {
    /**
     * Rows asked for per request. It starts at 20 and grows by realpagesize on each loadMore, and
     * neither refresh nor onResume resets it, so the list keeps its expanded length.
     */
    private int pagesize = 20;
    private final int realpagesize = 20;
    private int pagecount = 1;
    /**
     * Only ever set to 1 in this class, so every reply is treated as the first page and replaces
     * what allList held.
     */
    private int page = 1;
    private TextView tv_nodata;
    private EstateListInfo qInfo;
    private EstateListAdapter eListAdapter;
    /**
     * Stored replies to display; because page is always 1, it holds a single reply after each
     * callback.
     */
    private ArrayList<EstateListInfo> allList;
    private ListView lv_quick;
    private AlertDialog.Builder builderempty;
    /**
     * Footer row with the more button and its progress bar. It is removed from the list once every
     * row is loaded and is added back only by pull-to-refresh.
     */
    private View mFooterView = null;
    private Button mMoreBtnView = null;
    private ProgressBar mMoreLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_yiyi);
            super.onCreate(savedInstanceState);
            // The first load runs only when a network is available; otherwise a toast is shown and
            // the list keeps whatever data.getYList() already holds.
            if (Util.checkNetwork(this)) {
                requestData();
            } else {
                ToastUtil.show(R.string.no_active_network);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    @Override
    public void initView() {
        try {
            super.initView();
            tv_nodata = (TextView) findViewById(R.id.tv_nodata);
            // The spinner starts at once and is stopped either just below, when rows already
            // exist, or when a reply arrives.
            srl_center.setRefreshing(true);
            srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    //下拉刷新
                    if (!Util.checkNetwork(YiyiActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        srl_center.setRefreshing(false);
                        return;
                    } else {
                        srl_center.setRefreshing(true);
                    }

                    // An earlier complete load may have removed the footer through
                    // showOrHideFooterView(false), so it is put back before reloading and the more
                    // button can return.
                    if(lv_quick.getFooterViewsCount()==0){
                        lv_quick.addFooterView(mFooterView);
                    }
                    // Refresh restarts at page 1 but keeps the current pagesize.
                    page = 1;
                    pagecount = 1;
                    requestData();
                }
            });

            allList = new ArrayList<EstateListInfo>();
            lv_quick = (ListView) findViewById(R.id.lv_quick);
            qInfo = new EstateListInfo();
            // Rows already held in data.getYList() are shown immediately, so the spinner started
            // above is stopped.
            if (!Util.isListEmpty(data.getYList()))
                srl_center.setRefreshing(false);

            // The adapter reads data.getYList() directly, so updataView refills that same list and
            // calls notifyDataSetChanged rather than building a new adapter.
            eListAdapter = new EstateListAdapter(this, data.getYList(), 1);

            mFooterView = 	LayoutInflater.from(this).inflate(R.layout.loading_list_view_footer,null);
            // The footer is added before the adapter is set below, which older ListView versions
            // require.
            lv_quick.addFooterView(mFooterView);
            mMoreBtnView = (Button) mFooterView.findViewById(R.id.loading_list_footer_id_more_btn);
            if(mMoreBtnView != null){
                mMoreBtnView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        loadMore();
                    }
                });
            }

            mMoreLoadingView = (ProgressBar) mFooterView.findViewById(R.id.loading_list_footer_id_loading);

            // The more button stays hidden until a reply reports more rows on the server than are
            // loaded.
            mMoreBtnView.setVisibility(View.INVISIBLE);

            lv_quick.setAdapter(eListAdapter);
            lv_quick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int i, long ll) {
                    if (!Util.checkNetwork(YiyiActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        return;
                    }
                    // With no headers, the footer's position equals the row count, so taps on the
                    // footer end here.
                    if (i >= data.getYList().size())
                        return;
                    final EstateInfo info = data.getYList().get(i);
                    if (info == null)
                        return;
                    // For confirmflag "0", only a waiting notice is shown, and the method returns
                    // before the delete check below.
                    if (info.getConfirmflag().equals("0")) {
                        new Custom_Dialog(YiyiActivity.this)
                                .setTitle("提示")
                                .setMsg("您的异议将在1个工作日内被处理，请耐心等待").setConfirmText("确认")
                                .show();
                        return;
                    } else if (info.getConfirmflag().equals("1")) {
                        // An unread record is marked read locally first so its row updates at
                        // once. The server is then told, and only a "success" status lowers the
                        // unread count by one, for example from 3 to 2.
                        if (info.getReadflag().equals("0")) {
                            info.setReadflag("1");
                            eListAdapter.notifyDataSetChanged();
                            AsyncHttpClient httpClient = new AsyncHttpClient();
                            RequestParams params = new RequestParams();
                            params.put("apiKey", Util.getAppKey());
                            params.put("objectid", info.getObjectid());
                            params.put("suitcode", info.getSuitcode());
                            params.put("reportid", info.getReportid());
                            params.put("readflag", 1);
                            params.put("readuid", AccountManager.getInstance(YiyiActivity.this).getUserInfo().getUserId());
                            Network.getData(params, Network.RequestID.up_feedback, new Network.IDataListener() {
                                @Override
                                public void onAchieved(Object object) {
                                    ResultInfo rinfo = (ResultInfo) object;
                                    if (rinfo == null || rinfo.getStatus() == null)
                                        return;
                                    if (rinfo.getStatus().equals("success")) {
                                        int count = data.getUnread();
                                        data.setUnread(--count);
                                    }
                                }
                            });
                        }
                    }

                    // Reached for any confirmflag other than "0". A delflag of "-1" shows the
                    // server note with an added line saying the property was deleted; any other
                    // value shows the note with a button to assess now.
                    if (info.getDelflag().equals("-1")) {
                        new Custom_Dialog(YiyiActivity.this)
                                .setTitle("提示")
                                .setMsg(info.getConfirmnote() + "但此房产已删除、请重新添加后再评估。").setConfirmText("确认")
                                .show();
                    } else {
                        Custom_Dialog dialog = new Custom_Dialog(YiyiActivity.this);
                        dialog.setTitle("提示").setMsg("" + info.getConfirmnote())
                                .setConfirmText("马上评估")
                                .setCancelText("以后再说")
                                .show();
                        dialog.setOnConfirm_dialogListener(new Custom_Dialog.onConfirm_DialogListener() {
                            @Override
                            public void confirm_dialog() {
                                if (!Util.checkNetwork(YiyiActivity.this)) {
                                    ToastUtil.show(R.string.no_active_network);
                                    return;
                                }
                                Intent intent = new Intent(YiyiActivity.this, AssessResutlActivity.class);
                                intent.putExtra("estateInfo", info.clone());
                                intent.putExtra("flag", info.getAppraisalflag());
                                intent.putExtra("isHistory", false);
                                // When the user comes back, onResume reloads the list.
                                startActivityForResult(intent, 100);
                            }
                        });
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen, including the one right after onCreate, reloads page 1 with
        // the current pagesize.
        if (!Util.checkNetwork(this)) {
            ToastUtil.show(R.string.no_active_network);
            return;
        } else {
            page = 1;
            pagecount = 1;
            requestData();
        }
    }

    /**
     * Switches between a loading state (spinner on, more button hidden) and an idle state (spinner
     * off, button shown).
     */
    private void showLoadingMore(boolean bShow){
        if(bShow){
            srl_center.setRefreshing(true);
            mMoreBtnView.setVisibility(View.INVISIBLE);
        }else{
            srl_center.setRefreshing(false);
            mMoreBtnView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Worked example: with 20 rows shown, a tap sets pagesize to 40 and asks for page 1 again, and
     * the reply replaces the list with up to 40 rows.
     */
    private void loadMore(){
        try {
            if (!Util.checkNetwork(this)) {
                ToastUtil.show(R.string.no_active_network);
                srl_center.setRefreshing(false);
                return;
            }
            showLoadingMore(true);
            pagesize += realpagesize;
            requestData();
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    /**
     * Hiding removes the footer from the list view, but showing only makes it visible again. After
     * a removal it comes back only through the refresh listener.
     */
    private void showOrHideFooterView(boolean bShow){
        if(bShow){
            mFooterView.setVisibility(View.VISIBLE);
            mMoreBtnView.setVisibility(View.VISIBLE);
        }else{
            mFooterView.setVisibility(View.GONE);
            lv_quick.removeFooterView(mFooterView);
        }
    }

    public void requestData() {
        try {
            RequestParams params = new RequestParams();
            params.put("apiKey", Util.getAppKey());
            params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
            params.put("pagesize", pagesize);
            params.put("page", page);
            // A random integer from 0 to 999999 is sent with every request.
            params.put("random", (int) (Math.random() * 1000000));
            Network.getData(params, Network.RequestID.get_feedback, new Network.IDataListener() {
                @Override
                public void onAchieved(Object object) {
                    // The no-data hint is hidden on every reply and shown again only when the
                    // total is empty or "0".
                    tv_nodata.setVisibility(View.GONE);
                    EstateListInfo estateInfo = (EstateListInfo) object;
                    if (estateInfo != null) {
                        // num is the server's total row count. An empty value or "0" clears the
                        // adapter, shows the hint and drops the footer.
                        if (Util.isEmpty(estateInfo.getNum()) || estateInfo.getNum().equals("0")) {
                            eListAdapter.clearList();
                            tv_nodata.setVisibility(View.VISIBLE);
                            srl_center.setRefreshing(false);
                            showOrHideFooterView(false);
                        } else {
                            int lastpagecount = pagecount;

                            if (page == 1) {
                                allList.clear();
                            }
                            allList.add(estateInfo);
                            // The total parsed from num is the value updataView compares the
                            // loaded row count against.
                            updataView(allList, Util.pareInt(estateInfo.getNum()));
                        }
                    } else {
                        // A null reply only stops the spinner and leaves the previous rows in
                        // place.
                        srl_center.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }

    private void updataView(Object object, int num) {
        try {
            // The argument is the same list object that allList already refers to.
            allList = (ArrayList<EstateListInfo>) object;
            if (allList == null || allList.size() < 1) {
                srl_center.setRefreshing(false);
                return;
            }
            // Rebuilt from scratch each time: the list is emptied, then refilled with each stored
            // reply's rows in order. The unread count is taken from the first reply only.
            data.getYList().clear();
            for (int i = 0; i < allList.size(); i++) {
                data.getYList().addAll(allList.get(i).getEstateinfolist());
                if (i == 0) {
                    data.setUnread(Integer.parseInt(allList.get(i).getUnread()));
                }
            }
            // Example: a num of 45 with 40 rows loaded keeps the footer and its button. After the
            // next load brings up to 60 rows, 45 is not below 45, so the footer is removed.
            if (data.getYList().size() < num) {
                showOrHideFooterView(true);
            } else {
                showOrHideFooterView(false);
            }
            eListAdapter.notifyDataSetChanged();

            srl_center.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
            // On any failure during the rebuild the spinner is still stopped, so the screen does
            // not stay in its loading state.
            srl_center.setRefreshing(false);
        }
    }

    /**
     * The base class handles the click first; the back control then closes the screen.
     */
    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            if (v.getId() == R.id.ll_back) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LC.e(e);
        }
    }


}
