/*
 * Shows the assessment history for the suitcode passed in the intent, in two swipe-refresh lists:
 * sale and lease. On start, each list is filled from the cached lists in data for that suitcode.
 * requestData then fetches result pages one after another into allList until the last page, and
 * updataView flattens those pages into the list of the current tab and stores it back in the
 * cache. Tab clicks and pull-to-refresh reset paging and start a new load. requestSeq numbers each
 * load, so late responses from an older load are dropped.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.HistoryListInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringToolkit;
import com.belvetra.housekeeper.util.ToastUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 功能：评估历史界面
 * 
 */
public class HistoryActivity extends BasicActivity {
	private TextView tv_sale, tv_lease;
	private LayoutInflater inflater;
	private ListView lv_sale, lv_lease;
	private ArrayList<EstateInfo> saleList;
	private ArrayList<EstateInfo> leaseList;
	private HistoryListAdapter saleadapter, leaseadapter;
	private int flg = 1;// 1出售2出租
	private SwipeRefreshLayout srl_sale, srl_lease;

	private String suitcode;
	private String suitname;

	private int pagesize = 20;//每页条数
	/**
	 * Stays 1 until the first response of a load replaces it with the real page count.
	 */
	private int pagecount = 1;//总页数
	private int page = 1;//当前页
	/**
	 * Holds one HistoryListInfo per page received in the current load, in page order.
	 */
	private ArrayList<HistoryListInfo> allList;//所有列表返回数据集合
	private HistoryListInfo qInfo;
	/**
	 * Only rises when a load starts at page 1, so every page of one load shares the same number.
	 */
	private int requestSeq = 0;//当前加载序号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.acticity_history);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void initView() {
		try {
			srl_sale = (SwipeRefreshLayout) findViewById(R.id.srl_sale);
			srl_lease = (SwipeRefreshLayout) findViewById(R.id.srl_lease);
			// Both spinners start on; each is turned off below only if its cache entry exists.
			srl_sale.setRefreshing(true);
			srl_sale.setColorSchemeResources(R.color.basic);
			srl_sale.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (!Util.checkNetwork(HistoryActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						srl_sale.setRefreshing(false);
						return;
					}
					// Resetting to page 1 makes requestData start a new load, which also
					// invalidates any chain still running.
					page = 1;
					pagecount = 1;
					srl_sale.setRefreshing(true);
					requestData();
				}
			});
			srl_lease.setColorSchemeResources(R.color.basic);
			srl_lease.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (!Util.checkNetwork(HistoryActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						srl_lease.setRefreshing(false);
						return;
					}
					page = 1;
					pagecount = 1;
					srl_lease.setRefreshing(true);
					requestData();
				}
			});
			srl_lease.setRefreshing(true);

			inflater = LayoutInflater.from(this);
			tv_sale = (TextView) findViewById(R.id.tv_sale);
			tv_lease = (TextView) findViewById(R.id.tv_lease);
			lv_sale = (ListView) findViewById(R.id.lv_sale);
			lv_lease = (ListView) findViewById(R.id.lv_lease);

			tv_sale.setOnClickListener(this);
			tv_lease.setOnClickListener(this);

			suitcode = getIntent().getStringExtra("suitcode");
			suitname = getIntent().getStringExtra("suitname");

			allList = new ArrayList<>();
			qInfo = new HistoryListInfo();

			saleList = new ArrayList<EstateInfo>();
			leaseList = new ArrayList<EstateInfo>();

			// Returns null when nothing is cached for this suitcode; the spinner then keeps
			// running until the response arrives.
			ArrayList<EstateInfo> mlist = data.getHSaleList().get(suitcode);

			if (mlist != null) {
				srl_sale.setRefreshing(false);
				saleList.addAll(mlist);
			}
			saleadapter = new HistoryListAdapter(saleList);
			lv_sale.setAdapter(saleadapter);
			ArrayList<EstateInfo> leList = data.getHLeaseList().get(suitcode);
			if (leList != null) {
				leaseList.addAll(leList);
				srl_lease.setRefreshing(false);
			}
			leaseadapter = new HistoryListAdapter(leaseList);
			lv_lease.setAdapter(leaseadapter);
			// flg is still 1 here, so the first load fills only the sale list; the lease list
			// loads when its tab is chosen.
			requestData();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	void requestData() {
		if (page == 1) {
			requestSeq++;
		}
		final int seq = requestSeq;
		RequestParams params = new RequestParams();
		params.put("apiKey", Util.getAppKey());
		params.put("buyuid", AccountManager.getInstance(this).getUserInfo().getUserId());
		params.put("matchrand", "a0b92382");
		// flg is read when each page is sent and again when the result is shown. Switching tabs
		// starts a new load, and responses of the earlier load are ignored.
		params.put("flag", flg);
		params.put("ptype", "client");
		params.put("usertype", "fjgj");
		params.put("reportstatus", "2");
		params.put("pageindex", page);
		params.put("suitcode", suitcode);
		// Adds a value from 0 to 999999 to each request.
		params.put("random", (int) (Math.random() * 1000000));
		Network.getData(params, Network.RequestID.getevaluatinglog, new Network.IDataListener() {
			@Override
			public void onAchieved(Object responseObject) {
				// Drops responses from a superseded load, such as one started before a tab switch
				// or a refresh.
				if (seq != requestSeq) {
					return;
				}
				HistoryListInfo info = (HistoryListInfo) responseObject;
				if (info != null) {
					if (pagecount == 1) {
						// Computed once per load from the first page, e.g. a count of 45 with
						// pagesize 20 gives ceil(2.25) = 3 pages. A count of 0 gives 0 pages, so
						// the first page is shown at once.
						pagecount = (int) Math.ceil((info.getCount() * 1.0f / pagesize));//计算总页数
					}
					if (page == 1) {
						// Page 1 means a fresh load, so pages left from the previous load are
						// discarded.
						allList.clear();
					}
					allList.add(info);

					// The next page is requested only after this one arrives, which keeps allList
					// in page order. The chain stops at the last page or at page 100, so at most
					// 2000 rows at 20 per page.
					if (page < pagecount && page < 100) {
						page = page + 1;
						requestData();
						srl_sale.setRefreshing(false);
						srl_lease.setRefreshing(false);
					} else {
						updataView(allList);
						srl_sale.setRefreshing(false);
						srl_lease.setRefreshing(false);
					}
				} else {
					// A null page ends the load without touching the lists; the pages gathered so
					// far stay in allList.
					srl_sale.setRefreshing(false);
					srl_lease.setRefreshing(false);
				}
			}
		});
	}

	private void updataView(Object responseObject) {
		try {
			// The argument is allList itself, so this assignment does not change which list is
			// used.
			allList = (ArrayList<HistoryListInfo>) responseObject;
			if (allList == null || allList.size() < 1) { //没有数据
				return;
			}
			// flg is read when the load finishes. Because a tab switch starts a new load, the
			// pages here always belong to the visible tab.
			if (flg == 1) {
				saleList.clear();
				for (int i = 0; i < allList.size(); i++) {
					// Concatenates the rows of all pages into the list the adapter holds.
					saleList.addAll(allList.get(i).getHistorylist());
				}
				data.getHSaleList().remove(suitcode);
				// Stores saleList itself under suitcode, so the cache and the adapter share the
				// same list object.
				data.getHSaleList().put(suitcode, saleList);
				data.setHSaleList(data.getHSaleList());
				saleadapter.notifyDataSetChanged();
			} else {
				leaseList.clear();
				for (int i = 0; i < allList.size(); i++) {
					leaseList.addAll(allList.get(i).getHistorylist());
				}
				data.getHLeaseList().remove(suitcode);
				data.getHLeaseList().put(suitcode, leaseList);
				data.setHLeaseList(data.getHLeaseList());
				leaseadapter.notifyDataSetChanged();
			}
			srl_sale.setRefreshing(false);
			srl_lease.setRefreshing(false);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			switch (v.getId()) {
				case R.id.ll_back:// 返回
					finish();
					break;
				case R.id.tv_sale:
					page = 1;
					pagecount = 1;
					tv_sale.setBackgroundResource(R.drawable.selector_city_bg_left);
					tv_sale.setTextColor(getResources().getColor(R.color.basic));
					tv_lease.setBackgroundResource(0);
					tv_lease.setTextColor(getResources().getColor(R.color.gray_new));
					flg = 1;
					srl_lease.setVisibility(View.GONE);
					srl_sale.setVisibility(View.VISIBLE);

					// Redraws the sale rows before reloading, since the row format depends on flg.
					saleadapter.notifyDataSetChanged();
					requestData();
					break;
				case R.id.tv_lease:
					page = 1;
					pagecount = 1;
					tv_sale.setBackgroundResource(0);
					tv_sale.setTextColor(getResources().getColor(R.color.gray_new));
					tv_lease.setBackgroundResource(R.drawable.selector_city_bg_right);
					tv_lease.setTextColor(getResources().getColor(R.color.basic));
					flg = 2;
					srl_sale.setVisibility(View.GONE);
					srl_lease.setVisibility(View.VISIBLE);
					requestData();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	public class HistoryListAdapter extends BaseAdapter {
		/**
		 * Refers to saleList or leaseList itself, so clearing and refilling those lists changes
		 * what this adapter shows.
		 */
		ArrayList<EstateInfo> eList;

		public HistoryListAdapter(ArrayList<EstateInfo> eList) {
			this.eList = eList;
		}

		@Override
		public int getCount() {
			return eList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position index, not the EstateInfo at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TextView title;
			TextView totalPrice;
			TextView singlePrice;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row;
			try {
				// A new row is inflated only when there is no recycled view. Its text views are
				// kept in a ViewHolder tag so later binds skip the findViewById lookups.
				if (convertView == null) {
					row = inflater.inflate(R.layout.layout_assesshistory_item, null);
					convertView = row;
					ViewHolder holder = new ViewHolder();
					holder.title = ((TextView) row.findViewById(R.id.textDate));
					holder.totalPrice = ((TextView) row.findViewById(R.id.textTotalPriceValue));
					holder.singlePrice = ((TextView) row.findViewById(R.id.textSinglePriceValue));
					row.setTag(holder);
				}
				ViewHolder holder = (ViewHolder) convertView.getTag();
				EstateInfo estateInfo = eList.get(position);
				holder.title.setText(estateInfo.getAssessdate());

				// Both adapters read the shared flg, so rows are formatted for the tab that was
				// current when they were bound.
				if (flg == 1) {//出售
					String price = "";
					int priceInt = (int) Util.pareFloat(estateInfo.getAssesstotal());
					// Totals of 10000 or more are shown in 万元 after dividing by 10000. Smaller
					// totals, e.g. 8500, give 8500 / 10000 = 0 and are shown as a formatted whole
					// number with 元.
					if (priceInt / 10000 > 0) {
						int priceInt2 = Integer.valueOf(Util.quzhengSiWu(Util.pareFloat(estateInfo.getAssesstotal()) / 10000.0f + ""));
						price = Util.quzhengqianwei(priceInt2 + "") + "万元";
					} else {
						price = StringToolkit.getFormatedNumber((int) Util.pareFloat(estateInfo.getAssesstotal()), true) + "元";
					}
					holder.totalPrice.setText(price);
					holder.singlePrice.setText(Util.quzhengqianwei(estateInfo.getAssessprice()) + getString(R.string.unitSalePrice));
				} else if (flg == 2) {//出租

					holder.totalPrice.setText(StringToolkit.getFormatedNumber((int) Util.pareFloat(estateInfo.getAssesstotal()),
							true) + getString(R.string.unitLeasePrice));
					holder.singlePrice.setText(StringToolkit.getFormatedNumber((int) Util.pareFloat(estateInfo.getAssessprice()),
							true) + getString(R.string.unitLeaseSinglePrice));
				}
				// A new listener is set on every bind, so a recycled row always opens the item at
				// its current position.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HistoryActivity.this, AssessResutlActivity.class);
						EstateInfo eInfo = null;
						// The item is taken from saleList or leaseList according to flg, rather
						// than from eList.
						if (flg == 1) {
							eInfo = saleList.get(position);
							intent.putExtra("estateInfo", (Serializable) saleList.get(position));
						} else {
							eInfo = leaseList.get(position);
							intent.putExtra("estateInfo", (Serializable) leaseList.get(position));
						}
						// 买卖1  租赁2
						int reportType = 0;
						// reportType stays 0 unless the unit price parses to more than 0. For
						// example, an assessprice of "0" gives 0, so the rent fields are filled
						// and flag 0 is passed on.
						if (Util.pareFloat(eInfo.getAssessprice()) > 0){
							reportType = flg == 1 ? 1 : 2;
						}
						String id = eInfo.getReportid();
						if (reportType == 1) {
							// Copies the report id, date and total into the sale fields of the
							// same object that sits in the list.
							eInfo.setSaleid(id);
							eInfo.setSaletime(eInfo.getAssessdate());
							eInfo.setSaleprice(eInfo.getAssesstotal());
						} else {
							eInfo.setRentid(id);
							eInfo.setRenttime(eInfo.getAssessdate());
							eInfo.setRentprice(eInfo.getAssesstotal());
						}
						intent.putExtra("flag", reportType);
						intent.putExtra("isFromHistroy", true);
						// Opens the result screen with request code 100.
						startActivityForResult(intent, 100);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}
			return convertView;
		}
	}

}
