/*
 * Shows the user's fee log as a list under the account balance, with pull to refresh and a "more"
 * button in the list footer. Paging never moves past page 1. Loading more raises pagesize by 20
 * and fetches the whole list again. requestData stores each reply in allList, and updateView
 * flattens it into lvlist, which PayingAdapter renders. The footer stays while fewer rows are
 * loaded than the server's total count.
 */
package com.belvetra.housekeeper.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.EstateListInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringUtils;
import com.belvetra.housekeeper.util.ToastUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class BuyHistoryActivity extends BasicActivity {

    private ListView lv_his;
    private PayingAdapter pAdapter;
    private ArrayList<EstateInfo> lvlist;

    /**
     * Grows by realpagesize on each "more" tap and is not reset by refresh, so a refresh reloads
     * as many rows as were last shown.
     */
    private int pagesize=20;
    private final int realpagesize=20;
    private int pagecount=1;
    private int page=1;
    private ArrayList<EstateListInfo> allList;
    private TextView tv_numbalance;

    private View mFooterView=null;
    private Button mMoreBtnView=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            setContentView(R.layout.activity_buyhistory);
            super.onCreate(savedInstanceState);

            srl_center.setRefreshing(true);
            // A refresh resets paging to page 1. It adds the footer back only if updateView
            // removed it, so the footer never appears twice.
            srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (!Util.checkNetwork(BuyHistoryActivity.this)) {
                        ToastUtil.show(R.string.no_active_network);
                        srl_center.setRefreshing(false);
                        return;
                    }
                    srl_center.setRefreshing(true);
                    if (lv_his.getFooterViewsCount()==0)
                        lv_his.addFooterView(mFooterView);
                    page=1;
                    pagecount=1;
                    requestData();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }

    }

    /**
     * The footer is added before setAdapter because older ListView versions accept footers only
     * before an adapter is set. The button starts hidden until the first reply decides whether
     * more rows exist.
     */
    @Override
    public void initView() {
        lvlist=new ArrayList<EstateInfo>();
        allList=new ArrayList<EstateListInfo>();
        pAdapter=new PayingAdapter();
        lv_his=(ListView) findViewById(R.id.lv_his);

        mFooterView = LayoutInflater.from(this).inflate(R.layout.loading_list_view_footer, null);
        lv_his.addFooterView(mFooterView);
        mMoreBtnView = (Button) mFooterView
                .findViewById(R.id.loading_list_footer_id_more_btn);
        mMoreBtnView.setVisibility(View.INVISIBLE);
        if (mMoreBtnView != null) {
            mMoreBtnView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    loadMore();
                }
            });
        }
        lv_his.setAdapter(pAdapter);
        tv_numbalance=(TextView)findViewById(R.id.tv_numbalance);

        requestData();
    }

    /**
     * Hides the button while a load is running so it cannot start a second request, and shows it
     * again afterwards.
     */
    private void showLoadingMore(boolean b){
        if (b){
            srl_center.setRefreshing(true);
            mMoreBtnView.setVisibility(View.INVISIBLE);
        }else{
            srl_center.setRefreshing(false);
            mMoreBtnView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts from page 1 with a larger page size rather than the next page. For example, 20
     * becomes 40, and all 40 rows are fetched again.
     */
    private void loadMore(){
        try {
            if (!Util.checkNetwork(BuyHistoryActivity.this)) {
                ToastUtil.show(R.string.no_active_network);
                srl_center.setRefreshing(false);
                return;
            }
            showLoadingMore(true);
            pagesize+=realpagesize;
            requestData();
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
    }
    private void showOrHideFooterView(boolean b) {
        if (b){
            mFooterView.setVisibility(View.VISIBLE);
            mMoreBtnView.setVisibility(View.VISIBLE);
        }else{
            mFooterView.setVisibility(View.GONE);
            lv_his.removeFooterView(mFooterView);
        }
    }

    /**
     * Requests fee log entries of type 1 for the current user. A null reply removes the footer and
     * hides the whole swipe layout.
     */
    private void requestData(){
        RequestParams params = new RequestParams();
        params.put("apiKey", Util.getAppKey());
        params.put("uid", AccountManager.getInstance(BuyHistoryActivity.this).getUserInfo().getUserId());
        params.put("ctype", 1);
        params.put("pagesize", pagesize);
        params.put("page", page);
        Network.getData(params, Network.RequestID.getfeelog,new Network.IDataListener() {
            @Override
            public void onAchieved(Object data) {
                EstateListInfo info = (EstateListInfo) data;
                if (info != null) {
                    int pagecountLeft = pagecount;
                    // Page is 1 on every request in this class, so allList is cleared each time
                    // and only ever holds the latest reply.
                    if (page == 1)
                        allList.clear();
                    allList.add(info);
                    updateView(allList, info.getCount());
                    srl_center.setRefreshing(false);
                    srl_center.setVisibility(View.VISIBLE);
                } else {
                    showOrHideFooterView(false);
                    srl_center.setVisibility(View.GONE);
                    srl_center.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Returns early when the first reply's count is zero or less, which leaves the list, footer
     * and balance as they were.
     */
    private void updateView(Object data, int count){
        try {
            allList=(ArrayList<EstateListInfo>)data;
            if (allList==null||allList.size()<1||allList.get(0).getCount()<=0)
                return;
            ArrayList<EstateInfo> list = new ArrayList<EstateInfo>();
            // Joins the entry lists from every reply in allList into one list for the adapter.
            for(int i=0;i<allList.size();i++)
                list.addAll(allList.get(i).getEstateinfolist());
            String numbalance="账户余额：";
            String snumbalance=allList.get(0).getNumbalance();
            // The balance is parsed as a number before formatting. If parsing throws, the raw
            // string is formatted instead, so the label still shows a value.
            if (!Util.isEmpty(snumbalance)){
                try{
                    numbalance="账户余额："+StringUtils.strToENNum(Util.pareInt_Float(snumbalance)+"")+"元";
                }catch(Exception ex){
                    ex.printStackTrace();
                    LC.e(ex);
                    numbalance="账户余额："+StringUtils.strToENNum(snumbalance)+"元";
                }
            }
            tv_numbalance.setText(numbalance);
            lvlist.clear();
            lvlist.addAll(list);
            pAdapter.notifyDataSetChanged();
            srl_center.setRefreshing(false);
            srl_center.setVisibility(View.VISIBLE);
            // With a count of 45, the first load gets 20 rows and keeps the footer. The next load
            // gets 40 rows and still keeps it. At a page size of 60 the server returns 45 rows,
            // which is not less than the count, so the footer is removed.
            if (list.size()<count)
                showOrHideFooterView(true);
            else
                showOrHideFooterView(false);

        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            int id = v.getId();

            if (id == R.id.ll_back) {
                this.finish();
            }
        }catch (Exception e){
            e.printStackTrace();
            LC.e(e);
        }
    }


    class ViewHolder {
        TextView txt_uname;
        TextView name;
        TextView price;
        TextView tv_time;
        ImageView iv_enter;
    }

    /**
     * Rows are read from lvlist by position. getItem and getItemId return fixed values because no
     * code here looks items up through them.
     */
    public class PayingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lvlist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated and its text views are cached in a ViewHolder tag. Recycled
            // rows reuse that tag, which skips the findViewById calls.
            if (convertView == null){
                try {
                    convertView = LayoutInflater.from(BuyHistoryActivity.this).inflate(
                            R.layout.listitem_mybuying, null);
                    ViewHolder holder=new ViewHolder();
                    holder.name=(TextView) convertView.findViewById(R.id.txt_name);
                    holder.price=(TextView) convertView.findViewById(R.id.txt_price);
                    holder.txt_uname=(TextView) convertView.findViewById(R.id.txt_uname);
                    holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
                    convertView.setTag(holder);
                }catch (Exception e){
                    e.printStackTrace();
                    LC.e(e);
                    return convertView;
                }

            }
            try {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.name.setText(lvlist.get(position).getSuitname());
                // The cost goes through Util.pareInt_Float before the yen sign is added.
                holder.price.setText("￥" + Util.pareInt_Float(lvlist.get(position).getNumcost()));
                holder.txt_uname.setText(lvlist.get(position).getUsername());
                holder.tv_time.setText(lvlist.get(position).getThedate());
            }catch (Exception e){
                e.printStackTrace();
                LC.e(e);
            }
            return convertView;
        }
    }

}
