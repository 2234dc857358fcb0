/*
 * Shows the signed-in user's records in a list, each row giving a label with the total count, the
 * remaining count, a receive date and an expiry date. A list passed in the launching intent under
 * the key recordListInfo is shown at once. A swipe-down refresh or the footer's more button calls
 * requestData, whose callback replaces the whole list through updateView. recordList is the one
 * backing list shared by updateView and the adapter, so each refresh clears and refills it before
 * notifying the adapter. The refresh spinner is switched off in the callback once data arrives.
 */
package com.belvetra.housekeeper.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.Record;
import com.belvetra.housekeeper.entity.RecordListInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class PermissionActivity extends BasicActivity{
	
	/**
	 * Backing data for RecordListAdapter; only updateView replaces its contents.
	 */
	private ArrayList<Record> recordList;
	private ListView lv_quick;
	private RecordListInfo recordListInfo;
	private RecordListAdapter recordAdapter;
	/**
	 * Paging counters: doRefresh resets pagesize to realpagesize (20) and page and pagecount to 1,
	 * while each loadMore grows pagesize by 20, e.g. 20, 40, 60.
	 */
	private int pagesize = 20;
	private final int realpagesize = pagesize;
	private int pagecount = 1;
	private int page = 1;

	/**
	 * Footer inflated in initView; its more button triggers loadMore.
	 */
	private View mFooterView = null;
	private Button mMoreBtnView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_permission);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		
	}
	
	@Override
	public void initView() {
		try {
			// The caller may pass a list it already fetched; without one the list stays empty
			// until a refresh.
			recordListInfo=(RecordListInfo) getIntent().getSerializableExtra("recordListInfo");
			lv_quick = (ListView) findViewById(R.id.lv_quick);
			recordList = new ArrayList<Record>();
			recordAdapter = new RecordListAdapter(PermissionActivity.this);
			
			mFooterView = LayoutInflater.from(PermissionActivity.this).inflate(R.layout.loading_list_view_footer, null);
			mMoreBtnView = (Button) mFooterView
					.findViewById(R.id.loading_list_footer_id_more_btn);
			if (mMoreBtnView != null) {
				mMoreBtnView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						loadMore();
					}
				});
			}
			// The more button starts hidden.
			mMoreBtnView.setVisibility(View.GONE);
			lv_quick.setAdapter(recordAdapter);
			if (recordListInfo != null ) {
				updateView(recordListInfo);
			}
			// Pulling down the refresh layout reloads from the first page.
			srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
			{
				public void onRefresh() {
					doRefresh();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		
	}
	
	void doRefresh() {
		// Without a network the spinner is stopped right away, since no request callback will come
		// to stop it.
		if (!Util.checkNetwork(this)) {
			ToastUtil.show(R.string.no_active_network);
			srl_center.setRefreshing(false);
			return;
		}

		srl_center.setRefreshing(true);
		pagesize = realpagesize;
		page = 1;
		pagecount = 1;
		
		requestData();
	}
	/**
	 * Builds the list request from the app key and the current user's id and role, asking for page
	 * 1 with 200 entries; the callback runs updateView on a result or removes the footer on null,
	 * and in both cases stops the spinner.
	 */
	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
		params.put("userrole", AccountManager.getInstance(this).getUserInfo().getUserrole());
		params.put("page", 1);
		params.put("pagesize",200);
		Network.getData(params, Network.RequestID.uidserlist, new Network.IDataListener() {
			@Override
			public void onAchieved(Object result) {
				recordListInfo=(RecordListInfo)result;
				if (recordListInfo != null ) {
					updateView(recordListInfo);
				}else{
					lv_quick.removeFooterView(mFooterView);
				}
				srl_center.setRefreshing(false);
			}
		});
	}
	
	/**
	 * Replaces rather than appends: the list is cleared and refilled with the result's records, so
	 * a repeated request never duplicates rows.
	 */
	void updateView(RecordListInfo recordListInfo) {
		recordList.clear();
		recordList.addAll(recordListInfo.getRecords());
		recordAdapter.notifyDataSetChanged();
	}
	private void loadMore() {
		try {
			if (!Util.checkNetwork(this)) {
				ToastUtil.show(R.string.no_active_network);
				srl_center.setRefreshing(false);
				return;
			}
			// Shows the spinner and hides the more button while the request runs; INVISIBLE keeps
			// the button's space in the footer.
			showLoadingMore(true);
			pagesize += realpagesize;
			requestData();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}		
	}
	
	private void showLoadingMore(boolean bShow) {
		if (bShow) {
			srl_center.setRefreshing(true);
			mMoreBtnView.setVisibility(View.INVISIBLE);
		} else {
			srl_center.setRefreshing(false);
			mMoreBtnView.setVisibility(View.VISIBLE);
		}
	}
	
	// 适配器
	public class RecordListAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private int from;

		public RecordListAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Rows are reused through a ViewHolder stored as the view's tag; an exception while
		 * binding is logged and the row is returned as it stands.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.lv_recorditem,
							null);
					ViewHolder holder = new ViewHolder();
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
					holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
					holder.tv_date_last = (TextView) convertView.findViewById(R.id.tv_date_last);
					convertView.setTag(holder);
				}
				ViewHolder holder = (ViewHolder)convertView.getTag();
				Record record = recordList.get(position);
				String rewardtype="";
				// The label is the get type followed by the total count, e.g. type A with total 5
				// gives A(+5次); a reward type of 正式评估 adds an extra note.
				rewardtype = record.getGettype()+"(+"+record.getTotalcs()+"次)";
				if(Util.notEmpty(record.getRewardtype())){
					if(record.getRewardtype().equals("正式评估")){
						rewardtype += "(正式评估仅网站使用)";
					}
				}
				holder.tv_name.setText(rewardtype);
				holder.tv_count.setText("剩余"+record.getValidcs()+"次");
				String temp = record.getGettime();
				LC.i("时间："+record.getGettime());
				// A time longer than 11 characters keeps only its first 10 and its dashes become
				// dots, so yyyy-MM-dd HH:mm:ss shows as yyyy.MM.dd; a null time is set as is.
				if(!Util.isEmpty(temp) && temp.length()>11){
					temp = temp.substring(0, 10);
				}
				if(temp != null && temp.contains("-")){
					temp = temp.replace("-", ".");
				}
				holder.tv_date.setText(temp);
				temp = record.getValidtime();
				// The expiry time is cut the same way and gains the suffix 到期 only when it was
				// cut.
				if(!Util.isEmpty(temp)&& temp.length()>11){
					 temp = temp.substring(0,10)+" 到期";
				}
				if(temp != null && temp.contains("-")){
					temp = temp.replace("-", ".");
				}
				holder.tv_date_last.setText(temp);
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}			
			return convertView;
		}

		@Override
		public int getCount() {
			return recordList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_count;
			TextView tv_date;//领取时间
			TextView tv_date_last;//到期时间
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			int id = v.getId();
			// The back view closes the screen; other ids reach only the base handler.
			if (id == R.id.ll_back) {
				finish();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}		
	}
}
