/*
 * Shows the signed-in user's charge records for viewing market data, and opens a trend screen or a
 * housing detail screen for a tapped row. onCreateView wires up the list, pull-to-refresh and a
 * footer "more" button, then calls getLog once. Refresh and load-more both reset or grow the
 * shared page fields before calling getLog again. Each response replaces the whole contents of
 * mLogList. The footer stays only while fewer rows are held than the server's reported total.
 */
package com.belvetra.housekeeper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.HousingInfoDetailActivity;
import com.belvetra.housekeeper.activity.TrendActivity;
import com.belvetra.housekeeper.adapter.MarketDataListAdapter;
import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.entity.MarketDatLogList;
import com.belvetra.housekeeper.entity.MarketDataLog;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MarketDataLogFragment extends Fragment{
    private MarketDataListAdapter mAdapter = null;
    /**
     * The list the adapter is built over; getLog clears and refills this same instance and then
     * notifies the adapter.
     */
    private List<MarketDataLog> mLogList = new ArrayList<>();

    private int page = 1;
    private int pagesize;
    private int pagecount;
    /**
     * Step by which pagesize grows on each load-more tap, and the size that onCreateView and
     * doRefresh restore.
     */
    private int realpagesize = 20;

    private SwipeRefreshLayout srl_center;
    private ListView lv_log;

    private View mFooterView;
    private Button mMoreBtnView;
    private TextView tv_times;

    public static MarketDataLogFragment newInstance(){
        return new MarketDataLogFragment();
    }
    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maket_data_log, null);
        srl_center = (SwipeRefreshLayout) view.findViewById(R.id.srl_center);
        lv_log = (ListView) view.findViewById(R.id.lv_log);
        tv_times = (TextView) view.findViewById(R.id.tv_times);

        mAdapter = new MarketDataListAdapter(getActivity(), mLogList);
        lv_log.setAdapter(mAdapter);

        lv_log.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into mLogList, so this depends on the adapter's
                // item id matching the row's position.
                MarketDataLog log = mLogList.get((int)id);
                BasicInfo info = new BasicInfo();
                info.setProducttype(Integer.parseInt(log.getPropTypeCode()));
                info.setCitycode(log.getCityCode());
                // Only the exact string "forsale" maps to pricetype 2 and housingflag 0; any other
                // value, such as a lease, gives 1 and 1.
                info.setPricetype(log.getSaleOrlease().equals("forsale")?2:1); //2：售
                info.setHaFJlocation(log.getGps());
                info.setHousingflag(log.getSaleOrlease().equals("forsale")? 0: 1);
                if (TextUtils.isEmpty(log.getHaCode())){    //无数据显示行情
                    Intent intent = new Intent(getActivity(), TrendActivity.class);
                    intent.putExtra("info", info);
                    startActivity(intent);
                } else {    //有数据显示预估
                    // Only the detail screen receives the housing id and name; the trend screen
                    // gets just the type, city, price type and GPS.
                    info.setHaid(log.getHaCode());
                    info.setHaname(log.getLocation());
                    Intent intent = new Intent(getActivity(), HousingInfoDetailActivity.class);
                    intent.putExtra("info", info);
                    startActivity(intent);
                }
            }


        });

        srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doRefresh();
            }
        });

        // The footer is inflated once and reused; showOrHideFooterView can detach it, and
        // doRefresh puts it back.
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.loading_list_view_footer, null);
        lv_log.addFooterView(mFooterView);
        mMoreBtnView = (Button) mFooterView.findViewById(R.id.loading_list_footer_id_more_btn);
        if (mMoreBtnView != null) {
            mMoreBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            });
        }

        pagesize = realpagesize;
        getLog();
        return view;
    }

    public void getLog(){
        // The token is read fresh on every request, so each page call uses the current account.
        String token = AccountManager.getInstance(getActivity()).getUserInfo().getUserToken();

        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("userToken", token);
        params.put("pageSize", pagesize);
        params.put("page", page);
        Network.getData(params, Network.RequestID.market_data_log, new Network.IData_Code_Listener() {
            @Override
            public void onAchieved(int code, Object o) {
                // A failed or empty response hides the footer but leaves the rows already shown.
                if (code == 200 && o!= null) {
                    MarketDatLogList items = (MarketDatLogList)o;
                    tv_times.setText(String.format("已查看 %1$d 次 |  此记录为您查看500m外行情数据的扣费记录", items.getTotalSize()));
                    mLogList.clear();
                    mLogList.addAll(items.getItems());
                    mAdapter.notifyDataSetChanged();
                    // With 20 rows held and a total of 45, the footer shows; after two taps
                    // pagesize is 60, 45 rows come back, 45 < 45 is false, and the footer is
                    // removed.
                    showOrHideFooterView(mLogList.size() < items.getTotalSize());
                }else{
                    showOrHideFooterView(false);
                }
                // Runs on both branches, so it also stops the spinner that showLoadingMore
                // started.
                srl_center.setRefreshing(false);
            }
        });

    }
    void doRefresh() {
        // When offline, the refresh stops the spinner and leaves the list and paging fields
        // untouched.
        if (!Util.checkNetwork(getContext())) {
            ToastUtil.show(R.string.no_active_network);
            srl_center.setRefreshing(false);
            return;
        }
        srl_center.setRefreshing(true);
        pagesize = realpagesize;
        page = 1;
        pagecount = 1;
        // Re-adds the footer if an earlier response detached it, since showOrHideFooterView(true)
        // only changes visibility.
        if (lv_log.getFooterViewsCount() == 0) {
            lv_log.addFooterView(mFooterView);
        }

        mLogList.clear();

        getLog();
    }

    private void loadMore(){
        try {
            if (!Util.checkNetwork(getContext())) {
                ToastUtil.show(R.string.no_active_network);
                srl_center.setRefreshing(false);
                return;
            }

            showLoadingMore(true);

            // Paging grows the page size instead of the page number: page stays 1 and every
            // request refetches all rows from the start. From the first load or a refresh, taps go
            // 20 → 40 → 60.
            pagesize += realpagesize;
            getLog();
        } catch (Exception ex) {
            ex.printStackTrace();
            LC.e(ex);
        }
    }

    private void showOrHideFooterView(boolean show) {
        // Showing never re-attaches a removed footer; only doRefresh does that.
        if (show) {
            mFooterView.setVisibility(View.VISIBLE);
            mMoreBtnView.setVisibility(View.VISIBLE);
        } else {
            mFooterView.setVisibility(View.GONE);
            lv_log.removeFooterView(mFooterView);
        }
    }

    private void showLoadingMore(boolean show) {
        if (show) {
            srl_center.setRefreshing(true);
            // Hides the button while the larger page loads; a later showOrHideFooterView(true)
            // makes it visible again.
            mMoreBtnView.setVisibility(View.INVISIBLE);
        } else {
            srl_center.setRefreshing(false);
            mMoreBtnView.setVisibility(View.VISIBLE);
        }
    }

}
