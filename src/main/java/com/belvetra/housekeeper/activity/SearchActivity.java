/*
 * Lets the user search housing estates by keyword, shows the results in a pull-to-refresh list,
 * and returns the chosen estate to the caller as a result. onCreate fills the list with the cached
 * selection history and routes the keyboard search action, swipe refresh and the cancel/search
 * button to startSearching. startSearching records the keyword in a preferences list and sends an
 * HTTP GET; parse turns the XML reply into a SearchEntity whose items replace list_all, same-city
 * entries first. Tapping a row moves it to the front of the cached history, updates the shared
 * selected city and finishes with RESULT_OK.
 */
package com.belvetra.housekeeper.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.adapter.MapSearchAdapter;
import com.belvetra.housekeeper.entity.BasicInfo;
import com.belvetra.housekeeper.entity.HaInfo;
import com.belvetra.housekeeper.entity.SearchEntity;
import com.belvetra.housekeeper.entity.SearchHaEntity;
import com.belvetra.housekeeper.map.LocationManager;
import com.belvetra.housekeeper.network.Network;
import com.belvetra.housekeeper.parser.ACache;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.StringUtils;
import com.belvetra.housekeeper.util.ToastUtil;
import com.belvetra.housekeeper.widget.ProgressView;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SearchActivity extends BasicActivity {
	/**选中的城市**/
	BasicInfo info = new BasicInfo();
	private ListView lv_search;
	private AutoCompleteTextView et_search;
	/**
	 * Backing list of the adapter, changed in place and followed by notifyDataSetChanged, so the
	 * adapter and the item-click lookup always see the same object.
	 */
	private ArrayList<SearchHaEntity> list_all = new ArrayList<SearchHaEntity>();
	/**
	 * Selection history read from cache key "history", most recent first, with at most one entry
	 * per haid.
	 */
	private ArrayList<SearchHaEntity> list_history;
	private LayoutInflater layoutInflater;
	private MapSearchAdapter baseAdapter;
	/** 默认当前页 */
	private int page = 0;
	/** 每页数量 */
	private int percount = 100;
	/**
	 * Set to the tapped entity just before the activity finishes.
	 */
	private SearchHaEntity mEntity;
	private ProgressView mLoadingView;
	private Button mCancelButton;
	private SwipeRefreshLayout srl_center;
	protected void onCreate(Bundle savedInstanceState) {
		try {
			setContentView(R.layout.activity_map_search);
			super.onCreate(savedInstanceState);
			MobclickAgent.openActivityDurationTrack(false);
			// The city code from this extra is sent as orderCity and also decides which results
			// count as the current city.
			info = (BasicInfo) getIntent().getSerializableExtra("info");
			lv_search = (ListView) findViewById(R.id.lv_search);
			//初始化历史记录
			if (ACache.cache != null){
				list_history = (ArrayList<SearchHaEntity>) ACache.cache.getAsObject("history");				
			}
			if(list_history == null){
				list_history = new ArrayList<SearchHaEntity>();
			}
			// Until a search succeeds, the list shows the history entries.
			list_all.addAll(list_history);
			srl_center = (SwipeRefreshLayout) findViewById(R.id.srl_center);
			srl_center.setColorSchemeResources(R.color.basic);
			srl_center.setOnRefreshListener(new OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					// Without a network the spinner is stopped at once so it does not keep
					// spinning with no request sent.
					if(!Util.checkNetwork(SearchActivity.this)){
						ToastUtil.show(R.string.no_active_network);
						srl_center.setRefreshing(false);
						return;
					}
					startSearching();
				}
			});
			lv_search.setOnScrollListener(onScrollListener);
			
			et_search = (AutoCompleteTextView) findViewById(R.id.et_search);
			et_search.setFocusable(true);
			et_search.requestFocus();
			et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {				
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Only the IME search action is consumed; returning false for other actions
					// leaves them to default handling.
					if(actionId == EditorInfo.IME_ACTION_SEARCH){
						startSearching();
						return true;
					}
					return false;
				}
			});
			mLoadingView = (ProgressView)findViewById(R.id.account_login_id_login_progress);
			
			mCancelButton = (Button)findViewById(R.id.housing_search_id_cancel);
			if(mCancelButton != null){
				mCancelButton.setOnClickListener(new OnClickListener() {				
					public void onClick(View v) {
						// The button acts as cancel when its label equals the cancel string, and
						// as a search trigger otherwise.
						if(mCancelButton.getText().equals(getString(R.string.string_value_cancel))){
							finish();
						}
						else{
							startSearching();
						}
					}
				});
			}
			
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			baseAdapter = new MapSearchAdapter( list_all);
			lv_search.setAdapter(baseAdapter);
			lv_search.setOnItemClickListener(new OnItemClickListener() {				
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes list_all directly because the adapter was built on that
					// same list.
					SearchHaEntity entity = list_all.get(position);
					mEntity = entity;
					//选中的小区放到历史记录最前面
					for (int i = list_history.size() - 1; i >= 0; i--)
						if (list_history.get(i).getHaid().equals(entity.getHaid()))
							list_history.remove(i);
					list_history.add(0, entity);
					ACache.cache.put("history", list_history);
					Intent mIntent = new Intent();
					HaInfo haInfo = new HaInfo();
					haInfo.setId(entity.getHaid());
					haInfo.setName(entity.getHaname());
					haInfo.setCitycode(entity.getCityid());
					haInfo.setCityname(entity.getCityname());
					haInfo.setDistrict(entity.getRegionid());
					haInfo.setLocation(entity.getGps());
					haInfo.setDistrict(entity.getRegionname());
					haInfo.setDistrictid(entity.getRegionid());
					haInfo.setStreet(entity.getMainStreet());
					haInfo.setAddress(entity.getAddress());
					
					//如果在搜索当中用户选择了外地城市,需要修改当前的城市选项
					LocationManager.mLocationInfo.setSelectCityname(entity.getCityname());
					LocationManager.mLocationInfo.setSelectCitycode(entity.getCityid());
					mIntent.putExtra("haInfo",haInfo);
					// The caller receives the estate as a HaInfo under the "haInfo" extra.
					setResult(RESULT_OK, mIntent);
					finish();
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
		// The same page name must be used in onPageStart and onPageEnd so the pair is matched.
		MobclickAgent.onPageStart("搜索页面");
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("搜索页面");
	}
	@SuppressWarnings("unused")
	private void onFocusChange(final boolean isFocus) {
	    Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	        public void run() {
	            InputMethodManager imm = (InputMethodManager)et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            if (isFocus) {
	            	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	            } else {
	                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
	            }
	        }
	    }, 100);

	}//onFocusChange()
	
	/**
	 * Hides the keyboard, shows the spinner, stores the trimmed keyword in the search history and
	 * sends the search request; the spinner is stopped by each response path.
	 */
	private void startSearching() {
		Util.hideInputKeyboard(et_search);
		try {
			srl_center.setRefreshing(true);
			String history = "";
			String keyName = "history_search";
			String keyword = et_search.getText().toString().trim();
			
			
			// A blank keyword stops the spinner and sends nothing, and the history is left
			// untouched.
			if(StringUtils.isEmpty(keyword)){
				srl_center.setRefreshing(false);
				return;
			}
			SharedPreferences sp =  this.getSharedPreferences("history_info", 0);
			if (sp != null) {
				// The history is stored as List.toString() text, so stripping brackets and spaces
				// and splitting on commas rebuilds it, e.g. "[flat, park]" becomes "flat,park" and
				// then ["flat","park"].
				history = sp.getString(keyName, "");
				history = history.replace("[", "")
						.replace("]", "").replace(" ", "");
				String[] urls = history.split(",");
				List<String> indexList = new ArrayList<String>();
				indexList.addAll(Arrays.asList(urls));
				// Move-to-front: an existing copy of the keyword is removed before it is inserted
				// at index 0.
				if (indexList.contains(keyword)) {
					indexList.remove(keyword);
				}
				indexList.add(0, keyword);// 添加第一位
				try {
					// At most one keyword is added per call, so dropping the last entry once keeps
					// the list at percount, e.g. 100 stored plus the new one gives 101, trimmed
					// back to 100.
					if (indexList.size() > percount) {
						indexList.remove(indexList.size() - 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LC.e(e);
				}
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(keyName, indexList.toString());
				editor.commit();
			}
			
			// Captured here so the response callback can report the keyword; unlike the history
			// entry it is not trimmed.
			String searchKeyword = et_search.getText().toString();
			
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("apiKey", Util.getAppKey());
			params.put("s", et_search.getText().toString());
			params.put("orderCity", info.getCitycode());
			String url = Network.getUrl(Network.RequestID.supersearch);
			LC.n(url, params);
			// On failure only the spinner stops, and the list keeps its previous contents.
			client.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					srl_center.setRefreshing(false);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						// Cleared first, so every path below leaves the list empty unless results
						// are added.
						list_all.clear();
						String s_result = new String(responseBody);
						SearchEntity searchEntity = parse(new ByteArrayInputStream(responseBody));
						// parse yields null only when a position element has no item children;
						// this is reported as a no-result search for logged-in users.
						if(searchEntity == null){
							if(AccountManager.getInstance(getApplication()).isLogin()){
								uploadNoResultInfo(searchKeyword, info.getCitycode());
							}
							Toast.makeText(SearchActivity.this,"没有找到相关信息，请尝试其它位置", Toast.LENGTH_SHORT).show();
							baseAdapter.notifyDataSetChanged();
							srl_center.setRefreshing(false);
							return;
						}
						
						if ("success".equals(searchEntity.getStatus())) {
							mLoadingView.stopProgress();
							// An empty result shows the server's dataInfo text when present, else
							// the default message.
							if(searchEntity.getList() == null || searchEntity.getList().size() == 0){
								//没有找到相关信息的处理
								if(Util.notEmpty(searchEntity.getDataInfo())){
									ToastUtil.show(searchEntity.getDataInfo());
								}
								else{
									ToastUtil.show("没有找到相关信息，请尝试其它位置");
								}		                                   
								baseAdapter.notifyDataSetChanged();
								srl_center.setRefreshing(false);
								return;
							}
							ArrayList<SearchHaEntity> list_cur_city = new ArrayList<SearchHaEntity>();
							ArrayList<SearchHaEntity> list_other_city = new ArrayList<SearchHaEntity>();
							String citycode = info.getCitycode() ;
							List<SearchHaEntity> searchList = searchEntity.getList();
							// Same-city results that have both a name and a region are inserted at
							// index 0, reversing their order, and the rest are appended in order,
							// e.g. [A(cur),B(other),C(cur)] becomes [C,A,B]; same-city results
							// lacking a name or region are left out.
							if(!Util.isEmpty(citycode)){
								for(int i=0 ; i < searchList.size() ; i++){
									if(citycode.equalsIgnoreCase(searchList.get(i).getCityid())){
										if(Util.notEmpty(searchList.get(i).getHaname()) 
												&& Util.notEmpty(searchList.get(i).getRegionname())){
											list_cur_city.add(0, searchList.get(i));
										}
									}
									else{
										list_other_city.add(searchList.get(i));
									}
								}
								list_all.clear();
								list_all.addAll(list_cur_city);
								list_all.addAll(list_other_city);
							}
							else{
								// Without a city code, results keep the server's order.
								list_all.addAll(searchList);
							}
							baseAdapter.notifyDataSetChanged();
						}
						else{
							baseAdapter.notifyDataSetChanged();
							ToastUtil.show(Util.notEmpty(searchEntity.getDataInfo()) ? searchEntity.getDataInfo() : "没有找到相关信息，请尝试其它位置");
						}
						srl_center.setRefreshing(false);
					} catch (Exception e) {
						e.printStackTrace();
						LC.e(e);
						srl_center.setRefreshing(false);
					}
				
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}
	
	OnScrollListener onScrollListener = new OnScrollListener() {		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Any scroll state change, including the start of a drag, hides the keyboard.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	};

	/**
	 * Passes the click to the base class, then finishes when the back view was tapped.
	 */
	public void onClick(View view) {
		try {
			super.onClick(view);
			int viewId = view.getId();
			if(viewId == R.id.ll_back){
				finish();
				return;
		    }
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	
	}//onClick()
	
	@SuppressLint("UseValueOf")
	public SearchEntity parse(InputStream inputStream) {
		SearchEntity list = new SearchEntity();
		ArrayList<SearchHaEntity> listsub = null;
		DocumentBuilderFactory factory;
		try {
			listsub = new ArrayList<SearchHaEntity>();
			factory = DocumentBuilderFactory.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
			return list;
		}
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(inputStream);
			Element root = doc.getDocumentElement();
			NodeList statusElement = root.getElementsByTagName("status");// 获取元素status
			Element status = (Element) statusElement.item(0);
			list.setStatus(status.getFirstChild().getNodeValue());
			Element positionElement = (Element) root.getElementsByTagName("position").item(0);
			//no data info
			NodeList dataInfoNodes = root.getElementsByTagName("dataInfo");
			if(dataInfoNodes != null){
				Element dataInfoElement = (Element) dataInfoNodes.item(0);
				if(dataInfoElement != null && dataInfoElement.getFirstChild() != null){
					list.setDataInfo(dataInfoElement.getFirstChild().getNodeValue());
				}
			}

			if (positionElement != null) {
				// 获取数据
				NodeList items = positionElement.getElementsByTagName("item");// 获取元素item
				if(items.getLength() == 0){
					// The caller treats this null as its no-result case.
					return null;
				}
				for (int i = 0; i < items.getLength(); i++) {
					SearchHaEntity item = new SearchHaEntity();
					Element phElement = (Element) items.item(i);
					
					// Each field comes from the first matching child tag; a missing tag leaves
					// that field unset on the item.
					NodeList cityOb = phElement.getElementsByTagName("city");
					if(cityOb.getLength() > 0){
						Element city = (Element) cityOb.item(0);
						item.setCityid(city.getAttribute("id") == null ? "" : city.getAttribute("id"));
						item.setCityname(city.getFirstChild() == null || city.getFirstChild() == null ? "" : city.getFirstChild().getNodeValue());
					}
					
					NodeList districtOb = phElement.getElementsByTagName("region");
					if(districtOb.getLength() > 0){
						Element district = (Element) districtOb.item(0);
						item.setRegionid(district.getAttribute("id") == null ? "" : district.getAttribute("id"));
						item.setRegionname(district.getFirstChild() == null || district.getFirstChild() == null ? "" : district.getFirstChild().getNodeValue());
					}
					
					
					NodeList Obstreet = phElement.getElementsByTagName("ha");
					if(Obstreet.getLength() > 0){
						Element streetList = (Element) Obstreet.item(0);
						item.setHaid(streetList.getAttribute("id") == null ? "" : streetList.getAttribute("id"));
						item.setHaname(streetList.getFirstChild() == null || streetList.getFirstChild() == null ? "" : streetList.getFirstChild().getNodeValue());
					}
					
					
					NodeList mainStreetOb = phElement.getElementsByTagName("mainstreet");
					if(mainStreetOb.getLength() > 0){
						Element mainstreet = (Element)mainStreetOb.item(0);
						item.setMainStreet(mainstreet.getFirstChild() == null || mainstreet.getFirstChild() == null ? "" : mainstreet.getFirstChild().getNodeValue());
					}
					
					NodeList HaPropTypeOb = phElement.getElementsByTagName("haproptype");
					if(HaPropTypeOb.getLength() > 0){
						Element HaPropTypeNode = (Element)HaPropTypeOb.item(0);
						item.setHaPropType(HaPropTypeNode.getFirstChild() == null || HaPropTypeNode.getFirstChild() == null ? "" : HaPropTypeNode.getFirstChild().getNodeValue());
					}
					
					//gps如果没有数据，则跳过这个数据
					NodeList gpsOb = phElement.getElementsByTagName("gps");
					if(gpsOb.getLength() > 0){
						Element gpsNode = (Element)gpsOb.item(0);
						String gpsInfo = (gpsNode.getFirstChild() == null 
										|| gpsNode.getFirstChild() == null) 
										? "" : gpsNode.getFirstChild().getNodeValue();
						// An item whose gps tag is present but empty is skipped entirely, while an
						// item with no gps tag at all is still added.
						if(Util.isEmpty(gpsInfo)) continue;
						item.setGps(gpsInfo);
						// The value is "longitude,latitude", e.g. "121.47,31.23" sets longitude
						// 121.47 and latitude 31.23; each half is parsed separately, so a bad
						// number leaves only that coordinate unset.
						String[] xys = gpsInfo.split(",");
						if(xys != null && xys.length > 1){
							try {
								item.setLongitude(new Double(xys[0]));
							} catch (Exception e1) {
								e1.printStackTrace();
								LC.e(e1);
							}
							try {
								item.setLatitude(new Double(xys[1]));
							} catch (Exception e1) {
								e1.printStackTrace();
								LC.e(e1);
							}
						}
					}
					
					listsub.add(item);
				}
			}
			list.setList(listsub);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}// parse()

	/*
	 * 无集团信息上传
	 */
	private void uploadNoResultInfo(final String haName, final String city){
		try{
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params =new RequestParams();
			params.put("apiKey", Util.getAppKey());
			params.put("city", city);
			params.put("type", 2);
			params.put("userToken", AccountManager.getInstance(this).getUserInfo().getUserToken());
			params.put("haName",haName);
			params.put("source", "crePriceAssess");
			client.post("https://test.api.housing-service.example/v2/rest/housing/ha", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String upload_result = new String(responseBody);
					Log.d(TAG, upload_result);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					String upload_result = responseBody == null ? "" : new String(responseBody);
					Log.d(TAG, upload_result);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
			LC.e(e);
		}
	}//uploadNoResultInfo()

	
	
	/**
	 *LOG
	 **/
	private static final String TAG = EvaluatePriceActivity.class.getSimpleName();

}//End
