/*
 * Shows the signed-in user's list of estates with a header that totals their value and a footer
 * button that loads more. On resume, or on a pull-to-refresh, the paging resets and requestData
 * sends a request whose parameters depend on Constants.app_client. The network callback stores the
 * response in allList, and updataView flattens it into the shared data.getMList() and into lvlist,
 * which backs the adapter. It also shows or hides the footer button and calls updateTitle to
 * format the total. Tapping a row opens AssessResutlActivity with a flag built from the row's sale
 * and rent prices.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.belvetra.housekeeper.activity.basic.MenuActivity;
import com.belvetra.housekeeper.adapter.EstateListAdapter;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.EstateListInfo;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.Custom_Dialog;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.RequestParams;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 资产管理 view
 */
public class ManageActivity extends MenuActivity {
	private ListView lv_quick;
	private View ll_empty_suits;
	private ImageView tv_fangjiayujing;
	private TextView tx_add_estate;
	private EstateListInfo qInfo;


	/**
	 * Step by which loadMore grows pagesize, for example 20, then 40, then 60.
	 */
	private final  int realpagesize = 20;
	/**
	 * page is only ever set to 1, so each request fetches the first page and "more" means a larger
	 * pagesize; pagecount is recomputed from a response only while it is 1.
	 */
	private int pagesize = realpagesize,pagecount = 1,page = 1;
	private TextView tv_nodata, tv_totalprive, tv_totalprive_unit;
	private View mFooterView_NextLoad = null, mHeaderView = null;
	private ProgressBar mMoreLoadingView;
	private Button mMoreBtnView;


	/**
	 * Adapter-backed copy of data.getMList(); row i of the ListView maps to index i-1 because the
	 * header takes position 0.
	 */
	private ArrayList<EstateInfo> lvlist;
	private EstateListAdapter eListAdapter;
	/**
	 * Holds the responses used by updataView; it is cleared whenever page is 1, which is every
	 * request here.
	 */
	private ArrayList<EstateListInfo> allList;
	private ImageView iv_fangjiayujing_red;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_manage);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void initView() {
		try {
			super.initView();
			// The spinner runs until a response arrives or until cached items turn out to exist
			// below.
			srl_center.setRefreshing(true);
			srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					if (!Util.checkNetwork(ManageActivity.this)) {
						ToastUtil.show(R.string.no_active_network);
						srl_center.setRefreshing(false);
						return;
					}
					srl_center.setRefreshing(true);
					// Puts the load-more footer back if the ListView has none, so a reload always
					// has a footer to drive; pagesize is not reset, so a refresh after load more
					// keeps the enlarged size.
					if (lv_quick.getFooterViewsCount() == 0) {
						lv_quick.addFooterView(mFooterView_NextLoad);
					}
					page = 1;
					pagecount = 1;
					requestData();
				}
			});
			tv_fangjiayujing = (ImageView) findViewById(R.id.tv_fangjiayujing);
			tv_fangjiayujing.setOnClickListener(this);
			iv_fangjiayujing_red=(ImageView)findViewById(R.id.iv_fangjiayujing_red);
			tv_nodata=(TextView)findViewById(R.id.tv_nodata);
			allList=new ArrayList<EstateListInfo>();
			tv_manage.setTextColor(getResources().getColor(R.color.basic));
			lv_quick = (ListView) findViewById(R.id.lv_quick);
			ll_empty_suits = findViewById(R.id.ll_empty_suits);
			ll_empty_suits.setVisibility(View.GONE);
			qInfo = new EstateListInfo();
			lvlist = new ArrayList<EstateInfo>();
			// Cached items from data are shown at once, so the spinner is stopped only when that
			// cache is non-empty.
			if (!Util.isListEmpty(data.getMList())) {
				srl_center.setRefreshing(false);
			}
			lvlist.addAll(data.getMList());

			// The lvdi client uses the boolean adapter constructor, its own drawable and approval
			// wording, and hides the price-warning icon; jinzheng also recolours the tab orange.
			if (Constants.app_client == Constants.client.lvdi) {
				eListAdapter = new EstateListAdapter(ManageActivity.this, lvlist, true);
				tv_manage.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.manage_p_ld), null, null);
				tv_nodata.setText("请先评估房产，然后加入申请审批。");
				tv_fangjiayujing.setVisibility(View.INVISIBLE);

			} else if (Constants.app_client == Constants.client.jinzheng) {
				eListAdapter = new EstateListAdapter(ManageActivity.this, lvlist, 1);
				tv_manage.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.manage_p_jz), null, null);
				tv_nodata.setText("请先评估房产，然后加入资产管理。");
				tv_fangjiayujing.setVisibility(View.INVISIBLE);
				tv_manage.setTextColor(getResources().getColor(R.color.orange_jz));
			} else {
				eListAdapter = new EstateListAdapter(ManageActivity.this, lvlist, 1);
				tv_manage.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.manage_p_fjgj), null, null);
				tv_nodata.setText("请先评估房产，然后加入资产管理。");
			}

			tv_fangjiayujing.setOnClickListener(this);
			lv_quick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Position 0 is the header and positions past lvlist.size() are the footer, so
					// only rows 1..size reach lvlist.get(position-1).
					if (position > 0 && position <= lvlist.size()) {
						if (lvlist == null || lvlist.size() == 0) {
							return;
						}
						EstateInfo estateInfo = lvlist.get(position-1); //headerview也占用了一个位置
						float salePrice = Util.pareFloat(estateInfo.getSaleprice());
						float leasePrice = Util.pareFloat(estateInfo.getRentprice());
						// Flag encodes which prices exist: sale only gives 1, rent only gives 2,
						// both give 3, neither gives 0; for example a sale price of 3500000 with
						// rent 0 yields 1.
						int flag = 0;
						if (salePrice > 0 && leasePrice <= 0) {
							flag = 1;
						} else if (salePrice <= 0 && leasePrice > 0) {
							flag = 2;
						} else if (salePrice > 0 && leasePrice > 0) {
							flag = 3;
						}

						// With neither price the row cannot be managed, so a dialog offers an
						// assessment instead of opening the result screen directly.
						if (flag == 0) {
							Custom_Dialog dialog = new Custom_Dialog(ManageActivity.this);
							dialog.setTitle("提示");
							dialog.setMsg("  房产信息过旧，缺少房产售价和租金价格，无法有效管理。建议先对您的房产进行评估。");
							dialog.setConfirmText("评估您的房产");
							// Copied into a final local for the listener; in this branch it is
							// always 0, so isFromHistroy is sent as false.
							final int confirmFlag = flag;
							dialog.setOnConfirm_dialogListener(new Custom_Dialog.onConfirm_DialogListener() {
								@Override
								public void confirm_dialog() {
									Intent intent = new Intent(ManageActivity.this, AssessResutlActivity.class);
									intent.putExtra("estateInfo", estateInfo);
									LC.i("房价：" + salePrice + "租金：" + leasePrice + "标签：" + confirmFlag);
									intent.putExtra("flag", confirmFlag);
									intent.putExtra("isFromHistroy", confirmFlag != 0);
									startActivityForResult(intent, 0);
								}
							});
							dialog.show();
						} else {
							Intent intent = new Intent(ManageActivity.this, AssessResutlActivity.class);
							intent.putExtra("estateInfo", estateInfo);
							LC.i("房价：" + salePrice + "租金：" + leasePrice + "标签：" + flag);
							intent.putExtra("flag", flag);
							intent.putExtra("isFromHistroy", flag != 0);
							startActivityForResult(intent, 0);
						}
					}
				}
			});

			{
				//NEXT_LOAD
				mFooterView_NextLoad = LayoutInflater.from(this).inflate(R.layout.loading_list_view_footer, null);
				// The footer is added before setAdapter and the header after it, so the header
				// ends up at position 0 and the onItemClick offset depends on it.
				lv_quick.addFooterView(mFooterView_NextLoad);
				mHeaderView = LayoutInflater.from(this).inflate(R.layout.inclue_manage_header, null);
				tv_totalprive= (TextView)mHeaderView.findViewById(R.id.tv_totalprive);
				tv_totalprive_unit= (TextView)mHeaderView.findViewById(R.id.tv_totalprive_unit);
				mMoreBtnView = (Button) mFooterView_NextLoad.findViewById(R.id.loading_list_footer_id_more_btn);
				if (mMoreBtnView != null) {
					mMoreBtnView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							loadMore();
						}
					});
				}
				mMoreLoadingView = (ProgressBar) mFooterView_NextLoad.findViewById(R.id.loading_list_footer_id_loading);
				// 4 is View.INVISIBLE, which keeps the button's space while the first load is
				// running.
				mMoreBtnView.setVisibility(4);
				lv_quick.setAdapter(eListAdapter);
				// Fills the header from the cached totals before any network response arrives.
				updateTitle(data.getZsz(),data.getYspts());
				lv_quick.addHeaderView(mHeaderView);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * The argument true shows the spinner and hides the more button (4 is INVISIBLE); false
	 * reverses both (0 is VISIBLE).
	 */
	private void showLoadingMore(boolean show) {
		if (show) {
			srl_center.setRefreshing(true);
			mMoreBtnView.setVisibility(4);
		} else {
			srl_center.setRefreshing(false);
			mMoreBtnView.setVisibility(0);
		}
	}

	private void loadMore() {
		try {
			if (!Util.checkNetwork(ManageActivity.this)) {
				ToastUtil.show(R.string.no_active_network);
				srl_center.setRefreshing(false);
				return;
			}
			showLoadingMore(true);
			// Because page stays 1, the next response replaces allList with one larger list; for
			// example the second tap asks for 40 items from page 1.
			pagesize = pagesize + realpagesize;
			requestData();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	private void showOrHideFooterView(boolean show) {
		Log.d("manage", "showOrHideFooterView: " + show);
		if (show) {
			mMoreBtnView.setVisibility(View.VISIBLE);
		} else {
			mMoreBtnView.setVisibility(View.GONE);
		}
	}

	public void requestData() {
		try {
			RequestParams params = new RequestParams();
			if (Constants.app_client == Constants.client.lvdi) {
				params.put("apiKey", Util.getAppKey());
				params.put("pagesize", pagesize);
				params.put("pageindex", page);
				// The user id is URL-encoded before being put in the parameters; the lvdi request
				// sends it as uid, the other branch as buyuid.
				params.put("uid", URLEncoder.encode(AccountManager.getInstance(ManageActivity.this).getUserInfo().getUserId()));
				Network.getData(params, Network.RequestID.getapplylist, new Network.IDataListener() {
					@Override
					public void onAchieved(Object obj) {
						EstateListInfo info = (EstateListInfo) obj;
						if (info != null) {
							int p = pagecount;

							if (page == 1) {
								allList.clear();
							}

							allList.add(info);

							// The lvdi branch takes the footer threshold from getCount, while the
							// other branch uses getValid.
							updataView(allList, info.getCount(),info.getZsz());

							srl_center.setRefreshing(false);
						} else {
							// A null response hides the more button, so the user cannot keep
							// tapping after a failed load.
							showOrHideFooterView(false);
							srl_center.setRefreshing(false);
						}

					}
				});
			} else {

				params.put("key", Util.getAppKey());
				params.put("apiKey", Util.getAppKey());
				params.put("mgtflag", 1);
				if(Constants.app_client != Constants.client.lvdi){
					params.put("ptype", "client");
				}
				params.put("pagesize", pagesize);
				params.put("pageindex", page);
				// Adds a random integer from 0 to 999999 to each request.
				params.put("random", (int) (Math.random() * 1000000));
				params.put("buyuid", URLEncoder.encode(AccountManager.getInstance(ManageActivity.this).getUserInfo().getUserId()));
				Network.getData(params, Network.RequestID.quick_evaluate, new Network.IDataListener() {
					@Override
					public void onAchieved(Object obj) {
						EstateListInfo info = (EstateListInfo) obj;
						if (info != null) {
							if (pagecount == 1) {
								// Number of pages at the current size, for example 45 valid items
								// with pagesize 20 gives ceil(2.25) = 3.
								pagecount = (int)Math.ceil(1f*info.getValid()/pagesize);
							}
							if (page == 1) {
								allList.clear();
							}
							allList.add(info);
							updataView(allList, info.getValid(),info.getZsz());
							srl_center.setRefreshing(false);
						} else {
							srl_center.setRefreshing(false);
						}

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Replaces data.getMList() with the concatenated estate lists of all stored responses and
	 * mirrors them into lvlist before notifying the adapter.
	 */
	private void updataView(Object obj,int count,float zsz) {
		try {
			allList = (ArrayList<EstateListInfo>) obj;

			// && binds tighter than ||, so content is shown when the first response reports valid
			// > 0, or, for lvdi, whenever any response exists.
			if (allList != null && allList.size() >= 1 && allList.get(0).getValid() > 0
					|| (allList != null && allList.size() >= 1 && Constants.app_client == Constants.client.lvdi)) {
				//设置列表数据
				data.getMList().clear();
				for (int i = 0; i < allList.size(); i++) {
					data.getMList().addAll(allList.get(i).getEstateinfolist());
				}

				// Keeps the more button while fewer items are loaded than the server reports, for
				// example 20 loaded of 45 shows it and 45 of 45 hides it.
				if (data.getMList().size() < count) {
					showOrHideFooterView(true);
				} else {
					showOrHideFooterView(false);
				}

				lvlist.clear();               
				lvlist.addAll(data.getMList());
				mHeaderView.setVisibility(View.VISIBLE);
				updateTitle(zsz,count);
				eListAdapter.notifyDataSetChanged();
				srl_center.setRefreshing(false);
				tv_nodata.setVisibility(View.GONE);
				ll_empty_suits.setVisibility(View.GONE);
			} else {
				//设置顶部标题的提示文字
				mHeaderView.setVisibility(View.GONE);
				if (Constants.app_client == Constants.client.lvdi) {
					tv_totalprive.setText("尚未有房产申请审批");
				} else {
					tv_totalprive.setText("还未管理任何房产");
					// Only the non-lvdi path clears the visible rows; for lvdi the old rows stay
					// in the adapter behind the empty view.
					lvlist.clear();
					eListAdapter.notifyDataSetChanged();

				}
				ll_empty_suits.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A logged-in user triggers a fresh request from page 1; otherwise no request is made and
		// only the empty state is shown.
		if (AccountManager.getInstance(ManageActivity.this).isLogin()) {
			page = 1;
			pagecount = 1;
			requestData();
			tv_nodata.setVisibility(View.GONE);
		} else {
			srl_center.setRefreshing(false);
			if (Constants.app_client == Constants.client.lvdi) {
				tv_totalprive.setText("尚未有房产申请审批");
			} else {
				tv_totalprive.setText("还未管理任何房产");
			}
			ll_empty_suits.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sums parsed sale prices only for entries whose suitcode is non-empty, so entries without a
	 * suit code add nothing.
	 */
	public float getZsz() {
		float z = 0;
		for (EstateInfo info : data.getMList()) {
			if (!Util.isEmpty(info.getSuitcode())) {
				z += Util.pareFloat(info.getSaleprice());
			}
		}
		return z;
	}

	/**
	 * Scales the total for display: 250000000 is at least 1e8 and shows in 亿元, 3500000 shows in
	 * 万元, and zsz of 0 or less goes through getFormatedNumber with the unit 元.
	 */
	void updateTitle(float zsz,int size){
		String prive=null,unit=null;
		float v=zsz/10000f;
		if(v>0){
			if(zsz>=100000000f){
				prive=Util.quzhengyiyuan(zsz);
				unit="亿元";
			}else{
				prive=Util.quzhengwanyuan(zsz);
				unit="万元";
			}
		}else {
			prive=Util.getFormatedNumber((int)zsz, true);
		}
		// Non-lvdi builds with no formatted text, or lvdi builds with no items, reset only the
		// stored value their variant uses and leave the header text untouched.
		if(Constants.app_client != Constants.client.lvdi && Util.isEmpty(prive) || Constants.app_client == Constants.client.lvdi && size==0){
			if (Constants.app_client == Constants.client.lvdi) {
				data.setYspts(0);
			} else {
				data.setZsz(0);
			}
		}else{
			if(Constants.app_client != Constants.client.lvdi){//审批版本没有资产总值,不显示总值
				if(v>0){
					tv_totalprive.setText(""+prive);
					tv_totalprive_unit.setText(unit);
				}else{
					tv_totalprive.setText(""+prive);
					tv_totalprive_unit.setText("元");
				}
			}
			// Stores the count and raw total in the shared data, which initView reads back for the
			// next header.
			data.setYspts(size);
			// The total is stored from the zsz argument, not from the display text prive.
			data.setZsz(zsz);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			int viewId = v.getId();

			if (viewId == R.id.tv_fangjiayujing) {//房价预警
				Intent intent = new Intent(this, YuJingActivity.class);
				// The warning screen receives only the first listed estate; with an empty list
				// get(0) throws and the catch block logs it.
				intent.putExtra("einfo", lvlist.get(0));
				this.startActivity(intent);           
			} else if (viewId == R.id.tx_add_estate) {//添加资产
				// NextActivity is inherited, and the add-estate action goes to
				// EvaluatePriceActivity.
				NextActivity(EvaluatePriceActivity.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
}
