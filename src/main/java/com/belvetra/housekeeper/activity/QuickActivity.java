/*
 * Shows the signed-in user's quick-evaluation property list with pull-to-refresh, a cached copy
 * and a load-more footer, and sends each tap to either a result screen or an editing screen.
 * initView wires the views and listeners and fills the list from the QList cache. onResume or a
 * pull-to-refresh then calls requestSuits for the evaluation count and requestData for the list.
 * requestData's callback passes the response to updateView, which replaces lvlist in place,
 * rewrites the cache and decides whether the footer stays. Paging grows pagesize while page stays
 * 1, so each request fetches every row shown so far.
 */
package com.belvetra.housekeeper.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.AssessResult.AssessResutlActivity;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.adapter.EstateListAdapter;
import com.belvetra.housekeeper.entity.EstateInfo;
import com.belvetra.housekeeper.entity.EstateListInfo;
import com.belvetra.housekeeper.entity.HaInfo;
import com.belvetra.housekeeper.map.LocationManager;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.parser.ACache;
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
 * 快速评估首页
 */
public class QuickActivity extends BasicActivity {
	private ListView lv_quick;
	private TextView tv_login; 
	private TextView tv_all; 
	private LinearLayout ll_allow;
	private TextView tv_has_evaluate;
	private LinearLayout ll_nodata;
	private TextView tv_allow_add; 
	private TextView tv_quick_add; 
	private LinearLayout ll_back;
	/**
	 * Backing list handed to eListAdapter in initView; it is cleared and refilled in place by
	 * updateView, never reassigned, so the adapter keeps seeing the same object.
	 */
	private ArrayList<EstateInfo> lvlist;
	private ImageView tv_quick_add_big;
	private TextView tv_quick_add_title;
	private TextView tv_nodata_ld;
	private LinearLayout ll_nodata_fjgj;
	
	private EstateListAdapter eListAdapter;
	
	/**
	 * Grows by realpagesize on each load-more click (20, 40, 60…) and is reset to realpagesize
	 * only by doRefresh, not by onResume.
	 */
	private int pagesize = 20; //默认一页显示20条 
	private final int realpagesize = 20;
	private int pagecount = 1; //总计多少页 
	private int page = 1; //当前显示第几页 
	private View mFooterView = null;
	private Button mMoreBtnView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_quick);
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
			getView();
			setListener();
			
			// The span from index 6 to 8 covers exactly the two characters 这里 ("here"), which get
			// the client-specific orange colour; the rest of the sentence keeps the default
			// colour.
			String login = "已有账号？点这里登录";
			SpannableStringBuilder builder = new SpannableStringBuilder(login);
			ForegroundColorSpan color = new ForegroundColorSpan(getResources().getColor(R.color.orange)); 
            if (Constants.app_client == Constants.client.jinzheng) 
            	color=new ForegroundColorSpan(getResources().getColor(R.color.orange_jz)); 
            builder.setSpan(color, 6, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			tv_login.setText(builder);
            
			//添加下拉刷新listener  
			srl_center.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					doRefresh();
				}
			});
			
	        //调用setRefreshing(boolean)显示出下拉刷新进度条  
			srl_center.setRefreshing(true); 
			
			// Uses the evaluation count and remaining-slot count already held in data; a negative
			// remaining count is shown as 0, e.g. -2 becomes "还可添加0套".
			if (data.getYpgcs() == 0)
				tv_has_evaluate.setText("还未评估过房产");
			else tv_has_evaluate.setText("已评估"+data.getYpgcs()+"次");
			tv_allow_add.setText("还可添加"+(data.getHktjts()>0?data.getHktjts():0)+"套");
			
			lvlist = new ArrayList<EstateInfo>();
			ArrayList<EstateInfo> tmplist =  null;
			// Shows the list saved by the last successful updateView straight away, so the screen
			// is not empty while the network request runs.
			if (ACache.cache != null)
				tmplist = (ArrayList<EstateInfo>) ACache.cache.getAsObject("QList");
			if (!Util.isListEmpty(tmplist)) {//有缓存数据 
				lvlist.addAll(tmplist);
				srl_center.setRefreshing(false); 
			}
			
			ll_back = (LinearLayout)findViewById(R.id.ll_back);
			ll_back.setOnClickListener(this);
			
			Drawable d_p = getResources().getDrawable(R.drawable.quick_p);
			Drawable d = null;
			// d_p and d are loaded per client but are not read later in this method.
			if (Constants.app_client == Constants.client.lvdi)
				d = getResources().getDrawable(R.drawable.quick_ld_p);
			else if (Constants.app_client == Constants.client.jinzheng)
				d = getResources().getDrawable(R.drawable.quick_jz_p);
		    
			// The lvdi client shows the total-count label and its own empty-state text; every
			// other client, jinzheng included, shows the remaining-slot row and the other
			// empty-state block.
			if (Constants.app_client == Constants.client.lvdi) {
				tv_all.setVisibility(View.VISIBLE);
				ll_allow.setVisibility(View.GONE);
				tv_nodata_ld.setVisibility(View.VISIBLE);
				ll_nodata_fjgj.setVisibility(View.GONE);
			} else if (Constants.app_client == Constants.client.jinzheng) {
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
			
		    
			eListAdapter = new EstateListAdapter(this, lvlist, 0);
			
	         //为listView绑定标题事件监听器  
	        lv_quick.setOnItemClickListener(new ListView.OnItemClickListener() {
	  
	            @Override  
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            	// The footer view also produces clicks, at a position equal to lvlist.size();
	            	// this guard ignores it and any stale position.
	            	if (lvlist == null || position >= lvlist.size())
            			return;
					EstateInfo estate = lvlist.get(position);
					// Evaluated rows open the result screen; flag encodes which prices exist: sale
					// only gives 1, rent only gives 2, both give 3, neither gives 0. For example,
					// saleprice "350" and rentprice "0" give 1.
					if (estate.getZpflag() == 1) {//跳转到估价结果 
						Intent intent = new Intent(QuickActivity.this,AssessResutlActivity.class);
						intent.putExtra("estateInfo", estate);
						intent.putExtra("isFromHistroy", true);
						float saleprice = Util.pareFloat(estate.getSaleprice());
						float rentprice = Util.pareFloat(estate.getRentprice());
						int flag = 0;
						if (saleprice > 0 && rentprice <= 0)
			            	flag = 1;
			            else if (saleprice <= 0 && rentprice > 0)
			            	flag = 2;
			            else if (saleprice > 0 && rentprice > 0)
			            	flag = 3;
						intent.putExtra("flag", flag);
						startActivityForResult(intent, 0);
						
					} else {
						Intent intent = new Intent(QuickActivity.this,AddEstateActivity.class);
		            	
						// Without an estate code, the address doubles as the estate name and no id
						// is set.
						if (estate.getTerm() != null && Util.isEmpty(estate.getTerm().getHacode())) {//没有小区编码
		            		HaInfo ha = new HaInfo();
		            		String gps = estate.getTerm().getGps();
		            		if (gps != null) {
		            			// gps is expected as "longitude,latitude", e.g. "121.47,31.23";
		            			// any other number of comma-separated parts leaves the coordinates
		            			// unset.
		            			String[] gps1 = gps.split(",");
		            			if (gps1.length == 2) {
		            				ha.setLongitude(Util.pareFloat(gps1[0]));
		            				ha.setLatitude(Util.pareFloat(gps1[1]));
		            			}
		            		}
		            		String address = estate.getTerm().getLocation();
		            		if (Util.isEmpty(address))//如果没取到地址，就用小区名 
		            			address = estate.getTerm().getHaname();
		            		ha.setAddress(address);
		            		ha.setName(address);
		            		ha.setCitycode(estate.getTerm().getCity());
		    				intent.putExtra("ha", ha);
		    				intent.putExtra("suitname", estate.getSuitname());
		    				intent.putExtra("buchong", true);
		    				intent.putExtra("suitcode", estate.getSuitcode());
		    				intent.putExtra("result", 2);
		    				intent.putExtra("estateInfo", estate);
		    				intent.putExtra("ptype", estate.getTerm().getProptype());
		    				startActivity(intent);
		    				return;
		            	} else if (estate.getTerm() != null) {//有小区信息 
		            		HaInfo ha = new HaInfo();
		            		String gps = estate.getTerm().getGps();
		            		if (gps != null) {
		            			String[] gps1 = gps.split(",");
		            			if (gps1.length == 2) {
		            				ha.setLongitude(Util.pareFloat(gps1[0]));
		            				ha.setLatitude(Util.pareFloat(gps1[1]));
		            			}
		            		}
		            		ha.setId(estate.getTerm().getHacode());
		            		String address = estate.getTerm().getLocation();
		            		if (Util.isEmpty(address))//如果没取到地址，就用小区名 
		            			address = estate.getTerm().getHaname();
		            		ha.setAddress(address);
		            		ha.setName(estate.getTerm().getHaname());
		            		ha.setCitycode(estate.getTerm().getCity());
		    				intent.putExtra("ha", ha);
		    				intent.putExtra("buchong", true);
		    				intent.putExtra("suitname", estate.getSuitname());
		    				intent.putExtra("suitcode", estate.getSuitcode());
		    				intent.putExtra("estateInfo", estate);
		    				intent.putExtra("result", 1);
		    				intent.putExtra("ptype", estate.getTerm().getProptype());
		    				startActivity(intent);
		    				return;
		            	} else {//没有小区信息
		            		HaInfo ha = new HaInfo();
		    				intent.putExtra("ha", ha);
		    				intent.putExtra("buchong", true);
		    				intent.putExtra("suitname", estate.getSuitname());
		    				intent.putExtra("estateInfo", estate);
		    				intent.putExtra("suitcode", estate.getSuitcode());
		    				intent.putExtra("result", 2);
		    				startActivity(intent);
		    				return;
		            	}
					}
	            }
	  
	        });
	        		
			// The footer holds the load-more button; it starts invisible and showOrHideFooterView
			// later adds, shows or removes it depending on whether more rows exist.
			mFooterView =LayoutInflater.from(this).inflate(R.layout.loading_list_view_footer, null);
			lv_quick.addFooterView(mFooterView);
			mMoreBtnView = (Button)mFooterView.findViewById(R.id.loading_list_footer_id_more_btn);
			if(mMoreBtnView != null){
				mMoreBtnView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						loadMore();
					}
				});
			}
			mMoreBtnView.setVisibility(View.INVISIBLE);
			lv_quick.setAdapter(eListAdapter);
			
			// When no city was chosen, the located city is saved as the choice; only if location
			// also lacks a city code is the city list opened.
			CityInfo cInfo = SharedPreferencesUtil.getSelectCityInfo(this);
			if (Util.isEmpty(cInfo.getCityCode())) {//选择的城市为空时使用定位城市
				if (Util.isEmpty(LocationManager.mLocationInfo.getCityCode())) {//当定位也为空的时候才提示选择城市
					NextActivity(CityListActivity.class);
				} else {
					SharedPreferencesUtil.setSelectCityInfo(this, new CityInfo(LocationManager.mLocationInfo.getCityCode(), LocationManager.mLocationInfo.getCityName()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	/**
	 * Binds the views and applies client-specific styling; initView calls it before setListener,
	 * which needs these fields.
	 */
	void getView(){
		tv_nodata_ld = (TextView)findViewById(R.id.tv_nodata_ld);
		ll_nodata_fjgj = (LinearLayout)findViewById(R.id.ll_nodata_fjgj);
		lv_quick = (ListView)findViewById(R.id.lv_quick);
		tv_all = (TextView)findViewById(R.id.tv_all);
		ll_allow = (LinearLayout)findViewById(R.id.ll_allow);
		tv_has_evaluate = (TextView)findViewById(R.id.tv_has_evaluate);
		ll_nodata = (LinearLayout)findViewById(R.id.ll_nodata);
		tv_allow_add = (TextView)findViewById(R.id.tv_allow_add);
		tv_quick_add = (TextView)findViewById(R.id.tv_quick_add);
		tv_quick_add_big = (ImageView)findViewById(R.id.tv_quick_add_big);
		tv_quick_add_title = (TextView)findViewById(R.id.tv_quick_add_title);
		tv_login = (TextView)findViewById(R.id.tv_login);
		
		// The default orange background is set first and then replaced for jinzheng; both jinzheng
		// and fangjiaguanjia hide the remaining-slot text.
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
	
	void setListener(){
		tv_quick_add.setOnClickListener(this);
		tv_quick_add_big.setOnClickListener(this);
		tv_login.setOnClickListener(this);
	}
	
	/**
	 * Pull-to-refresh handler: goes back to one page of 20 rows and restores the footer if
	 * updateView or a failed response removed it. Without a network it only stops the spinner.
	 */
	void doRefresh() {
		if (!Util.checkNetwork(this)) {
			ToastUtil.show(R.string.no_active_network);//网络无连接
			srl_center.setRefreshing(false);
			return;
		}
		
		srl_center.setRefreshing(true); 
		pagesize = realpagesize;
		page = 1;
		pagecount = 1;
		if (lv_quick.getFooterViewsCount() == 0)
			lv_quick.addFooterView(mFooterView);
		
		// The lvdi client skips the evaluation-count request; the list request is sent for every
		// client.
		if (Constants.app_client != Constants.client.lvdi)
			requestSuits();
		requestData();
	}
	
	/**
	 * Hides the load-more button while a request runs so it cannot be pressed twice, and shows it
	 * again when loading stops.
	 */
	private void showLoadingMore(boolean isLoading){
		if(isLoading){
			srl_center.setRefreshing(true); 
			mMoreBtnView.setVisibility(View.INVISIBLE);
		}else{
			srl_center.setRefreshing(false); 
			mMoreBtnView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Asks for 20 more rows by enlarging pagesize rather than advancing page; the response
	 * replaces the whole list. After two clicks pagesize is 60 and pageindex still 1.
	 */
	private void loadMore() {
		try {
			if (!Util.checkNetwork(this)) {
				ToastUtil.show(R.string.no_active_network);//网络无连接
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
	 * Hiding removes the footer from the ListView as well as making it GONE; showing re-adds it
	 * only when it is absent, because adding it twice would duplicate it.
	 */
	private void showOrHideFooterView(boolean isshow) {
		if (isshow) {
			if (lv_quick.getFooterViewsCount() == 0)
				lv_quick.addFooterView(mFooterView);
			mFooterView.setVisibility(View.VISIBLE);
			mMoreBtnView.setVisibility(View.VISIBLE);
		} else {
			mFooterView.setVisibility(View.GONE);
			lv_quick.removeFooterView(mFooterView);
		}
	}
	

	@Override
	protected void onResume() {
		try {
			super.onResume();
			
			if (!Util.checkNetwork(this)) {
				try {
					if (lvlist.size() > 0)
						srl_center.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					LC.e(e);
				}
				
				return;
			}
			
			// Signed in: hides the login prompt and reloads with page reset but pagesize kept, so
			// rows opened with load-more stay loaded. Signed out: shows the empty state with the
			// default of 5 free slots.
			if (AccountManager.getInstance(this).isLogin()) {
				tv_login.setVisibility(View.INVISIBLE);
				if (!Util.checkNetwork(this))
					return;
				
				if (Constants.app_client != Constants.client.lvdi)
					requestSuits();
				
				page = 1;
				pagecount = 1;
				requestData();
				srl_center.setVisibility(View.VISIBLE);
			} else {
				tv_has_evaluate.setText("还未评估过房产");
				tv_all.setText("");
				tv_allow_add.setText("还可添加5套");
				tv_login.setVisibility(View.VISIBLE);
				ll_nodata.setVisibility(View.VISIBLE);
				srl_center.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		
	}
	
	/**
	 * 请求快速评估数据 
	 */
	private void requestData() {
		try {
			if (!AccountManager.getInstance(this).isLogin()) {
				tv_all.setText("");
				ll_nodata.setVisibility(View.VISIBLE);
				srl_center.setVisibility(View.GONE);
				return;
			}
			RequestParams param = new RequestParams();
			param.put("apiKey", Util.getAppKey());
			if (Constants.app_client != Constants.client.lvdi)
				param.put("ptype", "client");
			param.put("pagesize", pagesize);
			param.put("pageindex", page);
			int random = (int)(Math.random()*10000);
			param.put("random", random);
			param.put("buyuid", AccountManager.getInstance(this).getUserInfo().getUserId());
			Network.getData(param, Network.RequestID.quick_evaluate, new Network.IDataListener() {
				
				@Override
				public void onAchieved(Object result) {
					EstateListInfo obj = (EstateListInfo)result;
					if (obj != null)  {
						// pagecount is only ever set to 1 in this class, so the total label is
						// rewritten on every response.
						if (pagecount == 1)
							tv_all.setText("共"+obj.getValid()+"套房产");
						updateView(obj, obj.getValid());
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
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			srl_center.setRefreshing(false);
		}
	}
	
	/**
	 * Renders a list response. Zero or fewer valid rows clears the list, stores null under QList
	 * and shows the empty state. Otherwise remaining slots = suits - count, e.g. 5 - 3 = 2, and
	 * the rows replace lvlist and are cached.
	 */
	private void updateView(Object result, int total) {
		try {
			EstateListInfo response  = (EstateListInfo)result;
			ArrayList<EstateInfo> qlist = new ArrayList<EstateInfo>();
			
			if (response == null || response.getValid() <= 0) {
				if (ACache.cache != null) {
					ACache.cache.put("QList", (Serializable)null);
				} 
				lvlist.clear();
				eListAdapter.notifyDataSetChanged();
				tv_allow_add.setText("还可添加"+5+"套");
				srl_center.setVisibility(View.GONE);
				ll_nodata.setVisibility(View.VISIBLE);
				tv_all.setText("");
				return;
			}
			
	    	data.setYpgts(response.getYpgts());
	    	data.setHktjts(response.getSuits()-response.getCount());
	    	tv_allow_add.setText("还可添加"+(data.getHktjts()>0?data.getHktjts():0)+"套");
			qlist.addAll(response.getEstateinfolist());
			
			// The footer stays while fewer rows arrived than the total; e.g. total 45 with
			// pagesize 20 keeps it, and at pagesize 60 all 45 arrive and it is removed.
			if (qlist.size() < total) {//还有数据可以获取 
				showOrHideFooterView(true);//显示”加载更多“按钮
			} else {
				showOrHideFooterView(false);//隐藏”加载更多“按钮
			}
			
			lvlist.clear();
			lvlist.addAll(qlist);
			eListAdapter.notifyDataSetChanged();
			
			if (ACache.cache != null) {
				ACache.cache.put("QList", qlist);
			} 
			srl_center.setRefreshing(false);
			srl_center.setVisibility(View.VISIBLE);
			ll_nodata.setVisibility(View.GONE);
			
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);
			
			// Login and add screens are opened for a result (codes 101 and 100); onResume reloads
			// the list when the user comes back.
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.tv_login:
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);//网络无连接
					return;
				}
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 101);
				break;
			case R.id.tv_quick_add_big:
			case R.id.tv_quick_add:
				if (!Util.checkNetwork(this)) {
					ToastUtil.show(R.string.no_active_network);//网络无连接
					return;
				}
				startActivityForResult(new Intent(this,EvaluatePriceActivity.class),100);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}		
	}
	
	/**
	 * 获取用户已评估次数 
	 */
	void requestSuits() {
		try {
			if (!AccountManager.getInstance(this).isLogin()) {
				return;
			}
			RequestParams param = new RequestParams();
			param.put("apiKey", Util.getAppKey());
			param.put("uid", AccountManager.getInstance(this).getUserInfo().getUserId());
			Network.getData(param, Network.RequestID.getuserinfo_php, new Network.IDataListener() {
				
				@Override
				public void onAchieved(Object result) {
					updataSuits(result);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
    }
	
	/**
	 * Expects a reply of the form "code=a|b" and uses b as the evaluation count; e.g. "1=3|7" sets
	 * ypgcs to 7. Any other shape leaves code at -1 and changes nothing, and non-numeric parts
	 * throw NumberFormatException, which is caught and logged.
	 */
	private void updataSuits(Object result) {
		try {
			String response = (String) result;
			if (response == null) 
				return;
			String[] resutl = response.trim().split("=");
			int code=-1,realys=0;
			if (resutl!=null&&resutl.length==2){
				code=Integer.parseInt(resutl[0]);
				String[] str=resutl[1].split("\\|");
				if (str!=null&&str.length==2){
					realys=Integer.parseInt(str[1]);
				}
			}
			if (code == 1) {
				data.setYpgcs(realys);
				if (realys == 0)
					tv_has_evaluate.setText("还未评估过房产");
				else tv_has_evaluate.setText("已评估"+data.getYpgcs()+"次");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Same reply format, but reads the first field as slots used and shows suits minus that,
	 * floored at 0; e.g. "1=3|7" with suits 5 shows 2. A null reply throws inside the try and is
	 * only logged.
	 */
	private void updataSuits(Object result, int suits) {
		try {
			String response = (String) result;
			String[] resutl = response.trim().split("=");
			int code=-1,realys=0;
			if (resutl!=null&&resutl.length==2){
				code=Integer.parseInt(resutl[0]);
				String[] str=resutl[1].split("\\|");
				if (str!=null&&str.length==2){
					realys=Integer.parseInt(str[0]);
				}
			}
			if (code == 1) {
				tv_allow_add.setText("还可添加"+(suits-realys>0?suits-realys:0)+"套");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
}
