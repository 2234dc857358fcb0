/*
 * Lets the user pick a city, or a district within a city, from the city data held in
 * Util.provincelist. The list can be shown two ways: by pinyin, where cities are grouped by the
 * first letter of their city code and sorted, or by province. A side index bar jumps within the
 * list, and a search box filters cities by the start of their name. Where the choice goes depends
 * on the "fromflg" intent extra. For 1 it is written into LocationManager.mLocationInfo and the
 * activity returns result code 10. For 2 it is written into the AccountManager user info.
 * Otherwise it is saved through SharedPreferencesUtil; in that mode back is blocked until a city
 * is chosen.
 */
package com.belvetra.housekeeper.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.R;
import com.belvetra.housekeeper.activity.basic.BasicActivity;
import com.belvetra.housekeeper.citylist.MyLetterAlistView;
import com.belvetra.housekeeper.citylist.PinyinComparator;
import com.belvetra.housekeeper.citylist.SortModel;
import com.belvetra.housekeeper.citylist.SortPinYinAdapter;
import com.belvetra.housekeeper.citylist.SortShengFenAdapter;
import com.belvetra.housekeeper.map.LocationManager;
import com.belvetra.housekeeper.util.LC;
import com.belvetra.housekeeper.util.ToastUtil;
import com.ixlezo.entity.CityInfo;
import com.ixlezo.entity.DistrictInfo;
import com.ixlezo.entity.ProvinceInfo;
import com.ixlezo.manager.LBM;
import com.belvetra.housekeeper.util.Constants;
import com.ixlezo.util.SharedPreferencesUtil;
import com.ixlezo.util.Util;
import com.seltarel.AccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市选择界面（此处选择到区一层）
 */
public class CityListActivity extends BasicActivity {
	/**
	 * Shows either the pinyin adapter or the province adapter. changePinyin and changeShengfen
	 * swap them, and every click handler reads flg to know which one is shown.
	 */
	private ExpandableListView sortListView;
	private MyLetterAlistView letterListView;
	/**
	 * A floating label added straight to the WindowManager by initOverlay. It shows the touched
	 * letter or province, is hidden again by overlayThread, and is removed in onDestroy.
	 */
	private TextView overlay;
	/**
	 * A Runnable posted on handler, not a separate thread; its only job is to hide overlay.
	 */
	private OverlayThread overlayThread;
	private SortPinYinAdapter adapter;
	private SortShengFenAdapter shengFenAdapter;
	private WindowManager windowManager;
	private PinyinComparator pinyinComparator;

	/**
	 * Pinyin-mode models, sorted with pinyinComparator before the adapter is built.
	 * LetterListViewListener indexes it with adapter positions.
	 */
	private List<SortModel> SourceDateList;
	/**
	 * Province-mode models, kept in Util.provincelist order and not sorted.
	 */
	private List<SortModel> SourceDateListShengfen;
	private Handler handler;
	private AutoCompleteTextView et_search;
	private ListView lv_search;
	private myBaseAdapter searchAdapter;
	private LinearLayout ll_close;

	private TextView tv_city_changyong;
	private TextView tv_city_changyong2;

	private CityBroadCastReceiver receiver;

	/**
	 * Index bar entries for pinyin mode; "#" comes first and matches the fallback letter set in
	 * filledData.
	 */
	private String[] pinyin = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	/**
	 * Province names in Util.provincelist order, filled by getAllCityList and used as the index
	 * bar in province mode. Stays null if the province list was empty.
	 */
	private String[] shengfen;
	private boolean flg = false;// 控制当前界面是拼音列表还是省份列表
	private TextView tv_pinyin;
	private TextView tv_shengfen;
	/**
	 * Set in onCreate and used by myBaseAdapter.getView to inflate search rows.
	 */
	private LayoutInflater inflater;

	private TextView tv_current;
	/**
	 * Every city of every province in one list. It stays null when getAllCityList finds no
	 * provinces; filledData then returns an empty list because its catch swallows the failure.
	 */
	private ArrayList<CityInfo> allList;
	/**
	 * Taken from the "fromflg" intent extra, default 0. 1 returns result code 10 with the choice
	 * in mLocationInfo, 2 edits the account's user info, and 0 is the required first selection
	 * that is saved to preferences.
	 */
	private int fromflg=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// Android requires window features to be requested before content is set, so
			// requestWindowFeature must stay ahead of setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_citylist);
			inflater = LayoutInflater.from(this);
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}

	}
	@Override
	protected void onResume() {
		try {
			super.onResume();	
			if(fromflg==0){//如果是选择城市页面，进入后判断是否有选中城市，防止反复切换
				// A city saved earlier with a non-empty code means the first selection is already
				// done, so the picker closes at once.
				CityInfo miscallcity=SharedPreferencesUtil.getSelectCityInfo(this);
				if(miscallcity!=null &&!Util.isEmpty(miscallcity.getCityCode())){
					finish();
				}
				// This check still runs when finish() was just called above; with no network a
				// toast is shown and the activity closes either way.
				if(!Util.checkNetwork(this)){
					ToastUtil.show(R.string.no_active_network);
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	@Override
	public void initView() {
		try {

			// Read first because almost every handler below branches on it.
			fromflg = getIntent().getIntExtra("fromflg", 0);
			receiver = new CityBroadCastReceiver();
			// Registered under "broadcast.nearby.addr" and unregistered in onDestroy; its
			// onReceive is empty.
			LBM.registerReceiver(receiver, "broadcast.nearby.addr");
			// Must run before filledData and filledDataShengfen below, because it fills allList
			// and shengfen.
			getAllCityList();
			
			handler = new Handler();
			if(fromflg==0){
				// Hides the back button in the mandatory-selection mode, which matches
				// onBackPressed refusing to leave.
				ll_back.setVisibility(View.INVISIBLE);
			}
			// 设置左侧字母滚动条每次滚动字母的Overlay
			overlayThread = new OverlayThread();

			ll_close = (LinearLayout) findViewById(R.id.ll_close);
			ll_close.setOnClickListener(this);

			// 加的城市选择search
			searchAdapter = new myBaseAdapter();
			lv_search = (ListView) findViewById(R.id.lv_search);
			lv_search.setAdapter(searchAdapter);
			et_search = (AutoCompleteTextView) findViewById(R.id.et_search);

			et_search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Clearing the text empties the results and hides both the result list and the
					// close button. Any other text runs a prefix search.
					if (Util.isEmpty(s.toString())) {
						ArrayList<CityInfo> lists = new ArrayList<CityInfo>();
						searchAdapter.setLists(lists);
						lv_search.setVisibility(View.GONE);
						ll_close.setVisibility(View.INVISIBLE);
					} else {
						ll_close.setVisibility(View.VISIBLE);
						updateList(s.toString());
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			// 初始化实例
			// SourceDateList:城市列表SortModel内部类，把所有城市信息都放到这里
			// adapter:在这个里面处理，把城市分成列表
			pinyinComparator = new PinyinComparator();

			tv_pinyin = (TextView) findViewById(R.id.tv_pinyin);
			tv_shengfen = (TextView) findViewById(R.id.tv_shengfen);

			tv_pinyin.setOnClickListener(this);
			tv_shengfen.setOnClickListener(this);

			sortListView = (ExpandableListView) findViewById(R.id.country_lvcountry);
			letterListView = (MyLetterAlistView) findViewById(R.id.cityLetterListView);
			// Only these two client builds re-tint the index bar; others keep the layout's own
			// background.
			if(Constants.app_client==Constants.client.lvdi){
				letterListView.setBackgroundResource(R.color.lightgreen);
			}else if(Constants.app_client==Constants.client.jinzheng){
				letterListView.setBackgroundResource(R.color.lightred);
			}
			// Pinyin models are built from the flattened allList, while province models are built
			// straight from the province list.
			SourceDateList = filledData(allList);
			SourceDateListShengfen = filledDataShengfen(Util.provincelist);

			// Sorting must happen before the adapter is built so that group positions match
			// indexes into SourceDateList.
			Collections.sort(SourceDateList, pinyinComparator);// 排序
			adapter = new SortPinYinAdapter(this, SourceDateList);
			shengFenAdapter = new SortShengFenAdapter(this,
					SourceDateListShengfen);
			// Pinyin view is the default, matching flg starting as false.
			sortListView.setAdapter(adapter);
			initOverlay();
			tv_current = (TextView) findViewById(R.id.tv_current);// 当前定位的城市
			// Called before the static LocationManager.mLocationInfo is read on the next line.
			LocationManager.getInstance(this);
			String currentcity = LocationManager.mLocationInfo.getCityName();
			// A trailing "市" is cut for display only, so "杭州市" shows as "杭州". Clicking tv_current
			// still uses the full name from mLocationInfo.
			if (Util.notEmpty(currentcity) && currentcity.endsWith("市")) {
				currentcity = currentcity
						.substring(0, currentcity.length() - 1);
			}
			tv_current.setText(currentcity);

			tv_city_changyong = (TextView) findViewById(R.id.tv_city_changyong);// 常用城市
			tv_city_changyong2 = (TextView) findViewById(R.id.tv_city_changyong2);// 常用城市

			tv_current.setOnClickListener(this);
			tv_city_changyong.setOnClickListener(this);
			tv_city_changyong2.setOnClickListener(this);


			// The two "frequently used" cities come from preferences; slot one is the most recent
			// and is refreshed by onChildClick.
			CityInfo cy1 = SharedPreferencesUtil.getCYCityInfo(this);
			CityInfo cy2 = SharedPreferencesUtil.getCYCityTwoInfo(this);

			tv_city_changyong.setText(cy1.getCityName());
			tv_city_changyong2.setText(cy2.getCityName());

			// 按字母排序城市
			letterListView
					.setOnTouchingLetterChangedListener(new LetterListViewListener());
			// 列表按区循环触发--展开列表
			sortListView
					.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
								@Override
								public boolean onChildClick(
										ExpandableListView parent, View v,
										int groupPosition, int childPosition,
										long id) {// 区
									// groupPosition refers to whichever adapter is shown, so flg
									// picks the adapter for both the district and its city model.
									DistrictInfo districtInfo = null;
									SortModel sinsm=null;
									SortModel sm = null;//城市
									String city, cityjm;
									String districtName, districtCode;
									if (flg) {
										districtInfo = (DistrictInfo) shengFenAdapter.getChild(groupPosition, childPosition);
										sinsm=(SortModel) shengFenAdapter.getGroup(groupPosition);
									} else {
										districtInfo = (DistrictInfo) adapter.getChild(groupPosition,childPosition);
										sm = (SortModel) adapter.getGroup(groupPosition);
									}
									// Child 0 is the "全市" entry, which means the whole city, so
									// only city fields are stored and in mode 1 the region fields
									// are cleared.
									if (childPosition == 0) {// 点击全市
										if (flg) {
											city = sinsm.getName();
											cityjm = sinsm.getJm();
										} else {
											city = sm.getName();
											cityjm = sm.getJm();
										}
										// Same three outcomes as every other selection path: 1
										// fills mLocationInfo and returns result 10, 2 edits the
										// user info, otherwise the city is saved to preferences
										// with a toast.
										if (fromflg == 1) {
											LocationManager.mLocationInfo.setSelectCityname(city);
											LocationManager.mLocationInfo.setSelectCitycode(cityjm);
											
											LocationManager.mLocationInfo.setSelectRegioncode("");
											LocationManager.mLocationInfo.setSelectRegionname("");
											
											setResult(10);
											finish();
										}else if (fromflg == 2) {// 修改用户信息页面
											AccountManager.getInstance(CityListActivity.this).getUserInfo().setCitycode(cityjm);
											AccountManager.getInstance(CityListActivity.this).getUserInfo().setCity(city);
											finish();
										} else {
											CityInfo citys = new CityInfo();
											citys.setCityCode(cityjm);
											citys.setCityName(city);
											SharedPreferencesUtil.setSelectCityInfo(CityListActivity.this, citys);
											// 更新当前所在城市
											ToastUtil.show("当前城市为：" + city);
											finish();
										}
									} else {
										if (flg) {
											city = sinsm.getName();
											cityjm = sinsm.getJm();
										} else {
											city = sm.getName();
											cityjm = sm.getJm();
										}
										// The district's code and name come from the clicked
										// child; both branches read it the same way.
										if (flg) {
											districtCode = districtInfo.getDistCode();
											districtName = districtInfo.getDistName();
										} else {
											districtCode = districtInfo.getDistCode();
											districtName = districtInfo.getDistName();
										}
										if (fromflg == 1) {
											LocationManager.mLocationInfo.setSelectCitycode(cityjm);
											LocationManager.mLocationInfo.setSelectCityname(city);

											LocationManager.mLocationInfo.setSelectRegioncode(districtCode);
											LocationManager.mLocationInfo.setSelectRegionname(districtName);
											setResult(10);
											finish();
										}else if (fromflg == 2) {// 修改用户信息页面
											AccountManager.getInstance(CityListActivity.this).getUserInfo().setCitycode(cityjm);
											AccountManager.getInstance(CityListActivity.this).getUserInfo().setCity(city);
											finish();
										} else {
											CityInfo citys = new CityInfo();
											citys.setCityCode(cityjm);
											citys.setCityName(city);
											SharedPreferencesUtil.setSelectCityInfo(CityListActivity.this, citys);
											// The district is saved only in the default mode;
											// modes 1 and 2 keep it elsewhere or not at all.
											DistrictInfo districtInfo2 = new DistrictInfo(districtCode, districtName);
											SharedPreferencesUtil.setSelectRegionInfo(CityListActivity.this, districtInfo2);
											finish();
										}
									}

									// 更新常用城市
									CityInfo cy1 = SharedPreferencesUtil.getCYCityInfo(CityListActivity.this);
									CityInfo cy2 = SharedPreferencesUtil.getCYCityTwoInfo(CityListActivity.this);
									if (!cy1.getCityCode().equals(cityjm) && !cy2.getCityCode().equals(cityjm)) {
										SharedPreferencesUtil.setCYCityTwoInfo(CityListActivity.this, cy1);
										CityInfo city_info = new CityInfo(cityjm, city);
										SharedPreferencesUtil.setCYCityInfo(CityListActivity.this, city_info);
									}
									// Returning true marks the child click as handled.
									return true;
								}
							});

			// 列表按城市循环触发--展开列表
			sortListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
								int position, long id) {
							String city, cityjm;
							// In province mode the model is read with getItem(position), in pinyin
							// mode with getGroup(position).
							if (flg) {
								city = ((SortModel) shengFenAdapter
										.getItem(position)).getName();
								cityjm = ((SortModel) shengFenAdapter
										.getItem(position)).getJm();
							} else {
								city = ((SortModel) adapter.getGroup(position))
										.getName();
								cityjm = ((SortModel) adapter
										.getGroup(position)).getJm();
							}
							// As with the child click on "全市", the region fields are cleared.
							if (fromflg == 1) {
								LocationManager.mLocationInfo.setSelectCityname(city);
								LocationManager.mLocationInfo.setSelectCitycode(cityjm);
								LocationManager.mLocationInfo.setSelectRegioncode("");
								LocationManager.mLocationInfo.setSelectRegionname("");
								setResult(10);
								finish();
							}else if (fromflg == 2) {// 修改用户信息页面
								AccountManager.getInstance(CityListActivity.this).getUserInfo().setCitycode(cityjm);
								AccountManager.getInstance(CityListActivity.this).getUserInfo().setCity(city);
								finish();
							} else {
								CityInfo citys = new CityInfo();
								citys.setCityCode(cityjm);
								citys.setCityName(city);
								SharedPreferencesUtil.setSelectCityInfo(CityListActivity.this, citys);
								// 更新当前所在城市
								ToastUtil.show("当前城市为：" + city);
								finish();
							}
						}
					});

			// 搜索出来的城市列表
			lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row's CityInfo is read from the adapter's own list, because its getItem
					// returns only the position.
					String city = searchAdapter.getLists().get(position)
							.getCityName();
					String cityjm = searchAdapter.getLists().get(position)
							.getCityCode();

					if (fromflg == 1) {
						LocationManager.mLocationInfo.setSelectCityname(city);
						LocationManager.mLocationInfo.setSelectCitycode(cityjm);
						LocationManager.mLocationInfo.setSelectRegioncode("");
						LocationManager.mLocationInfo.setSelectRegionname("");
						setResult(10);
						finish();
					}else if (fromflg == 2) {// 修改用户信息页面
						AccountManager.getInstance(CityListActivity.this).getUserInfo().setCitycode(cityjm);
						AccountManager.getInstance(CityListActivity.this).getUserInfo().setCity(city);
						finish();
					} else {
						CityInfo citys = new CityInfo();
						citys.setCityCode(cityjm);
						citys.setCityName(city);
						SharedPreferencesUtil.setSelectCityInfo(CityListActivity.this, citys);
						// 更新当前所在城市
						ToastUtil.show("当前城市为：" + city);
						finish();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/*
	 * 获取所有城市列表，并记录各省份名称
	 */
	ArrayList<CityInfo> getAllCityList() {
		// With no province data nothing is built: allList and shengfen keep their old values and
		// null is returned.
		if(Util.isListEmpty(Util.provincelist)){
			return null;
		}
		allList = new ArrayList<CityInfo>();
		try {
			// shengfen[i] and the i-th province line up, so index-bar entries follow province list
			// order.
			shengfen = new String[Util.provincelist.size()];
			for (int i = 0; i < Util.provincelist.size(); i++) {
				allList.addAll(Util.provincelist.get(i).getCitys());
				shengfen[i] = Util.provincelist.get(i).getProvinceName();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return allList;
	}

	/*
	 * 点击切换省份排序
	 */
	void changeShengfen() {
		// Callers set flg and the index bar first, so clicks that arrive after the swap read the
		// matching adapter.
		sortListView.setAdapter(shengFenAdapter);
	}

	/*
	 * 切换音序排序
	 */
	void changePinyin() {
		sortListView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			if (receiver != null) {
				// Pairs with the registration in initView.
				LBM.unregisterReceiver(receiver);
			}
			if (windowManager != null && overlay != null) {
				// The overlay was added to the WindowManager directly rather than to the layout,
				// so it has to be taken out here or its window outlives the activity.
				windowManager.removeViewImmediate(overlay);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}

	}

	@Override
	public void onClick(View v) {
		try {
			// The base class gets the click first; the switch below then handles this screen's own
			// views.
			super.onClick(v);
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.ll_close:
				// Clearing the text also fires the TextWatcher's empty branch, which hides
				// ll_close.
				ArrayList<CityInfo> lists1 = new ArrayList<CityInfo>();
				searchAdapter.setLists(lists1);
				lv_search.setVisibility(View.GONE);
				et_search.setText("");
				break;

			// Uses the located city's full name and code from mLocationInfo, not the shortened
			// text shown in tv_current.
			case R.id.tv_current:// 当前城市
				if (fromflg == 1) {
					LocationManager.mLocationInfo.setSelectCityname(LocationManager.mLocationInfo.getCityName());
					LocationManager.mLocationInfo.setSelectCitycode(LocationManager.mLocationInfo.getCityCode());
					
					LocationManager.mLocationInfo.setSelectRegioncode("");
					LocationManager.mLocationInfo.setSelectRegionname("");
					setResult(10);
					finish();
				}else if (fromflg == 2) {// 修改用户信息页面
					AccountManager.getInstance(CityListActivity.this).getUserInfo().setCitycode(LocationManager.mLocationInfo.getCityCode());
					AccountManager.getInstance(CityListActivity.this).getUserInfo().setCity(LocationManager.mLocationInfo.getCityName());
					finish();
				} else {
					CityInfo citys = new CityInfo();
					citys.setCityCode(LocationManager.mLocationInfo.getCityCode());
					citys.setCityName(LocationManager.mLocationInfo.getCityName());
					SharedPreferencesUtil.setSelectCityInfo(CityListActivity.this, citys);
					// 更新当前所在城市
					ToastUtil.show("当前城市为："+ LocationManager.mLocationInfo.getCityName());
					finish();
				}
				break;
			// Picks the stored frequent city one; in the default mode it is saved as the selected
			// city exactly as read.
			case R.id.tv_city_changyong:// 常用城市1
				CityInfo cy1 = SharedPreferencesUtil.getCYCityInfo(CityListActivity.this);
				if (fromflg == 1) {
					LocationManager.mLocationInfo.setSelectCityname(cy1.getCityName());
					LocationManager.mLocationInfo.setSelectCitycode(cy1.getCityCode());
					
					LocationManager.mLocationInfo.setSelectRegioncode("");
					LocationManager.mLocationInfo.setSelectRegionname("");
					
					setResult(10);
					finish();
				}else if (fromflg == 2) {// 修改用户信息页面
					AccountManager.getInstance(CityListActivity.this).getUserInfo().setCitycode(cy1.getCityCode());
					AccountManager.getInstance(CityListActivity.this).getUserInfo().setCity(cy1.getCityName());
					finish();
				} else {
					SharedPreferencesUtil.setSelectCityInfo(CityListActivity.this, cy1);
					// 更新当前所在城市
					ToastUtil.show("当前城市为："+ cy1.getCityName());
					finish();
				}

				break;

			case R.id.tv_city_changyong2:// 常用城市2
				CityInfo city2Info = SharedPreferencesUtil.getCYCityTwoInfo(CityListActivity.this);
				if (fromflg == 1) {
					LocationManager.mLocationInfo.setSelectCityname(city2Info.getCityName());
					LocationManager.mLocationInfo.setSelectCitycode(city2Info.getCityCode());
					
					LocationManager.mLocationInfo.setSelectRegioncode("");
					LocationManager.mLocationInfo.setSelectRegionname("");
					
					setResult(10);
					finish();
				}else if (fromflg == 2) {// 修改用户信息页面
					AccountManager.getInstance(CityListActivity.this).getUserInfo().setCitycode(city2Info.getCityCode());
					AccountManager.getInstance(CityListActivity.this).getUserInfo().setCity(city2Info.getCityName());
					finish();
				} else {
					SharedPreferencesUtil.setSelectCityInfo(CityListActivity.this, city2Info);
					// 更新当前所在城市
					ToastUtil.show("当前城市为："+ city2Info.getCityName());
					finish();
				}

				break;
			case R.id.tv_pinyin: // 切换音序
				// The pinyin tab gets the highlight color and the underline drawable, and the
				// province tab loses both.
				tv_pinyin.setTextColor(getResources().getColor(R.color.basic));
				tv_pinyin.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null,
						getResources().getDrawable(
								R.drawable.city_tab_indicator));

				tv_shengfen.setTextColor(getResources().getColor(R.color.gray));
				tv_shengfen.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);

				// flg is cleared and the index bar is reset to letters with a matching listener
				// before the adapter is swapped.
				flg = false;
				letterListView.setArr(pinyin);
				letterListView.invalidate();
				letterListView
						.setOnTouchingLetterChangedListener(new LetterListViewListener());
				changePinyin();
				break;

			case R.id.tv_shengfen://切换省份
				tv_pinyin.setTextColor(getResources().getColor(R.color.gray));
				tv_pinyin.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);

				tv_shengfen.setTextColor(getResources().getColor(R.color.basic));
				tv_shengfen.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						null,
						getResources().getDrawable(
								R.drawable.city_tab_indicator));

				// flg must be true before the adapter swap so the list click handlers read
				// shengFenAdapter.
				flg = true;
				letterListView.setArr(shengfen);
				letterListView.invalidate();
				letterListView
						.setOnTouchingLetterChangedListener(new LetterListViewShengfenListener());
				changeShengfen();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/*
	 * 音序排序
	 */
	private class LetterListViewListener implements
			MyLetterAlistView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// 该字母首次出现的位置
			try {
				// The adapter returns -1 when no group starts with the touched letter, and then
				// nothing moves. The same position indexes SourceDateList, the list the adapter
				// was built from, to get the overlay text.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
					overlay.setText(SourceDateList.get(position)
							.getSortLetters());
					overlay.setVisibility(View.VISIBLE);
					// Removing the pending hide first restarts the 1.5 s timer. Touches at 0 s and
					// 1 s therefore hide the overlay at 2.5 s, not at 1.5 s.
					handler.removeCallbacks(overlayThread);
					// 延迟1.5秒后执行，让overlay为不可见
					handler.postDelayed(overlayThread, 1500);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}
		}

	}

	private class LetterListViewShengfenListener implements
			MyLetterAlistView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// 该省份首次出现的位置
			try {
				// Province mode looks up by the whole province name, and the overlay shows that
				// name directly.
				int position = shengFenAdapter.getPositionForSection(s);
				if (position != -1) {
					sortListView.setSelection(position);
					overlay.setText(s);
					overlay.setVisibility(View.VISIBLE);
					handler.removeCallbacks(overlayThread);
					// 延迟1.5秒后执行，让overlay为不可见
					handler.postDelayed(overlayThread, 1500);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}
		}

	}

	/*
	 * 初始化overlay
	 */
	private void initOverlay() {
		try {
			// Inflated with no parent because it is added as its own window below.
			LayoutInflater inflater = LayoutInflater.from(this);
			overlay = (TextView) inflater.inflate(
					R.layout.citylist_overlay, null);
			// The text color follows the client build, with R.color.basic as the default.
			if(Constants.app_client==Constants.client.lvdi){
				overlay.setTextColor(getResources().getColor(R.color.morelightgreen));
			}else if(Constants.app_client==Constants.client.jinzheng){
				overlay.setTextColor(getResources().getColor(R.color.morelightred));
			}else{
				overlay.setTextColor(getResources().getColor(R.color.basic));
			}
			
			// Starts hidden; the index listeners show it on touch.
			overlay.setVisibility(View.INVISIBLE);
			// A wrap-content application window that is neither focusable nor touchable, so
			// touches and keys go to the list underneath.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			windowManager = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(overlay, lp);
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
	}

	/**
	 * Runs on the looper of handler, which was created in initView.
	 */
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// GONE rather than INVISIBLE, but either way the label is hidden until the next index
			// touch.
			overlay.setVisibility(View.GONE);
		}

	}

	/*
	 * 为ListView填充数据
	 */
	private List<SortModel> filledDataShengfen(ArrayList<ProvinceInfo> date) {
		// Builds one model per city and stores the province name as its sort letters, which groups
		// cities under their province. Provinces whose city list is null or empty add nothing.
		// Unlike filledData, no "全市" entry is inserted here.
		List<SortModel> mSortList = new ArrayList<SortModel>();
		try {
			for (int i = 0; i < date.size(); i++) {
				ArrayList<CityInfo> cs = date.get(i).getCitys();
				if (!Util.isListEmpty(cs)) {
					for (int j = 0; j < cs.size(); j++) {
						SortModel sortModel = new SortModel();
						sortModel.setName(cs.get(j).getCityName());
						sortModel.setDistlist(cs.get(j).getDists());
						sortModel.setSortLetters(date.get(i).getProvinceName());
						sortModel.setJm(cs.get(j).getCityCode());// 简写
						mSortList.add(sortModel);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return mSortList;

	}

	private List<SortModel> filledData(ArrayList<CityInfo> date) {
		// Builds one model per city in allList order; the caller sorts the result afterwards.
		List<SortModel> mSortList = new ArrayList<SortModel>();
		try {
			for (int i = 0; i < date.size(); i++) {
				SortModel sortModel = new SortModel();
				sortModel.setName(date.get(i).getCityName());
				ArrayList<DistrictInfo> dists = date.get(i).getDists();
				// Inserts a synthetic "全市" entry at index 0 unless the first district already is
				// one, so child 0 of every pinyin group means the whole city; onChildClick depends
				// on this. A city with no districts gets only the "全市" entry.
				if (dists.isEmpty() || !dists.get(0).getDistName().equals("全市")) {
					DistrictInfo districtInfo = new DistrictInfo();
					districtInfo.setDistName("全市");
					dists.add(0, districtInfo);
				}

				sortModel.setDistlist(dists);
				String jm = date.get(i).getCityCode();
				sortModel.setJm(jm);
				// The index letter is the upper-cased first character of the city code: a code
				// starting "bj" files under "B", one starting with a digit under "#". An empty
				// code throws here, and the catch then ends the loop, so later cities are left out.
				String pinyin = jm.substring(0, 1).toUpperCase();

				// Only a plain ASCII letter becomes its own index letter; anything else falls
				// under "#".
				if (pinyin.matches("[A-Z]")) {
					sortModel.setSortLetters(pinyin.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				mSortList.add(sortModel);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LC.e(e);
		}
		return mSortList;

	}
	
	@Override
	public void onBackPressed() {//控制onbackpress，当fromflg==0时，不消失
		// In the mandatory mode back only shows a toast, so the user cannot leave without a city.
		if(fromflg==0){
			ToastUtil.show("请先选择城市");
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * 附近地址广播接收器（暂无处理）
	 */
	public class CityBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	/**
	 * 搜索城市--搜索列表
	 */
	class myBaseAdapter extends BaseAdapter {
		/**
		 * The adapter owns this list; setLists copies the given entries into it instead of keeping
		 * the caller's list.
		 */
		ArrayList<CityInfo> lists = new ArrayList<CityInfo>();

		public myBaseAdapter() {

		}

		public void setLists(ArrayList<CityInfo> lists) {
			// Clearing before copying means a call with an empty list empties the search results.
			this.lists.clear();
			this.lists.addAll(lists);
			notifyDataSetChanged();
		}

		public ArrayList<CityInfo> getLists() {
			return lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the CityInfo; click handlers read getLists() instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			try {
				// Reused rows keep their ViewHolder in the tag, so findViewById runs only when a
				// row is first inflated.
				if (convertView != null) {
					vh = (ViewHolder) convertView.getTag();
				} else {
					convertView = inflater.inflate(
							R.layout.citylist_item_search, null);
					vh = new ViewHolder();
					vh.tv_title = (TextView) convertView
							.findViewById(R.id.tv_title);
					convertView.setTag(vh);

				}
				vh.tv_title.setText(lists.get(position).getCityName());
			} catch (Exception e) {
				e.printStackTrace();
				LC.e(e);
			}
			return convertView;
		}

	}

	/**
	 * Caches the title view of a search row to save lookups when rows are reused.
	 */
	class ViewHolder {
		TextView tv_title;
	}

	/**
	 * 根据用户输入对城市列表进行更新
	 */
	private void updateList(String input) {
		// No province data means no search; the current results stay as they are.
		if(Util.isListEmpty(Util.provincelist)){
			return;
		}
		ArrayList<CityInfo> cityinfolist = new ArrayList<CityInfo>();
		// 循环省，循环市
		for (int i = 0; i < Util.provincelist.size(); i++) {
			for (int j = 0; j < Util.provincelist.get(i).getCitys().size(); j++) {
				// Matches cities whose name starts with the input, across all provinces, in
				// province then city order. For example, "广" matches a city named "广州" but not
				// "东莞".
				if (Util.provincelist.get(i).getCitys().get(j).getCityName()
						.startsWith(input)) {
					cityinfolist.add(Util.provincelist.get(i).getCitys().get(j));
				}
			}
		}
		// When nothing matches, the adapter and the visibility of the result list are left
		// unchanged, so earlier results stay on screen.
		if (cityinfolist.size() > 0) {
			searchAdapter.setLists(cityinfolist);
			lv_search.setVisibility(View.VISIBLE);
		}

	}

}
